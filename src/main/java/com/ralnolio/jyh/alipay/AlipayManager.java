package com.ralnolio.jyh.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付管理类
 */
public class AlipayManager {
    private static Activity activity;
    private static Handler handler;
    private static AlipayManager instance;

    private AlipayManager() {
    }

    /**
     * Every call replaces the shared activity and handler, even when the instance exists; each
     * payment's result goes to the handler that was set when pay was called.
     */
    public static AlipayManager getInstance(Activity activity, Handler handler) {
        AlipayManager.activity = activity;
        AlipayManager.handler = handler;
        synchronized (AlipayManager.class) {
            if (instance == null) {
                instance = new AlipayManager();
            }
        }
        return instance;
    }

    /**
     * 支付宝支付
     */
    public void pay(String orderInfo) {
        // PayTask.pay blocks, so it runs on a new thread; the result string reaches the handler
        // with what = 1.
        final Activity payActivity = activity;
        final Handler payHandler = handler;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(payActivity);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
