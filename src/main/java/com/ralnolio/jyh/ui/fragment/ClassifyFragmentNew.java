/*
 * Shows a pull-to-refresh grid of classify items under search, cart and scanner header buttons.
 * initView fills the grid once, with six entries built by getList, while initData loads nothing.
 * Clicks are diverted to MainActivity's update whenever a forced update with a URL is pending;
 * otherwise each header button starts its own screen.
 */
package com.ralnolio.jyh.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.http.Bean.ClassifyData;
import com.ralnolio.jyh.ui.adapter.ClassifyAdapter;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.QRCodeScanActivity;
import com.ralnolio.jyh.ui.activity.SearchActivity;
import com.ralnolio.jyh.ui.activity.ShopCarActivity;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragmentNew extends BaseFragment implements View.OnClickListener {
    public static final String Tag = "ClassifyFragmentNew";
    private View emptyView;
    private ArrayList<ClassifyData> classifyList = new ArrayList<>();
    private ClassifyAdapter adater;
    private PullToRefreshGridView gridView;
    private Context context;

    /**
     * Builds six entries titled "0" to "5" from the loop index, with no other fields set.
     */
    private List<ClassifyData> getList() {
        List<ClassifyData> lists = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ClassifyData classifyData = new ClassifyData();
            classifyData.title = i + "";
            lists.add(classifyData);
        }
        return lists;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classify_new;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView(View view) {
        context = getActivity();
        view.findViewById(R.id.rl_seach).setOnClickListener(this);
        view.findViewById(R.id.rl_shop_car).setOnClickListener(this);
        view.findViewById(R.id.et_search).setOnClickListener(this);
        emptyView = view.findViewById(R.id.rl_empty);
        TextView emptyText = (TextView) view.findViewById(R.id.tv_empty_view);
        emptyText.setText("");
        gridView = (PullToRefreshGridView) view.findViewById(R.id.gv_classify);
        // Only the pull-down gesture is enabled, so onPullDownToRefresh is the only callback the
        // grid can trigger.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter gets a fresh list from getList on each initView.
        adater = new ClassifyAdapter(getContext(), getList());
        gridView.setAdapter(adater);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // While MainActivity reports a forced update with a non-empty URL, every click starts the
        // update and nothing else. This relies on the host being a MainActivity.
        if (((MainActivity) getActivity()).forceUpdate && !TextUtils.isEmpty(((MainActivity) getActivity()).forceUpdateUrl)) {
            ((MainActivity) getActivity()).startUpdate();
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.et_search:
                intent = new Intent(context, SearchActivity.class);
                // The search screen is told which screen opened it through the "action" extra,
                // here this fragment's Tag.
                intent.putExtra("action", Tag);
                intent.putExtra("search", "");
                context.startActivity(intent);
                break;

            case R.id.rl_shop_car:
                // The cart opens directly, with no sesskey check before it.
                intent = new Intent(getActivity(), ShopCarActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.rl_seach:
                intent = new Intent(context, QRCodeScanActivity.class);
                intent.putExtra("tag", "goods_and_shop");
                // The scanner is started for a result under request code 6334, tagged for goods
                // and shops.
                startActivityForResult(intent, 6334);
                break;
        }
    }
}
