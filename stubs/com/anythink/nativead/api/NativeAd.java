// 替身：TopOn/AnyThink 的一条原生广告；prepare 时算作展示，点击视图时回调点击
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;

import java.util.List;

public class NativeAd {
    private final ATAdInfo info;
    private ATNativeEventListener eventListener;

    public NativeAd(ATAdInfo info) {
        this.info = info;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Empty body, so the dislike listener is dropped and close-button callbacks never fire, unlike
     * the real SDK.
     */
    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
    }

    public String getTitle() {
        return info.getAdsourceId();
    }

    public void renderAdView(ATNativeAdView adView, ATNativeAdRenderer renderer) {
        View view = renderer.createView(adView.getContext(), info.getNetworkFirmId());
        renderer.renderAdView(view, this);
        adView.addView(view);
    }

    public void prepare(final ATNativeAdView adView, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> eventListener.onAdClicked(adView, info));
            }
        }
        eventListener.onAdImpressed(adView, info);
    }

    // 销毁后不再回调
    public void destory() {
        eventListener = null;
    }
}
