/*
 * Shows the user's withdrawal accounts in a RecyclerView and lets the user delete one or open
 * WithdrawAccountEditActivity to add another. The list is fetched on every onResume and again
 * after each successful delete. The confirm button's label depends on whether the list came back
 * empty. A toolbar right button switches the screen between two modes shown by its text, 编辑 and
 * 完成. isEditing reads that text, so the label is the only record of the mode.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.adapter.WithdrawAccountAdapter;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.response.wallet.WithdrawAccountListBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class WithdrawAccountListActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    /**
     * Static, so it outlives any one instance. When onResume finds it set, it clears it and puts
     * the screen back into the 编辑 state before reloading.
     */
    public static boolean needRefresh;

    /**
     * Toolbar right-side label, fetched in initData. Its text is the mode state read by isEditing.
     */
    private TextView rightTextView;
    private WithdrawAccountAdapter adapter;

    /**
     * 切换编辑状态 编辑 ↔ 完成。
     */
    private void toggleEditMode(View rightTv, int position) {
        // isEditing is read before the label changes. While the label reads 编辑 it becomes 完成 and
        // the confirm button is hidden, and the next tap reverses this. The adapter is then
        // rebound so the rows redraw.
        if (isEditing()) {
            rightTextView.setText("完成");
            tvConfirm.setVisibility(View.GONE);
        } else {
            rightTextView.setText("编辑");
            tvConfirm.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * On status 200 the adapter's data is replaced. Other statuses show the error, and a failure
     * is only logged, so in both cases the adapter keeps its previous rows.
     */
    private void loadAccountList(){
        ApiClient.getInstance().getShopApi().getWithdrawAccountList(LoginUtils.getSessionKey())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation())
                .subscribe(new Observer() {

            public void handleResponse(Response<List<WithdrawAccountListBean>> response) {
                hideLoadingHudNew();
                if (response.getStatus() == 200) {
                    adapter.refreshData(response.getData());
                    // Checked after refreshData, so the label reflects the list just received.
                    if (adapter.getData().size() == 0){
                        tvConfirm.setText("添加新账号");
                    } else {
                        tvConfirm.setText("添加其他账号");
                    }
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

    /**
     * bankId is sent as bank_id together with the session key. The list is reloaded only on status
     * 200, so a failed delete leaves the shown rows unchanged.
     */
    public void deleteAccount(String bankId){
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", LoginUtils.getSessionKey());
        params.put("bank_id", bankId);

        showLoadingHud();
        ApiClient.getInstance().getShopApi().deleteWithdrawAccount(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(new Observer() {

            public void handleResponse(Response response) {
                hideLoadingHudNew();
                if (response.getStatus() == 200) {
                    loadAccountList();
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

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw_account);
        ButterKnife.bind(this);

        // The adapter starts with no list. Its rows come from loadAccountList, which onResume
        // calls.
        adapter = new WithdrawAccountAdapter(this, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // rightTextView is assigned here and read by onResume, toggleEditMode and isEditing, so
        // this must run before any of those.
        rightTextView = toolbar.getRightTv();
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("编辑");
        toolbar.setRightListener((rightTv, position) -> toggleEditMode(rightTv, position));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the label to 编辑 and showing the confirm button returns the screen to the state
        // that initData set up.
        if (needRefresh){
            needRefresh = false;
            rightTextView.setText("编辑");
            tvConfirm.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        // Runs on every resume, including the first, so returning from the edit screen shows its
        // changes.
        loadAccountList();
    }

    /**
     * Bound to the confirm button. Any change made on the edit screen is picked up by the onResume
     * reload when the user returns.
     */
    public void onViewClicked() {
        startNewActivity(WithdrawAccountEditActivity.class);
    }

    /**
     * 右侧按钮当前是否显示“编辑”。
     */
    public boolean isEditing() {
        // An empty label returns false. Otherwise the result is true only when the label is
        // exactly 编辑, the text that initData and onResume set.
        String rightTvString = rightTextView.getText().toString();

        if (!TextUtils.isEmpty(rightTvString)) {
            return rightTvString.equals("编辑");
        }
        return false;
    }
}
