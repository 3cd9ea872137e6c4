/*
 * Robolectric tests for the game's Android side as the Cocos layer sees it. Each bridge call is
 * checked through the JavaScript strings collected in Cocos2dxJavascriptJavaBridge.scripts, or
 * through the views, intents, dialogs and broadcasts it produces. startGame runs the splash first
 * and builds AppActivity from the intent the splash started, so the bridge has its activity and
 * ads are initialised as on a device.
 */
package com.tallanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tallanex.wxapi.WXEntryActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    // 像应用那样启动：启动页展示开屏广告后打开游戏界面
    private ActivityController<AppActivity> startGame() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, next).setup();
        // Cleared again after start-up, so callbacks emitted during start-up do not leak into a
        // test's assertions.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        return game;
    }

    /**
     * Joins the collected scripts with newlines, so one contains or equals check covers every call
     * made so far.
     */
    private String scripts() {
        return String.join("\n", Cocos2dxJavascriptJavaBridge.scripts);
    }

    /**
     * Builds the exact text the bridge emits for ad events: ad("adShow", "banner", "adShow", "x")
     * gives adShow({"adsType":"banner","callbackType":"adShow","adId":"x"}). Key order matters
     * because comparisons are on strings.
     */
    private static String ad(String fun, String type, String callbackType, String adId) {
        return fun + "({\"adsType\":\"" + type + "\",\"callbackType\":\"" + callbackType + "\",\"adId\":\"" + adId + "\"})";
    }

    @Test
    public void splashShowsAdThenOpensGame() {
        // In this host the splash ad loads and shows within setup. By the time setup returns, the
        // game activity is queued, the splash is finishing and the shown flag is "1", while the
        // click flag stays false.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("1", AndroidCocos2dxBridge.hasShowSplashAd());
        assertFalse(AndroidCocos2dxBridge.hasClickSplashAd());
    }

    @Test
    public void rewardVideoRewardsAndCloses() {
        startGame();
        // One call covers the whole reward flow: both the reward and close callbacks are emitted,
        // and videoPlaying is false afterwards.
        AndroidCocos2dxBridge.showVideoAd("shop");
        assertTrue(scripts().contains(ad("adCall", "videos", "adReward", "b616cdff32bb2b")));
        assertTrue(scripts().contains(ad("adCloseCall", "videos", "adSuccess", "b616cdff32bb2b")));
        assertFalse(AndroidCocos2dxBridge.videoPlaying());
    }

    @Test
    public void interstitialsShowOrFailWithoutPlacement() {
        startGame();
        AndroidCocos2dxBridge.showIntersAd("level");
        assertTrue(scripts().contains(ad("adShow", "inters", "adShow", "b616cdff40c776")));
        assertTrue(scripts().contains(ad("adCloseCall", "inters", "adSuccess", "b616cdff40c776")));
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        // 视频插屏没有配置广告位 id，加载失败
        AndroidCocos2dxBridge.showVideoIntersAd("level");
        // The failure callback comes first with an empty adId, and no adShow follows it.
        assertTrue(scripts().startsWith(ad("adLoadingErrorCall", "videoInters", "adFail", "")));
        assertFalse(scripts().contains("adShow("));
    }

    @Test
    public void bannerShowsAndCloses() {
        AppActivity game = startGame().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The banner adds exactly one child to the content view and removes it on close, so counts
        // are compared with the starting number.
        int before = content.getChildCount();
        AndroidCocos2dxBridge.showBannerAd("main");
        assertTrue(scripts().contains(ad("adShow", "banner", "adShow", "b616cdff39a376")));
        assertEquals(before + 1, content.getChildCount());
        AndroidCocos2dxBridge.closeBannerAd();
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void nativeAdLoadsThenShowsClicksAndShowsAgain() {
        AppActivity game = startGame().get();
        AndroidCocos2dxBridge.loadNativeAd("home", 10, 20, 300, 200);
        // 第一次只发起加载，结果稍后在主线程回来
        assertEquals(ad("adLoadingErrorCall", "native", "adFail", ""), scripts());
        // Running the main looper delivers the pending load result, so the second call can show
        // the ad at once.
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        AndroidCocos2dxBridge.loadNativeAd("home", 10, 20, 300, 200);
        assertTrue(scripts().contains(ad("adShow", "native", "adShow", "b616cdff4ea999")));
        ViewGroup content = game.findViewById(android.R.id.content);
        // The last child of the content view is the ad container. Its first child is the title
        // view built by MyNativeRender, which in this host shows the placement id as the title.
        ViewGroup adView = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        TextView title = (TextView) adView.getChildAt(0);
        assertEquals("b616cdff4ea999", title.getText().toString());
        // Clicking the title counts as an ad click because MyNativeRender lists the title view
        // among its click views.
        title.performClick();
        assertTrue(scripts().contains(ad("adClicked", "native", "adClicked", "")));
        AndroidCocos2dxBridge.closeNativeAd();
        assertNull(adView.getParent());
        // 关闭后重新加载，下一次能再展示，且用这次传入的位置和大小
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        AndroidCocos2dxBridge.loadNativeAd("home", 50, 60, 400, 100);
        assertTrue(scripts().contains(ad("adShow", "native", "adShow", "b616cdff4ea999")));
        View moved = content.getChildAt(content.getChildCount() - 1);
        // The second show uses the new x, y and width, not the values from the first load.
        assertEquals(50f, moved.getX(), 0f);
        assertEquals(60f, moved.getY(), 0f);
        assertEquals(400, moved.getLayoutParams().width);
    }

    @Test
    public void clipboardRoundTripAndEmptyClipboard() {
        startGame();
        // An empty clipboard produces no callback at all. After text is set, its quotes are
        // escaped so the value stays a valid string literal inside onClipboardText.
        AndroidCocos2dxBridge.getTextFromClipboard();
        assertEquals("", scripts());
        AndroidCocos2dxBridge.setText2Clipboard("邀请码 \"A1\"");
        AndroidCocos2dxBridge.getTextFromClipboard();
        assertEquals("onClipboardText(\"邀请码 \\\"A1\\\"\")", scripts());
        assertTrue(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void deviceIdPrefersOaidElseKeepsLocalId() {
        startGame();
        // With no OAID available, the id comes from local storage and is the same on repeated
        // calls.
        String localId = AndroidCocos2dxBridge.getDeviceId();
        assertEquals(localId, AndroidCocos2dxBridge.getDeviceId());
        // 下次启动时设备标识 SDK 已存有 OAID
        app.getSharedPreferences("com.tallanex_prefs", 0).edit().putString("devID", "oaid-123").commit();
        // app.onCreate re-runs GameApplication.onCreate, so MobMain re-reads devID and the static
        // oaid is refreshed.
        app.onCreate();
        assertEquals("oaid-123", AndroidCocos2dxBridge.getDeviceId());
        // 全零的 OAID 无效
        app.getSharedPreferences("com.tallanex_prefs", 0).edit().putString("devID", "00000000-0000-0000-0000-000000000000").commit();
        // .devdata is deleted so MobMain cannot restore the earlier OAID from the file.
        // MobMainTest shows that the file wins over the preference.
        new File(Environment.getExternalStoragePublicDirectory("Android"), ".devdata").delete();
        app.onCreate();
        assertEquals(localId, AndroidCocos2dxBridge.getDeviceId());
    }

    @Test
    public void appInfoFromManifest() {
        startGame();
        // Channel "official", version "1.0.0" and code 1 come from the test manifest and package
        // info. getApkList and getRtaData return JSON text that contains this package name.
        assertEquals("official", AndroidCocos2dxBridge.getUmentChannel());
        assertEquals("1.0.0", AndroidCocos2dxBridge.getVersionName());
        assertEquals(1, AndroidCocos2dxBridge.getVersionCode());
        assertTrue(AndroidCocos2dxBridge.jsisNetworkConnected());
        assertFalse(AndroidCocos2dxBridge.hasNotchInScreen());
        assertTrue(AndroidCocos2dxBridge.getApkList().contains("\"com.tallanex\""));
        assertTrue(AndroidCocos2dxBridge.getRtaData().contains("\"bundleid\":\"com.tallanex\""));
    }

    @Test
    public void umengEventRunsInHost() {
        startGame();
        // 友盟 SDK 的类要能在宿主里加载运行
        AndroidCocos2dxBridge.umengEvent("level_up");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savePhotoToGalleryScansOnlyRealFile() throws Exception {
        startGame();
        AndroidCocos2dxBridge.saveFile2PublicPhotoDir("/missing/photo.png");
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // NATIVE graphics mode lets Bitmap.compress write a real PNG. The missing path above sent
        // no broadcast, while this real file sends ACTION_MEDIA_SCANNER_SCAN_FILE for its own Uri.
        File png = new File(app.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AndroidCocos2dxBridge.saveFile2PublicPhotoDir(png.getPath());
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(png), scan.getData());
    }

    @Test
    public void wechatLoginAndShareReplies() throws Exception {
        startGame();
        AndroidCocos2dxBridge.wxLogin();
        // The host has no WeChat app, so login fails at once with code -100.
        assertEquals("weChatFailCall({\"code\":\"-100\",\"msg\":\"wxApp is not installed\"})", scripts());
        Cocos2dxJavascriptJavaBridge.scripts.clear();

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-code";
        // A fresh WXEntryActivity is built for each response and onResp is called directly. A
        // successful login passes its code, a cancel goes to weChatFailCall, and a successful
        // share reports code 0.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(auth);
        assertEquals("weChatCall({\"code\":\"wx-code\"})", scripts());
        Cocos2dxJavascriptJavaBridge.scripts.clear();

        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(auth);
        assertTrue(scripts().startsWith("weChatFailCall("));
        Cocos2dxJavascriptJavaBridge.scripts.clear();

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(share);
        assertEquals("weChatShareCall({\"code\":0})", scripts());
    }

    @Test
    public void wechatImageShareAsksPermissionThenSendsFile() throws Exception {
        AppActivity game = startGame().get();
        File image = new File(app.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        // 宿主里公共图片目录不在外置存储根目录下，对齐成设备上的布局
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // With the write permission denied, the bridge asks for it using 202105180 plus the scene,
        // here 202105181. It also keeps the path, which AppActivity checks before retrying.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AndroidCocos2dxBridge.shareImageByWeChat(image.getPath(), 1);
        assertEquals(202105181, shadowOf(game).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand with the same code. AppActivity takes the base off to
        // get scene 1, and the retried share opens the timeline screen with a content Uri for the
        // cached file.
        game.onRequestPermissionsResult(202105181, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.tallanex.fishWechatShareProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/share.png"));
    }

    @Test
    public void qqLoginAndShare() {
        startGame();
        // Without the QQ app, login fails with code -6. Once a QQ package is installed, an empty
        // path produces no callback, while a non-empty path with scene 0 reports ret 0 and
        // req_type 5.
        AndroidCocos2dxBridge.qqLogin();
        assertTrue(scripts().startsWith("qqCallFail({\"code\":-6,"));
        Cocos2dxJavascriptJavaBridge.scripts.clear();

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        AndroidCocos2dxBridge.shareImageByQQ("", 1);
        assertEquals("", scripts());
        AndroidCocos2dxBridge.shareImageByQQ("/sdcard/share.png", 0);
        assertEquals("qqShareCall({\"ret\":0,\"req_type\":5})", scripts());
    }

    @Test
    public void gyroscopeEmulatorAndAliyunSession() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensorManager).addSensor(gyroscope);
        startGame();
        // The gyroscope is added before startGame, so one event sent after start-up is enough for
        // getGyroscopeData to return the comma-joined values.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(gyroscope).setValues(new float[]{1f, 2f, 3f}).build());
        assertEquals("1.0,2.0,3.0", AndroidCocos2dxBridge.getGyroscopeData());

        assertFalse(AndroidCocos2dxBridge.isEmulator());
        // Changing only the build fingerprint to an emulator-style value switches isEmulator to
        // true.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11");
        assertTrue(AndroidCocos2dxBridge.isEmulator());

        AndroidCocos2dxBridge.initAliyunDeviceSDK();
        AndroidCocos2dxBridge.getAliyunDeviceSession();
        // After initialisation, the session callback carries exactly 32 lowercase hex characters.
        assertTrue(scripts().matches("aliyunSessionCallback\\(\"[0-9a-f]{32}\"\\)"));
    }

    @Test
    public void backAsksToExitAndDestroyReleasesBridge() {
        ActivityController<AppActivity> game = startGame();
        game.get().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming the exit dialog finishes the activity once the main looper runs. destroy then
        // reaches the bridge's onExit through AppActivity.onDestroy.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.get().isFinishing());
        game.destroy();
        // 游戏界面已销毁：广告请求只能失败，且没有界面可回调
        AndroidCocos2dxBridge.showVideoAd("shop");
        assertEquals("", scripts());
        assertEquals("", AndroidCocos2dxBridge.getVersionName());
        // The singleton itself outlives the destroyed activity, so getInstance still returns an
        // object.
        assertNotEquals(null, AndroidCocos2dxBridge.getInstance());
    }
}
