/*
 * Renders a user's group-buy orders and leaves what each tap does to a subclass through five
 * abstract callbacks. getView binds one Order into a recycled row: a title with an optional icon,
 * the shop name, attributes, thumbnail, unit and total prices, and the quantity. It then shows or
 * hides the refund and invite areas according to team_status. On every bind, each tappable area
 * gets a fresh listener that passes the row's current order to the matching callback.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Order;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.ShareImageUtils;

import java.util.ArrayList;

public abstract class PinTuanOrderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Order> orders;

    public PinTuanOrderAdapter(Context context, ArrayList<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a newly inflated row. Recycled rows reuse the holder
        // stored in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_lv_pintuanlist, null);
            holder.shopNameView = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_order_tag);
            holder.totalView = (TextView) convertView.findViewById(R.id.tv_heji);
            holder.totalPriceView = (TextView) convertView.findViewById(R.id.tv_hejiprice);
            holder.freightView = (TextView) convertView.findViewById(R.id.tv_yunfei);
            holder.refundLayout = (RelativeLayout) convertView.findViewById(R.id.rl_tuikuan);
            holder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.rl_detail);
            holder.orderLayout = (LinearLayout) convertView.findViewById(R.id.ll_toOrder);
            holder.inviteLayout = (RelativeLayout) convertView.findViewById(R.id.rl_yaoqing);
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.img_order_goods);
            holder.goodsTitleView = (TextView) convertView.findViewById(R.id.tv_goods_title);
            holder.goodsAttrView = (TextView) convertView.findViewById(R.id.tv_goods_guige);
            holder.goodsPriceView = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.goodsNumView = (TextView) convertView.findViewById(R.id.tv_goods_price_jian);
            holder.pinTuanInfoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_pintuanxinxi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The order is declared final so the listeners below capture this position's order, even
        // after the row view is reused.
        final Order order = orders.get(position);
        SpannableStringBuilder title = new SpannableStringBuilder();
        // Only orders whose supplier_id is exactly "0" get the icon span placed ahead of the group
        // name.
        if ("0".equals(order.supplier_id)) {
            title.append(ImageUtils.createIconSpan(context));
        }
        // Concatenating + "" makes the value a String, so a null group_name is appended as the
        // text "null".
        title.append(order.group_name + "");
        holder.goodsTitleView.setText(title);
        holder.shopNameView.setText(order.supplier_name);
        holder.goodsAttrView.setText(order.goods_attr);
        ImageLoader.getInstance().displayImage(order.goods_thumb_url, holder.goodsImage, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
        // Both prices must be numeric text, because Double.parseDouble throws on null or
        // non-numeric input. A value such as "39.9" is parsed and then shown through formatPrice.
        holder.goodsPriceView.setText(ShareImageUtils.formatPrice(Double.parseDouble(order.pintuan_price)));
        // The quantity shows as "x" plus default_num, for example "x2". The same count feeds the
        // summary line below.
        holder.goodsNumView.setText("x" + order.default_num);
        holder.totalPriceView.setText(ShareImageUtils.formatPrice(Double.parseDouble(order.group_price)));
        holder.totalView.setText("共" + (order.default_num) + "件商品 合计:");

        // team_status must not be null, because equals is called on it. For "1", refund and invite
        // are hidden and the status text is blank. For "0", invite is shown with green text naming
        // differ_num missing people. For "2", refund is shown with red text saying the team is
        // short of members. Any other value leaves these three views as the row last had them.
        if (order.team_status.equals("1")) {
            holder.refundLayout.setVisibility(View.GONE);
            holder.inviteLayout.setVisibility(View.GONE);
            holder.statusView.setText("");

        } else if (order.team_status.equals("0")) {
            holder.refundLayout.setVisibility(View.GONE);
            holder.inviteLayout.setVisibility(View.VISIBLE);
            holder.statusView.setTextColor(context.getResources().getColor(R.color.green_1));
            holder.statusView.setText("拼团中 差" + order.differ_num + "人");

        } else if (order.team_status.equals("2")) {
            holder.refundLayout.setVisibility(View.VISIBLE);
            holder.inviteLayout.setVisibility(View.GONE);
            holder.statusView.setTextColor(context.getResources().getColor(R.color.red_new));
            holder.statusView.setText("拼团中人数不足");

        }
        // Listeners are set on every bind, not once at inflation, because each one must capture
        // the order for the current position.
        holder.refundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefundClick(order);
            }
        });
        holder.orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderClick(order);
            }
        });
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailClick(order);
            }
        });
        holder.inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInviteClick(order);
            }
        });
        holder.pinTuanInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPinTuanInfoClick(order);
            }
        });

        return convertView;
    }


    /**
     * Subclasses decide what each tap does. Every callback receives the Order bound to the row
     * that was tapped.
     */
    public abstract void onPinTuanInfoClick(Order order);

    public abstract void onInviteClick(Order order);

    public abstract void onDetailClick(Order order);

    public abstract void onOrderClick(Order order);

    public abstract void onRefundClick(Order order);

    /**
     * The fields are private yet usable from getView, because this is an inner class of the
     * adapter.
     */
    public class ViewHolder {
        private TextView shopNameView, statusView, totalView, totalPriceView, freightView;
        private RelativeLayout refundLayout, detailLayout, inviteLayout, pinTuanInfoLayout;
        private LinearLayout orderLayout;
        private ImageView goodsImage;
        private TextView goodsTitleView, goodsAttrView, goodsNumView, goodsPriceView;
    }
}
