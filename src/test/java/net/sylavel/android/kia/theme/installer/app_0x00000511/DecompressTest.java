/*
 * Unzipping the bundled theme archive is expected to write the device id into the first 15 bytes
 * of the movie preview file. With no id those bytes stay zero. With an id they hold it
 * right-aligned, padded with a leading space.
 */
package net.sylavel.android.kia.theme.installer.app_0x00000511;

import android.app.Application;
import android.telephony.TelephonyManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DecompressTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each call unzips into a fresh temporary folder, so a later call reflects the current device
	 * id rather than reading files left by an earlier unzip; only the 15-byte header is kept for
	 * comparison.
	 */
	private byte[] movieHeader() throws Exception {
		String location = tmp.newFolder().getPath() + "/";
		new Decompress(app, "0x00000511.zip", location).unzip();
		return Arrays.copyOf(Files.readAllBytes(new File(location, "movie/preview.shake2").toPath()), 15);
	}

	@Test
	public void movieHeaderHoldsRightAlignedDeviceIdOrZeros() throws Exception {
		assertArrayEquals(new byte[15], movieHeader());
		// Order matters: the first unzip runs before any device id is set on the shadow telephony
		// service.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("35209900176148");
		assertArrayEquals(" 35209900176148".getBytes(), movieHeader());
	}
}
