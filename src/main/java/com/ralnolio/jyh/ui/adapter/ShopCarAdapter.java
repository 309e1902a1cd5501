/*
 * Draws the shopping cart as one row per shop (CarList), with a nested ExpandListView of that
 * shop's goods driven by a new ShopCarGoodsAdapter. The shop's check state and its goods' check
 * states are kept in step both ways: ticking the shop row ticks all its goods, and the goods
 * adapter's callbacks tick or untick the shop. The edit and finish buttons switch the shop's type
 * between 1 and 0 and copy it to every goods item. Cart-wide results reach the subclass through
 * the four abstract callbacks.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.CarList;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.ExpandListView;

import java.util.ArrayList;

public abstract class ShopCarAdapter extends BaseAdapter {
    private Context context;

    /**
     * Called when every shop in the cart is checked, after either a shop row or the last of its
     * goods becomes checked.
     */
    public abstract void onAllSelected();

    /**
     * Called whenever a shop or one of its goods is unchecked, without counting what else stays
     * checked.
     */
    public abstract void onAllUnselected();

    /**
     * Called after any check change here or in a nested goods adapter, and also after a nested
     * quantity update.
     */
    public abstract void onSelectionChanged();

    private ArrayList<CarList> carList;

    /**
     * Receives the goods id and record id of a goods row whose delete button was pressed.
     */
    public abstract void onAttributeChanged(String goods_id, String attributeId);

    public ShopCarAdapter(Context context, ArrayList<CarList> carList) {
        this.context = context;
        this.carList = carList;
    }

    @Override
    public int getCount() {
        return carList.size();
    }

    @Override
    public Object getItem(int position) {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_lv_shopcar, null);

            viewHolder.selectRow = (RelativeLayout) convertView.findViewById(R.id.rl_select_shop);// 选中整行
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.check_select_shop);
            viewHolder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            viewHolder.editLayout = (LinearLayout) convertView.findViewById(R.id.ll_bianji);
            viewHolder.quanText = (TextView) convertView.findViewById(R.id.tv_quan);
            viewHolder.editButton = (TextView) convertView.findViewById(R.id.tv_bianji);
            viewHolder.finishLayout = (LinearLayout) convertView.findViewById(R.id.ll_wancheng);
            viewHolder.finishButton = (TextView) convertView.findViewById(R.id.tv_wancheng);
            viewHolder.goodsListView = (ExpandListView) convertView.findViewById(R.id.lv_shop_car_item);

            // 保存数据
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CarList car = carList.get(position);
        // The anonymous callbacks below capture this final copy so they can update this shop's
        // check icon directly.
        final ViewHolder holderCopy = viewHolder;
        ShopCarGoodsAdapter adapter = null;

        if (car.isChecked) {
            holderCopy.checkBox.setImageResource(R.drawable.check_true_1);
        } else {
            holderCopy.checkBox.setImageResource(R.drawable.check_no_1);
        }

        // In type 0 the header shows the edit button, and in type 1 it shows the finish button.
        // The click handlers below flip the type.
        if (car.type == 0) {
            viewHolder.editLayout.setVisibility(View.VISIBLE);
            viewHolder.finishLayout.setVisibility(View.GONE);
        } else {
            viewHolder.editLayout.setVisibility(View.GONE);
            viewHolder.finishLayout.setVisibility(View.VISIBLE);
        }

        viewHolder.shopName.setText(car.shop_name);

        // When goods_list is null, the nested list's adapter is cleared and finalAdapter stays null. Every
        // listener checks for that.
        if (car.goods_list != null) {

            // A new goods adapter is built on every bind. Nested state therefore lives only in the
            // CarList and CarGoods objects, not in the adapter.
            adapter = new ShopCarGoodsAdapter(context, car.goods_list) {
                @Override
                public void onAllGoodsSelected() {
                    LogUtil.log("isAllGoodsChecked", "所有的商品都选择的");
                    car.isChecked = true;
                    holderCopy.checkBox.setImageResource(R.drawable.check_true_1);
                    int selected = 0;
                    // Counts checked shops. For example, with 3 shops of which 2 were already
                    // checked, this shop makes 3 and onAllSelected fires.
                    for (int i = 0; i < carList.size(); i++) {
                        if (carList.get(i).isChecked) {
                            selected++;
                        }
                    }
                    if (selected == carList.size()) {
                        ShopCarAdapter.this.onAllSelected();
                    }
                }

                @Override
                public void onDeleteGoods(String goodsId, String recId) {
                    // Forwards the goods id and record id of a deleted goods row to the subclass.
                    ShopCarAdapter.this.onAttributeChanged(goodsId, recId);
                }

                @Override
                public void onAllGoodsUnselected() {
                    car.isChecked = false;
                    holderCopy.checkBox.setImageResource(R.drawable.check_no_1);
                    // One unchecked shop means the cart is not fully checked, so no count is
                    // needed before reporting.
                    this.notifyDataSetInvalidated();
                    ShopCarAdapter.this.onAllUnselected();
                }

                @Override
                public void onSelectionChanged() {
                    ShopCarAdapter.this.onSelectionChanged();
                }
            };
            viewHolder.goodsListView.setAdapter(adapter);
        } else {
            viewHolder.goodsListView.setAdapter(null);
        }
        // 头布局中的点击事件
        final ShopCarGoodsAdapter finalAdapter = adapter;
        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Enters edit mode and copies type 1 to every goods item so their rows show the
                // quantity editor. Both adapters are notified so the header and the nested rows
                // redraw.
                car.type = 1;

                if (car.goods_list != null) {
                    for (int i = 0; i < car.goods_list.size(); i++) {
                        car.goods_list.get(i).type = car.type;
                    }
                }
                if (finalAdapter != null) {
                    finalAdapter.notifyDataSetChanged();
                }
                ShopCarAdapter.this.notifyDataSetChanged();
            }
        });
        viewHolder.finishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves edit mode the same way, copying type 0 to every goods item.
                car.type = 0;
                if (car.goods_list != null) {
                    for (int i = 0; i < car.goods_list.size(); i++) {
                        car.goods_list.get(i).type = car.type;
                    }
                }
                if (finalAdapter != null) {
                    finalAdapter.notifyDataSetChanged();
                }
                ShopCarAdapter.this.notifyDataSetChanged();
            }
        });
        // 多选check点击事件
        viewHolder.selectRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggling the shop row pushes the new state down to all its goods and then
                // reports upward.
                car.isChecked = !car.isChecked;
                notifyDataSetChanged();
                if (car.isChecked) {
                    // 判断是否所有的选中了
                    int selected = 0;
                    // Counting happens after the toggle, so this shop is already included.
                    for (int i = 0; i < carList.size(); i++) {
                        if (carList.get(i).isChecked) {
                            selected++;
                        }
                    }
                    if (car.goods_list != null) {
                        if (finalAdapter != null) {
                            // Goods states change only when a nested adapter exists, which is
                            // exactly when goods_list is non-null.
                            for (int i = 0; i < car.goods_list.size(); i++) {
                                car.goods_list.get(i).isChecked = true;
                                finalAdapter.notifyDataSetInvalidated();
                            }
                        }
                    }
                    if (selected == carList.size()) {
                        ShopCarAdapter.this.onAllSelected();
                    }
                } else {

                    // 所有的 都不选
                    if (car.goods_list != null) {
                        if (finalAdapter != null) {
                            for (int i = 0; i < car.goods_list.size(); i++) {
                                car.goods_list.get(i).isChecked = false;
                                finalAdapter.notifyDataSetInvalidated();
                            }
                        }
                    }
                    // Unticking the shop unticks every goods item and reports cart-wide
                    // unselection.
                    ShopCarAdapter.this.onAllUnselected();

                }
                // Fires in both directions, after onAllSelected or onAllUnselected.
                ShopCarAdapter.this.onSelectionChanged();
            }
        });

        return convertView;
    }

    // 购物车
    public class ViewHolder {
        /**
         * Views of one shop header row, found once at inflation and reused when the row is
         * recycled.
         */
        private RelativeLayout selectRow;
        private ImageView checkBox;

        private TextView shopName;
        private TextView quanText;

        private LinearLayout editLayout;
        private TextView editButton;

        private LinearLayout finishLayout;
        private TextView finishButton;

        private ExpandListView goodsListView;

    }

}
