/*
 * Renders a native ad as a single TextView holding the ad title. createView builds the view and
 * records it in a list, and getClickView hands that list back as the clickable views.
 */
package com.tallanex.tools;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告渲染：标题视图，整块可点击
 */
public class MyNativeRender implements ATNativeAdRenderer {

    private final Context context;
    private final List<View> clickViews = new ArrayList<>();

    public MyNativeRender(Context context) {
        this.context = context;
    }

    @Override
    public View createView(Context context, int networkFirmId) {
        // Uses the constructor's context, not the one passed in. Every call appends to clickViews,
        // so the list grows by one view per createView.
        TextView titleView = new TextView(this.context);
        clickViews.add(titleView);
        return titleView;
    }

    @Override
    public void renderAdView(View view, NativeAd ad) {
        ((TextView) view).setText(ad.getTitle());
    }

    public List<View> getClickView() {
        return clickViews;
    }
}
