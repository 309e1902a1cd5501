/*
 * Feeds a list of MenuBean items into a BaseQuickAdapter, which calls convert for each row to
 * paint that item's icon and title into the row layout given at construction.
 */
package com.ralnolio.jyh.newversion.user;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.user.bean.MenuBean;

import java.util.List;

public class MenuAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {

  public MenuAdapter(int layoutResId, List<MenuBean> data) {
    super(layoutResId, data);
  }

  @Override protected void convert(BaseViewHolder item, MenuBean data) {
    ImageView icon = item.getView(R.id.iv_icon);
    // The icon id is set as the view's background, not its image source, so it fills the view's
    // bounds.
    icon.setBackgroundResource(data.getIcon());
    item.setText(R.id.tv_menu, data.getTitle());
  }
}
