/*
 * Checks the package helper against Robolectric's shadow package manager. Installed packages
 * report presence, version name and code, while missing ones report false, null and 0. Enabled and
 * disabled settings are read back through isEnabledApplication.
 */
package net.sylavel.android.utils;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void reportsInstalledPackagesAndTheirVersions() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.installed";
		info.versionName = "2.1";
		info.versionCode = 21;
		// installPackage registers a full PackageInfo, so the version fields can be read back;
		// addPackage in the next test registers only the name.
		shadowOf(app.getPackageManager()).installPackage(info);

		assertTrue(PackageUtil.isInstalledApplication(app, "com.example.installed"));
		assertEquals("2.1", PackageUtil.getApplicationVersionName(app, "com.example.installed"));
		assertEquals(21, PackageUtil.getApplicationVersionCode(app, "com.example.installed"));

		assertFalse(PackageUtil.isInstalledApplication(app, "com.example.missing"));
		assertNull(PackageUtil.getApplicationVersionName(app, "com.example.missing"));
		// An absent package yields 0, the same value as an installed package whose versionCode is
		// 0, so callers comparing versions cannot tell the two apart from this value alone.
		assertEquals(0, PackageUtil.getApplicationVersionCode(app, "com.example.missing"));
	}

	@Test
	public void enablesAndDisablesApplications() {
		shadowOf(app.getPackageManager()).addPackage("com.example.app");
		// Enabling first puts the package in a known state, so the later disable is a real change
		// that the final assertion can see.
		PackageUtil.setApplicationEnabledSetting(app, "com.example.app");
		assertTrue(PackageUtil.isEnabledApplication(app, "com.example.app"));
		PackageUtil.setApplicationDisabledSetting(app, "com.example.app");
		assertFalse(PackageUtil.isEnabledApplication(app, "com.example.app"));
	}
}
