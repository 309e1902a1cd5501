/*
 * Takes the WeChat SDK's result through handleIntent, both on create and on each new intent. A pay
 * response becomes an EventBusBody posted on the default EventBus, and the screen closes after any
 * response. Incoming requests are ignored.
 */
package com.ralnolio.jyh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.util.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页面：WeChat opens it with the pay result; the result goes to the pay screens as an
 * EventBusBody from "MicroMsg.SDKSample.WXPayEntryActivity" whose name is "0" (paid), "1" (cancelled) or "2" (failed).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the latest launch before that intent is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.debug(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Only pay responses are posted; other response types just close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBusBody body = new EventBusBody();
            body.fromActivity = TAG;
            // Any code other than ERR_OK and ERR_USER_CANCEL falls through to "2".
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                body.name = "0";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                body.name = "1";
            } else {
                body.name = "2";
            }
            EventBus.getDefault().post(body);
        }
        // Finishes after every response, so the screen never stays on top waiting.
        finish();
    }
}
