/*
 * Initializes the MobMain device-identifier SDK at process start, using the app id, key and
 * channel read from manifest meta-data. It then caches the OAID that MobMain reports in the static
 * oaid field.
 */
package com.tallanex;

import android.app.Application;
import android.util.Log;

import com.reyun.mobdna.MobMain;
import com.reyun.mobdna.RyInterface;
import com.tallanex.tools.ApplicationMetaDataHelper;

/**
 * 游戏的 Application：启动时初始化设备标识 SDK（MobMain），取得 OAID
 */
public class GameApplication extends Application {

    public static final String TAG = "GameApplication";
    // OAID，供 AndroidCocos2dxBridge.getDeviceId 使用
    public static String oaid;

    @Override
    public void onCreate() {
        super.onCreate();
        MobMain mobMain = MobMain.getInstance();
        boolean inited = mobMain.init(this,
                ApplicationMetaDataHelper.getMetaData(this, "MobDnaAppId"),
                ApplicationMetaDataHelper.getMetaData(this, "MobDnaAppKey"),
                ApplicationMetaDataHelper.getMetaData(this, "UmengChannel"),
                new RyInterface() {
                    @Override
                    public void callbak(String value) {
                        Log.d(TAG, "MobMain callbak: " + value);
                    }
                });
        // A missing meta-data entry arrives as "", which init rejects. In that case oaid keeps its
        // previous value, which is null on a fresh process. The bridge test re-runs this onCreate
        // to pick up a newly stored OAID through wdgv(101).
        if (inited) {
            oaid = (String) mobMain.wdgv(101);
        }
        Log.d(TAG, "MobMain init: " + inited + ", oaid: " + oaid);
    }
}
