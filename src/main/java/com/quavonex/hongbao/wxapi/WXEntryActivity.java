/*
 * Receives the result intents WeChat sends, both when the activity is created and when it is
 * reused through onNewIntent. Each intent goes to the SDK's handleIntent with this activity as the
 * handler, and the activity finishes right after. The SDK then calls onReq or onResp. onResp
 * forwards only SendAuth responses, to the callback it gets from ShareService through
 * ServiceLocator, and does nothing when either of those is missing.
 */
package com.quavonex.hongbao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AppEnvironment;
import unnamed.Logger;
import unnamed.ServiceLocator;
import unnamed.ShareService;
import unnamed.WxLoginCallback;

/**
 * The entry WeChat opens with its answer: hands a login response to the login callback that
 * ShareService keeps (a share's answer is not a login), then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent for any later read.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The app id falls back to null when no config is loaded, so the SDK object is still
        // created.
        String appId = AppEnvironment.getConfig() == null ? null : AppEnvironment.getConfig().getRawPolicy();
        WXAPIFactory.createWXAPI(this, appId, true).handleIntent(intent, this);
        // The activity has no UI of its own and closes once the intent has been handed on.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.info("WXEntryActivity::onResp->" + baseResp.getType() + " " + baseResp.errCode);
        ShareService shareService = ServiceLocator.get(ShareService.class);
        WxLoginCallback callback = shareService == null ? null : shareService.getCallback();
        // Any response that is not a SendAuth.Resp is only logged.
        if (callback != null && baseResp instanceof SendAuth.Resp) {
            callback.onResp(baseResp);
        }
    }
}
