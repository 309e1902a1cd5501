package com.ralnolio.jyh.wxpay;

import android.app.Activity;

import com.tencent.a.b.g.c;
import com.ralnolio.jyh.util.LogUtil;

/**
 * 微信支付管理类
 */
public class WxPayManager {
    public static Integer status = -1;
    private static final String TAG = "a";
    private static WxPayManager instance;
    private static Activity activity;
    private com.tencent.a.b.f.a_2 payReq = new com.tencent.a.b.f.a_2();
    /**
     * This initializer reads the static activity, so that must be set before construction;
     * getInstance sets it first.
     */
    private com.tencent.a.b.g.a_2 wxApi = c.a(activity, "");

    public WxPayManager() {
        wxApi.a("");
        LogUtil.debug(TAG, "微信支付注册");
    }

    /**
     * Only the first call's activity reaches wxApi; later calls update only the static field.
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

    public void startPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String packageValue, String sign) {
        payReq.c = appid;
        payReq.d = partnerid;
        payReq.e = prepayid;
        payReq.h = noncestr;
        payReq.f = timestamp;
        payReq.g = packageValue;
        payReq.i = sign;
        LogUtil.debug(TAG, "呼起微信" + payReq.toString());
        wxApi.a(payReq);
    }
}
