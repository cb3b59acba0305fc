/*
 * Checks which intent Store.open sends for each store name. Unknown names, the resource-id
 * overload and stores whose app is absent all fall back to the Google Play details URL for the
 * launcher package. Installed store apps instead receive their own component or MIME type, with
 * product extras.
 */
package net.sylavel.android.kia.theme.installer.store;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import net.sylavel.android.kia.theme.installer.app_0x00000511.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * Every fallback in these tests is expected to produce this same market URL.
	 */
	private static final String GOOGLE_PLAY = "market://details?id=com.sylavel.app.home";

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ShadowPackageManager packages = shadowOf(activity.getPackageManager());

	private Intent open(String store) {
		Store.open(activity, store);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void googlePlayUnknownNamesAndResourcesOpenGooglePlay() {
		assertEquals(GOOGLE_PLAY, open(Store.GOOGLE_PLAY_STORE).getDataString());
		assertEquals(GOOGLE_PLAY, open("unknown").getDataString());
		// The overload taking a string resource id is expected to reach the same fallback.
		Store.open(activity, R.string.nation_code);
		assertEquals(GOOGLE_PLAY, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void sktStoreStartsItsClassWhenInstalled() {
		assertEquals(GOOGLE_PLAY, open(Store.SKT_T_STORE).getDataString());

		String skt = "com.skt.skaf.A000Z00040";
		packages.addPackage(skt);
		// Package presence alone is not enough for this store; it still falls back until the
		// package exposes a launcher activity.
		assertEquals(GOOGLE_PLAY, open(Store.SKT_T_STORE).getDataString());

		// Registering a MAIN/LAUNCHER activity makes the store resolvable. open then targets a
		// different class in the same package, with a custom action, a byte-array URI extra and a
		// requester string.
		ComponentName main = new ComponentName(skt, skt + ".Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, filter);

		Intent intent = open(Store.SKT_T_STORE);
		assertEquals(new ComponentName(skt, skt + ".A000Z00040"), intent.getComponent());
		assertEquals("COLLAB_ACTION", intent.getAction());
		assertArrayEquals("PRODUCT_VIEW/0000273283/0".getBytes(), intent.getByteArrayExtra("com.skt.skaf.COL.URI"));
		assertEquals("A000Z00040", intent.getStringExtra("com.skt.skaf.COL.REQUESTER"));
	}

	@Test
	public void ktOllehMarketWhenInstalledAndLgFallsBack() {
		// For this store, package presence alone is enough; the intent is addressed by MIME type
		// with product extras rather than by component.
		packages.addPackage("com.kt.olleh.storefront");
		Intent intent = open(Store.KT_OLLEH_MARKET);
		assertEquals("vnd.kt.olleh.storefront/detail.kt.olleh.storefront", intent.getType());
		assertEquals("APPLICATION", intent.getStringExtra("CONTENT_TYPE"));
		assertEquals("c", intent.getStringExtra("P_TYPE"));
		assertEquals("51200008265595", intent.getStringExtra("P_ID"));
		assertEquals("A002004", intent.getStringExtra("N_ID"));

		// No package is registered for this store, so the market URL fallback is expected.
		assertEquals(GOOGLE_PLAY, open(Store.LG_U_PLUS_APP_MARKET).getDataString());
	}
}
