/*
 * Shows a paged list of suppliers for the city saved in preferences, with a search box, a city
 * picker, a cart button and four tab headers above the list. Every load goes through
 * getCitySupplier, which sends currPage, order, keyword, longitude, latitude and city as JSON and
 * merges the reply into list, the same instance the adapter holds. Page 1 replaces the list and
 * shows a loading indicator, while later pages are appended. getFirstDate uses context and tvCity,
 * which initView assigns, so initView must run first; setKeyword also needs the view.
 */
package com.ralnolio.jyh.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.Supplier;
import com.ralnolio.jyh.http.Bean.SupplierList;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.ui.adapter.SupplierAdapter;
import com.ralnolio.jyh.ui.activity.SearchActivity;
import com.ralnolio.jyh.ui.activity.SearchCityActivity;
import com.ralnolio.jyh.ui.activity.ShopCarActivity;
import com.ralnolio.jyh.ui.activity.ShopDetailNewActivity;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Passed as the "action" extra when the search box opens SearchActivity.
     */
    public static final String Tag = "ShopFragment";

    /**
     * The adapter was built on this instance, so it must be cleared and refilled in place rather
     * than reassigned, followed by notifyDataSetChanged.
     */
    private List<Supplier> list = new ArrayList<>();
    private SupplierAdapter mAdapter;
    private TextView tvCity;
    private EditText editSearch;
    private Context context;
    private PullToRefreshListView lvMainTeaListView;
    /**
     * 1-based page number sent as cur_page; pull-up raises it before the request, and a failed
     * later page lowers it again.
     */
    private int currPage = 1;

    private View emptyView;
    private ListView mListView;

    /**
     * Sent as the "order" field; every tab click resets it to an empty string.
     */
    private String order = "";

    /**
     * keyword changes only through setKeyword; longitude, latitude and city are reloaded from
     * preferences on each getFirstDate call.
     */
    private String keyword = "";
    private String longitude = "";
    private String latitude = "";
    private String city = "";

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_shop;
    }

    @Override
    public void initData(Bundle savedInstanceState)
    {
        getFirstDate();
    }

    /**
     * Restarts at page 1, rereads the location (an empty string when a key is absent), updates the
     * city label and requests the list.
     */
    public void getFirstDate()
    {
        currPage = 1;

        longitude = PreferenceUtil.getString(context, "longitude", "");
        latitude = PreferenceUtil.getString(context, "latitude", "");
        city = PreferenceUtil.getString(context, "city_name", "");

        // A name longer than two characters is cut to its first two plus "..", so a four-character
        // "ABCD" shows "AB..". A two-character name is shown whole, and an empty one clears the
        // label.
        if (TextUtils.isEmpty(city))
            tvCity.setText("");
        else if (city.length() > 2)
            tvCity.setText(city.subSequence(0, 2) + "..");
        else
            tvCity.setText(city);

        getCitySupplier();
    }

    @Override
    public void initView(View self)
    {
        editSearch = (EditText) self.findViewById(R.id.et_search);
        self.findViewById(R.id.rl_shop_car).setOnClickListener(this);

        editSearch.setOnClickListener(this);

        tvCity = (TextView) self.findViewById(R.id.tv_select_city);
        self.findViewById(R.id.ll_select_city).setOnClickListener(this);

        lvMainTeaListView = (PullToRefreshListView) self.findViewById(R.id.lv_tea_distance);
        // context is first set here and used later by getFirstDate, the adapter and the click
        // handlers.
        context = getActivity();

        lvMainTeaListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-down goes back to page 1, so the response replaces the list instead of
                // appending to it.
                currPage = 1;
                getCitySupplier();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-up asks for the next page; the reply is appended, and on failure currPage
                // is stepped back.
                currPage++;
                getCitySupplier();
            }
        });
        // Only pull-down is enabled at first; pull-up is enabled once a response reports hasmore.
        lvMainTeaListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mListView = lvMainTeaListView.getRefreshableView();
        // The empty view is attached to the list only after a successful response, so it is not
        // shown before data arrives.
        emptyView = self.findViewById(R.id.rl_empty);
        TextView textHint = (TextView) self.findViewById(R.id.tv_empty_view);
        textHint.setText("暂无店铺信息");
        mAdapter = new SupplierAdapter(context, list);

        lvMainTeaListView.setAdapter(mAdapter);

        lvMainTeaListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                LogUtil.debug("getCitySupplier", "onItemClick:" + position);
                Intent intent = new Intent(context, ShopDetailNewActivity.class);
                // PullToRefreshListView counts its refresh header as row 0, so the clicked
                // position is one ahead of the list index: position 1 opens list.get(0).
                intent.putExtra("Shop_id", list.get(position - 1).supplier_id);
                startActivity(intent);
            }
        });

        LinearLayout ll_select0 = (LinearLayout) self.findViewById(R.id.ll_select0);
        LinearLayout ll_select1 = (LinearLayout) self.findViewById(R.id.ll_select1);
        LinearLayout ll_select2 = (LinearLayout) self.findViewById(R.id.ll_select2);
        LinearLayout ll_select3 = (LinearLayout) self.findViewById(R.id.ll_select3);

        TextView tv_order_price = (TextView) self.findViewById(R.id.tv_order_price);
        TextView tv_xiao_liang = (TextView) self.findViewById(R.id.tv_xiao_liang);
        TextView tv_new = (TextView) self.findViewById(R.id.tv_new);
        TextView tv_shai_xuan = (TextView) self.findViewById(R.id.tv_shai_xuan);

        // Headers are added in the order 0 to 3, matching ll_select0 to ll_select3 and the
        // underline list, so one index addresses the same tab in both lists and in onClick.
        textViews_title.add(tv_order_price);
        textViews_title.add(tv_xiao_liang);
        textViews_title.add(tv_new);
        textViews_title.add(tv_shai_xuan);

        View view_order_price_underline = self.findViewById(R.id.view_order_price_underline);
        View view_xiao_liang_underline = self.findViewById(R.id.view_xiao_liang_underline);
        View view_new_underline = self.findViewById(R.id.view_new_underline);
        View view_shai_xuan_underline = self.findViewById(R.id.view_shai_xuan_underline);

        viewLines_title.add(view_order_price_underline);
        viewLines_title.add(view_xiao_liang_underline);
        viewLines_title.add(view_new_underline);
        viewLines_title.add(view_shai_xuan_underline);

        ll_select0.setOnClickListener(this);
        ll_select1.setOnClickListener(this);
        ll_select2.setOnClickListener(this);
        ll_select3.setOnClickListener(this);

        setCurrentTab(index);
    }

    @Override
    public void onClick(View v)
    {
        // Each tab case resets order and sets the page back to 1, records the tab index, recolors
        // the headers and reloads the list.
        switch (v.getId())
        {
            case R.id.et_search:
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("action", Tag);
                intent.putExtra("search", editSearch.getText().toString());
                context.startActivity(intent);
                break;
            case R.id.ll_select_city:
                startNewActivity(SearchCityActivity.class);
                break;
            case R.id.rl_shop_car:
                Intent intentCar = new Intent(getActivity(), ShopCarActivity.class);
                getActivity().startActivity(intentCar);
                break;
            case R.id.ll_select0:
                order = "";
                index = 0;
                currPage = 1;
                setCurrentTab(index);
                getCitySupplier();
                break;
            case R.id.ll_select1:
                order = "";
                index = 1;
                currPage = 1;
                setCurrentTab(index);
                getCitySupplier();
                break;
            case R.id.ll_select2:
                order = "";
                index = 2;
                currPage = 1;
                setCurrentTab(index);
                getCitySupplier();
                break;
            case R.id.ll_select3:
                order = "";
                index = 3;
                currPage = 1;
                setCurrentTab(index);
                getCitySupplier();
                break;
        }
    }

    /**
     * Filled in initView; setCurrentTab loops to the size of viewLines_title and uses the same
     * index on textViews_title, so both lists must have the same length.
     */
    private ArrayList<TextView> textViews_title = new ArrayList<TextView>();
    private ArrayList<View> viewLines_title = new ArrayList<>();

    /**
     * Selected tab; 0 on first display.
     */
    private int index = 0;

    /**
     * The parameter hides the field of the same name. The selected header is colored green_1 and
     * the others gray_1, and every underline is set to GONE whichever tab is chosen.
     */
    private void setCurrentTab(int index)
    {
        for (int i = 0; i < viewLines_title.size(); i++)
        {
            if (i == index)
            {
                textViews_title.get(i).setTextColor(getResources().getColor(
                        R.color.green_1));
            } else
            {
                textViews_title.get(i).setTextColor(getResources().getColor(
                        R.color.gray_1));
            }
            viewLines_title.get(i).setVisibility(View.GONE);
        }
    }


    private void getCitySupplier()
    {
        // A JSONException is only printed, and the request is still sent with the fields put so
        // far.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("cur_page", currPage);
            jsonObject.put("order", order);
            jsonObject.put("keyword", keyword);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            jsonObject.put("city", city);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        LogUtil.debug("getCitySupplier", "cur_page:" + currPage + "  order:" + order + "jsonObject=" + jsonObject.toString());
        // The loading indicator is shown only for the first page and is dismissed under the same
        // check in both callbacks.
        if (currPage == 1)
            loadingHud();
        try
        {
            ApiClient.get(ApiUrls.supplierListUrl, jsonObject, new ResponseCallback()
            {
                @Override
                public void onResponse(String response)
                {
                    // The callback reads the field currPage when the reply arrives, not its value
                    // when the request was sent, so a page change in between decides which branch
                    // runs.
                    if (currPage == 1)
                        hudDismiss();
                    lvMainTeaListView.onRefreshComplete();
                    LogUtil.debug("getCitySupplier", "onResponse: " + response);
                    // fastjson parses into Result<SupplierList>; the anonymous TypeReference
                    // subclass keeps the generic type.
                    Result<SupplierList> result = JSON.parseObject(response, new TypeReference<Result<SupplierList>>()
                    {
                    }.getType());

                    if (result.code == 200)
                    {
                        // Page 1 replaces the contents and later pages append to them.
                        if (currPage == 1)
                            list.clear();
                        list.addAll(result.data.supplier_list);
                        mListView.setEmptyView(emptyView);
                        // When hasmore is true the mode becomes BOTH, which turns pull-up on.
                        if (result.hasmore)
                        {
                            // the page number is advanced on pull-up
                            lvMainTeaListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else
                        {
                            // With no more pages pull-up is turned off, and on a page after the
                            // first a toast is shown.
                            lvMainTeaListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if (currPage > 1)
                                ToastUtil.showToast(context, "");
                        }
                    } else
                    {
                        // A code other than 200 goes to errorMsg, and list and currPage stay as
                        // they were.
                        errorMsg(result);
                    }
                    // Runs after both branches, so the adapter redraws on success and on an error
                    // code alike.
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Request call, ApiException apiE)
                {
                    if (currPage == 1)
                        hudDismiss();
                    showErrorMessage("");
                    lvMainTeaListView.onRefreshComplete();
                    // A failed first page empties the list. A failed later page undoes the pull-up
                    // increment: if page 3 fails, currPage returns to 2 and the next pull-up asks
                    // for 3 again.
                    if (currPage == 1)
                    {
                        list.clear();
                        mAdapter.notifyDataSetChanged();
                    } else
                    {
                        currPage--;
                    }
                }

            });
        } catch (IOException e)
        {
            // An IOException or CipherException thrown by ApiClient.get is only printed.
            e.printStackTrace();
        } catch (CipherException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores the keyword, shows it in the search box and reloads from page 1; editSearch must
     * already be bound by initView.
     */
    public void setKeyword(String key)
    {
        keyword = key;
        editSearch.setText(keyword);
        getFirstDate();
    }
}
