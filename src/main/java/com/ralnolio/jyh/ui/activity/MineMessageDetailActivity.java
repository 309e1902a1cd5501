/*
 * Shows the detail of one system message and lets the user follow the link it carries. initData
 * reads "message_id" from the intent and checks for a stored session key. With no key it opens the
 * login screen; with a key it posts both values to the message-info endpoint. A code 200 response
 * fills msgItem, the time and the body. The arrow is shown when redirect_type is one of six
 * navigable kinds. A tap on the whole row reads the same msgItem and routes to the screen that
 * matches redirect_type.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.MsgInfo;
import com.ralnolio.jyh.http.Bean.MsgItem;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.HttpCallbacks;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.newall.feature.wallet.MyScoreActivity;
import com.ralnolio.jyh.newall.feature.wallet.WalletActivity;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.LogUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MineMessageDetailActivity extends BaseActivity implements View.OnClickListener {


    private TextView timeView;
    private TextView contentView;
    private Context context;
    /**
     * Written only by a successful detail response and read by onClick; it stays null until then,
     * so taps do nothing until the message has loaded.
     */
    private MsgItem msgItem;
    /**
     * Only ever switched to VISIBLE; its initial visibility comes from the layout.
     */
    private ImageView arrowImage;


    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mine_message_detail);
        context = this;
        timeView = (TextView) findViewById(R.id.tv_time);
        contentView = (TextView) findViewById(R.id.tv_content);
        arrowImage = (ImageView) findViewById(R.id.iv_right);
        // The whole message row is the tap target, not only the arrow.
        findViewById(R.id.rl_msg_layout_all).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Passed on unchecked, so a missing extra reaches the request as null.
        String messageId = intent.getStringExtra("message_id");
        checkLoginAndLoad(messageId);
    }

    private void checkLoginAndLoad(String messageId) {
        // The empty default makes a missing key and a blank key look the same: both open the login
        // screen and send no request.
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if(TextUtils.isEmpty(sesskey)){
            startNewActivity(UserLoginActivity.class);
        }else{
            requestMessageDetail(messageId, sesskey);
        }
    }

    private void requestMessageDetail(String messageId, String sesskey) {
        JSONObject object = new JSONObject();
        try {
            object.put("message_id", messageId);
            object.put("key", sesskey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The loading indicator shown here is hidden again in both callbacks, on failure and
            // on response.
            showDefaultToast();
            ApiClient.postWithCookie(ApiUrls.systemMessageInfoUrl, object, new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Request call, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.logInfo("MineMessageDetailActivity", "delMsg onResponse+ " + response);
                    // The anonymous TypeReference subclass keeps the full generic type, so
                    // fastjson builds a MsgInfo inside the Result rather than a plain map.
                    Type type = new TypeReference<Result<MsgInfo>>() {}.getType();
                    Result<MsgInfo> result = JSON.parseObject(response, type);
                    // Only code 200 counts as success; any other code goes to handleResultError
                    // and leaves msgItem null.
                    if (200 == result.code) {
                        LogUtil.logInfo("MineMessageDetailActivity", "delMsg:" + result.data.toString());
                        msgItem = result.data.sys_message_info;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // message_time is in seconds and DateUtil gets milliseconds: 90 becomes
                        // 90000. The long literal keeps the multiplication from overflowing an
                        // int.
                        timeView.setText(DateUtil.formatDate(msgItem.message_time*1000L, simpleDateFormat));
                        contentView.setText(msgItem.message_body);
                        // The arrow marks six types; the two user_member_* types are still routed
                        // by handleRedirect but show no arrow.
                        if(msgItem.redirect_type.equals("surplus")
                                ||msgItem.redirect_type.equals("valuecard")
                                ||msgItem.redirect_type.equals("order")
                                ||msgItem.redirect_type.equals("goods")
                                ||msgItem.redirect_type.equals("article")
                                ||msgItem.redirect_type.equals("url")){
                            arrowImage.setVisibility(View.VISIBLE);
                        }

                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_msg_layout_all:
                if (msgItem == null) {
                    break;
                }
                handleRedirect(msgItem.redirect_type,msgItem.redirect_value);
                break;
        }
    }

    private void handleRedirect(String redirectType, String redirectValue) {
        // A String switch compares with equals. A type that matches no case does nothing on tap.
        switch (redirectType){
            case "surplus":
                startNewActivity(WalletActivity.class);
                break;
            case "valuecard":
                startNewActivity(ChuZhiActivity.class);
                break;
            case "order":
                // The order, article and url cases pass redirectValue under their own extra key
                // and call exitActivity after starting. The other cases do not call exitActivity
                // here.
                Intent intent = new Intent(context,OrderActivity.class);
                intent.putExtra("orderId",redirectValue);
                startActivity(intent);
                exitActivity();
                break;
            case "goods":
                GoodsDetailsActivity.start(context,redirectValue);
                break;
            case "article":
                Intent i = new Intent(context,ArticleDetailActivity.class);
                i.putExtra("article_id",redirectValue);
                startActivity(i);
                exitActivity();
                break;
            case "url":
                Intent j = new Intent(context,WebViewActivity.class);
                j.putExtra("web_url",redirectValue);
                startActivity(j);
                exitActivity();
                break;
            case "user_member_expected_integral":
                Intent k = new Intent(context,MyScoreActivity.class);
                // Both user_member_* cases send the extra "type" with the value 2 to the screen
                // they open.
                k.putExtra("type",2);
                startActivity(k);
                break;
            case "user_member_expected_money":
                Intent l = new Intent(context,WalletActivity.class);
                l.putExtra("type",2);
                startActivity(l);
                break;
        }
    }
}
