package net.sylavel.android.kia.theme.installer.app_0x00000511;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final File download = new File(Environment.getExternalStorageDirectory(), C.DOWNLOAD_PATH + "0x00000511");

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private void installLauncher(int versionCode) {
		PackageInfo launcher = new PackageInfo();
		launcher.packageName = C.LAUNCHER_PACKAGE;
		launcher.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(launcher);
	}

	private Intent run() {
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void installsThemeAndHandsEnglishMidToLauncher() throws Exception {
		installLauncher(0);
		Intent intent = run();

		assertEquals(C.LAUNCHER_ACTION, intent.getAction());
		assertEquals("setChangeContents", intent.getStringExtra("open"));
		assertEquals("0x00000511_en\t", intent.getStringExtra("mids"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.install_success_message),
				ShadowToast.getTextOfLatestToast());

		assertTrue(new String(Files.readAllBytes(new File(download, "config.xml").toPath())).contains("<mid>0x00000511_en</mid>"));
		assertFalse(new File(download, "config_en.xml").exists());
		assertTrue(new File(download, "img/bg.png").isFile());
		byte[] movie = Files.readAllBytes(new File(download, "movie/preview.shake2").toPath());
		assertArrayEquals(new byte[15], Arrays.copyOf(movie, 15));
		assertEquals("MOVIE", new String(movie, 15, movie.length - 15));
	}
}
