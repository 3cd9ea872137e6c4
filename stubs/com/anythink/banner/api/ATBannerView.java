// 替身：TopOn/AnyThink 横幅广告视图；loadAd 加载成功后即展示并回调
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.AdError;
import com.anythink.core.api.StubAd;

import java.util.Map;

public class ATBannerView extends FrameLayout {
    private StubAd ad = new StubAd(null);
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        ad = new StubAd(placementId);
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        ad.localExtra = localExtra;
    }

    /**
     * Callbacks fire synchronously inside loadAd here; the real SDK reports the result later,
     * after a network request.
     */
    public void loadAd() {
        AdError error = ad.load();
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onBannerFailed(error);
            return;
        }
        listener.onBannerLoaded();
        listener.onBannerShow(ad.info());
    }

    // 销毁后不再回调
    public void destroy() {
        listener = null;
    }
}
