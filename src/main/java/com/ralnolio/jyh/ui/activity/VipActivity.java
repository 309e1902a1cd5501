/*
 * Shows the signed-in user's membership header above a list of grades and refreshes it when other
 * screens post an EventBusBody. initView inflates the header into the ListView and hands the
 * shared grades list to the adapter. initData then fetches ApiUrls.gradeBuyUrl through
 * loadVipInfo, whose response refills that same list in place. Phone taps from the adapter go
 * through VipActivityPermissionsDispatcher. The permission-related methods here are
 * package-private, so that class in the same package can call them. EventBus registration in
 * initView is undone in onDestroy.
 */
package com.ralnolio.jyh.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Grade;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.VipBuy;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.VipGradeAdapter;
import com.ralnolio.jyh.view.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

public class VipActivity extends BaseActivity {

    private ListView listView;
    private final String TAG = "VipActivity";
    private CircleImageView headImage;//头像
    private TextView nickName;//昵称
    private TextView gradeName;//会员图标的描述
    private TextView vipDesc;//描述
    /**
     * This list is passed to the adapter in initView, and loadVipInfo clears and refills this same
     * instance rather than replacing it.
     */
    private ArrayList<Grade> grades = new ArrayList<>();
    private VipGradeAdapter adapter;
    /**
     * Holds the last user_grade string from the server; "-1" and "0" are the values that suppress
     * the success message.
     */
    private String userGrade = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip);
        // Paired with unregister in onDestroy; without it, refresh events from other screens would
        // not arrive here.
        EventBus.getDefault().register(this);
        setTitleText(getResources().getString(R.string.join_agency));
        View vipHead = View.inflate(context, R.layout.view_vip_head, null);
        headImage = (CircleImageView) vipHead.findViewById(R.id.img_vip);
        nickName = (TextView) vipHead.findViewById(R.id.tv_nick);
        gradeName = (TextView) vipHead.findViewById(R.id.img_vip_1);
        vipDesc = (TextView) vipHead.findViewById(R.id.tv_vip_des);
        listView = (ListView) findViewById(R.id.lv_vip);
        // Adding the header moves every grade row down by one position, which onItemClick accounts
        // for.
        listView.addHeaderView(vipHead);
        adapter = new VipGradeAdapter(context, grades);
        listView.setAdapter(adapter);
        // The adapter reports only a number. The call is routed through the dispatcher instead of
        // reaching callPhone directly.
        adapter.setPhoneListener(new VipGradeAdapter.ContactPhoneListener() {
            @Override
            public void onPhoneClick(String number) {
                VipActivityPermissionsDispatcher.callWithCheck(VipActivity.this, number);
            }
        });
    }

    @Override
    protected void initData() {
        loadVipInfo(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so grade rows sit at 1 through grades.size(). With 3
                // grades, taps at 1, 2 and 3 open the goods screen and a tap on the header is
                // ignored. The tapped grade is not passed on, so every row opens the same
                // "agency_goods" screen.
                if (grades.size() >= position && position > 0) {
                    Intent intent = new Intent(context, HomeItemGoodsActivity.class);
                    intent.putExtra(HomeItemGoodsActivity.TAG, "agency_goods");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * isShowSuccess is false on the first load from initData and true when an event triggers the
     * reload, so the success message can only follow a refresh.
     */
    private void loadVipInfo(final boolean isShowSuccess) {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        // With no session key no request is made: the login screen opens and the list stays as it
        // was.
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("key", sesskey);
            showDefaultToast();
            ApiClient.get(ApiUrls.gradeBuyUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.debug(TAG, "VIP_HOME+onFailure " + e.toString());
                    showErrorMessage("");
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.debug(TAG, "VIP_HOME+onResponse " + response);
                    Result<VipBuy> result = JSON.parseObject(response, new TypeReference<Result<VipBuy>>() {
                    }.getType());
                    if (result.code == 200) {
                        // A missing user_info leaves the header untouched, but the grade list
                        // below is still replaced.
                        if (result.data.user_info != null) {
                            ImageLoader.getInstance().displayImage(result.data.user_info.headimg, headImage, ShareImageUtils.buildCachedOptions(R.drawable.default_head));
                            gradeName.setText(result.data.user_info.grade_name);
                            userGrade = result.data.user_info.user_grade;
                            if (TextUtils.equals("-1", userGrade)) {
                                vipDesc.setText("");
                            } else {
                                vipDesc.setText("");
                            }
                            // The success message needs both a refresh and a grade other than "-1"
                            // or "0". For example, a refresh with user_grade "2" shows it, while
                            // one with "0" does not.
                            if (!TextUtils.equals(userGrade, "-1") && !TextUtils.equals(userGrade, "0") && isShowSuccess) {
                                showSuccessMessage("");
                            }
                            nickName.setText(result.data.user_info.user_name);
                        }
                        grades.clear();
                        grades.addAll(result.data.grade_list);
                    } else {
                        handleResultError(result);
                    }
                    // This also runs after an error code, so the list redraws from whatever grades
                    // currently holds.
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Exceptions from building params or starting the request are only printed.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // Reloads only for the "Refurbish" tag or for events from PayWaySelectActivity; other
        // senders are ignored.
        if (body.fromActivity.equals("Refurbish") || body.fromActivity.equals(PayWaySelectActivity.TAG)) {
            LogUtil.debug(TAG, "onEventMainThread= success");
            loadVipInfo(true);
        }
    }

    /**
     * When CALL_PHONE is not granted this does nothing. When it is granted, a confirmation dialog
     * built from R.string.call_phone_is_sure with the number is shown, and only its OK button
     * starts ACTION_CALL.
     */
    void callPhone(final String number) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            String msg = String.format(getResources().getString(R.string.call_phone_is_sure), number);
            DialogUtils.createMessageDialog(context, msg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent phoneItem = new Intent();
                    phoneItem.setAction(Intent.ACTION_CALL);
                    phoneItem.setData(Uri.parse("" + number));
                    startActivity(phoneItem);
                }
            }).setNegativeButton(R.string.cancel, null).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the grant results to the dispatcher so that a pending permission request can
        // complete.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VipActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void showPermissionDenied() {
        showToast("");
    }

    void requestCameraPermission(final PermissionRequest request) {
        // The dialog is non-cancelable, so the request ends only through OK, which calls proceed,
        // or Cancel, which calls cancel.
        new AlertDialog.Builder(this)
                .setMessage("\u62e8\u6253\u7535\u8bdd\u9700\u8981\u5f00\u901a\u7535\u8bdd\u6743\u9650")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    void showPermissionNeverAsk() {
        showToast("");
    }

}
