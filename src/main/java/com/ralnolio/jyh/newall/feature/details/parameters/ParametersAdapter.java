/*
 * Fills each product-parameter row with an attribute name and its value from a GoodsAttrBean list.
 * ParametersDialogFragment, in the same package, creates it.
 */
package com.ralnolio.jyh.newall.feature.details.parameters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.network.entity.response.GoodsAttrBean;

import java.util.List;

/**
 * @desc: 商品参数Adapter
 */
public class ParametersAdapter extends BaseQuickAdapter<GoodsAttrBean, BaseViewHolder> {

  ParametersAdapter(int layoutResId, List<GoodsAttrBean> data) {
    super(layoutResId, data);
  }

  /**
   * No click listener is registered, so the rows only display data.
   */
  @Override protected void convert(BaseViewHolder helper, GoodsAttrBean item) {
    helper.setText(R.id.tv_parameters_type, item.getAttrName())
        .setText(R.id.tv_parameters_content, item.getAttrValue());
  }
}
