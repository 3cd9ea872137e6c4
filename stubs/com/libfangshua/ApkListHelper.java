// 替身：libfangshua 的已安装应用列表工具，用 PackageManager 列出已安装应用的包名。
package com.libfangshua;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

public class ApkListHelper {
    public static ArrayList<String> getAppList(Context context) {
        ArrayList<String> list = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            list.add(info.packageName);
        }
        return list;
    }
}
