/*
 * Shows a TopOn splash ad in a full-screen FrameLayout and then starts AppActivity. The listener
 * shows the ad as soon as it loads. Either a load failure or the ad's dismissal leads to
 * jumpToGame. onAdShow and onAdClick set the static flags that the bridge later reports to the
 * game.
 */
package com.tallanex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.tallanex.tools.TopOnAdHelper;

/**
 * 启动页：展示TopOn开屏广告，之后进入游戏
 */
public class SplashActivity extends Activity {

    public static final String TAG = "SplashActivity";
    // 开屏广告是否展示过、是否被点击，供 Cocos 层查询
    public static String hasShowSplashAd = "0";
    public static boolean hasAdClick = false;

    private ATSplashAd splashAd;
    private FrameLayout container;
    /**
     * Guards jumpToGame so that AppActivity is started, and this activity finished, at most once
     * even if both the failure and dismiss callbacks arrive.
     */
    private boolean jumped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        splashAd = new ATSplashAd(this, TopOnAdHelper.splashTopOnPlacementID, new ATSplashAdListener() {
            @Override
            public void onAdLoaded() {
                splashAd.show(SplashActivity.this, container);
            }

            @Override
            public void onNoAdError(AdError adError) {
                Log.e(TAG, "onNoAdError: " + adError.getFullErrorInfo());
                jumpToGame();
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                // Stored as the string "1" rather than a boolean. The bridge test reads it back
                // through hasShowSplashAd() and expects "1".
                hasShowSplashAd = "1";
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                hasAdClick = true;
            }

            @Override
            public void onAdDismiss(ATAdInfo entity) {
                jumpToGame();
            }
        });
        splashAd.loadAd();
    }

    private void jumpToGame() {
        if (jumped) {
            return;
        }
        jumped = true;
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }
}
