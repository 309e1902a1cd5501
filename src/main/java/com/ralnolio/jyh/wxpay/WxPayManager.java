/*
 * Holds one app-wide WeChat API handle, registered when the singleton is built, and sends payment
 * requests built from the seven order fields the caller passes in.
 */
package com.ralnolio.jyh.wxpay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralnolio.jyh.util.LogUtil;

/**
 * 微信支付管理类
 */
public class WxPayManager {
    public static Integer status = -1;
    private static final String TAG = "a";
    private static WxPayManager instance;
    private static Activity activity;
    private PayReq payReq = new PayReq();
    /**
     * Field initializers run inside the constructor, after getInstance has stored activity, so the
     * handle uses the activity passed to the first getInstance call.
     */
    private IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "");

    public WxPayManager() {
        wxApi.registerApp("");
        LogUtil.debug(TAG, "微信支付注册");
    }

    /**
     * Later calls replace the static activity but not the handle that has already been built.
     */
    public static WxPayManager getInstance(Activity activity) {
        WxPayManager.activity = activity;
        if (instance == null) {
            synchronized (WxPayManager.class) {
                if (instance == null) {
                    instance = new WxPayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fills the one PayReq that each instance reuses and sends it; every call overwrites all seven
     * fields.
     */
    public void startPay(String appid, String partnerid, String prepayid, String packageValue, String noncestr, String timestamp, String sign) {
        payReq.appId = appid;
        payReq.partnerId = partnerid;
        payReq.prepayId = prepayid;
        payReq.packageValue = packageValue;
        payReq.nonceStr = noncestr;
        payReq.timeStamp = timestamp;
        payReq.sign = sign;
        LogUtil.debug(TAG, "呼起微信" + payReq.toString());
        wxApi.sendReq(payReq);
    }
}
