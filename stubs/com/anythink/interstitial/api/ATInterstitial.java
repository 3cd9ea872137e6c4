// 替身：TopOn/AnyThink 插屏广告；show 时展示后即关闭（替身没有广告界面）
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StubAd;

import java.util.Map;

public class ATInterstitial {
    private final StubAd ad;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.ad = new StubAd(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        ad.localExtra = localExtra;
    }

    public void load() {
        AdError error = ad.load();
        if (error != null) {
            listener.onInterstitialAdLoadFail(error);
        } else {
            listener.onInterstitialAdLoaded();
        }
    }

    public boolean isAdReady() {
        return ad.ready;
    }

    /**
     * Always reports not loading in this stub; the real SDK reports whether a load is in progress.
     */
    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(false);
    }

    public void show(Activity activity, String scenario) {
        ad.ready = false;
        listener.onInterstitialAdShow(ad.info());
        listener.onInterstitialAdClose(ad.info());
    }
}
