// 替身：TopOn/AnyThink 激励视频；show 时依次回调播放开始、结束、发奖励、关闭
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StubAd;

import java.util.Map;

public class ATRewardVideoAd {
    private final StubAd ad;
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        this.ad = new StubAd(placementId);
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        ad.localExtra = localExtra;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdError error = ad.load();
        if (error != null) {
            listener.onRewardedVideoAdFailed(error);
        } else {
            listener.onRewardedVideoAdLoaded();
        }
    }

    public boolean isAdReady() {
        return ad.ready;
    }

    /**
     * Fixed result in this stub, never loading, whereas the real SDK reports whether a load is in
     * progress.
     */
    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(false);
    }

    public void show(Activity activity, String scenario) {
        ad.ready = false;
        ATAdInfo info = ad.info();
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
        listener.onRewardedVideoAdClosed(info);
    }
}
