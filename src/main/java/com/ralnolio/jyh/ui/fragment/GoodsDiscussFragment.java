/*
 * Shows the rating summary and the first page of comments for the goods on the GoodsDetailActivity
 * screen. initView reads goodsId from the host activity, binds goodsCommentArrayList to a
 * GoodsCommentAdapter and makes the ll_click area open PingJiaListActivity. initData then resets
 * curPage and calls getList. getList sends goods_id and cur_page to the comment endpoint; its
 * callback fills the shared list, draws the average-rating stars and the total count, and redraws
 * the adapter. goodsId is assigned only in initView, so initView must run before initData or the
 * request carries a null id.
 */
package com.ralnolio.jyh.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.GoodsComment;
import com.ralnolio.jyh.http.Bean.GoodsCommentData;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.GoodsCommentAdapter;
import com.ralnolio.jyh.ui.activity.GoodsDetailActivity;
import com.ralnolio.jyh.ui.activity.PingJiaListActivity;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.ExpandListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoodsDiscussFragment extends BaseFragment
{
    private TextView tvNum;
    private LinearLayout llRank;
    private ExpandListView expandListView;
    private GoodsCommentAdapter adatper;
    /**
     * The adapter is built with this list. getList clears it and appends to it in place, and
     * notifyDataSetChanged makes the adapter redraw.
     */
    private ArrayList<GoodsComment> goodsCommentArrayList = new ArrayList<>();
    private String goodsId;
    /**
     * Sent as cur_page. The value 1 also means the loading HUD is shown and the list is cleared
     * before new results are added.
     */
    private int curPage = 1;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_discuss;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Resetting to 1 makes the response replace the list contents instead of appending to
        // them.
        curPage = 1;
        getList(goodsId);
    }

    @Override
    public void initView(View v) {
        // The minimum height is the screen height minus two dimension values in pixels, cut to an
        // int. For example, 1920 - 120 - 150 gives 1650. The host must be a BaseActivity or the
        // cast throws.
        v.findViewById(R.id.ll_discuss).setMinimumHeight((int) (((BaseActivity) getActivity()).screenHeight - getActivity().getResources().getDimension(R.dimen.h_dp_40) - getActivity().getResources().getDimension(R.dimen.h_dp_50)));
        expandListView = v.findViewById(R.id.elv_goods_discuss);
        adatper = new GoodsCommentAdapter(getActivity(), goodsCommentArrayList);
        // The host must be a GoodsDetailActivity. This is the only place goodsId is set.
        goodsId = ((GoodsDetailActivity) getActivity()).goodsId;
        emptyView = v.findViewById(R.id.rl_empty);
        ((TextView) v.findViewById(R.id.tv_empty_view)).setText("暂无评论内容");
        llRank = v.findViewById(R.id.ll_rank_avg);
        tvNum = v.findViewById(R.id.tv_num);
        expandListView.setAdapter(adatper);
        v.findViewById(R.id.ll_click).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(getActivity(), PingJiaListActivity.class);
                // Passes the same goods id under the goods_id extra to the full comment list
                // screen.
                mIntent.putExtra("goods_id", goodsId);
                getActivity().startActivity(mIntent);
            }
        });
    }

    //获取品论列表
    private void getList(String gId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_id", gId);
            jsonObject.put("cur_page", curPage);
            // Only the first page shows the HUD, so both callbacks dismiss it under the same
            // check.
            if (curPage == 1) {
                loadingHud();
            }
            ApiClient.get(ApiUrls.goodsCommentUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.debug("VersionInfo", "onFailure " + e.toString());
                    if (curPage == 1) {
                        hudDismiss();
                    }
                    showErrorMessage("");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.debug("VersionInfo", "onResponse " + response);
                    // The HUD is dismissed and the list cleared before parsing, so both happen
                    // even when the body carries an error code.
                    if (curPage == 1) {
                        hudDismiss();
                        goodsCommentArrayList.clear();
                    }
                    // The goods screen may be gone by the time the comments arrive.
                    if (getActivity() == null) return;
                    Result<GoodsCommentData> result = JSON.parseObject(response, new TypeReference<Result<GoodsCommentData>>() {
                    }.getType());
                    // Code 200 is the success case. Any other code goes to errorMsg, and nothing
                    // new is added to the list.
                    if (result.code == 200) {
                        // Without a total block, the stars are drawn with the fixed value 5 in
                        // place of rank_avg, and the count label is blanked.
                        if (result.data.total != null) {
                            ImageUtils.addStars(getActivity(), llRank, result.data.total.rank_avg, (int) getActivity().getResources().getDimension(R.dimen.txtSize_13), (int) getActivity().getResources().getDimension(R.dimen.txtSize_13));
                            tvNum.setText(result.data.total.total + "");
                        } else {
                            ImageUtils.addStars(getActivity(), llRank, 5, (int) getActivity().getResources().getDimension(R.dimen.txtSize_13), (int) getActivity().getResources().getDimension(R.dimen.txtSize_13));
                            tvNum.setText("");
                        }
                        goodsCommentArrayList.addAll(result.data.comment_list);
                        // The empty placeholder is attached only after a successful load.
                        expandListView.setEmptyView(emptyView);

                    } else {
                        errorMsg(result);
                    }
                    // This runs on both branches, so the adapter redraws after a first-page clear
                    // even when the server returns an error code.
                    adatper.notifyDataSetChanged();
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown while building the JSON body or starting the request are only
            // printed.
            ex.printStackTrace();
        }
    }
}
