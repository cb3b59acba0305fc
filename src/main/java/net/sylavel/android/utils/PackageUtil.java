package net.sylavel.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 패키지 유틸리티 클래스
 */
public class PackageUtil {

    private static final String TAG = "PackageUtil";

    /**
     * 인스턴스 미사용
     */
    public PackageUtil() {
        // Only logs a warning. Every other member is static, so callers use the class directly.
        Log.w(TAG, "Instances should not be constructed in standard programming.");
    }

    /**
     * 리소스 ID에 해당하는 패키지 설치 상태를 반환하는 래퍼 메소드
     *
     * @param context
     * @param resId
     * @return true면 설치되었음
     */
    public static boolean isInstalledApplication(Context context, int resId) {
        // getString throws Resources.NotFoundException for an id that is not a string resource.
        // The same applies to every resId overload below.
        return isInstalledApplication(context, context.getString(resId));
    }

    /**
     * 패키지 설치 상태를 반환하는 래퍼 메소드
     *
     * @param context
     * @param packageName
     * @return true면 설치되었음
     */
    public static boolean isInstalledApplication(Context context, String packageName) {
        // Starts true, and only a missing package clears it. The returned ApplicationInfo is
        // discarded because only the lookup's success matters.
        boolean installed = true;
        final PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.i(TAG, e.toString());
            installed = false;
        }

        return installed;
    }

    /**
     * 리소스 ID에 해당하는 패키지의 활성화 유무를 반환하는 래퍼 메소드
     *
     * @param context
     * @param resId
     * @return true면 활성화됨
     */
    public static boolean isEnabledApplication(Context context, int resId) {
        return isEnabledApplication(context, context.getString(resId));
    }

    /**
     * 패키지의 활성화 유무를 반환하는 래퍼 메소드
     *
     * @param context
     * @param packageName
     * @return true면 활성화됨
     */
    public static boolean isEnabledApplication(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // A package whose state was never changed reports COMPONENT_ENABLED_STATE_DEFAULT, which
        // counts as enabled like an explicit ENABLED state. An unknown package makes this call
        // throw IllegalArgumentException, which is not caught here.
        final int enableSettingState = packageManager.getApplicationEnabledSetting(packageName);

        return enableSettingState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                || enableSettingState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
    }

    /**
     * 리소스 ID에 해당하는 패키지의 버전 이름을 반환하는 래퍼 메소드
     *
     * @param context
     * @param resId
     * @return 패키지 정보가 없다면 null
     */
    public static String getApplicationVersionName(Context context, int resId) {
        return getApplicationVersionName(context, context.getString(resId));
    }

    /**
     * 패키지의 버전 이름을 반환하는 래퍼 메소드
     *
     * @param context
     * @param packageName
     * @return 패키지 정보가 없다면 null
     */
    public static String getApplicationVersionName(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        String versionName = null;

        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            // versionName can be null even for an installed package, so a null result does not
            // prove the package is missing.
            versionName = packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            Log.i(TAG, e.toString());
        }

        return versionName;
    }

    /**
     * 리소스 ID에 해당하는 패키지의 버전 코드를 반환하는 래퍼 메소드
     *
     * @param context
     * @param resId
     * @return 패키지 정보가 없다면 0
     */
    public static int getApplicationVersionCode(Context context, int resId) {
        return getApplicationVersionCode(context, context.getString(resId));
    }

    /**
     * 패키지의 버전 코드를 반환하는 래퍼 메소드
     *
     * @param context
     * @param packageName
     * @return 패키지 정보가 없다면 0
     */
    public static int getApplicationVersionCode(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;

        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.i(TAG, e.toString());
            // A return of 0 stands for a package that was not found.
            return 0;
        }

        return packageInfo.versionCode;
    }

    /**
     * 리소스 ID에 해당하는 패키지를 활성화하는 래퍼 메소드
     *
     * @param context
     * @param resId
     */
    public static void setApplicationEnabledSetting(Context context, int resId) {
        setApplicationEnabledSetting(context, context.getString(resId));
    }

    /**
     * 패키지를 활성화하는 래퍼 메소드
     *
     * @param context
     * @param packageName
     */
    public static void setApplicationEnabledSetting(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // DONT_KILL_APP leaves the target process running while its state changes. Changing
        // another package's state needs the CHANGE_COMPONENT_ENABLED_STATE permission, otherwise a
        // SecurityException is thrown.
        packageManager.setApplicationEnabledSetting(packageName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * 리소스 ID에 해당하는 패키지를 비활성화하는 래퍼 메소드
     *
     * @param context
     * @param resId
     */
    public static void setApplicationDisabledSetting(Context context, int resId) {
        setApplicationDisabledSetting(context, context.getString(resId));
    }

    /**
     * 패키지를 비활성화하는 래퍼 메소드
     *
     * @param context
     * @param packageName
     */
    public static void setApplicationDisabledSetting(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // After this call, isEnabledApplication returns false for the package until it is enabled
        // again.
        packageManager.setApplicationEnabledSetting(packageName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

}
