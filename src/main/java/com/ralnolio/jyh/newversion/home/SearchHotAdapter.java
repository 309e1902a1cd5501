/*
 * Shows each hot-search term by putting its name into the item layout's text view; the list it
 * renders is the one HomeFragment refills in place.
 */
package com.ralnolio.jyh.newversion.home;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.home.bean.SearchDTO;

import java.util.List;

/**
 * 首页热门搜索Adapter
 */
public class SearchHotAdapter extends BaseQuickAdapter<SearchDTO, BaseViewHolder> {

    public SearchHotAdapter(int layoutResId, List<SearchDTO> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchDTO item) {
        helper.setText(R.id.tv_search_hot, item.getName());
    }
}
