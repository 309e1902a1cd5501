/*
 * Lets the user add or edit a withdrawal account of one of three kinds, Alipay, WeChat or bank
 * card, each entered on its own fragment page inside layFrame. An account passed in the intent
 * under withdraw_data means edit mode: the pages are built at once, the tab row is hidden and the
 * page for that account's type is shown. With no account, the server is first asked whether WeChat
 * may be offered, and the pages are built only after it answers. The public save methods build a
 * typed parameter map and send it through saveAccount, and a status 200 reply closes the screen.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.response.wallet.ShowWxBean;
import com.ralnolio.jyh.newall.network.entity.response.wallet.WithdrawAccountListBean;
import com.ralnolio.jyh.util.FragmentSwitcher;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WithdrawAccountEditActivity extends BaseActivity {
    /**
     * Tab labels. selectTab enlarges and bolds the chosen one.
     */
    @BindView(R.id.tv_alipay)
    TextView tvAlipay;
    @BindView(R.id.tv_wx)
    TextView tvWx;
    @BindView(R.id.tv_bank)
    TextView tvBank;
    @BindView(R.id.layFrame)
    FrameLayout layFrame;
    @BindView(R.id.ll_tab)
    LinearLayout llTab;

    /**
     * Set from the loadWeixinInfo response when adding; in edit mode it is true for a WeChat
     * account, so the fragment list has a WeChat page only then.
     */
    boolean weixinAccount;

    /**
     * Account being edited, or null when adding. Its account_type of "1", "2" or "3" matches the
     * type codes sent by the save methods.
     */
    public WithdrawAccountListBean accountData;

    /**
     * Pages in display order: Alipay at 0, WeChat at 1 when present, and bank card last. The bank
     * page's index is therefore 2 or 1.
     */
    private List<Fragment> fragments;

    /**
     * Shared by the three save methods. It adds the session key to the given map, shows the
     * loading HUD and posts the map. On status 200 the activity finishes and any other status is
     * shown as an error. A network failure is only logged after the HUD is hidden, so the user
     * stays on the form.
     */
    private void saveAccount(HashMap<String, Object> params){
        showLoadingHud();
        params.put("key", LoginUtils.getSessionKey());

        ApiClient.getInstance().getShopApi().saveWithdrawAccount(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(new Observer() {

            public void handleResponse(Response response) {
                hideLoadingHudNew();
                if (response.getStatus() == 200) {
                    finish();
                } else {
                    showResponseErrorNew(response);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object o) {
                handleResponse((Response) o);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.logError(e.getMessage());
                hideLoadingHudNew();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void saveAlipayAccount(String account, String name){
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "1");
        params.put("alipay_account", account);
        params.put("alipay_name", name);
        // The existing id is added only when the account being edited is already type "1". Adding
        // a new account, or editing one of another type, sends no id.
        if (accountData != null && accountData.account_type.equals("1")){
            params.put("id", accountData.id);
        }
        saveAccount(params);
    }

    public void saveBankAccount(String bankName, String account, String name){
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "3");
        params.put("bank_name", bankName);
        params.put("bank_account", account);
        params.put("bank_user_name", name);
        // Same id rule as for Alipay, with type "3".
        if (accountData != null && accountData.account_type.equals("3")){
            params.put("id", accountData.id);
        }
        saveAccount(params);
    }

    public void saveWxAccount(String wechatName, String nickName, String userIcon, String openId){
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "2");
        params.put("wechat_name", wechatName);
        params.put("nick_name", nickName);
        params.put("usericon", userIcon);
        params.put("openid", openId);

        // Same id rule, with type "2".
        if (accountData != null && accountData.account_type.equals("2")){
            params.put("id", accountData.id);
        }
        saveAccount(params);
    }

    /**
     * Builds the page list and adds every page to layFrame in a single transaction. Without WeChat
     * the list has two pages and the WeChat tab label is hidden. Each caller follows with
     * selectTab to pick which page is visible.
     */
    private void initFragments(boolean weixin) {
        fragments = new ArrayList<>();
        fragments.add(new AliPayEditFragment());
        if (weixin){
            fragments.add(new WXEditFragment());
        } else {
            tvWx.setVisibility(View.GONE);
        }
        fragments.add(new BankEditFragment());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        for (int i = 0; i < fragments.size(); i++) {
            ft.add(R.id.layFrame, fragments.get(i));
        }

        // executePendingTransactions runs the commit now, so the fragments are attached before the
        // following selectTab switches between them. commitAllowingStateLoss lets the commit go
        // through even if state was already saved, as can happen when this runs from a network
        // callback.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /**
     * number is the tab position (0 Alipay, 1 WeChat, 2 bank) and is used both to pick the page
     * and to style the label. Example: without WeChat the list is [Alipay, bank], so selectTab(2)
     * shows fragments index 1 while still highlighting tvBank.
     */
    private void selectTab(int number) {
        if (weixinAccount || number != 2) {
            FragmentSwitcher.showFragment(number, fragments);
        } else {
            // 没有微信页时，银行卡页位于下标 1
            FragmentSwitcher.showFragment(1, fragments);
        }

        // All three labels are reset to 14sp normal first, so only the chosen one ends up at 16sp
        // bold.
        tvAlipay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvWx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvBank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        tvAlipay.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        tvWx.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        tvBank.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

        TextView tvView = null;

        if (number == 0) {
            tvAlipay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvView = tvAlipay;
        } else if (number == 1) {
            tvWx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvView = tvWx;
        } else if (number == 2) {
            tvBank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvView = tvBank;
        }
        // tvView stays null for any number outside 0 to 2, which leaves every label unbolded.
        if (tvView != null) {
            tvView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
    }

    /**
     * Used only when adding a new account. Fragments are built and the Alipay tab opened on any
     * answer or error. WeChat is offered only when status 200 carries is_weixin_account 1.
     */
    private void loadWeixinInfo(){
        // No loading HUD is shown for this request, and the reply's data is read only on status
        // 200.
        ApiClient.getInstance().getShopApi().showWxAccount()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation())
                .subscribe(new Observer() {

            public void handleResponse(Response<ShowWxBean> response) {
                if (response.getStatus() == 200) {
                    weixinAccount = false;
                    weixinAccount = response.getData().is_weixin_account == 1;
                    initFragments(weixinAccount);
                    selectTab(0);
                } else {
                    // handleResponseError is inherited. After it runs, the screen still opens,
                    // with only the Alipay and bank pages.
                    handleResponseError(response);
                    initFragments(false);
                    selectTab(0);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object o) {
                handleResponse((Response) o);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.logError(e.getMessage());
                // A failed request falls back to the same two-page layout as a non-200 reply.
                initFragments(false);
                selectTab(0);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        // accountData is read here and used in initData, so this must run first. A missing extra
        // leaves it null, which means add mode.
        setContentView(R.layout.activity_withdraw_account_edit);
        ButterKnife.bind(this);

        // The result code is set before anything else, so every way this activity finishes returns
        // it to the caller.
        setResult(999);
        accountData = (WithdrawAccountListBean)getIntent().getSerializableExtra("withdraw_data");
    }

    @Override
    protected void initData() {
        // In edit mode weixinAccount is true only for a type "2" account, so a WeChat page exists
        // only when a WeChat account is being edited. The tab row is hidden, so the other pages
        // cannot be reached. An account_type outside "1" to "3" matches no case, and no page is
        // selected.
        if (accountData != null){
            weixinAccount = "2".equals(accountData.account_type);
            initFragments(weixinAccount);
            llTab.setVisibility(View.GONE);
            toolbar.setTitle("编辑提现账号");
            switch (accountData.account_type){
                case "1":
                    selectTab(0);
                    break;
                case "2":
                    selectTab(1);
                    break;
                case "3":
                    selectTab(2);
                    break;
            }
        } else {
            loadWeixinInfo();
        }
    }

    /**
     * ll_tab is bound here too but falls to the default branch, so tapping the row itself does
     * nothing. tv_wx is GONE whenever WeChat is not offered, so a click can reach selectTab(1)
     * only when the WeChat page exists.
     */
    @OnClick({R.id.tv_alipay, R.id.tv_wx, R.id.tv_bank, R.id.ll_tab})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_alipay:
                selectTab(0);
                return;
            case R.id.tv_wx:
                selectTab(1);
                return;
            case R.id.tv_bank:
                selectTab(2);
                return;
            default:
                return;
        }
    }
}
