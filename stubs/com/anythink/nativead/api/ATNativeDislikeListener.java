// 替身：TopOn/AnyThink 原生广告关闭按钮回调
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public abstract class ATNativeDislikeListener {
    public abstract void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo entity);
}
