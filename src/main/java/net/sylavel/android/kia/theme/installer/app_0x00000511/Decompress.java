/*
 * Extracts a zip archive stored in the app's assets into a target directory on the file system.
 * The constructor records the asset name and target, and creates the target directory. unzip then
 * walks the entries in order, creating folders and writing each file. Entries ending in .flv or
 * .mp4 are renamed to .shake and .shake2 and written with a 15-byte device-id header before their
 * bytes; other files are copied as they are. cancel makes unzip stop before it reads the next
 * entry.
 */
package net.sylavel.android.kia.theme.installer.app_0x00000511;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
	private String _zipFile;
	private String _location;

	/**
	 * Checked before each entry; once cancel clears it, unzip stops at the next entry boundary and
	 * leaves files already written in place.
	 */
	private boolean _running = true;
	private Context mContext;

	public Decompress(Context context, String zipFile, String location) {
		this.mContext = context;
		_zipFile = zipFile;
		_location = location;

		_dirChecker("");
	}

	public void cancel() {
		_running = false;
	}

	public void unzip() throws ShakeThemeException {
		ZipInputStream zipIn = null;
		FileOutputStream fout = null;
		try {
			// _zipFile names an asset, not a file path; if the asset is missing, open throws, and
			// that surfaces as ShakeThemeException.
			zipIn = new ZipInputStream(mContext.getAssets().open(_zipFile));
			C.vLog("Decompress", "Unzip -> " + _zipFile);

			ZipEntry entry = null;
			while (_running && (entry = zipIn.getNextEntry()) != null) {
				C.vLog("Decompress", "Unzipping " + entry.getName());
				if (isDirectory(entry)) {
					// Backslashes become slashes, so archives that use Windows separators still
					// map onto subdirectories.
					_dirChecker(entry.getName().replace('\\', '/'));
				} else {
					String entryName = entry.getName().replace('\\', '/');

					// Parent folders are created even when the archive has no directory entry for
					// them; for example, "img/a.png" creates _location + "img".
					String path = getDirectoryPath(entryName);
					if (path != null) {
						File file = new File(_location + path);
						file.mkdirs();
					}

					// Read the byte stream
					if (entryName.endsWith(".flv")) {
						// For example, "movie/intro.flv" is written as "movie/intro.shake".
						fout = new FileOutputStream(_location + getShakeEntryName(entryName));

						makeSecurityMovie(zipIn, fout);

						fout.close();

					} else if (entryName.endsWith(".mp4")) {
						fout = new FileOutputStream(_location + getShake2EntryName(entryName));

						makeSecurityMovie(zipIn, fout);

						fout.close();
					} else {
						fout = new FileOutputStream(_location + entryName);

						copyStream(zipIn, fout);

						fout.close();
					}
					zipIn.closeEntry();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new ShakeThemeException("UNZIP Exception : " + e.getMessage());
		} finally {
			try {
				if (fout != null) {
					fout.close();
				}
				if (zipIn != null) {
					zipIn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw new ShakeThemeException("UNZIP IOException : " + e.getMessage());
			}
		}
	}

	/**
	 * Creates _location + dir and its parents unless it is already a directory; the constructor
	 * passes "" to create the target root.
	 */
	private void _dirChecker(String dir) {
		File f = new File(_location + dir);

		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	/**
	 * An entry counts as a directory only when its normalised name ends with '/'; an empty name is
	 * treated as a file.
	 */
	public boolean isDirectory(ZipEntry entry) {
		String path = entry.getName().replace('\\', '/');
		int nlen = path.length();
		return nlen > 0 && path.charAt(nlen - 1) == '/';
	}

	/**
	 * Returns the part before the last '/', or null for a top-level name; for example, "a/b/c.txt"
	 * gives "a/b".
	 */
	private String getDirectoryPath(String fullPath) {

		int pos = fullPath.lastIndexOf('/');
		if (pos == -1) {
			return null;
		} else {
			return fullPath.substring(0, pos);
		}

	}

	/**
	 * Reads 1024-byte chunks until end of stream, which for a ZipInputStream is the end of the
	 * current entry; neither stream is closed here.
	 */
	private void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}

	}

	private String getShakeEntryName(String entryName) {
		return entryName != null ? entryName.replace(".flv", ".shake") : null;
	}

	private String getShake2EntryName(String entryName) {
		return entryName != null ? entryName.replace(".mp4", ".shake2") : null;
	}

	// Writes a 15-byte header holding the device id, then the movie data
	private void makeSecurityMovie(InputStream in, OutputStream out) throws Exception {
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId may return null, and the all-zero header is then kept.
		String imei = telephonyManager.getDeviceId(); // Requires READ_PHONE_STATE

		// Starts as 15 zero bytes; when an id is present, it is replaced by the id right-aligned
		// to 15 characters with leading spaces by %15s, encoded in the platform default charset.
		byte[] security = new byte[15];
		for (int i = 0; i < security.length; i++) {
			security[i] = 0;
		}
		if (imei != null) {
			security = String.format("%15s", imei).getBytes();
		}

		out.write(security);
		copyStream(in, out);
	}
}
