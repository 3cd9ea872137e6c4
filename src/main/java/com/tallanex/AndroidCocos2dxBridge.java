/*
 * Bridges a Cocos2d-x JavaScript game and native Android services: WeChat and QQ login and image
 * sharing, TopOn ads, Umeng, ReYun and RTA analytics, the clipboard, the photo gallery and several
 * device-information queries. One singleton holds a weak reference to the current Activity and the
 * ad helper, and the static entry points called from JS read both. `setCurActivity` must run
 * before anything else can work, and `initAd` must run before any ad call. Most entry points hop
 * to the UI thread with `runOnUiThread` and read the Activity again there, because it can vanish
 * in between. Results go back to JS through `sendCocosAdsCallback`, which evaluates a JS call on
 * the GL thread. `onExit` clears the shared state, so every later call returns early or reports
 * failure until `setCurActivity` and `initAd` run again.
 */
package com.tallanex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bytedance.hume.readapk.HumeSDK;
import com.libfangshua.ApkListHelper;
import com.libfangshua.emulatorCheck.EasyProtectorLib;
import com.libfangshua.sensor.MySensorListener;
import com.libfangshua.sensor.SensorGyroscopeHelper;
import com.tallanex.tools.AppInfoUtil;
import com.tallanex.tools.ApplicationMetaDataHelper;
import com.tallanex.tools.SharedPreferencesHelper;
import com.tallanex.tools.TopOnAdHelper;
import com.soulgame.libreyun.ReYunSDKHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.aliyun.adfrauddetection.AliyunAdFraudDetectionHelper;
import lib.aliyun.adfrauddetection.IAliyunSecurityDeviceSessionListenner;
import lib.rta.RtaHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Android 层和 Cocos 层交互桥接类
 */
public class AndroidCocos2dxBridge {

    public static final String TAG = "AndroidCocos2dxBridge";
    // 是否刘海屏手机
    public static volatile boolean isNotchScreen;

    /**
     * Weak, so the bridge never keeps a finished Activity alive. It is null until `setCurActivity`
     * runs and again after `onExit`, and every entry point checks both the reference and its
     * referent. `volatile` makes a reference set on the UI thread visible to the JS and GL threads
     * that read it.
     */
    private volatile WeakReference<Activity> curActivityRef;
    /**
     * Set only by `initAd`, and only when an Activity is present; cleared by `onExit`. While it is
     * null, the show methods send a failure callback and the close methods do nothing.
     */
    private volatile TopOnAdHelper topOnAdHelper;

