/*
 * Lists home-page recommendation sections. Each row holds a title, an intro and a horizontal
 * RecyclerView of goods filled by GoodsAdapter2. A section's more button opens
 * HomeItemGoodsActivity for that section's type id. When MainActivity demands a forced update with
 * a known URL, the button starts that update instead. The context must be MainActivity, because
 * the click handler casts it.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.HomeRecommendGoods;
import com.ralnolio.jyh.ui.activity.HomeItemGoodsActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;

import java.util.ArrayList;

public class RecommendGoodsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HomeRecommendGoods> recommendList;

    /**
     * These fields hold only the layout manager and adapter built by the latest getView call.
     * Every row gets its own pair.
     */
    private LinearLayoutManager layoutManager;
    private GoodsAdapter2 goodsAdapter;

    public RecommendGoodsAdapter(Context context, ArrayList<HomeRecommendGoods> recommendList) {
        this.context = context;
        this.recommendList = recommendList;
    }

    @Override
    public int getCount() {
        return recommendList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;

        if (view == null) {

            viewHolder = new ViewHolder();

            view = View.inflate(this.context, R.layout.item_home_topic, null);

            viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title_name);
            viewHolder.descView = (TextView) view.findViewById(R.id.tv_desc);
            viewHolder.moreLayout = (RelativeLayout) view.findViewById(R.id.rl_more);
            viewHolder.goodsRecycler = (RecyclerView) view.findViewById(R.id.gridview_shop);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final HomeRecommendGoods recommend = recommendList.get(position);

        // A LayoutManager can belong to only one RecyclerView, so a new one is made on each bind.
        // A fresh GoodsAdapter2 replaces whatever goods the recycled row showed before.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.goodsRecycler.setLayoutManager(layoutManager);
        goodsAdapter = new GoodsAdapter2(context, recommend.goods_list);
        viewHolder.goodsRecycler.setAdapter(goodsAdapter);

        viewHolder.titleView.setText(recommend.recommend_title);
        viewHolder.descView.setText(recommend.recommend_intro);

        viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update path runs only when forceUpdate is true and forceUpdateUrl is
                // non-empty. For example, forceUpdate true with an empty URL still opens the goods
                // list.
                if (!((MainActivity) context).forceUpdate || TextUtils.isEmpty(((MainActivity) context).forceUpdateUrl)) {
                    Intent intent = new Intent(context, HomeItemGoodsActivity.class);
                    // The TAG extra carries home_more, title_name carries the section title, and
                    // search carries recommend_type_id.
                    intent.putExtra(HomeItemGoodsActivity.TAG, "home_more");
                    intent.putExtra("title_name", recommend.recommend_title);
                    intent.putExtra("search", recommend.recommend_type_id);
                    context.startActivity(intent);
                } else {
                    ((MainActivity) context).startUpdate();
                }
            }
        });
        return view;
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView descView;
        public RecyclerView goodsRecycler;
        public RelativeLayout moreLayout;
    }
}
