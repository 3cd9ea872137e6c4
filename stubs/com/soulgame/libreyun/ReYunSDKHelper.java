// 替身：热云统计 SDK 的封装。统计服务不在本项目内，各上报只写日志。
package com.soulgame.libreyun;

import android.util.Log;

public class ReYunSDKHelper {
    public static final String TAG = "ReYunSDKHelper";

    public static void register(String accountId) {
        Log.d(TAG, "register: " + accountId);
    }

    public static void loginSuccess(String accountId) {
        Log.d(TAG, "loginSuccess: " + accountId);
    }

    public static void customerEvent(String eventName) {
        Log.d(TAG, "customerEvent: " + eventName);
    }

    public static void adClick(String adNetwork, String adsourceId) {
        Log.d(TAG, "adClick: " + adNetwork + ", " + adsourceId);
    }

    public static void adShow(String adNetwork, String adsourceId, String result) {
        Log.d(TAG, "adShow: " + adNetwork + ", " + adsourceId + ", " + result);
    }
}
