/*
 * File-system helpers for recursive deletion and copying. deleteDir removes a tree depth first,
 * deleting children before their parent, because File.delete removes only empty directories.
 * copyDir mirrors a tree by recursing through directories and handing each file to copyFile, which
 * copies through FileChannel.transferTo. The isCopy flag, cleared by cancelCopy, makes later
 * copyDir calls return at once, so a running copy stops at the next file or folder. Copy errors
 * become ShakeThemeException, while deletion reports only whether the top path itself was removed.
 */
package net.sylavel.android.kia.theme.installer.app_0x00000511;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class MFileUtils {
    /**
     * Stays false once cancelCopy runs; no method sets it back, so copying again needs a new
     * instance.
     */
    private boolean isCopy = true;

    public void cancelCopy() {
        isCopy = false;
    }

    /**
     * Returns true only when path existed and its final delete succeeded. Failed child deletes are
     * not reported, though any leftover child makes the parent delete fail. A path that does not
     * exist returns false.
     */
    public boolean deleteDir(String path) {
        C.vLog("MFileUtils", "deleteDir: path=" + path);

        File file = null;
        boolean isDelete = false;

        file = new File(path);
        if (file.exists()) {
            // 하위 디렉토리 리스트 추출
            File[] childFileList = file.listFiles();
            for (File childFile : childFileList) {
                if (childFile.isDirectory()) {
                    // 하위 디렉토리가 있다면 재귀적으로 삭제
                    deleteDir(childFile.getAbsolutePath());
                } else {
                    // 하위 디렉토리가 없다면 파일 삭제
                    childFile.delete();
                }
            }
            // 상위 디렉토리 삭제
            isDelete = file.delete();
        }
        return isDelete;
    }

    /**
     * Same walk as the String form, but it takes a File and recurses with File objects instead of
     * rebuilding paths from strings.
     */
    public boolean deleteDir(File path) {
        boolean isDelete = false;

        C.vLog("MFileUtils", "deleteDir: File=" + path.getAbsolutePath());
        if (path.exists()) {
            // 하위 디렉토리 리스트 추출
            File[] childFileList = path.listFiles();
            for (File childFile : childFileList) {
                if (childFile.isDirectory()) {
                    // 하위 디렉토리가 있다면 재귀적으로 삭제
                    deleteDir(childFile);
                } else {
                    // 하위 디렉토리가 없다면 파일 삭제
                    childFile.delete();
                }
            }

            // 상위 디렉토리 삭제
            isDelete = path.delete();
        }
        return isDelete;
    }

    /**
     * File Copy
     *
     * @param source      소스 파일
     * @param destination 목적지 파일
     */
    public void copyFile(final File source, final String destination) throws ShakeThemeException {
        C.vLog("MFileUtils",
                "copyFile: " + source.getAbsolutePath() + " -> " + destination);

        FileChannel fcin = null;
        FileChannel fcout = null;

        try {
            fcin = new FileInputStream(source).getChannel();
            // FileOutputStream creates or truncates destination; its parent directory must already
            // exist, or FileNotFoundException is thrown.
            fcout = new FileOutputStream(destination).getChannel();

            // size is read from the source channel, so the whole file is requested in one
            // transferTo call starting at offset 0.
            long size = fcin.size();
            fcin.transferTo(0, size, fcout);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // FileNotFoundException is a subclass of IOException, so it must be caught first to
            // get its own message prefix.
            throw new ShakeThemeException("FileNotFoundException : "
                    + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new ShakeThemeException("IOException : " + e.getMessage());
        } finally {
            // File 스트림 닫기
            safeClose(fcout);
            // safeClose prints and swallows close errors, so a failure while closing never
            // replaces an exception thrown from the try block.
            safeClose(fcin);
        }
    }

    /**
     * Same copy as the String overload, but the destination is a File and the channels are also
     * closed inside the try; the later safeClose calls then do nothing, since closing an already
     * closed FileChannel has no effect.
     */
    public void copyFile(final File source, final File destination)
            throws ShakeThemeException {
        C.vLog("MFileUtils",
                "copyFile: " + source.getAbsolutePath() + " -> " + destination.getAbsolutePath());

        FileChannel fcin = null;
        FileChannel fcout = null;

        try {
            fcin = new FileInputStream(source).getChannel();
            fcout = new FileOutputStream(destination).getChannel();

            long size = fcin.size();
            fcin.transferTo(0, size, fcout);

            // File 스트림 닫기
            fcout.close();
            fcin.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new ShakeThemeException(
                    "copyFile() FileNotFoundException : " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new ShakeThemeException("copyFile() IOException : " + e.getMessage());
        } finally {
            // File 스트림 닫기
            safeClose(fcout);
            safeClose(fcin);
        }
    }

    /**
     * Closes a FileInputStream, FileOutputStream or FileChannel, printing rather than throwing on
     * IOException. Null and any other type are ignored, because instanceof is false for them.
     */
    private void safeClose(final Object obj) {

        if (obj instanceof FileInputStream) {
            try {
                ((FileInputStream) obj).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (obj instanceof FileOutputStream) {
            try {
                ((FileOutputStream) obj).close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (obj instanceof FileChannel) {
            try {
                ((FileChannel) obj).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 하위 디렉토리 까지 복사 폴더내에 폴더가 들어있으면 같이 복사
     *
     * @param source      소스 폴더 경로
     * @param destination 목적지 폴더 경로
     */
    public void copyDir(final File source, final File destination)
            throws ShakeThemeException {
        // Checked on every recursive call, so cancelCopy stops a tree copy before the next child;
        // anything already copied stays.
        if (!isCopy) {
            return;
        }

        // A non-directory source goes straight to copyFile, so destination then names the target
        // file, not a folder.
        if (source.isDirectory()) {
            C.vLog("MFileUtils",
                    "copyDir: " + source.getAbsolutePath() + " -> " + destination.getAbsolutePath());
            // 목적지 디렉토리 생성

            if (!destination.exists()) {
                // Missing destination folders are created along with their parents before any
                // child is copied into them.
                destination.mkdirs();
            }
            // 디렉토리 리스트 추출
            String[] children = source.list();
            // 디렉토리 리스트 만큼 재귀적으로 카피
            for (int i = 0; i < children.length; i++) {
                // Each child keeps its name under destination; for example, source/img/a.png is
                // copied to destination/img/a.png.
                copyDir(new File(source, children[i]), new File(destination, children[i]));
            }

        } else {
            // 디렉토리가 아닌경우 파일복사
            copyFile(source, destination);
        }
    }
}
