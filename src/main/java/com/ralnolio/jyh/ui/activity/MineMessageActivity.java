/*
 * Lists the user's system messages in a pull-to-refresh list with paging, marks a message as
 * opened when it is tapped, and deletes one through a long-press dialog. fetchMessages checks the
 * stored session key and either sends the user to login or calls loadMessages for curPage. Replies
 * append to the messages list that MsgAdapter draws, and they advance curPage when the server
 * reports more. Pull-down and a matching EventBus event both go through refreshMessages, which
 * resets curPage to 1. Deletion runs requestDelete, then deleteMessage, which removes the row at
 * the pressed position once the server answers with code 200.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.MsgItem;
import com.ralnolio.jyh.http.Bean.MsgList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.MsgAdapter;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MineMessageActivity extends BaseActivity {
    private Context activityContext;
    private PullToRefreshListView listView;
    private MsgAdapter adapter;
    /**
     * Next page to request: it starts at 1, advances only on a successful non-empty reply that
     * reports hasmore, and refreshMessages resets it. Example: page 1 returns rows with hasmore,
     * so curPage becomes 2; a pull-up then asks for page 2; if that reply has no more, curPage
     * stays at 2.
     */
    private int curPage = 1;
    private ArrayList<MsgItem> messages = new ArrayList<MsgItem>();
    private View emptyView;
    /**
     * True until the first reply or failure arrives; it limits the loading indicator to the first
     * request.
     */
    private boolean firstLoad = true;

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mine_message);
        activityContext = this;
        // Registered here and unregistered in onDestroy, so the refresh event only reaches a
        // screen that still exists.
        EventBus.getDefault().register(this);
        listView = (PullToRefreshListView) findViewById(R.id.lv_mine_msg);
        adapter = new MsgAdapter(activityContext, messages);
        // Pull-up stays off until a reply reports more pages.
        listView.setMode(Mode.PULL_FROM_START);
        emptyView = findViewById(R.id.view_empty);
        ((TextView) findViewById(R.id.tv_empty_view)).setText("暂无消息");
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1; pull-up requests curPage, which the last
                // successful reply has already advanced.
                refreshMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchMessages();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of the messages list, so the index is shifted
                // before use. The opened flag is set locally so the row redraws as read without a
                // reload.
                position = position - 1;
                Intent intent = new Intent(activityContext, MineMessageDetailActivity.class);
                intent.putExtra("message_id", messages.get(position).message_id);
                startActivity(intent);
                messages.get(position).message_open = 1;
                adapter.notifyDataSetChanged();

            }
        });
        ((ListView)listView.getRefreshableView()).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                showDeleteDialog(position - 1);
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        fetchMessages();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // Only events whose fromActivity is "Refurbish" reload the list from page 1.
        if (body.fromActivity.equals("Refurbish")) {
            refreshMessages();
        }
    }

    /**
     * p is the page to load and defaultValue the session key; each page asks for 15 rows.
     */
    private void loadMessages(int p, String defaultValue) {
        JSONObject object = new JSONObject();
        try {
            object.put("cur_page", p);
            LogUtil.debug("msg", "cur_page:" + p);
            object.put("key", defaultValue);
            object.put("per_page", 15);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // showDefaultToast runs only for the first request, and the matching hideLoadingHud
            // only for its reply or failure.
            if (firstLoad) {
                showDefaultToast();
            }
            LogUtil.debug("MineMessageActivity", "getMsgList--");
            ApiClient.postWithoutCookie(ApiUrls.systemMessageListUrl, object, new ResponseCallback() {

                @Override
                public void onFailure(Request request, ApiException e) {
                    listView.onRefreshComplete();
                    if (firstLoad) {
                        hideLoadingHud();
                        firstLoad = false;
                    }
                    showErrorMessage("请检查网络");
                    LogUtil.debug("MineMessageActivity", "onFailure+");
                    // A failed page-1 load empties the list. A failed later page keeps its rows
                    // and curPage, so the next pull-up asks for the same page.
                    if (curPage == 1) {
                        messages.clear();
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onResponse(String response) {
                    listView.onRefreshComplete();
                    if (firstLoad) {
                        hideLoadingHud();
                        firstLoad = false;
                    }
                    LogUtil.debug("MineMessageActivity", "onResponse+ " + response);
                    Result<MsgList> result = JSON.parseObject(response, new TypeReference<Result<MsgList>>() {
                    }.getType());
                    // Page 1 clears the list only on a 200 code. A non-200 refresh therefore
                    // keeps the rows already shown.
                    if (curPage == 1 && 200 == result.code) {
                        messages.clear();
                    }
                    if (200 == result.code) {
                        LogUtil.debug("MineMessageActivity", "Msg:" + result.data.toString());
                        // A 200 reply with a null or empty list changes neither curPage nor the
                        // pull mode.
                        if (result.data.sys_message_list != null
                                && result.data.sys_message_list.size() > 0) {
                            messages.addAll(result.data.sys_message_list);
                            listView.setEmptyView(emptyView);
                            // The server's hasmore decides paging; the end-of-data toast appears
                            // only once curPage has moved past 1.
                            if (result.hasmore) {
                                curPage += 1;
                                listView.setMode(Mode.BOTH);
                            } else {
                                listView.setMode(Mode.PULL_FROM_START);
                                if (curPage > 1) {
                                    ToastUtil.show(activityContext, "数据加载完毕！");
                                }
                            }
                            LogUtil.debug("MineMessageActivity", "sys_message_list不为null");
                        } else {
                            LogUtil.debug("MineMessageActivity", "sys_message_list==null");
                        }
                    } else {
                        handleResultError(result);
                    }
                    adapter.notifyDataSetChanged();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a session key the user is sent to login and nothing is deleted.
     */
    private void requestDelete(String messageId, int position) {
        String defaultValue = PreferenceUtil.getString(activityContext, "sesskey", "");
        if (TextUtils.isEmpty(defaultValue)) {
            startNewActivity(UserLoginActivity.class);
        } else {
            deleteMessage(messageId, defaultValue, position);
        }
    }

    /**
     * position is fixed when the dialog entry is chosen and is used to remove the row only after a
     * 200 reply; the list is not reloaded from the server.
     */
    private void deleteMessage(String messageId, String defaultValue, final int position) {
        JSONObject object = new JSONObject();
        try {
            object.put("message_id", messageId);
            object.put("key", defaultValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            showDefaultToast();
            LogUtil.debug("MineMessageActivity", "delMsg--");
            ApiClient.postWithCookie(ApiUrls.delSystemMessageUrl, object, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    listView.onRefreshComplete();
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                    LogUtil.debug("MineMessageActivity", "delMsg onFailure+");
                }

                @Override
                public void onResponse(String response) {
                    listView.onRefreshComplete();
                    hideLoadingHud();
                    LogUtil.debug("MineMessageActivity", "delMsg onResponse+ " + response);
                    Result<String> result = JSON.parseObject(response, new TypeReference<Result<String>>() {
                    }.getType());
                    if (200 == result.code) {
                        LogUtil.debug("MineMessageActivity", "delMsg:" + result.data);
                        messages.remove(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog has a single entry; choosing it starts deletion of the message at the given list
     * index.
     */
    private void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setItems(new String[]{"删除消息"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDelete(messages.get(position).message_id, position);
            }
        });
        builder.show();
    }

    /**
     * Resets paging before fetching; the page-1 reply then clears the list in onResponse.
     */
    private void refreshMessages() {
        curPage = 1;
        fetchMessages();
    }

    /**
     * Reads the session key on every call; an empty key opens login through
     * startNewActivityWithAction with "MineMessageActivity" instead of loading.
     */
    private void fetchMessages() {
        String defaultValue = PreferenceUtil.getString(activityContext, "sesskey", "");
        if (TextUtils.isEmpty(defaultValue)) {
            startNewActivityWithAction(UserLoginActivity.class, "MineMessageActivity");
        } else {
            loadMessages(curPage, defaultValue);
        }
    }
}
