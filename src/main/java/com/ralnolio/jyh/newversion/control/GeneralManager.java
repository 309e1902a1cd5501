/*
 * Two static server calls whose results are kept in preferences. syncSystemTime fetches the server
 * time and stores its offset from the device clock in seconds. checkVip asks for VIP status with
 * the session key and caches the answer under vip_label. A non-null callback gets a VipCheck even
 * when the reply is empty or fails, taken from the cache or a built-in default.
 */
package com.ralnolio.jyh.newversion.control;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.application.ShopApplication;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.SystemTime;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.network.NetworkClient;
import com.ralnolio.jyh.newall.network.ResponseObserver;
import com.ralnolio.jyh.newversion.api.bean.VipCheck;
import com.ralnolio.jyh.newversion.callback.SuccessCallback;
import com.luck.base.util.Logger;
import com.luck.base.util.PreferenceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class GeneralManager {

    public static void syncSystemTime() {
        try {
            ApiClient.get(ApiUrls.serverTimeUrl,
                    null,
                    new ResponseCallback() {

                        // Failures are ignored, which leaves any previously stored offset
                        // unchanged.
                        @Override
                        public void onFailure(Request call, ApiException error) {
                        }

                        @Override
                        public void onResponse(String result) {
                            Logger.logWarning("GeneralManger", "getSystemTime onResponse " + result);
                            Result<SystemTime> mResultObj = JSON.parseObject(result, new TypeReference<Result<SystemTime>>() {
                            }.getType());
                            // Only a 200 code stores a new offset.
                            if (mResultObj.code == 200) {
                                long localSeconds = System.currentTimeMillis() / 1000;
                                // The offset is server time minus device time in whole seconds.
                                // With server_time 1000 and a device clock at 990 s it stores 10;
                                // a device running ahead gives a negative value.
                                long offset = mResultObj.data.server_time - localSeconds;
                                Logger.logWarning("GeneralManger", "getSystemTime server_time " + offset);
                                PreferenceUtil.putLong(ShopApplication.getAppContext(), "time_diffence", offset);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The callback may be null, so both overrides check it before calling showDefaultVip or
     * onSuccess.
     */
    public static void checkVip(SuccessCallback<VipCheck> callback) {
        NetworkClient.getInstance().getNewVersionApi()
                .getVipVerification(LoginUtils.getSessionKey())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new ResponseObserver<VipCheck>() {
                    // Falls back to the last answer cached by onSuccess. If nothing is cached, it
                    // uses a literal JSON with isVip false and a tip message.
                    private void showDefaultVip() {
                        String tips = "{\"isVip\":false,\"tipMsg\":\"您现在还不是VIP，请联系管理员开通\"}";
                        String vipStr = PreferenceUtils.getString("vip_label", tips);
                        VipCheck vipCheck = JSON.parseObject(vipStr, VipCheck.class);
                        callback.onSuccess(vipCheck);
                    }

                    @Override
                    protected void onSuccess(VipCheck data) {
                        if (callback == null) {
                            return;
                        }
                        if (data != null) {
                            // Caches the menu flag and the full answer before delivering it, so a
                            // later failure can replay this answer through showDefaultVip.
                            PreferenceUtils.putBoolean("expect_menu", data.isShowMenu());
                            PreferenceUtils.putString("vip_label", JSON.toJSONString(data));
                            callback.onSuccess(data);
                        } else {
                            showDefaultVip();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base error handling runs first, then the caller still gets a VipCheck
                        // from the cache or the default.
                        super.onError(e);
                        if (callback == null) {
                            return;
                        } else {
                            showDefaultVip();
                        }
                    }
                });
    }
}
