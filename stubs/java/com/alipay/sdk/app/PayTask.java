// Stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android, whose other classes stay in the build): the real
// one binds to the Alipay app or opens its H5 pay page and talks to Alipay's servers, none of which exist here.
// This one answers at once that the user cancelled (resultStatus 6001), unless a test's own call set the answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String nextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests: the next pay() ends with this resultStatus ("9000" paid, "8000" being confirmed, "4000" failed). */
    public static void answerNextPayForTest(String resultStatus) {
        nextStatus = resultStatus;
    }

    public synchronized String pay(String orderInfo, boolean showPayLoading) {
        String status = nextStatus;
        nextStatus = null;
        if (status == null || "6001".equals(status)) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        String tradeNo = "";
        for (String kv : orderInfo.split("&")) {
            if (kv.startsWith("out_trade_no=")) tradeNo = kv.substring(13);
        }
        String code = "9000".equals(status) ? "10000" : "40004";
        return "resultStatus={" + status + "};memo={};result={{\"alipay_trade_app_pay_response\":{\"code\":\"" + code
                + "\",\"out_trade_no\":\"" + tradeNo + "\"}}}";
    }
}
