/*
 * Gives a stable per-install id: the first call stores a random UUID in private preferences, and
 * later calls return it. Because the method is synchronized, parallel first calls run one after
 * the other. apply updates the in-memory value at once, so the second call reads the stored UUID
 * instead of making a new one.
 */
package com.tallanex.tools;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 本地存储的设备id：第一次生成后保存在 SharedPreferences 中
 */
public class SharedPreferencesHelper {

    private static final String PREFS_NAME = "game_device";
    private static final String KEY_DEVICE_ID = "device_id";

    public static synchronized String getDeviceId(Application application) {
        SharedPreferences prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, "");
        // An empty stored string counts as no value, so it is replaced by a fresh UUID.
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
