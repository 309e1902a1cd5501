/*
 * Shows a two-level goods category browser: top categories in the left list and groups of the
 * selected category in the right list. initData loads the left list from goodsCategoryUrl. On
 * success the first category is selected, named in mTvChannel and its groups fetched from
 * goodsSubCategoryUrl, and each later left click repeats this for the clicked row. rlClick serves
 * as a retry area, shown when the left load fails and hidden when it succeeds. Header clicks open
 * search, the cart, the QR scanner or the channel page of the selected category, unless
 * MainActivity demands a forced update first.
 */
package com.ralnolio.jyh.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.okhttp.Request;
import com.common.library.util.PreferenceUtil;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Goods;
import com.ralnolio.jyh.http.Bean.GoodsList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.RightClass;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.CategoryGroupAdapter;
import com.ralnolio.jyh.ui.adapter.GoodsCategoryAdapter;
import com.ralnolio.jyh.ui.activity.HomeItemCornucoActivity;
import com.ralnolio.jyh.ui.activity.HomeItemGoodsActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.QRCodeScanActivity;
import com.ralnolio.jyh.ui.activity.SearchActivity;
import com.ralnolio.jyh.ui.activity.ShopCarActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ClassifyFragment extends BaseFragment implements View.OnClickListener {
    public static final String Tag = "";
    private ListView lvClassifyRight;
    private View emptyView;
    /**
     * The adapters are built on these same list instances, so responses change the lists in place
     * and then notify the adapters.
     */
    private ArrayList<Goods> goodsLeft = new ArrayList<>();
    private ArrayList<GoodsList> goodsRight = new ArrayList<>();
    private CategoryGroupAdapter rightAdapter;
    private GoodsCategoryAdapter liftAdapter;
    /**
     * Index into goodsLeft of the selected row, read when the channel text is clicked; it starts
     * at 0 to match the first category selected after loading.
     */
    private int clickPosition = 0;
    private Context context;
    private TextView mTvChannel;
    private RelativeLayout rlClick;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classify;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getLeftData();
    }

    @Override
    public void initView(View view) {
        context = getActivity();
        mTvChannel = (TextView) view.findViewById(R.id.tv_channel);
        rlClick = (RelativeLayout) view.findViewById(R.id.rl_click);
        ListView lvClassifyLeft = (ListView) view.findViewById(R.id.lv_classify_left);
        liftAdapter = new GoodsCategoryAdapter(getActivity(), goodsLeft);
        lvClassifyLeft.setAdapter(liftAdapter);
        lvClassifyRight = (ListView) view.findViewById(R.id.lv_classify_right);
        rightAdapter = new CategoryGroupAdapter(getActivity(), goodsRight);
        emptyView = view.findViewById(R.id.rl_empty);
        TextView emptyText = (TextView) view.findViewById(R.id.tv_empty_view);
        emptyText.setText("\u6682\u65e0\u5206\u7c7b\u5546\u54c1\u4fe1\u606f");
        lvClassifyRight.setAdapter(rightAdapter);
        lvClassifyLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the row that is already selected does not reload it.
                if (position < 0
                        || position == liftAdapter.getSelectedPosition()) {
                    return;
                }
                // Leaves the selected flag true on the clicked row only.
                for (int i = 0; i < goodsLeft.size(); i++) {
                    goodsLeft.get(i).selected = i == position;
                }
                clickPosition = position;
                mTvChannel.setText(String.format("" , goodsLeft.get(position).cat_name));
                getRightData(goodsLeft.get(position).cat_id);
            }
        });
        mTvChannel.setOnClickListener(this);
        view.findViewById(R.id.et_search).setOnClickListener(this);
        view.findViewById(R.id.rl_seach).setOnClickListener(this);
        view.findViewById(R.id.rl_shop_car).setOnClickListener(this);
        rlClick.setOnClickListener(this);
    }

    private void getLeftData() {
        try {
            loadingHud();
            ApiClient.get(ApiUrls.goodsCategoryUrl, null, new ResponseCallback() {
                @Override
                public void onFailure(Request call, ApiException e) {
                    LogUtil.log(Tag, "GOODS_SORT=onFailure " + e.toString());
                    hudDismiss();
                    // The retry area becomes visible, and tapping it calls getLeftData again
                    // through onClick.
                    rlClick.setVisibility(View.VISIBLE);
                    showErrorMessage("");
                }

                @Override
                public void onResponse(String response) {
                    hudDismiss();
                    LogUtil.log(Tag, "GOODS_SORT=onResponse " + response);
                    Result<ArrayList<Goods>> result = JSON.parseObject(response,
                            new TypeReference<Result<ArrayList<Goods>>>() {
                            }.getType());
                    // Code 200 means success. Any other code goes to the host activity's
                    // handleResultError and leaves the retry area visible.
                    if (result.code == 200) {
                        // Clear then addAll replaces the contents while keeping the list instance
                        // the adapter holds.
                        goodsLeft.clear();
                        goodsLeft.addAll(result.data);
                        // An empty category list selects nothing and fetches no groups, so the
                        // channel text and right list keep their previous contents.
                        if (goodsLeft != null && goodsLeft.size() > 0) {
                            goodsLeft.get(0).selected = true;
                            mTvChannel.setText(String.format("" , goodsLeft.get(0).cat_name));
                            getRightData(goodsLeft.get(0).cat_id);
                        }
                        rlClick.setVisibility(View.GONE);
                    } else {
                        ((BaseActivity) context).handleResultError(result);
                        rlClick.setVisibility(View.VISIBLE);
                    }
                    // The left list is refreshed after both success and error.
                    liftAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends catId as the single query parameter and, on code 200, replaces goodsRight with the
     * returned groups.
     */
    private void getRightData(String catId) {
        ((MainActivity) getActivity()).startUpdate();
        try {
            JSONObject params = new JSONObject();
            params.put("", catId);

            loadingHud();
            ApiClient.get(ApiUrls.goodsSubCategoryUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request call, ApiException e) {
                    LogUtil.log(Tag, "GOODS_SUB=onFailure " + e.toString());
                    hudDismiss();
                }

                @Override
                public void onResponse(String response) {
                    hudDismiss();
                    LogUtil.log(Tag, "GOODS_SUB=onResponse " + response);
                    Result<RightClass> result = JSON.parseObject(response,
                            new TypeReference<Result<RightClass>>() {
                            }.getType());
                    if (result.code == 200) {
                        goodsRight.clear();
                        goodsRight.addAll(result.data.list);
                        liftAdapter.notifyDataSetChanged();
                        // From the first successful load on, an empty group list shows emptyView
                        // in place of the right list.
                        lvClassifyRight.setEmptyView(emptyView);
                    } else {
                        ((BaseActivity) context).handleResultError(result);
                    }
                    rightAdapter.notifyDataSetInvalidated();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // While MainActivity has forceUpdate set and a non-empty forceUpdateUrl, every click here
        // starts the update instead of acting. The host must be a MainActivity.
        if (((MainActivity) getActivity()).forceUpdate && !TextUtils.isEmpty(((MainActivity) getActivity()).forceUpdateUrl)) {
            ((MainActivity) getActivity()).startUpdate();
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_click:
                getLeftData();
                break;

            case R.id.et_search:
                intent = new Intent(context, SearchActivity.class);
                intent.putExtra("action", Tag);
                intent.putExtra("", "");
                context.startActivity(intent);
                break;

            case R.id.rl_shop_car:
                // With no stored sesskey the user is sent to login instead of the cart.
                if (TextUtils.isEmpty(PreferenceUtil.getString(context, "sesskey", ""))) {
                    startNewActivity(UserLoginActivity.class);
                    break;
                }
                Intent shopCar = new Intent(getActivity(), ShopCarActivity.class);
                getActivity().startActivity(shopCar);
                break;

            case R.id.rl_seach:
                intent = new Intent(context, QRCodeScanActivity.class);
                intent.putExtra("tag", "goods_and_shop");
                // The scanner is started for a result under request code 6334, tagged as scanning
                // goods and shops.
                startActivityForResult(intent, 6334);
                break;

            case R.id.tv_channel:
                // Without a category list there is no channel to open.
                if (goodsLeft.isEmpty()) break;
                // A category whose name equals the fixed literal opens HomeItemCornucoActivity
                // with a fixed title. Any other category opens HomeItemGoodsActivity titled with
                // its own name. Both are tagged "classify_goods" and receive the category id.
                if (goodsLeft.get(clickPosition).cat_name.equals("" )) {
                    intent = new Intent(context, HomeItemCornucoActivity.class);
                    intent.putExtra(HomeItemCornucoActivity.TAG, "classify_goods" );
                    intent.putExtra("title_name", "" );
                } else {
                    intent = new Intent(context, HomeItemGoodsActivity.class);
                    intent.putExtra(HomeItemGoodsActivity.TAG, "classify_goods" );
                    intent.putExtra("title_name", goodsLeft.get(clickPosition).cat_name);
                }
                intent.putExtra("", goodsLeft.get(clickPosition).cat_id);
                context.startActivity(intent);
                break;
        }
    }
}
