// 替身：TopOn/AnyThink 开屏广告；show 时展示后即关闭（替身没有广告界面）
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.AdError;
import com.anythink.core.api.StubAd;

public class ATSplashAd {
    private final StubAd ad;
    private final ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.ad = new StubAd(placementId);
        this.listener = listener;
    }

    /**
     * Callbacks fire synchronously here; the real SDK reports the load result later.
     */
    public void loadAd() {
        AdError error = ad.load();
        if (error != null) {
            listener.onNoAdError(error);
        } else {
            listener.onAdLoaded();
        }
    }

    public boolean isAdReady() {
        return ad.ready;
    }

    public void show(Activity activity, ViewGroup container) {
        ad.ready = false;
        listener.onAdShow(ad.info());
        listener.onAdDismiss(ad.info());
    }
}
