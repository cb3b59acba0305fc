/*
 * printStackTrace on ShakeThemeException is expected to append one line per call to a log file
 * under external storage. Each line holds a bracketed date and time, then the message.
 */
package net.sylavel.android.kia.theme.installer.app_0x00000511;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShakeThemeExceptionTest {
	@Test
	public void printStackTraceAppendsTimestampedLine() throws Exception {
		new ShakeThemeException("first").printStackTrace();
		new ShakeThemeException("second").printStackTrace();
		List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), ".kia/log/kiaTheme.log").toPath());
		// Exactly two lines relies on the log file being absent at the start, as in a fresh
		// Robolectric environment.
		assertEquals(2, lines.size());
		assertTrue(lines.get(1), lines.get(1).matches("\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\] second"));
	}
}