    /**
     * Eagerly created singleton; the static methods reach the shared state through it, and the
     * instance methods are called on `getInstance()`.
     */
    private static final AndroidCocos2dxBridge INSTANCE = new AndroidCocos2dxBridge();
    /**
     * One shared listener serves every QQ login. It turns each outcome into a JS call: `qqCall` on
     * success, `qqCallFail` on error or cancel.
     */
    private static IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            try {
                // Assumes the SDK hands back a `JSONObject`. Any other type throws
                // `ClassCastException`, which is caught here, so JS then receives nothing at all.
                sendCocosAdsCallback("qqCall", ((JSONObject) o).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            Log.e(TAG, e.toString());
            // The failure payload looks like `{"code":<errorCode>,"msg":"<errorMessage>"}`, sent
            // as the argument of `qqCallFail`.
            int code = e.errorCode;
            String msg = e.errorMessage;
            JSONObject param = new JSONObject();
            try {
                param.put("code", code);
                param.put("msg", msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The JS callback is queued before the toast. `sendCocosAdsCallback` reads the
            // Activity itself, so the callback is dropped, not crashed, when none is set.
            sendCocosAdsCallback("qqCallFail", param.toString());
            // 授权失败时弹窗提示
            Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
            if (curAct != null) {
                Toast.makeText(curAct, "授权失败：" + e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            // Cancel reuses the `qqCallFail` name, but its payload carries only `msg` ("cancel")
            // and no `code`, so JS handlers must accept a missing `code`.
            JSONObject param = new JSONObject();
            try {
                param.put("msg", "cancel");
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendCocosAdsCallback("qqCallFail", param.toString());

            Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
            if (curAct != null) {
                Toast.makeText(curAct, "取消授权", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onWarning(int i) {
            Log.w(TAG, "onWarning: " + i);
        }
    };

    // TopOn广告类型
    public static final String ADS_TYPE_BANNER = "banner";
    /**
     * These type strings go into the `adsType` field of `adCallback`'s JSON payload, so JS can
     * tell which ad format a callback refers to.
     */
    public static final String ADS_TYPE_VIDEOS = "videos";
    public static final String ADS_TYPE_INTERS = "inters";
    public static final String ADS_TYPE_VIDEO_INTERS = "videoInters";
    public static final String ADS_TYPE_NATIVE = "native";

    /**
     * Callback kinds. `adCallback` maps each one to a JS function name, and any value not listed
     * here falls through to `adLoadingErrorCall`.
     */
    public static final String ADS_CALLBACK_TYPE_READY = "adReady";
    public static final String ADS_CALLBACK_TYPE_REWARD = "adReward";
    public static final String ADS_CALLBACK_TYPE_SUCCESS = "adSuccess";
    public static final String ADS_CALLBACK_TYPE_FAIL = "adFail";
    public static final String ADS_CALLBACK_TYPE_SHOW = "adShow";
    public static final String ADS_CALLBACK_TYPE_CLICK = "adClicked";

    // 微信分享时，等待权限授予期间暂存的分享图片路径
    public static String wechatSharePicPath;

    // 体感陀螺仪监听器
    private static MySensorListener gyroscopeListener = new MySensorListener();


    /**
     * Private, so `INSTANCE` is the only instance.
     */
    private AndroidCocos2dxBridge() {
    }

    public static AndroidCocos2dxBridge getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化操作
     * @param context Context
     */
    public void init(@NonNull Context context) {
        // Registers the shared gyroscope listener. `getGyroscopeData` reads from it and `onExit`
        // unregisters it.
        SensorGyroscopeHelper.getInstance().registerListener(context, gyroscopeListener);
    }

    /**
     * 设置当前的Activity
     * @param activity Activity
     */
    public void setCurActivity(@NonNull Activity activity) {
        // Replaces any earlier reference. It must run before the static entry points, all of which
        // return early or fail without an Activity.
        this.curActivityRef = new WeakReference<>(activity);
    }

    /**
     * 初始化TopOn广告
     * @param nativePlacementId 原生广告的广告位id
     */
    public static void initAd(@NonNull String nativePlacementId) {
        // Without an Activity this does nothing and the helper stays null, so later ad calls
        // report failure. Calling it again replaces the helper with a new one.
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (curAct != null) {
            INSTANCE.topOnAdHelper = new TopOnAdHelper(curAct, nativePlacementId);
        }
    }

    /**
     * 供Cocos层调用，判断机器是否刘海屏
     */
    public static boolean hasNotchInScreen() {
        // Only reads the flag; this class never assigns it.
        Log.d(TAG, "hasNotchInScreen = " + isNotchScreen);
        return isNotchScreen;
    }

    /**
     * 友盟自定义事件
     * @param attr 事件id
     */
    public static void umengEvent(String attr) {
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (curAct != null) {
            Log.d(TAG, "cocos upload game self-defining event data : umengEvent: " + attr);
            // Uses the application context, so the event does not tie Umeng to the Activity's
            // lifetime.
            MobclickAgent.onEvent(curAct.getApplicationContext(), attr);
        } else {
            Log.d(TAG, "Content对象为空！无法上报umeng事件");
        }
    }

    /**
     * 微信登录
     */
    public static void wxLogin() {
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (curAct == null) {
            return;
        }
        // 1. 创建 IWXAPI
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(curAct, ApplicationMetaDataHelper.getMetaData(curAct, "WxAppId"), false);
        Log.d(TAG, "*******wxLogin()******111");
        // Not installed: JS gets `weChatFailCall` with `{"code":"-100","msg":...}`. Here `code` is
        // a string, whereas `handleWxLogin` sends the SDK's numeric `errCode`.
        if (!wxApi.isWXAppInstalled()) {
            JSONObject param = new JSONObject();
            try {
                param.put("code", "-100");
                param.put("msg", "wxApp is not installed");
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendCocosAdsCallback("weChatFailCall", param.toString());

            // The toast is posted to the UI thread because JS may call `wxLogin` from another
            // thread. The Activity is read again inside, since it may be gone by the time the
            // Runnable runs.
            curAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
                    if (curAct != null) {
                        Toast.makeText(curAct, "请先安装微信，再尝试登录", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }
        Log.d(TAG, "*******wxLogin()******222");

        // 在主线程发送授权请求
        curAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 2. 调用api接口发送数据到微信
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wxAuth";
                wxApi.sendReq(req);
            }
        });
    }

    /**
     * 微信登录授权结果的处理方法
     * @param resp response
     */
    public void handleWxLogin(@NonNull BaseResp resp) {
        // Only auth responses are handled; any other response type is ignored without a callback.
        // The default payload carries the SDK's `errCode` and `errStr`.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            JSONObject param = new JSONObject();
            try {
                param.put("code", resp.errCode);
                param.put("msg", resp.errStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //拒绝授权
                    Toast.makeText(curAct, "拒绝授权", Toast.LENGTH_SHORT).show();
                    sendCocosAdsCallback("weChatFailCall", param.toString());
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //用户取消
                    Toast.makeText(curAct, "取消授权", Toast.LENGTH_SHORT).show();
                    sendCocosAdsCallback("weChatFailCall", param.toString());
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // 授权成功
                    String code = ((SendAuth.Resp) resp).code;
                    JSONObject params = new JSONObject();
                    try {
                        params.put("code", code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendCocosAdsCallback("weChatCall", params.toString());
                    break;
                default:
                    Toast.makeText(curAct, "授权失败", Toast.LENGTH_SHORT).show();
                    sendCocosAdsCallback("weChatFailCall", param.toString());
                    break;
            }
        }
    }

    /**
     * 分享图片到微信：好友 或者 朋友圈
     * @param filePath 分享的图片的路径
     * @param scene 分享至微信的场景：0：好友 1：朋友圈
     */
    public static void shareImageByWeChat(String filePath, int scene) {
        // Shares by launching WeChat's own share activities with an intent, not through the SDK
        // request that `wechatImageShareRequest` builds.
        Activity activity = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (activity == null) {
            return;
        }
        final Activity curAct = activity;
        // The whole flow runs on the UI thread, because it may show toasts, request permissions
        // and start an Activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Android 6.0 之后需要给予读写SD卡权限
                    Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
                    if (curAct == null) {
                        return;
                    }
                    // Without storage permission, the path is saved in `wechatSharePicPath` and
                    // the system dialog is requested, and the method then returns without sharing.
                    // The request code is the base constant plus `scene`, so scene 0 and scene 1
                    // produce different codes.
                    if (!checkPermissionGranted(curAct, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(curAct, "请先授予读写SD卡的adLoadingCall权限，再进行分享！", Toast.LENGTH_LONG).show();
                        //打开系统权限对话框
                        wechatSharePicPath = filePath;
                        ActivityCompat.requestPermissions(curAct, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 202105180 + scene);
                        return;
                    }
                    // Cleared once permission is held, so a path left from an earlier denied
                    // attempt does not linger.
                    wechatSharePicPath = null;

                    // Copies the image into the public Pictures directory so WeChat can read it. A
                    // null result makes the Uri step below throw, which lands in the catch and its
                    // toast.
                    File file = getLocalFile2PublicDir(filePath);

                    Intent shareIntent = new Intent();
                    ComponentName comp;
                    // Scene 0 targets a chat. Any other value, not just 1, targets Moments.
                    if (scene == 0) {
                        //分享给好友
                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    } else {
                        //分享到朋友圈
                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    }
                    shareIntent.setComponent(comp);
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // From Android N on, file URIs can't be passed to other apps, so a content URI
                    // is made through `FileProvider`. The authority, the package name plus
                    // ".fishWechatShareProvider", must match a provider declared with that exact
                    // authority, or `getUriForFile` throws.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri imgUri = FileProvider.getUriForFile(curAct,
                                curAct.getApplicationContext().getPackageName() + ".fishWechatShareProvider",
                                file);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
                    } else {
                        Uri uri = Uri.fromFile(file);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    // If WeChat or that component is missing, `startActivity` throws. The catch
                    // below then shows the "check WeChat" toast.
                    curAct.startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(curAct, "请先检查是否有安装微信，并且能正常使用，再进行分享！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 确保在主线程调用
     * @param curAct 当前Activity
     * @param api IWXAPI
     * @param filePath 图片在外置存储中的路径
     * @param scene 分享场景
     */
    @MainThread
    public static void wechatImageShareRequest(@NonNull Activity curAct,
                                               @NonNull final IWXAPI api,
                                               String filePath,
                                               int scene) {
        Log.d(TAG, "shareImageByWeChat: " + filePath);
        // SDK-based share path: it returns with a toast when WeChat is missing, and only logs when
        // the image cannot be decoded.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(curAct, "请先安装微信，再尝试分享", Toast.LENGTH_SHORT).show();
            return;
        }

        // Decodes the full image from the file path. The result is null if the file is missing,
        // unreadable or not an image.
        Bitmap bmp = getImageFromLocalFile(filePath);
        if (bmp == null) {
            Log.d(TAG, "分享失败，请检查Assets资源目录下的指定分享图片是否存在：" + filePath);
            return;
        }
        Log.d(TAG, "微信分享图片长度：" + bmp.getByteCount());

        WXImageObject wxImageObject = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;
        // The thumbnail is forced to 200×200 whatever the aspect ratio. The full bitmap is
        // recycled right after, so nothing may use `bmp` past this point.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
        bmp.recycle(); //释放内存
        // Compresses the thumbnail to JPEG at quality 10 and recycles it, which keeps `thumbData`
        // small.
        msg.thumbData = bmpToByteArray(thumbBmp, true);  //设置缩略图
        Log.d(TAG, "微信分享thumbBmp图片长度：" + thumbBmp.getByteCount());
        Log.d(TAG, "msg.thumbData 图片长度：" + msg.thumbData.length);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "img" followed by the current epoch milliseconds, so two requests
        // within the same millisecond get the same id.
        req.transaction = buildTransaction("img");
        req.message = msg;
        // As in `shareImageByWeChat`, 0 means a chat and any other value means Moments.
        if (scene == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;  //分享给朋友
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;  //分享到朋友圈
        }

        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 从assets目录下面读取图片Bitmap对象
     */
    private static Bitmap getImageFromAssetsFile(Context curAct, String fileName) {
        // Returns null when the asset can't be opened (the `IOException` is logged) or can't be
        // decoded as a bitmap.
        Bitmap image = null;
        AssetManager am = curAct.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * 从外置存储读取图片Bitmap对象
     */
    private static Bitmap getImageFromLocalFile(String filePath) {
        // Same contract as the assets variant, but reads from a filesystem path. A missing file
        // gives null through the caught `FileNotFoundException`.
        Bitmap image = null;
        try {
            InputStream is = new FileInputStream(new File(filePath));
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * A null type yields the milliseconds alone; otherwise the type is prefixed, as in "img"
     * followed by the milliseconds.
     */
    static private String buildTransaction(final String type) {
        return (type == null) ?
                String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    /**
     * Quality 10 is the lowest setting used in this class. With `needRecycle` true, the caller
     * must not use `bmp` afterwards.
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // 压缩比例10，减小图片大小
        bmp.compress(Bitmap.CompressFormat.JPEG, 10, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 微信分享错误码处理方法
     */
    public void handleWechatShare(@NonNull BaseResp baseResp) {
        // Only a successful share reaches JS, as `weChatShareCall` with `code` and `msg`. Cancel,
        // denial and every other code end silently, so JS gets no failure callback.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝授权
                break;
            case BaseResp.ErrCode.ERR_OK:
                // 分享成功
                JSONObject param = new JSONObject();
                try {
                    param.put("code", baseResp.errCode);
                    param.put("msg", baseResp.errStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendCocosAdsCallback("weChatShareCall", param.toString());
                break;
            default:
                break;
        }
    }

    /**
     * QQ 登录
     */
    public static void qqLogin() {
        Log.i(TAG, "*******QQLogin()******");
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (curAct == null) {
            return;
        }
        String qqAppId = ApplicationMetaDataHelper.getMetaData(curAct, "QQAppId");
        // A `Tencent` instance is obtained on every call, using the app id from the manifest
        // meta-data "QQAppId".
        Tencent mTencent = Tencent.createInstance(qqAppId, curAct.getApplicationContext());
        Log.i(TAG, String.valueOf(mTencent.hashCode()));
        // With no valid session, QQ's auth UI opens and the outcome later reaches `loginListener`.
        // With a valid session, the saved session is sent straight to `onComplete`, so JS gets
        // `qqCall` without any UI.
        if (!mTencent.isSessionValid()) {
            mTencent.login(curAct, "all", loginListener);
            Log.i(TAG, "launch QQ Auth");
        } else {
            // 会话仍有效：把保存的登录信息交给回调
            loginListener.onComplete(mTencent.loadSession(qqAppId));
        }
    }

    /**
     * QQ 分享
     * @param filePath 分享的图片文件路径
     * @param scene 分享方式：0：好友 1：QQ空间
     */
    public static void shareImageByQQ(String filePath, int scene) {
        // Picks the target on the UI thread: scene 0 shares to a QQ friend, and any other value
        // shares to Qzone.
        Activity activity = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scene == 0) {
                    shareImageByQQ2(filePath);
                } else {
                    shareToQQzone(filePath);
                }
            }
        });
    }

    /**
     * 分享图片到QQ：单纯的分享图片，暂时不处理文本内容
     * @param filePath 图片文件路径
     */
    public static void shareImageByQQ2(String filePath) {
        Log.d(TAG, "shareImageByQQ2: " + filePath);
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (curAct == null) {
            return;
        }
        String qqAppId = ApplicationMetaDataHelper.getMetaData(curAct, "QQAppId");
        Tencent mTencent = Tencent.createInstance(qqAppId, curAct.getApplicationContext());

        // The checks run in order: QQ installed, share supported, non-empty path. Only the first
        // failure shows a toast; the other two only log.
        if (!mTencent.isQQInstalled(curAct)) {
            Toast.makeText(curAct, "请先安装QQ，再尝试分享！", Toast.LENGTH_LONG).show();
            return;
        }
        if (!Tencent.isSupportShareToQQ(curAct)) {
            Log.d(TAG, "不支持分享");
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            Log.d(TAG, "分享图片的路径不合法：" + filePath);
            return;
        }
        Bundle params = new Bundle();
        // 纯图片分享
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", filePath);
        Log.d(TAG, "QQ share image path: " + filePath);
        // 当前应用显示到分享上
        params.putString("appName", "欢乐水族箱");
        // Each share gets a fresh listener from `getQQShareListener`. Results that come back
        // through `onActivityResult` are fed into another fresh one, so listeners keep no state.
        mTencent.shareToQQ(curAct, params, getQQShareListener());
    }

    /**
     * 分享图片到QQ空间：暂时不处理文本content
     * @param filePath 图片文件路径
     */
    private static void shareToQQzone(String filePath) {
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (curAct == null) {
            return;
        }
        String qqAppId = ApplicationMetaDataHelper.getMetaData(curAct, "QQAppId");
        Tencent mTencent = Tencent.createInstance(qqAppId, curAct.getApplicationContext());

        if (!mTencent.isQQInstalled(curAct)) {
            Toast.makeText(curAct, "请先安装QQ，再尝试分享！", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            Log.d(TAG, "分享图片的路径不合法：" + filePath);
            return;
        }
        final Bundle params = new Bundle();
        // Unlike the friend share, this path does not call `isSupportShareToQQ`. The image is
        // passed as a one-element list under "imageUrl".
        params.putInt("req_type", 1);
        // 分享标题
        params.putString("title", "欢乐水族箱");
        // 目标地址
        params.putString("targetUrl", "http://downloads.example/game/share.apk");
        // 分享图片
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(filePath);
        params.putStringArrayList("imageUrl", imgList);
        params.putInt("cflag", 1);
        mTencent.shareToQzone(curAct, params, getQQShareListener());
    }

    /**
     * QQ 分享监听器（分享到好友、和分享到QQ空间使用了同一个IUiListener监听器）
     */
    public static IUiListener getQQShareListener() {
        // Only success reaches JS, as `qqShareCall` with `response.toString()`. Errors and
        // warnings are only logged and cancel only shows a toast, so JS hears nothing on failure.
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                sendCocosAdsCallback("qqShareCall", response.toString());
            }

            @Override
            public void onError(UiError uiError) {
                Log.e(TAG, "分享失败：" + uiError.toString());
            }

            @Override
            public void onCancel() {
                Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
                if (curAct != null) {
                    Toast.makeText(curAct, "取消分享", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onWarning(int i) {
                Log.i(TAG, "分享失败");
            }
        };
    }

    /**
     * 将指定路径的文件复制到外置缓存目录中
     */
    private static String getCacheFile(Context context, String filePath) {
        // Copies a file into the app's external cache directory under its base name. It returns ""
        // on an empty path, unmounted storage, a failed create or any `IOException`.
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        // Base name is what follows the last '/'. For example, "/sdcard/pics/a.png" becomes
        // "a.png", and a path with no '/' is used whole.
        int index = filePath.lastIndexOf("/");
        String fileName = filePath;
        if (index != -1) {
            fileName = filePath.substring(index + 1);
        }

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return "";
        }

        // Files are keyed by base name alone, so two sources named "a.png" in different folders
        // overwrite each other's cache copy.
        File cacheFile = new File(context.getExternalCacheDir(), fileName);
        try {
            // 如果文件存在，则先删除，再创建
            if (cacheFile.exists()) {
                cacheFile.delete();
                cacheFile.createNewFile();
            } else {
                if (!cacheFile.createNewFile()) {
                    return "";
                }
            }

            InputStream is = new FileInputStream(filePath);
            try {
                FileOutputStream fos = new FileOutputStream(cacheFile);
                try {
                    byte[] bytes = new byte[1024];
                    int count;
                    // Copies in 1 KB chunks until `read` returns -1. The finally blocks close the
                    // output, then the input, even when a write throws.
                    while ((count = is.read(bytes)) > 0) {
                        fos.write(bytes, 0, count);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return cacheFile.getAbsolutePath();
    }

    /**
     * 从assets文件中获取文件
     */
    private static String getAssetsCacheFile(Context context, String fileName) {
        // Same as `getCacheFile`, but the source is an asset path. For example, "share/img.png" is
        // read from assets and cached as "img.png".
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        int index = fileName.lastIndexOf("/");
        String cacheFileName = fileName;
        if (index != -1) {
            cacheFileName = fileName.substring(index + 1);
        }

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return "";
        }

        File cacheFile = new File(context.getExternalCacheDir(), cacheFileName);
        try {
            //如果文件存在，则先删除，再创建
            if (cacheFile.exists()) {
                cacheFile.delete();
                cacheFile.createNewFile();
            } else {
                if (!cacheFile.createNewFile()) {
                    return "";
                }
            }

            // `open` throws `IOException` for a missing asset. The catch then returns "", and the
            // empty file created above stays behind.
            InputStream is = context.getAssets().open(fileName);
            try {
                FileOutputStream fos = new FileOutputStream(cacheFile);
                try {
                    byte[] bytes = new byte[1024];
                    int count;
                    while ((count = is.read(bytes)) > 0) {
                        fos.write(bytes, 0, count);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return cacheFile.getAbsolutePath();
    }

    /**
     * 从Assets资源文件夹复制指定图片文件到外置存储根目录中
     * @param context Context
     * @param fileName 指定的assets目录文件路径
     * @return File
     */
    private static File getAssets2PublicDir(@NonNull Context context, @NonNull String fileName) {
        // Same copy as the assets-to-cache helper, but into the external storage root, and it
        // reports failure as null rather than "".
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        int index = fileName.lastIndexOf("/");
        String cacheFileName = fileName;
        if (index != -1) {
            cacheFileName = fileName.substring(index + 1);
        }

        // 外置存储根目录
        File dataDir = Environment.getExternalStorageDirectory();
        File cacheFile = new File(dataDir, cacheFileName);
        try {
            //如果文件存在，则先删除，再创建
            if (cacheFile.exists()) {
                cacheFile.delete();
                cacheFile.createNewFile();
            } else {
                if (!cacheFile.createNewFile()) {
                    return null;
                }
            }

            InputStream is = context.getAssets().open(fileName);
            try {
                FileOutputStream fos = new FileOutputStream(cacheFile);
                try {
                    byte[] bytes = new byte[1024];
                    int count;
                    while ((count = is.read(bytes)) > 0) {
                        fos.write(bytes, 0, count);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return cacheFile;
    }

    /**
     * 将外置存储内部的图片文件复制到公共图片目录（Pictures）中
     * @param filePath 外置存储内部的图片文件路径
     * @return File
     */
    private static File getLocalFile2PublicDir(@NonNull String filePath) {
        // Used by `shareImageByWeChat`. It copies a local image into the public Pictures folder
        // under its base name, and returns null on an empty path, a failed create or any
        // `IOException`.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        int index = filePath.lastIndexOf("/");
        String cacheFileName = filePath;
        if (index != -1) {
            cacheFileName = filePath.substring(index + 1);
        }

        // 公共图片目录
        File dataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Unlike the cache helpers, this one does not check that external storage is mounted. If
        // it isn't, the create or copy fails and the catch returns null.
        File cacheFile = new File(dataDir, cacheFileName);
        try {
            //如果文件存在，则先删除，再创建
            if (cacheFile.exists()) {
                cacheFile.delete();
                cacheFile.createNewFile();
            } else {
                if (!cacheFile.createNewFile()) {
                    return null;
                }
            }

            InputStream is = new FileInputStream(new File(filePath));
            try {
                FileOutputStream fos = new FileOutputStream(cacheFile);
                try {
                    byte[] bytes = new byte[1024];
                    int count;
                    while ((count = is.read(bytes)) > 0) {
                        fos.write(bytes, 0, count);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return cacheFile;
    }

    /**
     * 显示Banner广告
     */
    public static void showBannerAd(String sceneId) {
        // Pattern shared by the show methods: check the Activity, post to the UI thread, then
        // check the Activity and the helper again. Either one missing sends `adCallback(banner,
        // adFail, "")`, which JS receives as `adLoadingErrorCall`.
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (curAct != null) {
            curAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
                    if (INSTANCE.topOnAdHelper != null && activity != null) {
                        INSTANCE.topOnAdHelper.showBannerAd(activity, sceneId);
                    } else {
                        adCallback(ADS_TYPE_BANNER, ADS_CALLBACK_TYPE_FAIL, "");
                    }
                }
            });
        } else {
            adCallback(ADS_TYPE_BANNER, ADS_CALLBACK_TYPE_FAIL, "");
        }
    }

    /**
     * 关闭Banner广告
     */
    public static void closeBannerAd() {
        // No failure callback here: closing without an Activity or a helper is simply skipped.
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (curAct != null) {
            curAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (INSTANCE.topOnAdHelper != null) {
                        INSTANCE.topOnAdHelper.closeBannerAd();
                    }
                }
            });
        }
    }

    /**
     * 显示视频广告
     */
    public static void showVideoAd(String sceneId) {
        // Same flow as the banner; failures are reported with the type "videos".
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (curAct != null) {
            curAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
                    if (INSTANCE.topOnAdHelper != null && activity != null) {
                        INSTANCE.topOnAdHelper.showRewardVideoAd(activity, sceneId);
                    } else {
                        adCallback(ADS_TYPE_VIDEOS, ADS_CALLBACK_TYPE_FAIL, "");
                    }
                }
            });
        } else {
            adCallback(ADS_TYPE_VIDEOS, ADS_CALLBACK_TYPE_FAIL, "");
        }
    }

    /**
     * 显示插屏广告（图片插屏）
     */
    public static void showIntersAd(String sceneId) {
        // Same flow; failures are reported with the type "inters".
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (curAct != null) {
            curAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
                    if (INSTANCE.topOnAdHelper != null && activity != null) {
                        INSTANCE.topOnAdHelper.showIntersAd(activity, sceneId);
                    } else {
                        adCallback(ADS_TYPE_INTERS, ADS_CALLBACK_TYPE_FAIL, "");
                    }
                }
            });
        } else {
            adCallback(ADS_TYPE_INTERS, ADS_CALLBACK_TYPE_FAIL, "");
        }
    }

    /**
     * 显示插屏广告（视频插屏）
     */
    public static void showVideoIntersAd(String sceneId) {
        // Same flow; failures are reported with the type "videoInters".
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (curAct != null) {
            curAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
                    if (INSTANCE.topOnAdHelper != null && activity != null) {
                        INSTANCE.topOnAdHelper.showVideoIntersAd(activity, sceneId);
                    } else {
                        adCallback(ADS_TYPE_VIDEO_INTERS, ADS_CALLBACK_TYPE_FAIL, "");
                    }
                }
            });
        } else {
            adCallback(ADS_TYPE_VIDEO_INTERS, ADS_CALLBACK_TYPE_FAIL, "");
        }
    }

    /**
     * 显示原生广告
     */
    public static void loadNativeAd(String scenario, int x, int y, int width, int height) {
        // The position and size go to the helper unchanged. As its no-op counterpart notes,
        // loading here also shows the ad.
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (curAct != null) {
            curAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
                    if (INSTANCE.topOnAdHelper != null && curAct != null) {
                        INSTANCE.topOnAdHelper.showNative(curAct, scenario, x, y, width, height);
                    } else {
                        adCallback(ADS_TYPE_NATIVE, ADS_CALLBACK_TYPE_FAIL, "");
                    }
                }
            });
        } else {
            adCallback(ADS_TYPE_NATIVE, ADS_CALLBACK_TYPE_FAIL, "");
        }
    }

    public static void showNativeAd() {
        // 原生广告由 loadNativeAd 直接显示
    }

    /**
     * Runs the close on the UI thread, and does nothing when the Activity or the helper is
     * missing.
     */
    public static void closeNativeAd() {
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (curAct == null) {
            return;
        }
        curAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (INSTANCE.topOnAdHelper != null) {
                    INSTANCE.topOnAdHelper.closeNative();
                }
            }
        });
    }

    public static boolean videoPlaying() {
        // True while a rewarded video, a video interstitial or an image interstitial is showing.
        // Banner and native ads are not counted, and a null helper gives false.
        if (INSTANCE.topOnAdHelper != null) {
            return INSTANCE.topOnAdHelper.isRewardVideoShow()
                    || INSTANCE.topOnAdHelper.isVideoInterstitialShow()
                    || INSTANCE.topOnAdHelper.isInterstitialShow();
        }
        return false;
    }

    public static String hasShowSplashAd() {
        // Passes on `SplashActivity`'s static field, which is a String, not a boolean.
        return SplashActivity.hasShowSplashAd;
    }

    public static boolean hasClickSplashAd() {
        return SplashActivity.hasAdClick;
    }

    // 广告回调
    public static void adCallback(String adsType, String adsCallbackType, String adId) {
        // Builds `{"adsType":...,"callbackType":...,"adId":...}`. For example,
        // `("videos","adReward","p1")` becomes
        // `adCall({"adsType":"videos","callbackType":"adReward","adId":"p1"})`.
        JSONObject param = new JSONObject();
        try {
            param.put("adsType", adsType);
            param.put("callbackType", adsCallbackType);
            param.put("adId", adId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String paramString = param.toString();

        // Reward and ready both go to `adCall`, so JS must read `callbackType` to tell them apart.
        // Success goes to `adCloseCall`, and fail or any unknown type goes to
        // `adLoadingErrorCall`.
        if (ADS_CALLBACK_TYPE_REWARD.equals(adsCallbackType)) {
            sendCocosAdsCallback("adCall", paramString);
        } else if (ADS_CALLBACK_TYPE_SUCCESS.equals(adsCallbackType)) {
            sendCocosAdsCallback("adCloseCall", paramString);
        } else if (ADS_CALLBACK_TYPE_READY.equals(adsCallbackType)) {
            sendCocosAdsCallback("adCall", paramString);
        } else if (ADS_CALLBACK_TYPE_SHOW.equals(adsCallbackType)) {
            sendCocosAdsCallback("adShow", paramString);
        } else if (ADS_CALLBACK_TYPE_CLICK.equals(adsCallbackType)) {
            sendCocosAdsCallback("adClicked", paramString);
        } else {
            sendCocosAdsCallback("adLoadingErrorCall", paramString);
        }
    }

    // 获取友盟方法的渠道号
    public static String getUmentChannel() {
        // "unknow" is returned only when no Activity is set. Otherwise the Hume channel wins, and
        // a null or empty one falls back to the manifest meta-data "UmengChannel".
        String channel = "unknow";
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (curAct != null) {
            // 优先使用字节跳动分包渠道号，为空时再使用清单文件中的UmengChannel
            channel = HumeSDK.getChannel(curAct);
            if (TextUtils.isEmpty(channel)) {
                channel = ApplicationMetaDataHelper.getMetaData(curAct, "UmengChannel");
            }
        }
        return channel;
    }

    // 获取游戏设备的deviceId唯一设备id
    public static String getDeviceId() {
        // 第一种情况，OAID有效时使用OAID作为唯一标识设备id
        if (!TextUtils.isEmpty(GameApplication.oaid) && !"00000000-0000-0000-0000-000000000000".equals(GameApplication.oaid.trim())) {
            // Reached only when the OAID is non-empty and its trimmed value differs from the
            // compared literal. The untrimmed value is what gets returned.
            return GameApplication.oaid;
        }
        // 第二种情况，OAID无效时，使用本地存储的设备id
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (curAct != null) {
            // Falls back to the id that `SharedPreferencesHelper` keeps, read with the application
            // context. Without an Activity the method ends with null, so callers must handle null.
            return SharedPreferencesHelper.getDeviceId(curAct.getApplication());
        }

        // 第三种情况，获取不到设备标识时返回null
        return null;
    }

    // 判断网络连接状态
    public static boolean jsisNetworkConnected () {
        Log.d("CocosActivity", "--------------------------------jsisNetworkConnected");
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        // Passes a possibly null Activity on; `isNetworkConnected` turns a null context into
        // false.
        return isNetworkConnected(curAct);
    }

    // 判断网络连接状态
    public static boolean isNetworkConnected(Context context) {
        // A null context or a missing service both give false before any network is examined.
        ConnectivityManager connectivityManager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Log.d(TAG, "context is null, can not get the ConnectivityManager!");
            return false;
        }
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        // Returns true as soon as any listed network is in state `CONNECTED`. An empty or null
        // list gives false.
        if (networkInfo != null && networkInfo.length > 0) {
            for (int i = 0; i < networkInfo.length; i++) {
                Log.d(TAG, i + "===状态===" + networkInfo[i].getState());
                Log.d(TAG, i + "===类型===" + networkInfo[i].getTypeName());
                // 判断当前网络状态是否为连接状态
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        Log.d(TAG, "no available network!");
        return false;
    }
    
    // 获取版本名称
    public static String getVersionName() {
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        // Without an Activity these give "" and 0, not null, so JS always gets a value of the
        // declared type.
        return curAct != null ? AppInfoUtil.getVersionName(curAct) : "";
    }

    // 获取版本号
    public static int getVersionCode() {
        Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        return curAct != null ? AppInfoUtil.getVersionCode(curAct) : 0;
    }

    /**
     * 反馈消息给Cocos引擎层方法，不带参
     * @param callbackFun 回调Cocos引擎层的JS方法名
     */
    public static void sendCocosAdsCallback(final String callbackFun) {
        // Queues `callbackFun()` on the GL thread, where the JS engine runs. Calls are dropped
        // with a log when there is no Activity or it is not a `Cocos2dxActivity`.
        Activity activity = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (activity == null) {
            Log.e(TAG, "当前Activity为空，无法发消息到Cocos引擎！");
            return;
        }
        if (!(activity instanceof Cocos2dxActivity)) {
            Log.e(TAG, "当前Activity不是Cocos2dxActivity示例，无法发消息到Cocos引擎！");
            return;
        }
        ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // For example, "adShow" is evaluated as `adShow()`. The name must be a function
                // that is global in the JS context.
                Cocos2dxJavascriptJavaBridge.evalString(callbackFun + "()");
                Log.d(TAG, "Android回调cocos方法: " + callbackFun);
            }
        });
    }

    /**
     * 反馈消息给Cocos引擎层方法，带单个参数
     * @param callbackFun 回调Cocos引擎层的JS方法名
     * @param params 要传递的参数
     */
    public static void sendCocosAdsCallback(final String callbackFun, final String params) {
        // `params` is spliced in verbatim as JS source, so it must already be a valid expression.
        // Callers pass either a `JSONObject` string or a `JSONObject.quote`d string.
        Activity activity = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (activity == null) {
            Log.e(TAG, "当前Activity为空，无法发消息到Cocos引擎！");
            return;
        }
        if (!(activity instanceof Cocos2dxActivity)) {
            Log.e(TAG, "当前Activity不是Cocos2dxActivity示例，无法发消息到Cocos引擎！");
            return;
        }
        ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // For example, `("weChatCall", "{\"code\":\"x\"}")` evaluates
                // `weChatCall({"code":"x"})`. The name becomes part of the format pattern, while
                // `params` is passed as the format argument.
                Cocos2dxJavascriptJavaBridge.evalString(String.format(callbackFun + "(%s)", params));
                Log.d(TAG, "Android回调cocos方法: " + callbackFun + "--->params: " + params);
            }
        });
    }

    // 退出游戏时释放引用
    public void onExit() {
        // After this, every entry point returns early or reports failure until `setCurActivity`
        // and `initAd` run again. The gyroscope listener stops too.
        INSTANCE.curActivityRef = null;
        INSTANCE.topOnAdHelper = null;
        SensorGyroscopeHelper.getInstance().unRegisterListener();
    }

    /**
     * 显示退出的对话框
     * @param curAct 当前Activity
     */
    public void showExitDialog(@NonNull final Activity curAct) {
        // Confirming finishes the Activity that was passed in, not necessarily the one in
        // `curActivityRef`. Cancelling just dismisses the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(curAct);
        dialog.setTitle("退出");
        dialog.setMessage("确定退出游戏？");
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                curAct.finish();
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    // onActivityResult回调用来处理qq分享
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "SoulSdk->onActivityResult");
        // Only the three share-related request codes are forwarded to `handleResultData`, with a
        // fresh share listener. The other codes listed do nothing here.
        if (requestCode == 11101) {
            // qq 登录/授权 信息回调。这里不用处理，loginListener的onComplete方法有进行相应的回调处理
        } else if (requestCode == 10102) {
            // 无需处理
        } else if (requestCode == 10103 || requestCode == 11103 || requestCode == 10104) {
            // qq 分享信息回调
            Tencent.handleResultData(data, getQQShareListener());
        }
    }

    // 判断指定的权限是否被授予了
    private static boolean checkPermissionGranted(@NonNull Context context, @NonNull String permission) {
        // True only when the permission is `PERMISSION_GRANTED`; a never-requested permission
        // counts as not granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // 设置内容到剪切板里面
    public static void setText2Clipboard(@NonNull final String text) {
        try {
            Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
            if (curAct == null) {
                Log.w(TAG, "当前Activity为null，无法使用剪切板！");
                return;
            }
            // The queued write reads the Activity again on the UI thread, because it can be
            // released between posting and running.
            curAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
                    if (activity == null) {
                        Log.w(TAG, "当前Activity为null，无法使用剪切板！");
                        return;
                    }
                    ClipboardManager clipboardManager =
                            (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, text);
                    clipboardManager.setPrimaryClip(clipData);
                }
            });
            ClipboardManager clipboardManager =
                    (ClipboardManager) curAct.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, text);
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 从剪切板中提取文本内容，设置到cocos引擎
    public static String getTextFromClipboard() {
        // Always returns null; the text arrives later through the JS callback `onClipboardText`.
        // On the main thread it reads directly, and on any other thread it posts the read to the
        // UI thread.
        try {
            Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
            if (curAct == null) {
                Log.w(TAG, "当前Activity为null，无法使用剪切板！");
                return null;
            }
            if (Looper.getMainLooper() == Looper.myLooper()) {
                ClipboardManager clipboardManager =
                        (ClipboardManager) curAct.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager.getPrimaryClip() != null &&
                        clipboardManager.getPrimaryClip().getItemAt(0) != null &&
                        clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {
                    // `JSONObject.quote` turns the text into a JS string literal. For example,
                    // `ab"c` is sent as `onClipboardText("ab\"c")`.
                    sendCocosAdsCallback("onClipboardText", JSONObject.quote(clipboardManager.getPrimaryClip().getItemAt(0).getText().toString()));
                }
            } else {
                curAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Activity activity = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
                            if (activity == null) {
                                Log.w(TAG, "当前Activity为null，无法使用剪切板！");
                                return;
                            }
                            ClipboardManager clipboardManager =
                                    (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // The posted read also checks for a null manager and `hasPrimaryClip`
                            // before touching item 0. An empty clipboard sends no callback.
                            if (clipboardManager != null && clipboardManager.hasPrimaryClip() &&
                                    clipboardManager.getPrimaryClip() != null &&
                                    clipboardManager.getPrimaryClip().getItemAt(0) != null &&
                                    clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {
                                sendCocosAdsCallback("onClipboardText", JSONObject.quote(clipboardManager.getPrimaryClip().getItemAt(0).getText().toString()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将指定路径的图片文件保存到手机系统图库中
     * @param filePath 指定的图片文件路径
     */
    public static void saveFile2PublicPhotoDir(@NonNull String filePath) {
        try {
            // Failures are logged only, and nothing is sent to JS in either case.
            Activity curAct = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
            if (curAct == null) {
                return;
            }

            //把文件插入到系统图库
            MediaStore.Images.Media.insertImage(curAct.getContentResolver(), filePath, "一笔画", "一笔画分享二维码");

            // After the `MediaStore` insert, a scan broadcast is sent for the original file path.
            curAct.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 热云统计sdk的注册方法调用
     */
    public static void register(String accountId) {
        // Passes through to the ReYun helper, as do `loginSuccess` and `customeEvent` below; none
        // of them needs an Activity.
        ReYunSDKHelper.register(accountId);
    }

    /**
     * 热云统计sdk的登录方法调用
     */
    public static void loginSuccess(String accountId) {
        ReYunSDKHelper.loginSuccess(accountId);
    }

    /**
     * 热云统计sdk的自定义事件上报方法调用
     */
    public static void customeEvent(String eventName) {
        ReYunSDKHelper.customerEvent(eventName);
    }

    /**
     * 获取安卓RTA的RDID
     */
    public static String getRtaRDID() {
        // Reads straight from the RTA singleton without checking for an Activity.
        return RtaHelper.getInstance().getRDID();
    }

    /**
     * 获取安卓RTA的OID、Bundle id、RDID
     */
    public static String getRtaData() {
        try {
            // Returns `{"rdid":...,"oid":...,"bundleid":...}`, or "" when building the JSON
            // throws.
            JSONObject param = new JSONObject();
            param.put("rdid", RtaHelper.getInstance().getRDID());
            param.put("oid", RtaHelper.getInstance().getOID());
            param.put("bundleid", RtaHelper.getInstance().getBundleID());
            return param.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns a JSON array of the names that `ApkListHelper` supplies. An empty list gives "[]",
     * and a missing Activity or any exception gives "".
     */
    public static String getApkList () {
        final Activity context = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (context == null) {
            return "";
        }
        try {
            ArrayList<String> apks = ApkListHelper.getAppList(context);
            JSONArray jsonArray = new JSONArray();
            for (String name : apks) {
                jsonArray.put(name);
            }
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The Activity is checked only as a readiness gate; the data comes from the listener
     * registered in `init`.
     */
    public static String getGyroscopeData () {
        final Activity context = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (context == null) {
            return "";
        }
        return gyroscopeListener.getSensorData();
    }

    /**
     * 是否在模拟器环境中运行
     * 返回值：true 模拟器环境，false 非模拟器环境
     * @return bool
     */
    public static boolean isEmulator() {
        // Without an Activity this answers false, meaning "not an emulator". No callback is passed
        // to the check.
        final Activity context = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (context == null) {
            return false;
        }
        return EasyProtectorLib.checkIsRunningInEmulator(context, null);
    }

    /**
     * 初始化阿里云设备风险管理SDK
     */
    public static void initAliyunDeviceSDK() {
        // Initialises with the current Activity and does nothing when none is set.
        final Activity context = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (context == null) {
            return;
        }
        AliyunAdFraudDetectionHelper.getInstance().init(context);
    }

    /**
     * Asynchronous: the session arrives through the listener and is passed to JS as
     * `aliyunSessionCallback("<session>")` on the GL thread of the Activity captured at call time.
     */
    public static void getAliyunDeviceSession() {
        final Activity context = INSTANCE.curActivityRef != null ? INSTANCE.curActivityRef.get() : null;
        if (context == null) {
            return;
        }
        AliyunAdFraudDetectionHelper.getInstance().getAliyunDeviceSession(new IAliyunSecurityDeviceSessionListenner() {
            @Override
            public void onReceiveSession(final String session) {
                ((Cocos2dxActivity) context).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("aliyunSessionCallback(\"%s\")", session));
                        Log.d(TAG, "Android回调cocos方法:  aliyunSessionCallback --->" + "params: " + session);
                    }
                });
            }
        });
    }
}
