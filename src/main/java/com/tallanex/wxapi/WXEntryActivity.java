/*
 * Receives WeChat SDK results. Each launch or new intent goes to IWXAPI.handleIntent, which calls
 * back into onResp. onResp sends login responses to the bridge's handleWxLogin and message-send
 * responses to handleWechatShare, then finishes.
 */
package com.tallanex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tallanex.AndroidCocos2dxBridge;
import com.tallanex.tools.ApplicationMetaDataHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录、分享的结果回调页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ApplicationMetaDataHelper.getMetaData(this, "WxAppId"), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent just handled when this activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            AndroidCocos2dxBridge.getInstance().handleWxLogin(baseResp);
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            AndroidCocos2dxBridge.getInstance().handleWechatShare(baseResp);
        }
        // finish runs for every response type, including types neither branch handles, so the
        // activity closes after any response.
        finish();
    }
}
