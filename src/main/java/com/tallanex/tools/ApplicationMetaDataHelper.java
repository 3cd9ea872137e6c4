/*
 * Looks up one application-level manifest meta-data entry by name and returns it as text. It
 * returns "" when the entry, the metadata bundle or the lookup itself is missing.
 */
package com.tallanex.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取清单文件中 application 的 meta-data
 */
public class ApplicationMetaDataHelper {

    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // 纯数字的值会被解析成数字，统一转成字符串
            Object value = info.metaData != null ? info.metaData.get(name) : null;
            return value != null ? value.toString() : "";
        } catch (Exception e) {
            e.printStackTrace();
            // Callers cannot tell a failed lookup from an absent entry, since both give "", and
            // MobMain.init returns false for "".
            return "";
        }
    }
}
