/*
 * Fetches the parameters of goods shown on the GoodsDetailPinActivity screen and lists them.
 * initView reads goodsId from that host and binds goodsParamArrayList to a GoodsParamAdapter.
 * initData then calls getGoodsParam, which queries the same parameter endpoint as the regular
 * goods screen, using goods_id. A successful callback swaps the list contents and redraws the
 * adapter. goodsId is assigned only in initView, which must therefore run before initData.
 */
package com.ralnolio.jyh.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.GoodsParam;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.GoodsParamAdapter;
import com.ralnolio.jyh.ui.activity.GoodsDetailPinActivity;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.ExpandListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoodsPinParamFragment extends BaseFragment
{
    private ExpandListView expandListView;
    private GoodsParamAdapter adatper;
    /**
     * This list is public and is passed to the adapter. It is cleared and refilled in place on
     * success.
     */
    public ArrayList<GoodsParam> goodsParamArrayList = new ArrayList<>();
    private String goodsId;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_param;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // If initView has not run, goodsId is still null here.
        getGoodsParam(goodsId);
    }

    @Override
    public void initView(View v) {
        // Screen height minus two dimension values gives the minimum. For example, 1920 - 120 -
        // 150 gives 1650 pixels.
        v.findViewById(R.id.ll_param).setMinimumHeight((int) (((BaseActivity) getActivity()).screenHeight - getActivity().getResources().getDimension(R.dimen.h_dp_40) - getActivity().getResources().getDimension(R.dimen.h_dp_50)));
        expandListView = v.findViewById(R.id.elv_goods_param);
        // The cast requires a GoodsDetailPinActivity host. It reads goodsId, not groupId.
        goodsId = ((GoodsDetailPinActivity) getActivity()).goodsId;
        adatper = new GoodsParamAdapter(getActivity(), goodsParamArrayList);
        emptyView = v.findViewById(R.id.rl_empty);
        ((TextView) v.findViewById(R.id.tv_empty_view)).setText("暂无产品参数");
        expandListView.setAdapter(adatper);
    }

    /**
     * 获取产品参数
     */
    private void getGoodsParam(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_id", id);
            ApiClient.get(ApiUrls.goodsParamUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    // Failure is only logged. The user sees no message, and the list is unchanged.
                    LogUtil.debug("VersionInfo", "onFailure " + e.toString());
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.debug("VersionInfo", "onResponse " + response);
                    Result<ArrayList<GoodsParam>> result = JSON.parseObject(response, new TypeReference<Result<ArrayList<GoodsParam>>>() {
                    }.getType());
                    // Only code 200 replaces the contents. Clearing first keeps repeated loads
                    // from stacking duplicates.
                    if (result.code == 200) {
                        goodsParamArrayList.clear();
                        goodsParamArrayList.addAll(result.data);
                        adatper.notifyDataSetChanged();
                        // The empty placeholder is tied to the list only after a successful load.
                        expandListView.setEmptyView(emptyView);

                    } else {
                        // Any other code leaves the current list and adapter as they are.
                        errorMsg(result);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
