/*
 * Edit form for a WeChat withdrawal account, shown inside WithdrawAccountEditActivity. initData
 * fills the form from the activity's accountData when its account_type is "2"; otherwise it hides
 * the avatar. Tapping the account row starts a ShareSDK WeChat authorization whose listener passes
 * the returned icon, nickname and user id to setAccountInfo, which shows them and stores them in
 * nickName, iconUrl and openId. Confirm requires a typed name and a non-empty nickName before
 * passing all four values to the activity's saveWxAccount.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.newall.network.entity.response.wallet.WithdrawAccountListBean;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.util.BorderTransform;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.tip.TipDialog;

import java.util.HashMap;

public class WXEditFragment extends BaseFragment {
    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.tv_wx_account)
    TextView tv_wx_account;
    @BindView(R.id.tv_to_authorize)
    TextView tv_to_authorize;
    @BindView(R.id.tv_hint1)
    TextView tv_hint1;
    @BindView(R.id.tv_hint2)
    TextView tv_hint2;
    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    @BindView(R.id.ll_wx_account)
    LinearLayout ll_wx_account;

    public WithdrawAccountListBean withdrawAccount;
    /**
     * These three are written only by setAccountInfo, either from the prefilled account or from a
     * finished authorization; a non-empty nickName is what confirm treats as a bound account.
     */
    String nickName;
    String iconUrl;
    String openId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wx_edit;
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The cast requires the host to be WithdrawAccountEditActivity; any other host fails here
        // with a ClassCastException.
        withdrawAccount = ((WithdrawAccountEditActivity) getActivity()).accountData;
            if (withdrawAccount != null && withdrawAccount.account_type.equals("2")) {
                etUserName.setText(withdrawAccount.account_user_name);
                tv_wx_account.setText(withdrawAccount.account_nick_name);
                // Prefilling also goes through setAccountInfo, so a saved account can be confirmed
                // again without authorizing anew.
                setAccountInfo(withdrawAccount.account_usericon,withdrawAccount.account_nick_name,withdrawAccount.account_openid);
            } else {
                iv_photo.setVisibility(View.GONE);
            }
            // Html.fromHtml is needed so the font tag renders part of the first hint in the accent
            // color instead of showing as raw text.
            tv_hint1.setText(Html.fromHtml("1 请填写微信中进行实名认证时候，绑定银行卡时的<font color=#E10281>真实姓名（请不要填写昵称）</font>"));
            tv_hint2.setText("2 为了保证顺利提现，提现过程中不要更换微信授权账号，否则会导致提现不通过");
    }

    @OnClick({R.id.ll_wx_account, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_wx_account:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.SSOSetting(false);
                // An existing valid authorization is removed first, so every tap asks for
                // authorization again instead of reusing the cached account.
                if (wechat.isAuthValid()) {
                    wechat.removeAccount(true);
                }
                wechat.setPlatformActionListener(new WXEditFragment.WechatAuthListener(UserLoginActivity.LOGIN_TYPE.WECHAT));
                // Requesting the user profile triggers the listener's onComplete with
                // ACTION_USER_INFOR when it succeeds.
                wechat.showUser(null);
                break;
            case R.id.tv_confirm:
                // Trimming makes a name of only spaces count as empty.
                String name = etUserName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    TipDialog.getInstance().setText("请完善信息").show();
                } else if (TextUtils.isEmpty(nickName)) {
                    TipDialog.getInstance().setText("请绑定微信").show();
                } else {
                    ((WithdrawAccountEditActivity) getActivity()).saveWxAccount(name, nickName, iconUrl, openId);
                }
                break;
        }
    }
    private class WechatAuthListener implements PlatformActionListener {
        private UserLoginActivity.LOGIN_TYPE loginType;

        public WechatAuthListener(UserLoginActivity.LOGIN_TYPE wechatWxKey) {
            loginType = wechatWxKey;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // The profile values are read from the platform's stored data, not from the res map,
            // which is only logged.
            PlatformDb platDB = platform.getDb();//获取数平台数据DB

            LogUtil.log("UserLoginActivity", "WECHAT hashMap=" + res.toString());
            // Only ACTION_USER_INFOR copies the user's icon, name and id into the form; any other
            // completed action is only logged.
            if (action == Platform.ACTION_USER_INFOR) {
                setAccountInfo(platDB.getUserIcon(), platDB.getUserName(), platDB.getUserId());
            }

        }

        @Override
        public void onError(Platform plat, int action, Throwable t) {
            throw new UnsupportedOperationException("Illegal branch!");
        }

        @Override
        public void onCancel(Platform plat, int action) {
            throw new UnsupportedOperationException("Illegal branch!");
        }
    }

    /**
     * The view updates are posted with runOnUiThread because this can be called from the ShareSDK
     * callback. The three fields are assigned directly on the calling thread, so they are already
     * set when this method returns, even before the Runnable has run.
     */
    private void setAccountInfo(String icon,String nick,String open_id){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the icon cannot be loaded, Glide shows the head drawable instead; the
                // border transform gets a width of 0 and the gray_2 color.
                Glide.with(getActivity()).load(icon).error(R.drawable.head).transform(new BitmapTransformation[]{new BorderTransform(getActivity(), 0f, getActivity().getResources().getColor(R.color.gray_2))}).into(iv_photo);
                tv_wx_account.setText(nick);
                iv_photo.setVisibility(View.VISIBLE);
                tv_to_authorize.setVisibility(View.GONE);
            }
        });
        nickName=nick;
        iconUrl=icon;
        openId=open_id;
    }
}
