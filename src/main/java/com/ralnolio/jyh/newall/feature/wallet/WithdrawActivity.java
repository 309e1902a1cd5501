/*
 * Runs the withdrawal screen. It loads the user's withdrawal info and money log page by page from
 * the shop API, and shows the saved payout accounts as a horizontal list that ends in an
 * add-account item. It submits a withdrawal only after local checks and a password dialog. Every
 * load goes through loadPage, and its result reaches handleResponse on the main thread.
 * Swipe-to-refresh, any returning child screen, and resuming after a successful submission restart
 * at page 1, while scrolling to the bottom asks for the next page. Typing an amount triggers a
 * delayed server lookup whose result fills tvBalance, and all subscriptions share one
 * CompositeDisposable that onDestroy disposes.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.adapter.WithdrawBankAdapter;
import com.ralnolio.jyh.adapter.WithdrawDetailAdapter;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.base.BaseRecyclerAdapter;
import com.ralnolio.jyh.http.Bean.Withdraw;
import com.ralnolio.jyh.http.Bean.WithdrawInfo;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.response.wallet.WithdrawAccountListBean;
import com.ralnolio.jyh.newall.network.entity.response.wallet.WithdrawMoneyBean;
import com.ralnolio.jyh.ui.activity.UserPassWordSetActivity;
import com.ralnolio.jyh.view.tip.TipDialog;
import com.ralnolio.jyh.view.dialog.WithdrawDescDialog;
import com.ralnolio.jyh.view.dialog.WithdrawDialog;
import com.ralnolio.jyh.view.recyclerview.ItemClickHelper;
import com.ralnolio.jyh.view.recyclerview.LoadMoreRecyclerView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.HashMap;

public class WithdrawActivity extends BaseActivity {
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_total)
    EditText etTotal;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_draw_desc)
    TextView tvDrawDesc;
    @BindView(R.id.ll_pw_open)
    RelativeLayout llPwOpen;
    @BindView(R.id.recycler_view)
    LoadMoreRecyclerView recyclerView;
    @BindView(R.id.recycler_view_bank_card)
    RecyclerView recyclerViewBank;
    @BindView(R.id.tv_top_up)
    TextView tvTopUp;

    /**
     * Current page of the money log. Page 1 replaces the lists, while any later page is appended
     * to them.
     */
    private int page=1;
    /**
     * Number of pages reported by the last successful response. loadPage refuses any page beyond
     * it except page 1.
     */
    private int pageTotal;
    /**
     * Latest withdrawal info from the server. It is null until the first successful load, so the
     * click handlers return early while it is null.
     */
    private Withdraw withdrawInfo;

    /**
     * Position of the chosen payout account in bankAdapter's list, which submitWithdraw reads for
     * bank_id. It is static, so every instance shares it, and initView resets it to 0.
     */
    public static int selectedBankIndex;
    private WithdrawBankAdapter bankAdapter;
    private WithdrawDetailAdapter moneyLogAdapter;

    /**
     * Set when a child screen returns result code 999. The next successful load then moves the
     * account selection back to position 0.
     */
    private boolean bankSelectPending;
    /**
     * Set after a successful submission so that onResume reloads page 1 once when the user comes
     * back.
     */
    private boolean withdrawSubmitted;

    /**
     * Trimmed amount text, saved when the withdraw button is pressed. submitWithdraw sends this
     * saved value, not the field's current text.
     */
    private String withdrawAmount;

    /**
     * Holds every network subscription of this screen so onDestroy can cancel the ones still
     * running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw);
        ButterKnife.bind(this);
        // Both adapters start with null data, and handleResponse fills the lists later.
        bankAdapter = new WithdrawBankAdapter(this, null);
        moneyLogAdapter = new WithdrawDetailAdapter(this, null);

        LinearLayoutManager layoutManagerBank = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewBank.setLayoutManager(layoutManagerBank);
        recyclerViewBank.setAdapter(bankAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(moneyLogAdapter);
        // Nested scrolling is turned off so the money log scrolls with the outer NestedScrollView,
        // whose scroll listener drives paging.
        recyclerView.setNestedScrollingEnabled(false);
        // The selection starts at the first account each time the view is built.
        selectedBankIndex = 0;

    }

    @Override
    protected void initData() {
        bindListeners();
        page=1;
        loadPage(page);
    }

    private void loadPage(final int page) {
        // Page 1 is always allowed, even before pageTotal is known and still 0. Later pages stop
        // once they pass pageTotal: with pageTotal 3, a request for page 4 returns here without a
        // network call.
        if(page!=1 && page>pageTotal) return;
        // Results are observed on the main thread, so the callbacks can change views directly.
        ApiClient.getInstance().getShopApi().getWithdrawInfo(LoginUtils.getSessionKey(),page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response<WithdrawInfo>>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(e.getMessage());
                        refreshLayout.setRefreshing(false);
                        // A failed later page rolls the shared counter back, so the next scroll to
                        // the bottom asks for the same page again. A failed page 1 leaves the
                        // counter at 1.
                        if (page != 1) WithdrawActivity.this.page = page - 1;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Response<WithdrawInfo> response) {
                        handleResponse(response, page);
                    }
                });
    }

    /**
     * Applies one page of results. A non-200 status only stops the refresh spinner and shows the
     * error.
     */
    private void handleResponse(Response<WithdrawInfo> response, int page) {
        refreshLayout.setRefreshing(false);
        if (response.getStatus() == 200) {
            pageTotal=response.page_total;
            withdrawInfo = response.getData().withdraw_info;
            // The password-setup row is hidden when is_surplus_open is 1 and shown for any other
            // value.
            if(withdrawInfo.is_surplus_open==1){
                llPwOpen.setVisibility(View.GONE);
            }else {
                llPwOpen.setVisibility(View.VISIBLE);
            }
            if(page==1){
                // trailing empty entry is the "add account" item
                withdrawInfo.getAccount_list().add(new WithdrawAccountListBean());
                // Because of that extra item the account list holds at least one entry after a
                // page-1 load, and its last position opens the account editor instead of selecting
                // an account.
                bankAdapter.refreshData(withdrawInfo.getAccount_list());
                moneyLogAdapter.refreshData(withdrawInfo.getMoney_log());
                tvDrawDesc.setText(Html.fromHtml(withdrawInfo.apply_instructions));
            }else {
                // Later pages only append to the money log already shown. The account list and the
                // description text stay as they were.
                moneyLogAdapter.getData().addAll(withdrawInfo.getMoney_log());
                moneyLogAdapter.notifyDataSetChanged();
            }
            // The old position is redrawn before the index changes and the new one after it, so
            // both items refresh. The list then scrolls back to the start.
            if (bankSelectPending) {
                bankAdapter.notifyItemChanged(selectedBankIndex);
                selectedBankIndex=0;
                bankAdapter.notifyItemChanged(selectedBankIndex);
                recyclerViewBank.scrollToPosition(selectedBankIndex);
            }
            // Cleared on every successful response, whether or not it was set.
            bankSelectPending = false;
        } else {
            showResponseErrorNew(response);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning child screen reloads page 1, whatever its request code. Only result code
        // 999 also resets the account selection.
        if (resultCode == 999) {
            bankSelectPending = true;
        }
        page = 1;
        loadPage(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading so that later resumes do not reload again.
        if (withdrawSubmitted) {
            withdrawSubmitted = false;

            page = 1;
            loadPage(page);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending loads and lookups so that no callback touches views after the screen is
        // gone.
        disposables.dispose();
        super.onDestroy();
    }

    @OnClick({R.id.img_withdraw_desc, R.id.img_withdraw_finish_desc, R.id.tv_top_up, R.id.fl_open})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_top_up:
                if (withdrawInfo == null) return;
                // A withdrawal needs is_surplus_open to be 1. Otherwise a tip is shown and nothing
                // is sent.
                if(withdrawInfo.is_surplus_open!=1){
                    TipDialog.getInstance().setMessage("请先设置支付密码").show();
                    return;
                }
                withdrawAmount = etTotal.getText().toString().trim();
                if (TextUtils.isEmpty(withdrawAmount)) {
                    TipDialog.getInstance().setMessage("请输入提现金额").show();
                    return;
                }
                if(withdrawInfo==null) {
                    TipDialog.getInstance().setMessage("获取提现金额数据失败").show();
                    return;
                }

                // Amounts are compared as doubles. With minimum 10 and balance 50, an input of 60
                // is stopped by the second check and an input of 5 by the first. If any of the
                // three strings fails to parse, the exception is only printed and the flow goes on
                // to the password step.
                try {
                    double minWithdrawAmount = Double.valueOf(withdrawInfo.min_withdraw_amount);
                    double balance = Double.valueOf(withdrawInfo.user_money);
                    double inputAmount = Double.valueOf(withdrawAmount);
                    if(inputAmount < minWithdrawAmount) {
                        TipDialog.getInstance().setMessage("未达到最低提现金额").show();
                        return;
                    }
                    if(inputAmount > balance) {
                        TipDialog.getInstance().setMessage("提现金额不能超过可用余额").show();
                        return;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // More than one item means there is at least one real account besides the trailing
                // add-account entry.
                if (bankAdapter.getData().size() > 1) {
                    if (bankAdapter.getData().size() > 1) {
                        WithdrawDialog dialog = new WithdrawDialog(this);
                        // The password entered in the dialog is passed to submitWithdraw, which
                        // uses the amount saved above and the selected account.
                        dialog.setListener(new WithdrawDialog.OnPasswordListener() {
                            @Override
                            public void onPasswordInput(String password) {
                                submitWithdraw(password);
                            }
                        }).initViews();
                        dialog.show();
                    }
                } else {
                    TipDialog.getInstance().setMessage("请选择提现方式").show();
                }
                break;
            // Both info icons open the same dialog type, each with a fixed title and a text taken
            // from withdrawInfo.
            case R.id.img_withdraw_desc:
                if (withdrawInfo == null) return;
                WithdrawDescDialog withdrawDescDialog = new WithdrawDescDialog(this);
                withdrawDescDialog.setTitle("提现金额").setDesc(withdrawInfo.withdrawal_instructions).initViews();
                withdrawDescDialog.show();
                break;
            case R.id.img_withdraw_finish_desc:
                if (withdrawInfo == null) return;
                WithdrawDescDialog finishDescDialog = new WithdrawDescDialog(this);
                finishDescDialog.setTitle("到账金额").setDesc(withdrawInfo.account_price).initViews();
                finishDescDialog.show();
                break;
            case R.id.fl_open:
                if (withdrawInfo == null) return;
                // Opens password setup with the account's phone number. On return,
                // onActivityResult reloads page 1, which also refreshes is_surplus_open.
                Intent intent = new Intent(context, UserPassWordSetActivity.class);
                intent.putExtra("phone_num", withdrawInfo.mobile_phone);
                startActivityForResult(intent, 777);
                break;
        }
    }

    private void bindListeners() {
        recyclerView.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Entries whose account_type is "0" do not open the detail screen.
                if(((Withdraw.MoneyLogBean) moneyLogAdapter.getData().get(position)).account_type.equals("0")) return;
                Intent intentDetail = new Intent(WithdrawActivity.this, WithdrawDetailActivity.class);
                // The entry is passed as a Serializable extra, so the money log item type must
                // implement Serializable for this cast to succeed.
                intentDetail.putExtra("withdraw_data", (Serializable) moneyLogAdapter.getData().get(position));
                startActivityForResult(intentDetail,8878);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                loadPage(page);
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires when the scroll position equals the content height minus the viewport
                // height, which is the bottom. With content 2000 and viewport 800, that is scrollY
                // 1200. The counter is raised first, and loadPage then applies the pageTotal
                // limit.
                if (scrollY == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()){
                    page++;
                    loadPage(page);
                }
            }
        });

        bankAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // The last position is the empty add-account entry appended on page-1 loads, so it
                // opens the account editor. When the editor returns, the list is reloaded.
                if (position == bankAdapter.getData().size() - 1) {
                    Intent intent = new Intent(WithdrawActivity.this, WithdrawAccountEditActivity.class);
                    startActivityForResult(intent, 9999);
                } else {
                    selectedBankIndex = position;
                    // The whole list is redrawn so that both the old and the new selection update.
                    bankAdapter.notifyDataSetChanged();
                }
            }
        });

        etTotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change cancels any pending lookup and schedules a new one 1000 ms later, so
                // only the text left after a one-second pause is sent. Clearing the field shows
                // 0.00 without a request.
                if (balanceHandler.hasMessages(0)) {
                    balanceHandler.removeMessages(0);
                }
                if(s.length()>0) {
                    balanceHandler.sendEmptyMessageDelayed(0, 1000);
                }else {
                    tvBalance.setText("0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Created when the activity is constructed, so it posts to that thread's looper, which is the
     * main thread for an activity.
     */
    BalanceHandler balanceHandler = new BalanceHandler();

    class BalanceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the field again when the message is delivered, not the text from the keystroke
            // that scheduled it.
            refreshBalance(etTotal.getText().toString().trim());
        }
    }

    /**
     * Asks the server what the given amount yields and shows the returned amount in tvBalance.
     * Network errors are only logged.
     */
    private void refreshBalance(String money) {
        ApiClient.getInstance().getShopApi().getWithdrawMoney(money)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response<WithdrawMoneyBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Response<WithdrawMoneyBean> response) {
                        if(response.getStatus()==200){
                            tvBalance.setText(response.getData().amount);
                        }else {
                            showResponseErrorNew(response);
                        }
                    }
                });
    }

    private void submitWithdraw(String payword) {
        // An empty password from the dialog sends nothing.
        if(TextUtils.isEmpty(payword)) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", LoginUtils.getSessionKey());
        params.put("amount", withdrawAmount);
        params.put("payword", payword);
        // bank_id comes from the account at selectedBankIndex. Clicking the last, add-account
        // entry opens the editor and does not change this index.
        params.put("bank_id", ((WithdrawAccountListBean) bankAdapter.getData().get(selectedBankIndex)).id);
        // The loading indicator is hidden in both onNext and onError.
        showLoadingHud();
        ApiClient.getInstance().getShopApi().applyWithdraw(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(e.getMessage());
                        hideLoadingHudNew();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Response response) {
                        hideLoadingHudNew();
                        if (response.getStatus() == 200) {
                            // Makes onResume reload page 1 when the user comes back from the
                            // confirmation screen.
                            withdrawSubmitted = true;
                            Intent intent = new Intent(WithdrawActivity.this, WithdrawConfirmActivity.class);
                            startActivity(intent);
                        } else {
                            showResponseErrorNew(response);
                        }
                    }
                });


    }
}
