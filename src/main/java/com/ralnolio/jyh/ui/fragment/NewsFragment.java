/*
 * Shows a paged news list under an ad banner, both filled from one request to the news index
 * endpoint. initView connects the grid, the pull-to-refresh view and the banner clicks, and
 * initData asks for page 1. getList sends curPage, and its callbacks replace or extend news_list,
 * replace the ad lists, show or hide the banner, and turn pull-up on or off from the hasmore flag.
 * curPage is shared by the refresh listeners and the callbacks: a pull-up raises it before the
 * request, and a failed request lowers it again. enter turns a tapped ad into an activity launch.
 */
package com.ralnolio.jyh.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Ad;
import com.ralnolio.jyh.http.Bean.News;
import com.ralnolio.jyh.http.Bean.NewsList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.NewsListAdapter;
import com.ralnolio.jyh.ui.activity.ArticleDetailActivity;
import com.ralnolio.jyh.ui.activity.GoodsDetailActivity;
import com.ralnolio.jyh.ui.activity.WebViewActivity;
import com.ralnolio.jyh.ui.activity.WebViewContentActivity;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.BannerLayout;
import com.ralnolio.jyh.view.ExpandGridView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 首页---动态
 */
public class NewsFragment extends BaseFragment {
    /**
     * Page number sent as cur_page. The value 1 means a fresh load: the loading hud is shown and
     * news_list is cleared when the response arrives.
     */
    private int curPage = 1;
    private ExpandGridView expandListView;
    private NewsListAdapter adapter;
    /**
     * The adapter is built on this same list instance, so clearing or adding here followed by
     * notifyDataSetChanged is what redraws the grid.
     */
    private ArrayList<NewsList> news_list=new ArrayList<>();
    /**
     * picutrsAd and picutrs are rebuilt together, so picutrs.get(i) is the image URL of
     * picutrsAd.get(i), and a banner index can be used directly on picutrsAd.
     */
    private ArrayList<Ad> picutrsAd=new ArrayList<>();
    private ArrayList<String>picutrs=new ArrayList<>();
    private BannerLayout blTitleHome;
    private View emptyView;
    private PullToRefreshScrollView scollViewHome;
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    /**
     * Reset so the first load always requests page 1, shows the hud and replaces the list.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        curPage = 1;
        getList();
    }

    @Override
    public void initView(View view) {
        // Kept for enter, which casts it to BaseActivity to start the target activity.
        context = getActivity();
        expandListView = (ExpandGridView) view.findViewById(R.id.lv_article);
        adapter=new NewsListAdapter(getActivity(),news_list);
        emptyView = view.findViewById(R.id.rl_empty);
        TextView tv= (TextView) view.findViewById(R.id.tv_empty_view);
        tv.setText("暂无动态信息");
        expandListView.setAdapter(adapter);
        expandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                intent.putExtra("article_id", news_list.get(position).article_id);
                startActivity(intent);
                // The click count is raised only in the local item, after the detail screen has
                // been started, so the grid shows the new count without reloading.
                news_list.get(position).click_count++;

                adapter.notifyDataSetChanged();
            }
        });
        blTitleHome = (BannerLayout) view.findViewById(R.id.bl_title_home);
        scollViewHome = (PullToRefreshScrollView) view.findViewById(R.id.refresh_scroll_view);
        // Pull-up stays off until a response reports hasmore, which switches the mode to BOTH.
        scollViewHome.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scollViewHome.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {//设置滑动监听
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉刷新
                curPage = 1;
                getList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {//上拉加载更多
                // Raised before the request. If it fails, onFailure lowers it, so a failed load of
                // page 3 leaves curPage at 2 and the next pull-up asks for page 3 again.
                curPage++;
                getList();
            }
        });
        blTitleHome.setOnBannerItemClickListener(new BannerLayout.BannerItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Bounding the index by picutrs also bounds it for picutrsAd, because both lists
                // always have the same size.
                if (picutrs != null && picutrs.size() > 0 && picutrs.size() > index) {
                    enter(picutrsAd.get(index));
                }
            }
        });
        view.findViewById(R.id.rl_bl_title_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay ignores which banner image is showing and always opens the first ad.
                if (picutrs != null && picutrs.size() > 0) {
                    enter(picutrsAd.get(0));
                }
            }
        });

    }


    private void getList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cur_page", curPage);

            // Only page 1 shows the hud. Later pages rely on the pull-up indicator, which is
            // released in both callbacks.
            if (curPage == 1) {
                loadingHud();
            }

            ApiClient.get(ApiUrls.appNewsIndexUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    scollViewHome.onRefreshComplete();
                    if (curPage == 1) {
                        hudDismiss();
                    } else {
                        // Undoes the pull-up increment, so the failed page can be requested again.
                        curPage--;
                    }
                    // Banner visibility follows the ads already held from an earlier success,
                    // because a failure leaves picutrs unchanged.
                    if (picutrs.size()> 0) {
                        blTitleHome.setVisibility(View.VISIBLE);
                    }else{
                        blTitleHome.setVisibility(View.GONE);
                    }

                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    scollViewHome.onRefreshComplete();
                    if (curPage == 1) {
                        hudDismiss();
                        // The list is cleared only when the response arrives, so old items stay on
                        // screen during a refresh. Page 1 therefore replaces the list, and later
                        // pages append to it.
                        news_list.clear();
                    }
                    LogUtil.log("VersionInfo", "onResponse " + response);

                    TypeReference<Result<News>> typeRef = new TypeReference<Result<News>>() {};
                    Result<News> appResult = JSON.parseObject(response, typeRef.getType());
                    if (appResult.code == 200) {
                        news_list.addAll(appResult.data.news_list);
                        // Ads are replaced, not appended, on every successful page, so the banner
                        // shows the ad_list of the most recent response.
                        picutrsAd.clear();
                        picutrsAd.addAll(appResult.data.ad_list);
                        picutrs.clear();
                        for(int i=0;i<picutrsAd.size();i++){
                            picutrs.add(picutrsAd.get(i).ad_image_url);
                        }
                        // The empty view is attached only after a success, so the empty message
                        // does not appear while the first load is still running.
                        expandListView.setEmptyView(emptyView);
                    } else {
                        errorMsg(appResult);
                    }

                    // The hasmore flag decides whether pull-up loading is offered, and it is
                    // applied whatever the response code.
                    if (appResult.hasmore)
                        scollViewHome.setMode(PullToRefreshBase.Mode.BOTH);
                    else
                        scollViewHome.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    if(picutrs.size()> 0) {
                        blTitleHome.setVisibility(View.VISIBLE);
                        blTitleHome.setViewUrls(picutrs);
                    }else{
                        blTitleHome.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps redirect_type to a target activity and an extra key, then passes redirect_value under
     * that key. For example, "goods" opens GoodsDetailActivity with goods_id set to
     * redirect_value. Any other type returns without navigating.
     */
    private void enter(Ad ad) {
        Intent intent = null;
        String key = "";
        if("url".equals(ad.redirect_type)){
            intent=new Intent(context,WebViewActivity.class);
            key="web_url";
        }else if("goods".equals(ad.redirect_type)){
            intent=new Intent(context,GoodsDetailActivity.class);
            key="goods_id";
        }else if("article".equals(ad.redirect_type)){
            intent=new Intent(context,ArticleDetailActivity.class);
            key="article_id";
        }else if("content".equals(ad.redirect_type)){
            intent=new Intent(context,WebViewContentActivity.class);
            key="web_content";
        }else{
            return;
        }
        intent.putExtra(key, ad.redirect_value);
        ((BaseActivity)context).startActivity(intent);
    }
}
