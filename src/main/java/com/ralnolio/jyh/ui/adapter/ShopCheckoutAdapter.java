/*
 * Builds the checkout list with one row per shop: its name, a nested list of its goods, its
 * delivery method, its coupon choice and its shipping fee. Each row gets its own ShopGoodsAdapter
 * over that shop's goods, and priceMode is passed down so the goods show money or points. The
 * class is abstract, so a subclass supplies onBonusSelected, which runs with the shop and its
 * selected bonus id when the coupon area is tapped. getView also copies the delivery id into the
 * Shop object, so those objects carry the id once their row has been shown.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Shop;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.ExpandListView;

import java.util.ArrayList;

public abstract class ShopCheckoutAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<Shop> shops;
    /**
     * Passed to each ShopGoodsAdapter: 0 shows money prices, and any other value shows points.
     */
    private int priceMode;
    private ShopGoodsAdapter goodsAdapter;
    /**
     * The default of 0, which the three-argument constructor keeps, shows the coupon area; any
     * other value hides it and its divider view.
     */
    private int hideBonus=0;
    public ShopCheckoutAdapter(Context context,ArrayList<Shop> shops,int priceMode) {
        this.context=context;
        this.shops=shops;
        this.priceMode=priceMode;
    }

    public ShopCheckoutAdapter(Context context,ArrayList<Shop> shops,int priceMode,int hideBonus) {
        this.context=context;
        this.shops=shops;
        this.priceMode=priceMode;
        this.hideBonus=hideBonus;
    }

    /**
     * Called from the coupon area's click handler; the subclass decides what to do with the shop
     * and the id.
     */
    public abstract void onBonusSelected(Shop shop,String bonusId);
    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ShopItemHolder holder;
        if(convertView==null){
            holder=new ShopItemHolder();
            view=View.inflate(context,R.layout.item_lv_jiesuan_shop,null);
            holder.shopNameText=(TextView)view.findViewById(R.id.tv_shop_name);
            holder.goodsList=(ExpandListView)view.findViewById(R.id.lv_shop_car_item);
            holder.shippingText=(TextView)view.findViewById(R.id.tv_peisong);
            holder.couponText=(TextView)view.findViewById(R.id.tv_quan);
            holder.shippingFeeText=(TextView)view.findViewById(R.id.tv_fee);
            holder.couponLayout =(RelativeLayout)view.findViewById(R.id.rl_quan_click);
            holder.couponView=view.findViewById(R.id.view_quan);
            view.setTag(holder);
        }else{
            view=convertView;
            holder=(ShopItemHolder)view.getTag();
        }
        final Shop shop=shops.get(position);
        holder.shopNameText.setText(shop.shop_name);
        // A new goods adapter is made on every bind because a recycled row may now show a
        // different shop; the field keeps only the most recent one.
        goodsAdapter =new ShopGoodsAdapter(context,shop.goods_list,priceMode);
        holder.goodsList.setAdapter(goodsAdapter);
        // A delivery method counts only if its id is non-empty, and then the id is copied into
        // shop.shipingId as a side effect of showing the row. Otherwise a fixed notice says
        // delivery to this region is not supported, and shipingId is left unchanged.
        if(shop.shipping!=null&&!TextUtils.isEmpty(shop.shipping.shipping_id)) {
            holder.shippingText.setText(shop.shipping.shipping_name);
            shop.shipingId = shop.shipping.shipping_id;
        }else{
            holder.shippingText.setText("暂不支持该地区配送");
        }

        // The listener is replaced on every bind so that a recycled row reports the shop it now
        // shows, not the one it was built for.
        holder.couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("bonusSelect",":"+shop.bonusSelect.bonus_id);
                onBonusSelected(shop,shop.bonusSelect.bonus_id);
            }
        });

        if(hideBonus ==0){
            holder.couponLayout.setVisibility(View.VISIBLE);
            holder.couponView.setVisibility(View.VISIBLE);
        }else{
            holder.couponLayout.setVisibility(View.GONE);
            holder.couponView.setVisibility(View.GONE);
        }

        // Clickability follows whether the shop has any coupons. With none, a fixed no-coupon
        // label is shown, but visibility still depends only on hideBonus.
        if(shop.bonus!=null&&shop.bonus.size()>0) {
            holder.couponLayout.setClickable(true);
            holder.couponText.setText(shop.bonusSelect.type_name);
        }else{
            holder.couponText.setText("暂无可用优惠券");
            holder.couponLayout.setClickable(false);
        }

        // A fee of exactly 0 shows a free-shipping label; any other value is shown after the yuan
        // sign.
        if(shop.shipping_fee==0){
            holder.shippingFeeText.setText("免运费");
        }else{
            holder.shippingFeeText.setText("\u00a5"+shop.shipping_fee);
        }

        return view;
    }

    public class ShopItemHolder{
        private TextView shopNameText;
        private ExpandListView goodsList;
        private TextView shippingText;
        private TextView couponText;//优惠券
        private TextView shippingFeeText;//运费
        private RelativeLayout couponLayout;//优惠的
        private View couponView;
    }

}
