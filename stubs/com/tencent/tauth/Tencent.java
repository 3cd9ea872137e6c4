// 替身：QQ 互联 SDK（QQ 登录、分享）。登录服务不在本项目内：是否装了 QQ 由 PackageManager 判断；
// 没装 QQ 时登录回调错误，分享回调完成并带回请求参数（替身不打开 QQ）。
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * The context is ignored in this stub; the real SDK uses it.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The real SDK checks its stored access token; this stub stores none, so the answer is fixed.
     */
    public boolean isSessionValid() {
        return false;
    }

    // 替身不保存会话（isSessionValid 总是 false），没有可读出的会话
    public JSONObject loadSession(String appId) {
        return null;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError(-6, "QQ is not installed", "appId=" + appId + ", scope=" + scope));
        }
        // 装了 QQ 时真实 SDK 会打开 QQ 授权页，结果经 onActivityResult 返回；替身不打开
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSupportShareToQQ(Context context) {
        return new Tencent(null).isQQInstalled(context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private void share(Bundle params, IUiListener listener) {
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("req_type", params.getInt("req_type"));
            listener.onComplete(response);
        } catch (Exception e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || data.getStringExtra("key_response") == null) {
            return false;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
        } catch (Exception e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
        return true;
    }
}
