/*
 * Sets up the same conditions as the passing install case: launcher version 0, mounted storage,
 * and AsyncTasks run inline. After starting the activity and idling, it writes the latest toast,
 * the launcher intent's action and extras, and a tree of the download folder with file sizes to
 * standard output.
 */
package net.sylavel.android.kia.theme.installer.app_0x00000511;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: registers the launcher package as the stand-in for the launcher app, mounts
 * external storage, starts MainActivity and prints what the install left. It asserts nothing;
 * run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		PackageInfo launcher = new PackageInfo();
		launcher.packageName = C.LAUNCHER_PACKAGE;
		launcher.versionCode = 0;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(launcher);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Inline execution lets the whole unzip and install finish during setup and the one-second
		// idle that follows.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity returns null when nothing was started, such as when the activity
		// stops at a dialog, and the listing below still prints.
		if (sent != null) {
			// Tabs are rendered as \t so the separator after each mid shows in the output.
			System.out.println("launcher intent: " + sent.getAction() + " open=" + sent.getStringExtra("open")
					+ " mids=" + sent.getStringExtra("mids").replace("\t", "\\t"));
		}
		print(new File(Environment.getExternalStorageDirectory(), C.DOWNLOAD_PATH), "");
	}

	/**
	 * Prints depth-first, indenting two spaces per level, in whatever order listFiles gives.
	 * listFiles returns null for a plain file, so the loop guard ends the recursion there.
	 */
	private static void print(File dir, String indent) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			System.out.println(indent + files[i].getName() + (files[i].isFile() ? " (" + files[i].length() + " bytes)" : "/"));
			print(files[i], indent + "  ");
		}
	}
}
