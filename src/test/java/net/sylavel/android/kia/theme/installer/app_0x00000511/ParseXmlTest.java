/*
 * The config parser is expected to throw ShakeThemeException for truncated XML and for any
 * document with a DOCTYPE. For the same bad input, the non-throwing read path returns an empty
 * ConfigXml.
 */
package net.sylavel.android.kia.theme.installer.app_0x00000511;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ParseXmlTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String write(String xml) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), xml.getBytes());
		return f.getPath();
	}

	/**
	 * Passes only when parseConfigXml throws ShakeThemeException; a normal return reaches fail(),
	 * and any other unchecked exception propagates and fails the test.
	 */
	private static void assertRefused(String path) {
		try {
			new ParseXml().parseConfigXml(new ConfigXml(), path);
			fail();
		} catch (ShakeThemeException expected) {
		}
	}

	@Test
	public void malformedConfigIsRefusedAndLeavesNoValues() throws Exception {
		String path = write("<config><category>theme</category><mid>1");
		assertRefused(path);
		// readConfigXml is expected to leave even category null, although its element was complete
		// before the truncation, so no partial values survive.
		ConfigXml conf = new ParseXml().readConfigXml(path);
		assertNull(conf.getCategory());
		assertNull(conf.getMid());
	}

	@Test
	public void doctypeIsRefused() throws Exception {
		assertRefused(write("<!DOCTYPE config><config><mid>1</mid></config>"));
	}
}
