/*
 * Loads and shows rewarded video, two interstitial objects, a banner and a native ad through the
 * ad SDK, and reports most SDK events through AndroidCocos2dxBridge.adCallback as a type string
 * ("videos", "inters", "videoInters", "banner", "native") plus an event name. Shows and clicks
 * also go to ReYunSDKHelper with a network name looked up by firm id. The constructor must run
 * first, because the show methods use the reward and interstitial objects without null checks.
 * Rewarded and interstitial ads reload after each close. A show call that finds no ready ad starts
 * a load if none is running and reports adFail at once. Banner and native ads are views layered
 * over the activity content, and their setup methods share the containerParam field.
 */
package com.tallanex.tools;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.tallanex.AndroidCocos2dxBridge;
import com.soulgame.libreyun.ReYunSDKHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TopOnAdHelper {

    public static final String TAG = "TopOnAdHelper";

    // ----------广告组ID-----------
    // 横幅
    public static final String bannerTopOnPlacementID = "b616cdff39a376";
    // 插屏
    public static final String interstitialTopOnPlacementID = "b616cdff40c776";
    // 视频插屏
    public static final String videoInterstitialTopOnPlacementID = "";
    // 原生
    public static final String nativeTopOnPlacementID = "b616cdff4ea999";
    // 激励视频
    public static final String rewardTopOnPlacementID = "b616cdff32bb2b";
    // 开屏
    public static final String splashTopOnPlacementID = "b616cdff411ba5";
    // -----------------------------

    // 横幅
    private ATBannerListener bannerListener = new ATBannerListener() {
        @Override
        public void onBannerLoaded() {
        }

        // A banner load failure reaches the bridge as adFail with an empty payload; nothing is
        // retried here.
        @Override
        public void onBannerFailed(AdError adError) {
            AndroidCocos2dxBridge.adCallback("banner", "adFail", "");
        }

        @Override
        public void onBannerClicked(ATAdInfo entity) {
            AndroidCocos2dxBridge.adCallback("banner", "adClicked", "");
            int firmIdNum = entity.getNetworkFirmId();
            // The network name is looked up by firm id and falls back to an empty string when the
            // map has no entry, so ReYunSDKHelper.adClick never receives null as the network.
            ReYunSDKHelper.adClick(FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) != null ? FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) : "", entity.getAdsourceId());
        }

        @Override
        public void onBannerShow(ATAdInfo entity) {
            // Each banner impression sends two events, adShow with the ad source id and then
            // adSuccess with an empty payload, and reports the show to ReYunSDKHelper with the
            // same trailing "1" used for every placement here.
            AndroidCocos2dxBridge.adCallback("banner", "adShow", "" + entity.getAdsourceId());
            AndroidCocos2dxBridge.adCallback("banner", "adSuccess", "");
            int firmIdNum = entity.getNetworkFirmId();
            ReYunSDKHelper.adShow(FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) != null ? FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) : "", entity.getAdsourceId(), "1");
        }

        @Override
        public void onBannerClose(ATAdInfo entity) {
            // Detaches the banner view first; closeBannerAd then empties and removes the container
            // and destroys the view, so after a close the next banner needs a new showBannerAd
            // call.
            if (mBannerView != null) {
                if (mBannerView.getParent() != null) {
                    ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                }
            }
            closeBannerAd();
        }

        @Override
        public void onBannerAutoRefreshed(ATAdInfo entity) {
        }

        @Override
        public void onBannerAutoRefreshFail(AdError errorInfo) {
            // Refresh failures are only logged: the bridge is not told, and nothing here removes
            // the banner already on screen.
            Log.e(TAG, "onBannerAutoRefreshFail:" + errorInfo.getFullErrorInfo());
        }
    };

    // 视频激励
    private ATRewardVideoListener atRewardVideoListener = new ATRewardVideoListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
        }

        @Override
        public void onRewardedVideoAdFailed(AdError errorInfo) {
            // Any load failure reaches the bridge as adFail, including the automatic reload
            // started in onRewardedVideoAdClosed, so adFail can arrive when no show was requested.
            Log.e(TAG, "onRewardedVideoAdFailed:" + errorInfo.getFullErrorInfo());
            AndroidCocos2dxBridge.adCallback("videos", "adFail", "");
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
            // The flag is set at playback start, not on show, so isRewardVideoShow() is true from
            // playback until close or play failure; volatile makes the write visible to other
            // threads reading it.
            isRewardVideoShow = true;
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError errorInfo, ATAdInfo entity) {
            isRewardVideoShow = false;
            Log.e(TAG, "onRewardedVideoAdPlayFailed:" + errorInfo.getFullErrorInfo());
            AndroidCocos2dxBridge.adCallback("videos", "adFail", "");
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo entity) {
            isRewardVideoShow = false;
            // adSuccess is sent on every close, with the ad source id, whether or not onReward
            // fired; a granted reward is signalled only by the adReward event from onReward.
            AndroidCocos2dxBridge.adCallback("videos", "adSuccess", entity.getAdsourceId());
            // Rebuilds the same local extras the constructor sets before reloading, so every load
            // carries user_id and a JSON user_custom_data; for userId "u1" that string is
            // {"userId":"u1","rewardTopOnPlacementID":...} with the reward placement ID as the
            // second value.
            HashMap localMap = new HashMap();
            localMap.put("user_id", userId);
            localMap.put("user_custom_data", "{\"userId\":\"" + userId + "\",\"rewardTopOnPlacementID\":\"" + rewardTopOnPlacementID + "\"}");
            mRewardVideoAd.setLocalExtra(localMap);
            mRewardVideoAd.load();
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
            AndroidCocos2dxBridge.adCallback("videos", "adClicked", "");
            int firmIdNum = entity.getNetworkFirmId();
            ReYunSDKHelper.adClick(FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) != null ? FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) : "", entity.getAdsourceId());
        }

        @Override
        public void onReward(ATAdInfo entity) {
            Log.i(TAG, entity.getAdsourceId());
            AndroidCocos2dxBridge.adCallback("videos", "adReward", entity.getAdsourceId());
            int firmIdNum = entity.getNetworkFirmId();
            // For rewarded video the impression goes to ReYunSDKHelper here at reward time, not at
            // playback start, so a video closed before its reward records no show.
            ReYunSDKHelper.adShow(FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) != null ? FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) : "", entity.getAdsourceId(), "1");
        }
    };

    // 插屏
    private ATInterstitialListener atInterstitialListener = new ATInterstitialListener() {
        @Override
        public void onInterstitialAdLoaded() {
        }

        @Override
        public void onInterstitialAdLoadFail(AdError errorInfo) {
            // Fires for the constructor load, for loads started by showIntersAd and for the reload
            // after each close, so adFail may arrive without a show request.
            Log.e(TAG, "onInterstitialAdLoadFail:" + errorInfo.getFullErrorInfo());
            AndroidCocos2dxBridge.adCallback("inters", "adFail", "");
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo entity) {
            Log.d(TAG, entity.toString());
            AndroidCocos2dxBridge.adCallback("inters", "adClicked", "");
            int firmIdNum = entity.getNetworkFirmId();
            ReYunSDKHelper.adClick(FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) != null ? FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) : "", entity.getAdsourceId());
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo entity) {
            // Set on show and cleared on close or video error; isInterstitialShow() exposes it to
            // callers.
            isInterstitialShow = true;
            Log.d(TAG, entity.toString());
            AndroidCocos2dxBridge.adCallback("inters", "adShow", "" + entity.getAdsourceId());
            int firmIdNum = entity.getNetworkFirmId();
            ReYunSDKHelper.adShow(FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) != null ? FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) : "", entity.getAdsourceId(), "1");
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo entity) {
            isInterstitialShow = false;
            AndroidCocos2dxBridge.adCallback("inters", "adSuccess", entity.getAdsourceId());
            // Reloads at once without setting new local extras, so the size computed for the
            // previous load is not recomputed here.
            mInterstitialAd.load();
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo entity) {
            Log.d(TAG, entity.toString());
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo entity) {
            Log.d(TAG, entity.toString());
        }

        @Override
        public void onInterstitialAdVideoError(AdError errorInfo) {
            // A video error clears the flag and reports adFail, but unlike onInterstitialAdClose
            // it starts no reload.
            isInterstitialShow = false;
            Log.e(TAG, "onInterstitialAdVideoError:" + errorInfo.getFullErrorInfo());
            AndroidCocos2dxBridge.adCallback("inters", "adFail", "");
        }
    };

    // 视频插屏
    private ATInterstitialListener atVideoInterstitialListener = new ATInterstitialListener() {
        // Mirrors atInterstitialListener for mVideoInterstitialAd under the "videoInters" type and
        // the isVideoInterstitialShow flag; only this listener logs a successful load.
        @Override
        public void onInterstitialAdLoaded() {
            Log.e(TAG, "onVideoInterstitialAdLoaded");
        }

        @Override
        public void onInterstitialAdLoadFail(AdError errorInfo) {
            Log.e(TAG, "onVideoInterstitialAdLoadFail:" + errorInfo.getFullErrorInfo());
            AndroidCocos2dxBridge.adCallback("videoInters", "adFail", "");
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo entity) {
            Log.d(TAG, entity.toString());
            AndroidCocos2dxBridge.adCallback("videoInters", "adClicked", "");
            int firmIdNum = entity.getNetworkFirmId();
            ReYunSDKHelper.adClick(FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) != null ? FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) : "", entity.getAdsourceId());
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo entity) {
            isVideoInterstitialShow = true;
            Log.d(TAG, entity.toString());
            AndroidCocos2dxBridge.adCallback("videoInters", "adShow", "" + entity.getAdsourceId());
            int firmIdNum = entity.getNetworkFirmId();
            ReYunSDKHelper.adShow(FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) != null ? FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) : "", entity.getAdsourceId(), "1");
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo entity) {
            isVideoInterstitialShow = false;
            AndroidCocos2dxBridge.adCallback("videoInters", "adSuccess", entity.getAdsourceId());
            // Each close reloads the video interstitial with whatever local extras are already set
            // on it.
            mVideoInterstitialAd.load();
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo entity) {
            Log.d(TAG, entity.toString());
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo entity) {
            Log.d(TAG, entity.toString());
        }

        @Override
        public void onInterstitialAdVideoError(AdError errorInfo) {
            // As with the plain interstitial, a video error clears the show flag and reports
            // adFail without starting a reload.
            isVideoInterstitialShow = false;
            Log.e(TAG, "onVideoInterstitialAdVideoError:" + errorInfo.getFullErrorInfo());
            AndroidCocos2dxBridge.adCallback("videoInters", "adFail", "");
        }
    };

    // 原生
    private ATNativeEventListener atNativeEventListener = new ATNativeEventListener() {
        @Override
        public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo entity) {
            Log.i(TAG, "native ad onAdImpressed:\n" + entity.toString());
            // A native impression sends adShow and adSuccess together, both carrying the ad source
            // id; rendering alone in renderNative sends neither.
            AndroidCocos2dxBridge.adCallback("native", "adShow", "" + entity.getAdsourceId());
            AndroidCocos2dxBridge.adCallback("native", "adSuccess", entity.getAdsourceId());
            int firmIdNum = entity.getNetworkFirmId();
            ReYunSDKHelper.adShow(FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) != null ? FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) : "", entity.getAdsourceId(), "1");
        }

        @Override
        public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo entity) {
            Log.i(TAG, "native ad onAdClicked:\n" + entity.toString());
            AndroidCocos2dxBridge.adCallback("native", "adClicked", "");
            int firmIdNum = entity.getNetworkFirmId();
            ReYunSDKHelper.adClick(FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) != null ? FirmIdAdNetWorkMap.FIRMID_ADNETWORK.get(firmIdNum) : "", entity.getAdsourceId());
        }

        // Native video start, end and progress are only logged; the bridge gets no event for them.
        @Override
        public void onAdVideoStart(ATNativeAdView atNativeAdView) {
            Log.i(TAG, "native ad onAdVideoStart");
        }

        @Override
        public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
            Log.i(TAG, "native ad onAdVideoEnd");
        }

        @Override
        public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
            Log.i(TAG, "native ad onAdVideoProgress:" + progress);
        }

    };

    // 原生
    private ATNativeDislikeListener atNativeDislikeListener = new ATNativeDislikeListener() {
        @Override
        public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo entity) {
            Log.i(TAG, "native ad onAdCloseButtonClick");
            // Only detaches the view from its parent; anyThinkNativeAdView and mNativeAd stay
            // referenced until initContainer or closeNative replaces them, and no reload is
            // requested.
            if (atNativeAdView.getParent() != null) {
                ((ViewGroup) atNativeAdView.getParent()).removeView(atNativeAdView);
            }
        }
    };

    /**
     * Held weakly so this helper does not keep the activity from being garbage collected;
     * closeNative reads it to post the reload and skips the reload when it is empty.
     */
    private WeakReference<Activity> activityWeakReference;
    private ATRewardVideoAd mRewardVideoAd;
    private ATInterstitial mInterstitialAd;
    private ATInterstitial mVideoInterstitialAd;
    private ATBannerView mBannerView;
    private FrameLayout bannerAdContainer;
    /**
     * Native state written by loadNativeAd, renderNative, closeNative and SDK callbacks; volatile
     * makes each write visible across threads, though only loadNativeAd is synchronized.
     */
    private volatile ATNativeAdView anyThinkNativeAdView;
    private volatile NativeAd mNativeAd;
    private volatile ATNative atNatives;
    /**
     * Shared by initContainer and initBannerContainer; each call replaces it, so it describes only
     * the container added last.
     */
    private FrameLayout.LayoutParams containerParam;
    private String nativeScenario;
    /**
     * Last native geometry in pixels, stored by loadNativeAd and showNative and read by
     * initContainer and by the reload in closeNative; -1 until a native call stores real values.
     */
    private int x = -1, y = -1, adViewWidth = -1, adViewHeight = -1;
    /**
     * True from makeAdRequest until the network listener reports loaded or failed; while true,
     * loadNativeAd returns without storing its arguments.
     */
    private volatile boolean nativeAdLoading = false;

    // 是否正在展示视频激励
    private volatile boolean isRewardVideoShow = false;
    // 是否正在展示插屏
    private volatile boolean isInterstitialShow = false;
    // 是否正在展示视频插屏
    private volatile boolean isVideoInterstitialShow = false;
    /**
     * Copied into each rewarded-video load's local extras, both as user_id and inside
     * user_custom_data.
     */
    private String userId;

    // 构造对象后立即调用load
    public TopOnAdHelper(@NonNull Activity activity, @NonNull String userId) {
        // 视频激励广告
        this.userId = userId;
        // All three full-screen objects are built and loaded at once; their listeners read and
        // write this instance's flags from then on.
        mRewardVideoAd = new ATRewardVideoAd(activity, rewardTopOnPlacementID);
        HashMap localMap = new HashMap();
        localMap.put("user_id", userId);
        localMap.put("user_custom_data", "{\"userId\":\"" + userId + "\",\"rewardTopOnPlacementID\":\"" + rewardTopOnPlacementID + "\"}");
        mRewardVideoAd.setLocalExtra(localMap);
        mRewardVideoAd.setAdListener(atRewardVideoListener);
        mRewardVideoAd.load();
        // 插屏广告
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        Map<String, Object> localExtra = new HashMap<>();
        // Width is 80% of the screen width and height is width/3*4 in integer steps: 1080 px gives
        // 864 and 288*4 = 1152, while 1083 px gives 866 and 288*4 = 1152, since dividing by 3
        // first drops the remainder.
        localExtra.put("key_width", screenWidth * 80 / 100);// 插屏宽度80%
        localExtra.put("key_height", screenWidth * 80 / 100 / 3 * 4);// 高度按照3:4计算
        mInterstitialAd = new ATInterstitial(activity, interstitialTopOnPlacementID);
        mInterstitialAd.setAdListener(atInterstitialListener);
        mInterstitialAd.setLocalExtra(localExtra);
        mInterstitialAd.load();
        // 视频插屏广告
        mVideoInterstitialAd = new ATInterstitial(activity, videoInterstitialTopOnPlacementID);
        mVideoInterstitialAd.setAdListener(atVideoInterstitialListener);
        // Both interstitial objects receive the same localExtra map instance.
        mVideoInterstitialAd.setLocalExtra(localExtra);
        mVideoInterstitialAd.load();
    }

    // 显示视频激励
    public void showRewardVideoAd(@NonNull Activity activity, @NonNull String scenario) {
        // Only a ready ad is shown; otherwise a load starts unless one is running and adFail is
        // sent immediately, so the caller must call again after loading, since a finished load
        // does not show by itself.
        if (mRewardVideoAd.isAdReady()) {
            mRewardVideoAd.show(activity, scenario);
        } else {
            if (!mRewardVideoAd.checkAdStatus().isLoading()) {
                HashMap localMap = new HashMap();
                localMap.put("user_id", userId);
                localMap.put("user_custom_data", "{\"userId\":\"" + userId + "\",\"rewardTopOnPlacementID\":\"" + rewardTopOnPlacementID + "\"}");
                mRewardVideoAd.setLocalExtra(localMap);
                mRewardVideoAd.load();
            }
            AndroidCocos2dxBridge.adCallback("videos", "adFail", "");
        }
    }

    public boolean isRewardVideoShow() {
        return isRewardVideoShow;
    }

    // 显示插屏
    public void showIntersAd(@NonNull Activity activity, @NonNull String scenario) {
        if (mInterstitialAd.isAdReady()) {
            mInterstitialAd.show(activity, scenario);
        } else {
            if (!mInterstitialAd.checkAdStatus().isLoading()) {
                // The size is recomputed from the activity passed in, so a width change since the
                // constructor, such as after rotation, reaches this load.
                int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                Map<String, Object> localExtra = new HashMap<>();
                localExtra.put("key_width", screenWidth * 80 / 100);// 插屏宽度80%
                localExtra.put("key_height", screenWidth * 80 / 100 / 3 * 4);// 高度按照3:4计算
                mInterstitialAd.setLocalExtra(localExtra);
                mInterstitialAd.load();
            }
            AndroidCocos2dxBridge.adCallback("inters", "adFail", "");
        }
    }

    public boolean isInterstitialShow() {
        return isInterstitialShow;
    }

    // 显示视频插屏广告
    public void showVideoIntersAd(@NonNull Activity activity, @NonNull String scenario) {
        if (mVideoInterstitialAd.isAdReady()) {
            mVideoInterstitialAd.show(activity, scenario);
        } else {
            // Same ready check, load-if-idle and immediate adFail as showIntersAd, applied to
            // mVideoInterstitialAd under the "videoInters" type.
            if (!mVideoInterstitialAd.checkAdStatus().isLoading()) {
                int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                Map<String, Object> localExtra = new HashMap<>();
                localExtra.put("key_width", screenWidth * 80 / 100);// 插屏宽度80%
                localExtra.put("key_height", screenWidth * 80 / 100 / 3 * 4);// 高度按照3:4计算
                mVideoInterstitialAd.setLocalExtra(localExtra);
                mVideoInterstitialAd.load();
            }
            AndroidCocos2dxBridge.adCallback("videoInters", "adFail", "");
        }
    }

    public boolean isVideoInterstitialShow() {
        return isVideoInterstitialShow;
    }

    // 加载原生广告
    public synchronized void loadNativeAd(@NonNull Activity activity, @NonNull String scenario, int x, int y, int adViewWidth, int adViewHeight) {
        // A call made while a request is outstanding is dropped whole, including its new scenario
        // and geometry; synchronized stops two callers from both passing this check.
        if (nativeAdLoading) return;
        activityWeakReference = new WeakReference<>(activity);
        this.nativeScenario = scenario;
        this.x = x;
        this.y = y;
        this.adViewWidth = adViewWidth;
        this.adViewHeight = adViewHeight;
        // The ATNative and its network listener are created once and reused; closeNative clears
        // atNatives so the next call builds a new one.
        if (atNatives == null) {
            atNatives = new ATNative(activity, nativeTopOnPlacementID, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    Log.i(TAG, "onNativeAdLoaded");
                    nativeAdLoading = false;
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    Log.i(TAG, "onNativeAdLoadFail:" + adError.getFullErrorInfo());
                    AndroidCocos2dxBridge.adCallback("native", "adFail", "");
                    nativeAdLoading = false;
                }
            });
        }
        // Width and height go to the SDK as local extras before each request, so each request asks
        // for the latest stored size.
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("key_width", adViewWidth);
        localExtras.put("key_height", adViewHeight);
        atNatives.setLocalExtra(localExtras);
        atNatives.makeAdRequest();
        // The flag is raised after makeAdRequest returns; the listener above clears it on load or
        // failure.
        nativeAdLoading = true;
    }

    // 展示原生广告
    public void showNative(@NonNull Activity activity, @NonNull String scenario, int x, int y, int adViewWidth, int adViewHeight) {
        // With no ATNative yet this only starts a load and reports adFail, so showNative must be
        // called again later; otherwise the new geometry is stored and the cached ad is rendered
        // with it.
        if (atNatives == null) {
            loadNativeAd(activity, scenario, x, y, adViewWidth, adViewHeight);
            AndroidCocos2dxBridge.adCallback("native", "adFail", "");
        } else {
            this.nativeScenario = scenario;
            this.x = x;
            this.y = y;
            this.adViewWidth = adViewWidth;
            this.adViewHeight = adViewHeight;
            renderNative(activity);
        }
    }

    // 关闭原生广告
    public void closeNative() {
        if (anyThinkNativeAdView != null) {
            anyThinkNativeAdView.removeAllViews();
            if (anyThinkNativeAdView.getParent() != null) {
                ((ViewGroup) anyThinkNativeAdView.getParent()).removeView(anyThinkNativeAdView);
            }
            anyThinkNativeAdView = null;
        }
        // Clearing atNatives makes the next loadNativeAd build a fresh ATNative rather than reuse
        // the old one.
        atNatives = null;
        Activity activity = null;
        if (activityWeakReference != null) {
            activity = activityWeakReference.get();
        }
        if (activity != null) {
            final Activity currentActivity = activity;
            // The reload runs on the UI thread with the last stored scenario and geometry; if a
            // request is still outstanding, it returns at the nativeAdLoading check.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadNativeAd(currentActivity, nativeScenario, x, y, adViewWidth, adViewHeight);
                }
            });
        }
    }

    // 渲染原生广告
    public void renderNative(@NonNull Activity activity) {
        // Without an ATNative there is nothing to take an ad from, so the bridge gets adFail.
        if (atNatives == null) {
            AndroidCocos2dxBridge.adCallback("native", "adFail", "");
            return;
        }
        // The container is replaced before the ad is fetched, so a fresh empty view is added even
        // when getNativeAd returns null below.
        initContainer(activity);
        NativeAd nativeAd = atNatives.getNativeAd(nativeScenario);
        if (nativeAd != null) {
            // The previous NativeAd is destroyed only once a replacement is in hand, so a failed
            // fetch leaves the old one referenced.
            if (mNativeAd != null) {
                mNativeAd.destory();
            }
            mNativeAd = nativeAd;
            mNativeAd.setNativeEventListener(atNativeEventListener);
            mNativeAd.setDislikeCallbackListener(atNativeDislikeListener);
            // MyNativeRender is built on the application context; renderAdView fills the new
            // container, then prepare receives the same container and nativeRender.getClickView().
            MyNativeRender nativeRender = new MyNativeRender(activity.getApplicationContext());
            nativeAd.renderAdView(anyThinkNativeAdView, nativeRender);
            nativeAd.prepare(anyThinkNativeAdView, nativeRender.getClickView(), null);
        } else {
            AndroidCocos2dxBridge.adCallback("native", "adFail", "");
        }
    }

    private void initContainer(@NonNull Activity activity) {
        // Any earlier view held in anyThinkNativeAdView is emptied and detached first, so at most
        // one view created here stays attached at a time.
        if (anyThinkNativeAdView != null) {
            anyThinkNativeAdView.removeAllViews();
            if (anyThinkNativeAdView.getParent() != null) {
                ((ViewGroup) anyThinkNativeAdView.getParent()).removeView(anyThinkNativeAdView);
            }
            anyThinkNativeAdView = null;
        }
        // The new view is sized from the stored width and height, moved by the stored position
        // through setX and setY in pixels, and layered over the activity content by
        // addContentView.
        anyThinkNativeAdView = new ATNativeAdView(activity.getBaseContext());
        containerParam = new FrameLayout.LayoutParams(adViewWidth, adViewHeight);
        anyThinkNativeAdView.setX(x);
        anyThinkNativeAdView.setY(y);
        activity.addContentView(anyThinkNativeAdView, containerParam);
    }

    private void initBannerContainer(@NonNull Activity activity) {
        // Tears down any existing banner first, so repeated showBannerAd calls never stack
        // containers.
        closeBannerAd();
        bannerAdContainer = new FrameLayout(activity);
        int bannerViewWidth = LayoutParams.MATCH_PARENT;
        // 75 dp converted to pixels and rounded by adding 0.5 before truncating: density 3.0 gives
        // 225.5, stored as 225; density 2.75 gives 206.75, stored as 206.
        int bannerViewHeight = (int) (75 * activity.getResources().getDisplayMetrics().density + 0.5f);
        containerParam = new FrameLayout.LayoutParams(bannerViewWidth, bannerViewHeight);
        // Landscape pins the banner to the top centre and portrait to the bottom centre; any other
        // orientation value keeps the default gravity.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            containerParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            containerParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        activity.addContentView(bannerAdContainer, containerParam);
    }

    // 显示横幅
    public void showBannerAd(@NonNull Activity activity, @NonNull String scenario) {
        // Every call builds a new container and a new ATBannerView; the requested width is the
        // full screen width in pixels and the height is passed as LayoutParams.WRAP_CONTENT.
        initBannerContainer(activity);
        mBannerView = new ATBannerView(activity);
        mBannerView.setPlacementId(bannerTopOnPlacementID);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        bannerAdContainer.addView(mBannerView);
        // The listener and extras are set before loadAd, so the callbacks and size apply to this
        // load.
        mBannerView.setBannerAdListener(bannerListener);
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("key_width", width);
        localExtras.put("key_height", LayoutParams.WRAP_CONTENT);
        mBannerView.setLocalExtra(localExtras);
        mBannerView.loadAd();
    }

    // 关闭横幅
    public void closeBannerAd() {
        if (bannerAdContainer != null) {
            bannerAdContainer.removeAllViews();
            // removeView sits inside try because getParent() can be null once the container has
            // been detached, and the resulting exception is only printed.
            try {
                ((ViewGroup) bannerAdContainer.getParent()).removeView(bannerAdContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mBannerView != null) {
            // Destroying and clearing the view means a later closeBannerAd, or onBannerClose's own
            // null check, finds no banner view left to act on.
            mBannerView.destroy();
            mBannerView = null;
        }
    }
}
