/*
 * Builds rows for group-buy goods. Each row shows a banner image, a title, the group price, and a
 * line that either counts the formed teams with member avatars or states the team size and the
 * single-buy price. The constructor reads the screen width from the hosting activity. getView uses
 * that width once per newly inflated row to fix the banner height, then binds the current item
 * through a ViewHolder.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.Bean.GoodsDetailPinTuan;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.RatioImageView;

import java.io.File;
import java.util.ArrayList;

public class PinTuanGoodsAdapter extends BaseAdapter {
    private Context context;
    private LinearLayout.LayoutParams imageParams;
    private ArrayList<GoodsDetailPinTuan> goods;
    private int screenWidth;

    public PinTuanGoodsAdapter(Context context, ArrayList<GoodsDetailPinTuan> goods) {
        this.context = context;
        this.goods = goods;
        // The context must be a BaseActivity, or this cast fails. The width is read once here and
        // is not refreshed afterwards.
        screenWidth = ((BaseActivity) context).getWindowManager().getDefaultDisplay().getWidth();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        final GoodsDetailPinTuan point = goods.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_pintuan, null);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_new_price);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_shop_title);
            holder.avatarLayout = (RelativeLayout) convertView.findViewById(R.id.rl_touxiang);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.goodsImage = (RatioImageView) convertView.findViewById(R.id.img_shop);

            // The banner height is kept at 320/750 of the screen width using integer math, so a
            // 1080-pixel screen gives 1080*320/750 = 460. Layout params change only for new rows,
            // and recycled rows keep the height they got when inflated.
            imageParams = (LinearLayout.LayoutParams) holder.goodsImage.getLayoutParams();
            imageParams.height = screenWidth * 320 / 750;
            holder.goodsImage.setLayoutParams(imageParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SpannableStringBuilder title = new SpannableStringBuilder();
        // Only items whose supplier_id is exactly the string "0" get an icon span placed before
        // the group name.
        if ("0".equals(point.supplier_id)) {
            title.append(ImageUtils.createIconSpan(context));
        }
        title.append(point.group_name);
        // The avatar container is cleared on every bind, so a recycled row does not keep another
        // item's avatars, and items with no teams end up with none.
        holder.avatarLayout.removeAllViews();
        // With team_num 3, the line counts three formed teams and avatars are added at the h_dp_25
        // size. With 0, the line shows group_num people per team and shop_price as the single-buy
        // price.
        if (point.team_num > 0) {
            holder.descView.setText("已成" + (point.team_num) + "团");
            ImageUtils.showAvatars(context, holder.avatarLayout, point.pintuan_team_headimg, (int) context.getResources().getDimension(R.dimen.h_dp_25), (int) context.getResources().getDimension(R.dimen.h_dp_25));
        } else {
            holder.descView.setText(point.group_num + "人团 · 单买价" + point.shop_price + "元");
        }

        holder.titleView.setText(title);
        // The thumbnail path is relative, so it is joined to the base URL with File.separator,
        // which is "/" on Android.
        String url = ApiUrls.baseUrl + File.separator + point.goods_thumb;
        ImageLoader.getInstance().displayImage(url, holder.goodsImage,ShareImageUtils.buildCachedOptions(R.drawable.default_goods_pic));

        holder.priceView.setText(ShareImageUtils.formatPrice(point.group_price));
        return convertView;
    }

    public class ViewHolder {
        public TextView descView;
        public TextView titleView;
        public TextView priceView;
        public RelativeLayout avatarLayout;
        public RatioImageView goodsImage;
    }

}
