/*
 * Fetches a goods item's HTML description by id and renders it in a WebView, or shows an empty
 * message when the description is blank. initView reads goodsId and sizes the views from the host
 * activity, and initData then issues the single request, so initView must run first. getHtmlData
 * wraps the returned fragment in a full page that fits the device width and scales images down to
 * it.
 */
package com.ralnolio.jyh.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.GoodsDetail;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.activity.GoodsDetailActivity;
import com.ralnolio.jyh.util.LogUtil;

import org.json.JSONObject;

/**
 * 图文详情
 */
public class GoodsContentFragment extends BaseFragment {
    /**
     * Shows a goods item's HTML description. The host must be GoodsDetailActivity, which supplies
     * goodsId and screenHeight, or the casts throw.
     */
    private View emptyView;

    /**
     * Read from the host activity in initView and sent as goods_id.
     */
    private String goodsId;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_content;
    }

    @Override
    public void initView(View rootView) {
        // The minimum height is the screen height minus the h_dp_40 and h_dp_50 dimensions in
        // pixels; for example, 1920 minus 120 and 150 gives 1650.
        rootView.findViewById(R.id.ll_content).setMinimumHeight((int) (((BaseActivity) getActivity())
                .screenHeight - getActivity().getResources().getDimension(R.dimen.h_dp_40) - getActivity().getResources().getDimension(R.dimen.h_dp_50)));
        webView = (WebView) rootView.findViewById(R.id.web_goods_content);
        // The WebView itself gets the full screen height as its minimum, taller than its
        // container's minimum.
        webView.setMinimumHeight(((GoodsDetailActivity)getActivity()).screenHeight);
        goodsId = ((GoodsDetailActivity) getActivity()).goodsId;
        emptyView = rootView.findViewById(R.id.rl_empty);
        ((TextView) rootView.findViewById(R.id.tv_empty_view)).setText("暂无商品详情");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Uses the goodsId captured in initView.
        getGoodsParam(goodsId);
    }


    private void getGoodsParam(String goodsId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("goods_id", goodsId);
            ApiClient.get(ApiUrls.goodsDescUrl, obj, new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtil.log("VersionInfo", "onResponse " + response);
                    Result<GoodsDetail> result = JSON.parseObject(response,
                            new TypeReference<Result<GoodsDetail>>() {
                            }.getType());
                    // On a non-200 code only errorMsg runs, and the empty view keeps whatever
                    // visibility it had.
                    if (result.code == 200) {
                        String DetailContent = result.data.goods_desc;
                        // isEmpty treats both a null and an empty description as missing, which
                        // shows the empty view.
                        if (!TextUtils.isEmpty(DetailContent)) {
                            LogUtil.log("GoodsContentFragment:", "DetailContent:" + DetailContent);
                            // Loaded with a null base URL so the HTML is taken as-is and decoded
                            // as UTF-8.
                            webView.loadDataWithBaseURL(null, getHtmlData(DetailContent), "text/html", "UTF-8", null);
                            emptyView.setVisibility(View.GONE);
                        }else{
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        errorMsg(result);
                    }
                }
                @Override
                public void onFailure(com.squareup.okhttp.Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    // A network failure hides the empty view and shows the network error message
                    // instead.
                    emptyView.setVisibility(View.GONE);
                    showErrorMessage("请检查网络");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The viewport turns off user zoom, and the image rule caps each image at the page width while
     * keeping its aspect; for example, an 800 px image on a 360 px wide page is shown 360 px wide.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";
        String end = "</body></html>";
        String html = head + bodyHTML + end;
        return html;
    }
}
