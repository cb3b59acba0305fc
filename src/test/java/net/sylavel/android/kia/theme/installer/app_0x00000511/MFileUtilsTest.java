/*
 * Exercises the file helper's recursive copy and delete on a small nested tree in a temporary
 * folder, including copy cancellation on a reused instance.
 */
package net.sylavel.android.kia.theme.installer.app_0x00000511;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MFileUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A fresh tree per call, with a file two directories deep, so copy and delete must recurse to
	 * reach it.
	 */
	private File tree() throws Exception {
		File source = tmp.newFolder();
		new File(source, "a/b").mkdirs();
		Files.write(new File(source, "a/b/c.txt").toPath(), "data".getBytes());
		return source;
	}

	@Test
	public void copyDirCopiesTreeUntilCancelled() throws Exception {
		File source = tree();
		File target = new File(tmp.getRoot(), "copy");
		MFileUtils utils = new MFileUtils();
		utils.copyDir(source, target);
		assertArrayEquals("data".getBytes(), Files.readAllBytes(new File(target, "a/b/c.txt").toPath()));

		File cancelled = new File(tmp.getRoot(), "cancelled");
		// The cancel flag is set on the same instance that just copied, and the following copyDir
		// is expected to create nothing, not even the target directory.
		utils.cancelCopy();
		utils.copyDir(source, cancelled);
		assertFalse(cancelled.exists());
	}

	@Test
	public void deleteDirRemovesTreeAndFailsOnMissingPath() throws Exception {
		File source = tree();
		assertTrue(new MFileUtils().deleteDir(source.getPath()));
		assertFalse(source.exists());
		// Deleting the now-missing path is expected to return false rather than succeed quietly.
		assertFalse(new MFileUtils().deleteDir(source.getPath()));
	}
}
