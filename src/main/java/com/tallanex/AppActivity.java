/*
 * Hosts the Cocos game and passes Android lifecycle events to the AndroidCocos2dxBridge singleton.
 * onCreate hands the bridge this activity before it starts ads. Activity results, permission
 * grants, back presses and teardown are then forwarded to the bridge. onAttachedToWindow records
 * the cutout state in the bridge's static isNotchScreen.
 */
package com.tallanex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowInsets;

import com.tallanex.tools.TopOnAdHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主界面：Cocos 引擎的 Activity，启动 Android 层和 Cocos 层的桥接
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidCocos2dxBridge.getInstance().init(this);
        AndroidCocos2dxBridge.getInstance().setCurActivity(this);
        AndroidCocos2dxBridge.initAd(TopOnAdHelper.nativeTopOnPlacementID);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 刘海屏判断，供 hasNotchInScreen 使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
            // Below API 28 this branch is skipped and isNotchScreen keeps its earlier value. On 28
            // and later, null insets or no cutout give false.
            AndroidCocos2dxBridge.isNotchScreen = insets != null && insets.getDisplayCutout() != null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AndroidCocos2dxBridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 授予读写SD卡权限后，继续之前暂存的微信分享
        if (AndroidCocos2dxBridge.wechatSharePicPath != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The request code carries the share scene as an offset: shareImageByWeChat(path, 1)
            // asks with 202105181, and 202105181 - 202105180 gives back scene 1 here. Only the
            // first grant result is checked, and the retry runs only while wechatSharePicPath is
            // still set.
            AndroidCocos2dxBridge.shareImageByWeChat(AndroidCocos2dxBridge.wechatSharePicPath, requestCode - 202105180);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity by default. The bridge's exit
        // dialog decides, and the bridge test finishes the activity only through the positive
        // button.
        AndroidCocos2dxBridge.getInstance().showExitDialog(this);
    }

    @Override
    protected void onDestroy() {
        AndroidCocos2dxBridge.getInstance().onExit();
        super.onDestroy();
    }
}
