/*
 * Drives MainActivity end to end under Robolectric. Each test registers a launcher package with a
 * chosen version code and sets the external storage state. It then starts the activity and idles
 * the main looper so checks, dialogs and the install task run. Results are read back from the
 * intent sent to the launcher, the latest toast or alert dialog, and the files left under the
 * download folder. AsyncTask work runs inline unless a test swaps the executor before start().
 */
package net.sylavel.android.kia.theme.installer.app_0x00000511;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File download = new File(Environment.getExternalStorageDirectory(), C.DOWNLOAD_PATH + "0x00000511");

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Running each AsyncTask on the calling thread makes the unzip finish synchronously inside
		// start(); a test can override this again before starting to hold the task back.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Tests use 0 as a version the activity accepts and -1 to get the low-version dialog.
	 */
	private void installLauncher(int versionCode) {
		PackageInfo launcher = new PackageInfo();
		launcher.packageName = C.LAUNCHER_PACKAGE;
		launcher.versionCode = versionCode;
		shadowOf(app.getPackageManager()).installPackage(launcher);
	}

	private ActivityController<MainActivity> start() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	/**
	 * Runs messages due within the next second on the paused main looper, so dialogs, toasts and
	 * posted work are visible before asserting.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Fails unless the most recent alert dialog is showing with exactly the given string resource
	 * as its message; returns it so the caller can click a button.
	 */
	private AlertDialog dialogSaying(int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/**
	 * Idles after the click so handlers that start activities or finish the activity have run
	 * before the caller asserts.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void installsThemeAndHandsEnglishMidToLauncher() throws Exception {
		installLauncher(0);
		start();
		Intent intent = started();

		assertEquals(C.LAUNCHER_ACTION, intent.getAction());
		assertEquals("setChangeContents", intent.getStringExtra("open"));
		// The mids extra lists each mid followed by a tab; on the default locale the English mid,
		// with its _en suffix, is expected.
		assertEquals("0x00000511_en\t", intent.getStringExtra("mids"));
		assertEquals(app.getString(R.string.install_success_message),
				ShadowToast.getTextOfLatestToast());

		assertTrue(new String(Files.readAllBytes(new File(download, "config.xml").toPath())).contains("<mid>0x00000511_en</mid>"));
		assertFalse(new File(download, "config_en.xml").exists());
		assertTrue(new File(download, "img/bg.png").isFile());
		byte[] movie = Files.readAllBytes(new File(download, "movie/preview.shake2").toPath());
		// With no device id the 15-byte header stays zero, and the remaining bytes are the
		// archive's MOVIE payload.
		assertArrayEquals(new byte[15], Arrays.copyOf(movie, 15));
		assertEquals("MOVIE", new String(movie, 15, movie.length - 15));
	}

	@Test
	@Config(qualifiers = "ko")
	public void koreanDeviceKeepsConfigXml() {
		installLauncher(0);
		start();
		assertEquals("0x00000511\t", started().getStringExtra("mids"));
	}

	@Test
	public void missingLauncherOffersTheStore() {
		// With no launcher package registered, the not-installed dialog appears, and OK is
		// expected to open the market details URL for the launcher.
		ActivityController<MainActivity> controller = start();
		click(dialogSaying(R.string.not_installed_message), DialogInterface.BUTTON_POSITIVE);
		Intent market = started();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + C.LAUNCHER_PACKAGE, market.getDataString());

		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		// Clearing both mobile and wifi network info makes the same OK button show the
		// unstable-network toast and start nothing.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// Pausing and resuming re-runs the launcher check, so the not-installed dialog appears
		// again for the next case.
		controller.pause().resume();
		click(dialogSaying(R.string.not_installed_message), DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.network_unstable_message), ShadowToast.getTextOfLatestToast());
		assertNull(started());

		controller.pause().resume();
		click(dialogSaying(R.string.not_installed_message), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void oldLauncherShowsLowVersionDialog() {
		// A version code of -1 falls below what the activity accepts, so the low-version dialog is
		// expected instead of an install.
		installLauncher(-1);
		start();
		dialogSaying(R.string.low_version_message);
	}

	@Test
	public void unmountedStorageShowsDialogAndOkFinishes() {
		installLauncher(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		MainActivity activity = start().get();
		click(dialogSaying(R.string.unmounted_message), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backDuringUnzipFailsAndFinishes() {
		installLauncher(0);
		// A no-op executor means the unzip task never runs, so the progress dialog is still
		// showing when back is pressed.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		MainActivity activity = start().get();
		// Cancelling the progress dialog is expected to toast failure, finish the activity and
		// never send the launcher intent.
		ShadowDialog.getLatestDialog().onBackPressed();
		idle();
		assertEquals(app.getString(R.string.install_fail_message), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertNull(started());
	}

	@Test
	public void pauseDeletesTempFolder() {
		installLauncher(0);
		ActivityController<MainActivity> controller = start();
		// The temporary unpack folder exists after the install and is expected to be removed once
		// the activity pauses.
		File temp = new File(Environment.getExternalStorageDirectory(), C.TEMP_PATH);
		assertTrue(temp.isDirectory());
		controller.pause();
		assertFalse(temp.exists());
	}
}
