/*
 * Loads the group-buy goods description and renders it as HTML in a WebView. initView reads
 * groupId from the host GoodsDetailPinActivity and finds the WebView and the empty placeholder.
 * initData passes groupId to getGoodsParam, which requests the description using the group_id key.
 * A non-empty goods_desc is wrapped by getHtmlData and loaded into the WebView; otherwise the
 * placeholder is shown. Because groupId is set only in initView, that call must come first.
 */
package com.ralnolio.jyh.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.GoodsDetail;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.activity.GoodsDetailPinActivity;
import com.ralnolio.jyh.util.LogUtil;

import org.json.JSONObject;

public class GoodsPinContentFragment extends BaseFragment
{
    private WebView webView;
    private View emptyView;
    /**
     * Set only in initView and sent as group_id.
     */
    private String groupId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_content;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getGoodsParam(groupId);
    }

    @Override
    public void initView(View v) {
        // The container gets the screen height minus two dimension values as its minimum. For
        // example, 1920 - 120 - 150 gives 1650 pixels.
        v.findViewById(R.id.ll_content).setMinimumHeight((int) (((BaseActivity) getActivity()).screenHeight - getActivity().getResources().getDimension(R.dimen.h_dp_40) - getActivity().getResources().getDimension(R.dimen.h_dp_50)));
        webView = (WebView) v.findViewById(R.id.web_goods_content);
        // The WebView also gets the full screen height as its minimum, so it fills the tab even
        // when the content is short.
        webView.setMinimumHeight(((BaseActivity) getActivity()).screenHeight);
        // The host must be a GoodsDetailPinActivity or this cast throws.
        groupId = ((GoodsDetailPinActivity) getActivity()).groupId;
        emptyView = v.findViewById(R.id.rl_empty);
        ((TextView) v.findViewById(R.id.tv_empty_view)).setText("暂无商品详情");
    }


    /**
     * 获取商品详情
     */
    private void getGoodsParam(String gId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("group_id", gId);
            ApiClient.get(ApiUrls.pintuanGoodsDescUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.debug("VersionInfo", "onFailure " + e.toString());
                    // On a request failure the placeholder is hidden too, leaving only the error
                    // message.
                    emptyView.setVisibility(View.GONE);
                    showErrorMessage("");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.debug("VersionInfo", "onResponse " + response);
                    Result<GoodsDetail> result = JSON.parseObject(response, new TypeReference<Result<GoodsDetail>>() {
                    }.getType());
                    if (result.code == 200) {

                        String DetailContent = result.data.goods_desc;
                        // Both a null and a zero-length description count as no content and show
                        // the placeholder.
                        if (!TextUtils.isEmpty(DetailContent)) {
                            LogUtil.debug("GoodsContentFragment:", "DetailContent:" + DetailContent);
                            // With a null base URL, the page is loaded as a standalone document
                            // decoded as UTF-8, and relative links in the description have no base
                            // to resolve against.
                            webView.loadDataWithBaseURL(null, getHtmlData(DetailContent), "text/html", "UTF-8", null);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // On a non-200 code the WebView and the placeholder are left as they were.
                        errorMsg(result);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wraps the description fragment in a full HTML page. The viewport meta fixes the layout to
     * the device width with zoom disabled. The style rule caps images at the page width and keeps
     * their aspect ratio, so wide images do not force sideways scrolling.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }
}
