package net.sylavel.android.kia.theme.installer.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import net.sylavel.android.utils.PackageUtil;

/**
 * 스토어 오픈
 */
public class Store {

    private static final String TAG = "Store";
    public static final String GOOGLE_PLAY_STORE = "GooglePlayStore";
    public static final String SKT_T_STORE = "SKTStore";
    public static final String KT_OLLEH_MARKET = "KTOllehMarket";
    public static final String LG_U_PLUS_APP_MARKET = "LGUPlusAppMarket";

    /**
     * The resource must hold one of the store constants; any other text opens Google Play.
     */
    public static void open(Context context, int resId) {
        final String store = context.getString(resId);

        open(context, store);
    }

    /**
     * Unknown or null store names, stores that are not installed or have no launch activity, and
     * stores without a prepared intent all end up opening Google Play.
     */
    public static void open(Context context, String store) {
        Log.i(TAG, "open : " + store);

        Intent launchIntent = null;
        if (GOOGLE_PLAY_STORE.equals(store)) {
            launchIntent = getLaunchIntentForGooglePlayStore(context);
        } else if (SKT_T_STORE.equals(store)) {
            launchIntent = getLaunchIntentForSKTStore(context);
        } else if (KT_OLLEH_MARKET.equals(store)) {
            launchIntent = getLaunchIntentForKTOllehMarket(context);
        } else if (LG_U_PLUS_APP_MARKET.equals(store)) {
            launchIntent = getLaunchIntentForLGUPlusMarket(context);
        }

        if (launchIntent == null) {
            launchIntent = getLaunchIntentForGooglePlayStore(context);
        }

        // If no activity handles the chosen intent, the exception is only logged, nothing opens,
        // and the caller gets no signal.
        try {
            context.startActivity(launchIntent);
        } catch (final ActivityNotFoundException e) {
            Log.w(TAG, e.toString());
        }
    }

    private static Intent getLaunchIntentForGooglePlayStore(Context context) {
        Log.i(TAG, "getLaunchIntentForGooglePlayStore");

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start from a context that is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=com.sylavel.app.home"));

        return intent;
    }

    private static Intent getLaunchIntentForSKTStore(Context context) {
        Log.i(TAG, "getLaunchIntentForSKTStore");

        Intent intent = null;

        final String packageName = "com.skt.skaf.A000Z00040";
        if (PackageUtil.isInstalledApplication(context, packageName)) {
            // A package with no launcher activity yields null here, which sends open() to the
            // Google Play fallback.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return null;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The launcher intent keeps its flags, but its component and action are replaced so
            // the store opens the page named in the extras rather than its home screen.
            final String subClassName = packageName + ".A000Z00040";
            intent.setClassName(packageName, subClassName);
            intent.setAction("COLLAB_ACTION");
            // The URI extra is sent as a byte array in the platform default charset, not as a
            // String.
            intent.putExtra("com.skt.skaf.COL.URI", "PRODUCT_VIEW/0000273283/0".getBytes());
            intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
        }

        return intent;
    }

    private static Intent getLaunchIntentForKTOllehMarket(Context context) {
        Log.i(TAG, "getLaunchIntentForKTOllehMarket");

        Intent intent = null;

        final String packageName = "com.kt.olleh.storefront";
        if (PackageUtil.isInstalledApplication(context, packageName)) {
            intent = new Intent(Intent.ACTION_VIEW);
            // With a MIME type and no data URI, resolution relies on the installed store filtering
            // on this type; if none does, open() logs the failure.
            intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
            intent.putExtra("CONTENT_TYPE", "APPLICATION");
            intent.putExtra("P_TYPE", "c");
            intent.putExtra("P_ID", "51200008265595");
            intent.putExtra("N_ID", "A002004");
        }

        return intent;
    }

    private static Intent getLaunchIntentForLGUPlusMarket(Context context) {
        // Always null, so choosing this store always lands on Google Play.
        Log.w(TAG, "getLaunchIntentForLGUPlusMarket : is not prepared");
        return null;
    }

}
