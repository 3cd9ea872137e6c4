// 替身：TopOn/AnyThink 原生广告加载器；makeAdRequest 的结果像真服务那样稍后在主线程回调，成功后 getNativeAd 取出一条广告
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.AdError;
import com.anythink.core.api.StubAd;

import java.util.Map;

public class ATNative {
    private final StubAd ad;
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.ad = new StubAd(placementId);
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        ad.localExtra = localExtra;
    }

    public void makeAdRequest() {
        final AdError error = ad.load();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onNativeAdLoadFail(error);
                } else {
                    listener.onNativeAdLoaded();
                }
            }
        });
    }

    /**
     * The scenario argument is ignored in this stub, whereas the real SDK records it for scenario
     * statistics.
     */
    public NativeAd getNativeAd(String scenario) {
        if (!ad.ready) {
            return null;
        }
        ad.ready = false;
        return new NativeAd(ad.info());
    }
}
