/*
 * Screen that lists users the signed-in account can grant a permission to, and submits those
 * grants. initView binds the views; initData sets the defaults and loads page 1. Tab taps, the
 * open-state toggle and phone searches then edit the shared checkRequest, and loadUsers posts it,
 * filling the users list that backs the adapter. The adapter's open callback goes through a
 * confirm dialog into submitOpen, which reloads page 1 on success. ensureLoggedIn runs before
 * every request and copies the stored session key into both request objects.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.PermissionCheckRequest;
import com.ralnolio.jyh.http.Bean.PermissionCheckUserResult;
import com.ralnolio.jyh.http.Bean.PermissionOpenRequest;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.PermissionUserAdapter;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class PermissionOpenActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = PermissionOpenActivity.class.getSimpleName();
    private TextView titleView;
    private TextView firstTab, secondTab, openVipTab, remainText, searchEdit;
    private View searchLayout, emptyView;
    private PullToRefreshListView refreshListView;
    /**
     * Backing list handed to the adapter by reference, so every load changes it in place and then
     * calls notifyDataSetChanged.
     */
    private ArrayList<PermissionCheckUserResult.Users> users = new ArrayList<>();
    private PermissionUserAdapter adapter;
    /**
     * Single request object reused for every list load: type picks the tab and toggle mix, phone
     * the filter, per_page is used as the page number, and key is refreshed by ensureLoggedIn.
     */
    private PermissionCheckRequest checkRequest;
    private PermissionOpenRequest openRequest;
    /**
     * Label of the selected tab, put into the confirm dialog text and, while the toggle is
     * selected, shown on the toggle itself.
     */
    private String permissionLabel;
    /**
     * Marks the current load as coming from a phone search, so that an empty result can be
     * reported as an unknown user.
     */
    private boolean phoneSearch = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_permission_open);
        titleView = (TextView) findViewById(R.id.tv_title_name);
        firstTab = (TextView) findViewById(R.id.tv_permission_first);
        secondTab = (TextView) findViewById(R.id.tv_permission_second);
        remainText = (TextView) findViewById(R.id.tv_remain);
        openVipTab = (TextView) findViewById(R.id.tv_open_vip);
        searchEdit = (TextView) findViewById(R.id.et_search);
        searchLayout = findViewById(R.id.layout_search);
        emptyView = findViewById(R.id.rl_empty);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        openVipTab.setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.title_permission_self);
        selectTab(firstTab);
        permissionLabel = getResources().getString(R.string.open_permission_vip);
        checkRequest = new PermissionCheckRequest();
        openRequest = new PermissionOpenRequest();
        // Type 1 matches the first tab with the toggle unselected, following the mapping in
        // onClick.
        checkRequest.type = 1;
        loadUsers(checkRequest);
        adapter = new PermissionUserAdapter(this, users);
        refreshListView.setAdapter(adapter);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default editor handling.
                switch (i) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String phone = searchEdit.getText().toString();
                        if (validatePhone(phone)) {
                            checkRequest.phone = phone;
                            phoneSearch = true;
                            loadUsers(checkRequest);
                        }
                        return true;
                }
                return false;
            }
        });
        adapter.setListener(new PermissionUserAdapter.OpenVipListener() {
            @Override
            public void onOpenVip(int userId) {
                showConfirmDialog(userId);
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes back to page 1, and the page-1 response clears the list before
                // adding. Any phone filter in checkRequest is kept.
                checkRequest.per_page = 1;
                loadUsers(checkRequest);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page and clears phoneSearch, so an empty later page is
                // not reported as a missing user.
                checkRequest.per_page += 1;
                phoneSearch = false;
                loadUsers(checkRequest);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_permission_first:
                selectTab(firstTab);
                permissionLabel = getResources().getString(R.string.open_permission_vip);
                resetSearch();
                phoneSearch = false;
                // First tab maps to type 1, or to 3 when the toggle is selected; the second tab
                // below maps to 2, or to 4.
                checkRequest.type = openVipTab.isSelected() ? 3 : 1;
                break;
            case R.id.tv_permission_second:
                selectTab(secondTab);
                permissionLabel = getResources().getString(R.string.open_permission_agency);
                resetSearch();
                phoneSearch = false;
                checkRequest.type = openVipTab.isSelected() ? 4 : 2;
                break;
            case R.id.tv_open_vip:
                // Flips the toggle. On deselect its text goes back to check_have_opened; on
                // select, resetSearch sets it to permissionLabel.
                if (!openVipTab.isSelected()) {
                    openVipTab.setSelected(true);
                } else {
                    openVipTab.setSelected(false);
                    openVipTab.setText(R.string.check_have_opened);
                }
                resetSearch();
                // When the toggle ends up unselected, the type is set and the method returns
                // without a load, leaving the just-cleared list empty until a refresh or search.
                // For example, first tab with the toggle now selected gives type 3 and falls
                // through to loadUsers.
                if (firstTab.isSelected() && openVipTab.isSelected()) {
                    checkRequest.type = 3;
                } else if (firstTab.isSelected() && !openVipTab.isSelected()) {
                    checkRequest.type = 1;
                    return;
                } else if (!firstTab.isSelected() && openVipTab.isSelected()) {
                    checkRequest.type = 4;
                } else if (!firstTab.isSelected() && !openVipTab.isSelected()) {
                    checkRequest.type = 2;
                    return;
                }
                break;
            case R.id.iv_search:
                String phone = searchEdit.getText().toString();
                if (!validatePhone(phone)) {
                    return;
                }
                phoneSearch = true;
                checkRequest.phone = phone;
                break;
            default:
                return;
        }
        // Reached by every break above; the cases that return early skip the request.
        loadUsers(checkRequest);
    }

    /**
     * 加载用户列表
     */
    private void loadUsers(final PermissionCheckRequest request) {
        if (!ensureLoggedIn())
            return;
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson(request));
            // The loading HUD is shown only for page 1; later pages rely on the pull-to-refresh
            // indicator.
            if (request.per_page == 1)
                showDefaultToast();
            // the session key is left out of the log
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("key");
            LogUtil.log(TAG, "json" + logObject.toString());
            ApiClient.postWithoutCookie(ApiUrls.setUrisdictionUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request httpRequest, ApiException e) {
                    LogUtil.log(TAG, "onFailure " + e.getMessage());
                    // A failed later page undoes the pull-up increment, so the next pull-up asks
                    // for the same page again. For example, per_page 3 fails and becomes 2.
                    if (request.per_page == 1)
                        hideLoadingHud();
                    else
                        request.per_page -= 1;
                    refreshListView.onRefreshComplete();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log(TAG, "onResponse " + response);
                    // Page 1 replaces the list and later pages append to it.
                    if (request.per_page == 1) {
                        hideLoadingHud();
                        users.clear();
                    }
                    refreshListView.onRefreshComplete();
                    Result<PermissionCheckUserResult> result = JSON.parseObject(response, new TypeReference<Result<PermissionCheckUserResult>>() {
                    }.getType());
                    if (result.code == 200) {
                        LogUtil.log(TAG, ((request.type == 1 || request.type == 2) ? true : false) + "|||" + result.data.users.size() + "|||" + phoneSearch);
                        // A phone search on type 1 or 2 that finds nobody shows the error and
                        // leaves the list as it is. On page 1 that list has already been cleared.
                        if ((request.type == 1 || request.type == 2) && result.data.users.size() == 0 && phoneSearch) {
                            showErrorMessage("此用户不存在！");
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        users.addAll(result.data.users);
                        // Quota text built as used over total, for example use_sum 3 and
                        // total_quantity 10 give "3/10".
                        String remain = result.data.sum.use_sum + "/" + result.data.sum.total_quantity;
                        setRemainText(remain);
                        // The empty view is attached only after a successful response, so the
                        // empty state is not shown before the first data arrives.
                        refreshListView.setEmptyView(emptyView);
                    } else
                        handleResultError(result);
                    // Pull-up paging stays enabled only while a response carries users. After an
                    // empty page, only pull-down is allowed.
                    refreshListView.setMode(result.data != null && result.data.users.size() != 0 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 提交开通权限
     */
    private void submitOpen(PermissionOpenRequest request) {
        if (!ensureLoggedIn())
            return;
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson(request));
            // the session key is left out of the log
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("key");
            LogUtil.log(TAG, "json" + logObject.toString());
            // The HUD is shown for every submit, unlike list loads, and both callbacks hide it.
            showDefaultToast();
            ApiClient.postWithoutCookie(ApiUrls.endowGradeUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log(TAG, "onFailure " + e.getMessage());
                    hideLoadingHud();
                    refreshListView.onRefreshComplete();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log(TAG, "onResponse " + response);
                    hideLoadingHud();
                    refreshListView.onRefreshComplete();
                    Result<String> result = JSON.parseObject(response, new TypeReference<Result<String>>() {
                    }.getType());
                    if (result.code == 200) {
                        Toast.makeText(PermissionOpenActivity.this, result.msg, Toast.LENGTH_LONG).show();
                        // After a successful grant the list is reloaded with the current filters
                        // from page 1.
                        checkRequest.per_page = 1;
                        loadUsers(checkRequest);
                    } else
                        handleResultError(result);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showConfirmDialog(final int userId) {
        // The confirm message is the open_vip_is_sure format filled with the current tab's label,
        // and the positive button sends the grant.
        DialogUtils.createMessageDialog(this, String.format(getResources().getString(R.string.open_vip_is_sure), permissionLabel)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openRequest.user_id = userId;
                // Grant type 2 goes with the first tab and 3 with the second. This differs from
                // the list types set in onClick.
                openRequest.type = firstTab.isSelected() ? 2 : 3;
                submitOpen(openRequest);
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
    }

    /**
     * Shows a toast and returns false for an empty or malformed number, so callers only need to
     * check the result.
     */
    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToast(getResources().getString(R.string.phone_num_empty));
            return false;
        } else if (!phone.matches("^1[345678][0-9]{9}$")) {
            showToast(getResources().getString(R.string.phone_num_error));
            return false;
        }
        return true;
    }

    private void setRemainText(String remain) {
        String source = String.format(getResources().getString(R.string.remain_peoples), remain);
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        // Colours and enlarges the characters from index 2 to 2 plus the length of remain, which
        // assumes the value sits right after the first two characters of the format. For "3/10",
        // indices 2 to 6 become green at 20dp.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_green)), 2, remain.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(20, true), 2, remain.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        remainText.setText(builder);
    }

    private void selectTab(TextView tab) {
        // Clears the selected state and margins on both tabs first, so only the chosen tab keeps
        // the 2-pixel top offset and the selected state.
        for (TextView textView : new TextView[]{firstTab, secondTab}) {
            textView.setSelected(false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            textView.setLayoutParams(params);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
        params.setMargins(0, 2, 0, 0);
        tab.setLayoutParams(params);
        tab.setSelected(true);
    }

    private void resetSearch() {
        // The search box is shown only while the toggle is unselected. While it is selected, the
        // toggle's text becomes the current tab label.
        if (!openVipTab.isSelected()) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
            openVipTab.setText(permissionLabel);
        }
        // Back to page 1 with no phone filter and an empty list, so the next load starts a fresh
        // result set.
        checkRequest.per_page = 1;
        checkRequest.phone = "";
        users.clear();
        adapter.notifyDataSetChanged();
    }

    private boolean ensureLoggedIn() {
        // The key is copied into both requests on every call, so each request carries the latest
        // stored session key.
        String sessionKey = PreferenceUtil.getString(context, "sesskey", "");
        checkRequest.key = sessionKey;
        openRequest.key = sessionKey;
        if (TextUtils.isEmpty(sessionKey)) {
            showErrorMessage("登录过期");
            // The HUD is hidden after one second, so a HUD shown earlier does not stay up while
            // the login screen opens.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingHud();
                }
            }, 1000);
            refreshListView.onRefreshComplete();
            // Sends the user to log in and returns false, so the caller skips the request.
            startNewActivity(UserLoginActivity.class);
            return false;
        }
        return true;
    }
}
