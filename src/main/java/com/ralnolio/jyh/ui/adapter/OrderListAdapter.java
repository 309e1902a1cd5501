/*
 * Builds one card per Order, showing the shop name, state label, a nested goods list, total and
 * shipping lines, and action buttons. Each button is visible only while its matching if_* flag on
 * the order is true. Logistics and pay taps go to the OrderActionListener given to setListener.
 * Cancel, receive, refund and detail taps go to abstract methods that a subclass implements, and
 * the comment tap starts PingJiaOrderActivity directly. setListener has to be called before a
 * logistics or pay button can be tapped.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.library.util.PreferenceUtil;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.http.Bean.Order;
import com.ralnolio.jyh.ui.activity.PingJiaOrderActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.ExpandListClickFalseView;

import java.util.ArrayList;

public abstract class OrderListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Order> orders;

    /**
     * Receives logistics and payment taps. It stays null until setListener is called.
     */
    private OrderActionListener listener;

    protected OrderListAdapter(Context context, ArrayList<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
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

    /**
     * A recycled row keeps the visibility and listeners of the order it last showed, so every flag
     * below sets both its shown and its hidden state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderViewHolder holder = null;
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = View.inflate(context, R.layout.item_lv_orderlist, null);
            holder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tagView = (TextView) convertView.findViewById(R.id.tv_order_tag);
            holder.goodsList = (ExpandListClickFalseView) convertView.findViewById(R.id.elv_orders_item);
            holder.logisticsLayout = (RelativeLayout) convertView.findViewById(R.id.tv_wuliu);
            holder.totalView = (TextView) convertView.findViewById(R.id.tv_heji);
            holder.totalPriceView = (TextView) convertView.findViewById(R.id.tv_hejiprice);
            holder.shippingView = (TextView) convertView.findViewById(R.id.tv_yunfei);
            holder.payLayout = (RelativeLayout) convertView.findViewById(R.id.rl_fukuan);
            holder.cancelLayout = (RelativeLayout) convertView.findViewById(R.id.rl_canlce);
            holder.refundLayout = (RelativeLayout) convertView.findViewById(R.id.rl_tuikuan);
            holder.receiveLayout = (RelativeLayout) convertView.findViewById(R.id.rl_sure);
            holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_pingjia);
            holder.toOrderLayout = (LinearLayout) convertView.findViewById(R.id.ll_toOrder);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        final Order order = orders.get(position);
        holder.shopName.setText(order.supplier_name);
        // Exchange orders show total_fee verbatim with a fixed suffix. Other orders parse
        // total_fee as a double, so it must be numeric there.
        if (order.is_exchange) {
            holder.totalPriceView.setText(order.total_fee + "积分");
        } else {
            holder.totalPriceView.setText(ShareImageUtils.formatPrice(Double.parseDouble(order.total_fee)));
        }
        if (order.goods_list != null) {
            holder.totalView.setText("共" + order.goods_list.size() + "件商品" + " " + "合计:");
            // Copies the order's is_exchange onto each goods item in place, so GoodsListAdapter
            // prices every row the same way as this total.
            if (order.goods_list.size() > 0) {
                for (int i = 0; i < order.goods_list.size(); i++) {
                    order.goods_list.get(i).is_exchange = order.is_exchange;
                }
                // A new nested adapter is built on every bind, recycled rows included, so the
                // goods list always matches the current order.
                GoodsListAdapter adapter = new GoodsListAdapter(context, order.goods_list);
                holder.goodsList.setAdapter(adapter);
            } else {
                // Clearing the adapter keeps a recycled card from showing the previous order's
                // goods when this order has none.
                holder.goodsList.setAdapter(null);
            }
        } else {
            // Without goods_list the label drops the item count and keeps only the total caption.
            holder.totalView.setText(" 合计:");
            holder.goodsList.setAdapter(null);
        }

        // A shipping note appears only for a positive fee, with a different prefix text for
        // exchange and ordinary orders. A zero or negative fee clears the text so a recycled card
        // does not keep an old note.
        if (order.shipping_fee > 0) {
            String shipingString;
            if (order.is_exchange) {
                shipingString = "(不含运费:¥" + order.shipping_fee + ")";
            } else {
                shipingString = "(含运费:¥" + order.shipping_fee + ")";
            }
            holder.shippingView.setText(shipingString);
        } else {
            holder.shippingView.setText("");
        }

        holder.tagView.setText(order.order_state_name);

        if (order.if_deliver) {
            holder.logisticsLayout.setVisibility(View.VISIBLE);
            holder.logisticsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored session key decides the route. If it is empty or missing, the
                    // user is sent to login, which needs context to be a BaseActivity. Otherwise
                    // the order's invoice_no, type and shipping_name go to the listener.
                    String sesskey = PreferenceUtil.getString(context, "sesskey", "");
                    if (TextUtils.isEmpty(sesskey)) {
                        ((BaseActivity) context).startNewActivity(UserLoginActivity.class);
                    } else {
                        listener.onDeliver(order.invoice_no, order.type, order.shipping_name);
                    }
                }
            });
        } else {
            holder.logisticsLayout.setVisibility(View.GONE);
        }
        if (order.if_comment) {
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order id reaches the comment screen under the "orderId" extra.
                    Intent intent = new Intent(context, PingJiaOrderActivity.class);
                    intent.putExtra("orderId", order.order_id);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.commentLayout.setVisibility(View.GONE);
        }
        if (order.if_pay) {
            holder.payLayout.setVisibility(View.VISIBLE);
            holder.payLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPay(order);
                }
            });
        } else {
            holder.payLayout.setVisibility(View.GONE);
        }

        if (order.if_cancel) {
            holder.cancelLayout.setVisibility(View.VISIBLE);
            holder.cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancel(order);
                }
            });
        } else {
            holder.cancelLayout.setVisibility(View.GONE);
        }
        if (order.if_receive) {
            holder.receiveLayout.setVisibility(View.VISIBLE);
            holder.receiveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onReceive(order);
                }
            });
        } else {
            holder.receiveLayout.setVisibility(View.GONE);
        }
        if (order.if_return_money) {
            holder.refundLayout.setVisibility(View.VISIBLE);
            holder.refundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReturnMoney(order);
                }
            });
        } else {
            holder.refundLayout.setVisibility(View.GONE);
        }

        // The detail tap is bound on every card, whatever its flags.
        holder.toOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onDetail(order);
            }
        });
        return convertView;
    }

    /***
     * 物流查询与付款回调接口
     */
    public interface OrderActionListener {
        /**
         * deliverId receives the order's invoice_no, deliverType its type and deliverName its
         * shipping_name.
         */
        void onDeliver(String deliverId, String deliverType, String deliverName);

        /**
         * Receives the whole Order when its pay button is tapped.
         */
        void onPay(Order order);
    }

    /**
     * Each subclass hook receives the tapped card's Order. onCancel, onReceive and onReturnMoney
     * fire only from buttons shown by if_cancel, if_receive and if_return_money, while onDetail
     * fires from every card.
     */
    public abstract void onCancel(Order order);

    public abstract void onDetail(Order order);

    public abstract void onReceive(Order order);

    public abstract void onReturnMoney(Order order);

    /**
     * Holds the views of one order card so a recycled card skips the findViewById lookups.
     */
    public class OrderViewHolder {
        private TextView shopName;
        private TextView tagView;
        private ExpandListClickFalseView goodsList;
        private RelativeLayout logisticsLayout;

        private TextView totalView;
        private TextView totalPriceView;
        private TextView shippingView;

        private RelativeLayout payLayout;
        private RelativeLayout cancelLayout;
        private RelativeLayout refundLayout;
        private RelativeLayout receiveLayout;
        private RelativeLayout commentLayout;
        private LinearLayout toOrderLayout;
    }


}
