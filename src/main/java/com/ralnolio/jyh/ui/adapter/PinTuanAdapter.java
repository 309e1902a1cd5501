/*
 * Binds GoodsDetailPinTuan records to RecyclerView cards. Each card shows an icon-prefixed
 * group_name, a thumbnail and group_price. It also shows either a row of member avatars with a
 * team count, or, when team_num is not positive, the group size and shop_price. Tapping a card
 * opens GoodsDetailPinActivity with both goods_id and group_id. A null list becomes an empty one
 * in the constructor.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsDetailPinTuan;
import com.ralnolio.jyh.ui.activity.GoodsDetailPinActivity;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class PinTuanAdapter extends RecyclerView.Adapter<PinTuanAdapter.ViewHolder> {
    private Context context;
    private List<GoodsDetailPinTuan> pinTuanList;

    public PinTuanAdapter(Context context, List<GoodsDetailPinTuan> pinTuanList) {
        this.context = context;
        if (pinTuanList != null) {
            this.pinTuanList = pinTuanList;
        } else {
            this.pinTuanList = new ArrayList<GoodsDetailPinTuan>();
        }
    }

    @Override
    public int getItemCount() {
        return this.pinTuanList != null ? this.pinTuanList.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GoodsDetailPinTuan item = pinTuanList.get(position);
        SpannableStringBuilder titleStr = new SpannableStringBuilder();
        if ("0".equals(item.supplier_id)) {
            titleStr.append(ImageUtils.createIconSpan(context));
        }
        titleStr.append(item.group_name);
        //显示头像
        holder.avatarLayout.removeAllViews();
        // Avatars from an earlier bind are removed first because holders are reused. Without that,
        // they would pile up, or stay on a card whose item has no teams.
        if (item.team_num > 0) {//有头像显示
            holder.numView.setText("已成" + item.team_num + "团");
            // Avatar width and height both come from the h_dp_25 dimension. getDimension returns
            // it in pixels as a float, and the cast drops any fraction.
            ImageUtils.showAvatars(context, holder.avatarLayout, item.pintuan_team_headimg,
                    (int) context.getResources().getDimension(R.dimen.h_dp_25), (int) context
                            .getResources().getDimension(R.dimen.h_dp_25));
        } else {//无头像显示
            // For example, group_num 2 and shop_price 59 give 2人团 · 单买价59元, while team_num 3 in
            // the branch above gives 已成3团.
            holder.numView.setText(item.group_num + "人团 · 单买价" + item.shop_price + "元");
        }
        holder.titleView.setText(titleStr);
        ImageLoader.getInstance().displayImage(item.goods_thumb_url, holder.imageView,
                ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
        holder.priceView.setText(ShareImageUtils.formatPrice(item.group_price));
        // The listener is replaced on each bind, so the captured item always matches the card
        // being shown.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailPinActivity.class);
                intent.putExtra("goods_id", item.goods_id);
                intent.putExtra("group_id", item.group_id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the XML root's layout_ sizes are replaced by
        // the layout manager's defaults.
        View itemView = View.inflate(context, R.layout.item_goods_pin, null);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView priceView;
        public TextView titleView;
        public TextView numView;
        public RatioImageView imageView;
        private View rootView;
        private RelativeLayout avatarLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            imageView = (RatioImageView) itemView.findViewById(R.id.img_goods);
            rootView = itemView.findViewById(R.id.view_root);
            avatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_touxiang);
        }
    }
}
