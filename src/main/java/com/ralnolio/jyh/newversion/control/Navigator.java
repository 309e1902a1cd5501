/*
 * Turns a RouteAction into a screen change: navigate switches on the flag string and reads ids,
 * titles, phone numbers or tab tags from its extra. Most routes start an activity directly and tel
 * opens the dialer. vipCheck first asks the server through GeneralManager.checkVip, then opens the
 * main or VIP screen and finishes the calling activity. Unknown flags, missing extras and empty
 * ids do nothing.
 */
package com.ralnolio.jyh.newversion.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.luck.base.bean.CodedValue;
import com.luck.base.util.Logger;
import com.ralnolio.jyh.newall.base.wrappers.ToastUtils;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.newversion.api.bean.VipCheck;
import com.ralnolio.jyh.newversion.control.bean.RouteAction;
import com.ralnolio.jyh.newversion.control.bean.RouteExtra;
import com.ralnolio.jyh.newversion.shop.ShopDetailsActivity;
import com.ralnolio.jyh.newversion.shop.ShopListActivity;
import com.ralnolio.jyh.newversion.user.VipActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;

public final class Navigator {
    public static final String TAG = "d";


    public static void navigate(Context context, RouteAction route) {
        if (route == null) {
            Logger.logWarning(TAG, "navigation route is null!");
            return;
        }
        String flag = route.getFlag();
        Logger.logWarning(TAG, "navigation flag = " + flag);
        // A null or empty flag ends here, before the switch, which would throw on a null string.
        if (TextUtils.isEmpty(flag)) {
            return;
        }
        RouteExtra extra = route.getExtra();
        if (extra != null) {
            Logger.logWarning(TAG, "navigation extra = " + JSON.toJSONString(extra));
        }
        switch (flag) {
            case "goods":
                if (extra != null && !TextUtils.isEmpty(extra.getId())) {
                    GoodsDetailsActivity.start(context, extra.getId());
                }
                break;
            case "supplier":
                if (extra != null && !TextUtils.isEmpty(extra.getId())) {
                    ShopDetailsActivity.start(context, extra.getId());
                }
                break;
            // The number is checked for emptiness inside dial, not here.
            case "tel":
                if (extra == null) {
                    break;
                }
                dial(context, extra.getNum());
                break;
            case "shop_list":
                if (extra != null && !TextUtils.isEmpty(extra.getId())) {
                    ShopListActivity.start(context, extra.getTitle(), extra.getId());
                }
                break;
            case "vipCheck":
                // An activity is needed because handling the VIP result finishes it.
                if (!(context instanceof AppCompatActivity)) {
                    break;
                }
                AppCompatActivity activity = (AppCompatActivity) context;
                checkVipAndNavigate(activity);
                break;
            case "main":
                // The tab tag goes to MainActivity under action_tab_tag. This route also requires
                // the context to be an AppCompatActivity.
                if (extra != null && !TextUtils.isEmpty(extra.getTabTag()) && context instanceof AppCompatActivity) {
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.putExtra("action_tab_tag", extra.getTabTag());
                    context.startActivity(mainIntent);
                }
                break;
        }
    }

    /**
     * Opens the dialer with the number filled in rather than placing a call. When no app resolves
     * ACTION_DIAL, it shows the number in a toast instead.
     */
    public static void dial(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.showToast("电话：" + phone);
        }
    }

    private static void checkVipAndNavigate(AppCompatActivity activity) {
        // Runs asynchronously when checkVip delivers its result on the main thread.
        GeneralManager.checkVip(data -> {
            handleVipResult(activity, data);
        });
    }

    /**
     * VIP users go to MainActivity and others go to VipActivity with the check result. In both
     * cases an event coded 10004 is posted on the default EventBus and the calling activity
     * finishes.
     */
    private static void handleVipResult(AppCompatActivity activity, VipCheck vipCheck) {
        if (activity == null) {
            return;
        }
        boolean isVip = vipCheck.isVip();
        if (isVip) {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
        } else {
            VipActivity.start(activity, vipCheck);
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new CodedValue<>(10004));
        activity.finish();
    }
}
