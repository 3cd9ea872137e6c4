/*
 * Reads this app's PackageInfo and reduces it to a version name or code. Any lookup failure
 * becomes "" or 0 instead of an exception.
 */
package com.tallanex.tools;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用版本信息
 */
public class AppInfoUtil {

    /**
     * Returns null after printing the stack trace on any exception. Both getters map that null to
     * their defaults.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }
}
