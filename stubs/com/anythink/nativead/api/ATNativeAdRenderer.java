// 替身：TopOn/AnyThink 原生广告的渲染器接口（由应用实现，创建并填充广告视图）
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public interface ATNativeAdRenderer {
    View createView(Context context, int networkFirmId);

    void renderAdView(View view, NativeAd ad);
}
