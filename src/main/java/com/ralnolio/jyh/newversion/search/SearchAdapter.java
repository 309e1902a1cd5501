/*
 * Section list adapter for search rows: header rows write a SearchBean's header into tv_title, and
 * content rows write its string value t into tv_content, using the two layouts passed to the
 * constructor.
 */
package com.ralnolio.jyh.newversion.search;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.search.bean.SearchBean;

import java.util.List;

/**
 * 搜索
 */
public class SearchAdapter extends BaseSectionQuickAdapter<SearchBean, BaseViewHolder> {
    public SearchAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SearchBean item) {
        helper.setText(R.id.tv_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBean item) {
        helper.setText(R.id.tv_content, item.t);
    }
}
