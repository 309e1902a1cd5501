/*
 * Renders one shop's goods inside the cart and handles their per-row actions. getView binds each
 * CarGoods (thumbnail, name with an optional VIP span, spec or message, price, discount, quantity
 * and check mark) and picks the display or quantity-editing layout by its type. Check toggles,
 * deletes and quantity changes are reported through abstract callbacks that the owning shop
 * adapter implements. Quantity changes go through updateGoodsNum, which posts to the cart-number
 * endpoint and writes the number the server returns back into the matching item. The edit dialog
 * feeds it a typed number through applyEditedNum.
 */
package com.ralnolio.jyh.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.library.util.PreferenceUtil;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.CarGoods;
import com.ralnolio.jyh.http.Bean.GoodsNum;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.RatioImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ShopCarGoodsAdapter extends BaseAdapter {
    private Context context;

    /**
     * Called when a tick leaves every goods item in this list checked.
     */
    public abstract void onAllGoodsSelected();

    /**
     * Called on every untick of an item, whatever the states of the others.
     */
    public abstract void onAllGoodsUnselected();

    /**
     * Called with the item's goods_id and rec_id when its delete button is pressed. This adapter
     * removes nothing itself.
     */
    public abstract void onDeleteGoods(String goodsId, String recId);

    /**
     * Called after a check toggle and after each quantity write-back from the server.
     */
    public abstract void onSelectionChanged();

    /**
     * This is the same list the shop row holds, and items are changed in place, so the shop
     * adapter sees the same check and type values.
     */
    private ArrayList<CarGoods> goods;

    public ShopCarGoodsAdapter(Context context, ArrayList<CarGoods> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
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
            convertView = View.inflate(context, R.layout.item_lv_shopcar_1, null);

            viewHolder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_select_shop_item);// 选中整行
            viewHolder.checkImage = (ImageView) convertView
                    .findViewById(R.id.img_select_shop_item);
            viewHolder.thumb = (RatioImageView) convertView.findViewById(R.id.img_shop);

            viewHolder.completedLayout = (LinearLayout) convertView.findViewById(R.id.ll_wangcheng);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_shop_title);

            viewHolder.specText = (TextView) convertView.findViewById(R.id.tv_guige);
            viewHolder.msgText = (TextView) convertView.findViewById(R.id.tv_msg);
            viewHolder.newPriceText = (TextView) convertView.findViewById(R.id.tv_new_price);
            viewHolder.discountText = (TextView) convertView.findViewById(R.id.tv_shop_discount);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.tv_num);

            viewHolder.editLayout = (LinearLayout) convertView.findViewById(R.id.ll_bianji);
            viewHolder.minusButton = (RelativeLayout) convertView.findViewById(R.id.rl_jian);
            viewHolder.editNumText = (TextView) convertView.findViewById(R.id.tv_num_bianji);// 编辑中的 数字
            viewHolder.plusButton = (RelativeLayout) convertView.findViewById(R.id.rl_jia);
            viewHolder.deleteButton = (RelativeLayout) convertView.findViewById(R.id.rl_del_shop);

            viewHolder.editButton = (RelativeLayout) convertView.findViewById(R.id.rl_bianji);

            viewHolder.divider = convertView.findViewById(R.id.view_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CarGoods carGoods = goods.get(position);

        ImageLoader.getInstance().displayImage(carGoods.goods_thumb, viewHolder.thumb,
                ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // When is_vip is 1, the title starts with the VIP image span, followed by the name.
        if (1 == carGoods.is_vip) {
            sb.append(ImageUtils.createVbSpan(context));
        }
        sb.append(carGoods.goods_name);

        // The divider is hidden only under the last row. With 3 goods, for example, position 2 has
        // no divider.
        if (position == goods.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        viewHolder.titleText.setText(sb);

        if (carGoods.if_can_buy) {
            // Buyable goods show their attributes on one line, with newlines replaced by spaces.
            // Other goods show goods_msg, which a quantity update can set.
            viewHolder.specText.setText(carGoods.goods_attr.replace("\n", " "));
            viewHolder.specText.setVisibility(View.VISIBLE);

            viewHolder.msgText.setVisibility(View.GONE);
        } else {
            viewHolder.specText.setVisibility(View.GONE);
            viewHolder.msgText.setVisibility(View.VISIBLE);
            viewHolder.msgText.setText(carGoods.goods_msg);
        }

        viewHolder.newPriceText.setText(ShareImageUtils.formatPrice(carGoods.goods_price));
        // For a discount of "9.5" the label reads 会员9.5折. An empty or null discount hides the
        // label.
        if (!TextUtils.isEmpty(carGoods.discount)) {
            viewHolder.discountText.setText(String.format("会员%s折", carGoods.discount));
            viewHolder.discountText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.discountText.setVisibility(View.GONE);
        }
        // Display mode shows x3 for three items, while edit mode shows the bare number.
        viewHolder.numText.setText("x" + carGoods.goods_number);

        viewHolder.editNumText.setText(carGoods.goods_number + "");

        if (carGoods.isChecked) {
            viewHolder.checkImage.setImageResource(R.drawable.check_true_1);
        } else {
            viewHolder.checkImage.setImageResource(R.drawable.check_no_1);
        }

        // Type 0 is display mode. Type 1, set by the shop's edit button, shows the minus, number,
        // plus and delete controls.
        if (carGoods.type == 0) {
            viewHolder.completedLayout.setVisibility(View.VISIBLE);
            viewHolder.editLayout.setVisibility(View.GONE);
        } else {
            viewHolder.completedLayout.setVisibility(View.GONE);
            viewHolder.editLayout.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind so that a recycled row acts on the item it now
        // shows.
        viewHolder.itemLayout.setOnClickListener(view -> onItemCheckClick(carGoods, view));

        // 减数量
        viewHolder.minusButton.setOnClickListener(view -> onMinusClick(carGoods, view));

        // 加数量
        viewHolder.plusButton.setOnClickListener(view -> onPlusClick(carGoods, view));
        viewHolder.deleteButton.setOnClickListener(view -> onDeleteClick(carGoods, view));
        viewHolder.editButton.setOnClickListener(view -> onEditNumClick(carGoods, view));

        return convertView;
    }

    /**
     * 删除购物车商品
     */
    private void onDeleteClick(final CarGoods carGoods, View view) {
        onDeleteGoods(carGoods.goods_id, carGoods.rec_id);
    }

    /**
     * 显示自定义编辑的商品数量对话框
     */
    private void onEditNumClick(final CarGoods carGoods, View view) {
        // Type 0 means the number entered in the dialog is sent unchanged.
        showEditNumDialog(context, "修改商品数量", carGoods.rec_id, carGoods.goods_number, carGoods.goods_attr_id, 0);
    }

    private void onPlusClick(final CarGoods carGoods, View view) {
        // Type 2 sends the current number plus one. The local number changes only after the server
        // answers.
        updateGoodsNum(carGoods.rec_id, carGoods.goods_number, carGoods.goods_attr_id, 2);
    }

    private void onMinusClick(final CarGoods carGoods, View view) {
        // Minus does nothing at 1, so this button never requests a number below 1.
        if (carGoods.goods_number > 1) {
            updateGoodsNum(carGoods.rec_id, carGoods.goods_number, carGoods.goods_attr_id, 1);
        }
    }

    private void onItemCheckClick(final CarGoods carGoods, View view) {
        carGoods.isChecked = !carGoods.isChecked;

        // The count runs after the toggle. For example, with 4 goods and 3 already ticked, ticking
        // the fourth makes num 4 and fires onAllGoodsSelected.
        if (carGoods.isChecked) {
            // 判断 内部的 选定数量
            int num = 0;
            for (int k = 0; k < goods.size(); k++) {
                if (goods.get(k).isChecked) {
                    num++;
                }
            }

            if (num == goods.size()) {
                onAllGoodsSelected();
            }
        } else {
            // Any untick clears the shop's check through onAllGoodsUnselected.
            onAllGoodsUnselected();
        }

        notifyDataSetChanged();
        ShopCarGoodsAdapter.this.onSelectionChanged();
    }

    private void updateGoodsNum(String recId, int num, String attr_id, int type) {
        // Without a stored session key, the user is sent to the login screen and no request is
        // made.
        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            // 没登录 跳转到登录界面
            Intent intent = new Intent(context, UserLoginActivity.class);
            context.startActivity(intent);
        } else {
            try {
                JSONObject param = new JSONObject();
                param.put("key", key);
                param.put("rec_id", recId);
                // Derives the requested number from type: 0 sends the given value, 1 sends one
                // less and 2 sends one more. For example, 5 with type 1 sends 4.
                if (type == 0) {
                    // 输入框填写的数量
                    param.put("num", num);
                } else if (type == 1) {
                    // 减数量
                    param.put("num", num - 1);
                } else if (type == 2) {
                    // 加数量
                    param.put("num", num + 1);
                }
                param.put("attrvalue_id", attr_id);

                ((BaseActivity) context).showDefaultToast();

                ApiClient.postWithoutCookie(ApiUrls.cartCharNumUrl, param, new ResponseCallback() {
                    @Override
                    public void onFailure(com.squareup.okhttp.Request request, ApiException e) {
                        LogUtil.log("VersionInfo", "onFailure " + e.toString());
                        ((BaseActivity) context).hideLoadingHud();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.log("getGoodsAttrParam", "onResponse " + response);
                        ((BaseActivity) context).hideLoadingHud();
                        Type type = new TypeReference<Result<GoodsNum>>() {
                        }.getType();
                        Result<GoodsNum> result = JSON.parseObject(response, type);

                        // On 200, the num returned in data replaces the number of the item with
                        // this rec_id, and both the item and the shop are redrawn and notified.
                        if (result.code == 200) {
                            for (int i = 0; i < goods.size(); i++) {
                                if (goods.get(i).rec_id.equals(recId)) {
                                    goods.get(i).goods_number = result.data.num;
                                    notifyDataSetChanged();
                                    ShopCarGoodsAdapter.this.onSelectionChanged();
                                }
                            }
                        } else if (result.code == 600) {
                            // On 600, a returned num of 0 marks the item as not buyable and puts
                            // the returned message in its row. Otherwise the returned num is
                            // stored. In both cases the result message is then shown.
                            if (result.data.num == 0) {
                                for (int k = 0; k < goods.size(); k++) {
                                    if (goods.get(k).rec_id.equals(recId)) {
                                        goods.get(k).if_can_buy = false;
                                        goods.get(k).goods_msg = result.data.msg;
                                        notifyDataSetChanged();
                                        ShopCarGoodsAdapter.this.onSelectionChanged();
                                    }
                                }
                            } else {
                                for (int i = 0; i < goods.size(); i++) {
                                    if (goods.get(i).rec_id.equals(recId)) {
                                        goods.get(i).goods_number = result.data.num;
                                        notifyDataSetChanged();
                                        ShopCarGoodsAdapter.this.onSelectionChanged();
                                    }
                                }
                            }

                            // 提示
                            ((BaseActivity) context).showErrorMessage(result.msg);

                        } else {
                            ((BaseActivity) context).handleResultError(result);
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while building or sending the request is printed and otherwise
                // ignored.
                e.printStackTrace();
            }
        }
    }


    // 对话框确认后按输入的数量更新(至少为 1)
    private void applyEditedNum(final EditText etText, String recId, String attrId, int type, DialogInterface dialog, int which) {
        String newValue = etText.getText().toString();
        // An empty field sends nothing. A typed 0 is raised to 1 before being sent with the
        // caller's type, so 0 becomes 1.
        if (!TextUtils.isEmpty(newValue)) {

            int newCount = Integer.parseInt(newValue);
            newCount = Math.max(newCount, 1);
            updateGoodsNum(recId, newCount, attrId, type);
        }
    }

    /**
     * The title and type come from the caller. Because the dialog is not cancelable, only its
     * buttons close it.
     */
    public void showEditNumDialog(Context context, String title, final String recId, int curNum, final String attrId, final int type) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_num, null);

        // 标题
        TextView tvName = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        tvName.setText(title);

        EditText etText = (EditText) dialogView.findViewById(R.id.et_dialog_edit);
        // The filters from DialogUtils.emojiFilters replace any filters set in the layout.
        etText.setFilters(DialogUtils.emojiFilters);

        // The field starts prefilled with the current number.
        etText.setText(curNum + "");
        dialog.setView(dialogView);

        dialog.setPositiveButton("确定", (dialog1, which) -> {
            applyEditedNum(etText, recId, attrId, type, dialog1, which);
        });

        // Cancel closes the dialog without sending a request.
        dialog.setNegativeButton("取消", null);

        dialog.setCancelable(false).show();

    }

    // 单个购物车
    public static class ViewHolder {
        /**
         * Views of one goods row, looked up once at inflation and reused from the tag.
         */
        private RelativeLayout itemLayout;
        private ImageView checkImage;
        private RatioImageView thumb;
        private LinearLayout completedLayout;
        private TextView titleText;

        private TextView specText;
        private TextView newPriceText;
        private TextView discountText;
        private TextView numText;

        private LinearLayout editLayout;
        private RelativeLayout minusButton;
        private TextView editNumText;
        private RelativeLayout plusButton;
        private RelativeLayout deleteButton;

        private RelativeLayout editButton;
        private TextView msgText;
        private View divider;
    }
}
