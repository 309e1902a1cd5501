/*
 * Lists goods with a favorite toggle driven by the collect_goods flag and thumbnails loaded from
 * goods_thumb. getView binds the title, with an icon span when supplier_id is "0", the price, the
 * struck-through market price, and shou0 or shou1. A tap calls addCollectGoods or
 * removeCollectGoods. Each one requires a non-empty "sesskey" preference, sends key and goods_id
 * via ApiClient.get, and on code 200 sets collect_goods on the shared GoodsDetail and calls
 * notifyDataSetChanged. Both success paths also post an EventBusBody with the goods_id. The
 * context must be a BaseActivity because of the casts.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.GoodsDetail;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.common.library.util.PreferenceUtil;
import com.ralnolio.jyh.view.RatioImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ShopCollectGoodsAdapter extends BaseAdapter {

    /**
     * Stored by reference, so flag changes made in the callbacks land in the caller's GoodsDetail
     * objects.
     */
    private ArrayList<GoodsDetail> goodsList;
    private Context context;

    public ShopCollectGoodsAdapter(Context context, ArrayList<GoodsDetail> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in for the id, so ids shift when items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShopCollectGoodsViewHolder holder;
        // item_fragmenthome_shop is inflated and its views looked up only for a new row; recycled
        // rows reuse the tagged holder.
        if (convertView == null) {
            holder = new ShopCollectGoodsViewHolder();
            convertView = View.inflate(context, R.layout.item_fragmenthome_shop, null);
            holder.buyButton = (RelativeLayout) convertView.findViewById(R.id.btn_buy);
            holder.newPriceView = (TextView) convertView.findViewById(R.id.tv_new_price);
            holder.oldPriceView = (TextView) convertView.findViewById(R.id.tv_old_price);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_shop_title);
            holder.image = (RatioImageView) convertView.findViewById(R.id.img_shop);
            holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.img_shoucang);
            convertView.setTag(holder);
        } else {
            holder = (ShopCollectGoodsViewHolder) convertView.getTag();
        }

        // Final so the click listener set below can capture this row's item.
        final GoodsDetail goodsDetail = goodsList.get(position);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Only the exact string "0" adds the icon span, and a null supplier_id does not throw
        // because the literal is the receiver.
        if ("0".equals(goodsDetail.supplier_id)) {
            builder.append(ImageUtils.createIconSpan(context));
        }
        builder.append(goodsDetail.goods_name);
        holder.titleView.setText(builder);
        ImageLoader.getInstance().displayImage(goodsDetail.goods_thumb, holder.image, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
        holder.newPriceView.setText("¥" + goodsDetail.shop_price);
        setStrikethroughText(holder.oldPriceView, "¥" + goodsDetail.market_price);
        // A collect_goods of 0 shows shou0; every other value shows shou1.
        if (goodsDetail.collect_goods == 0) {
            holder.favoriteIcon.setImageResource(R.drawable.shou0);
        }else{
            holder.favoriteIcon.setImageResource(R.drawable.shou1);
        }
        // Set again on each bind, so a reused row acts on its current item, and collect_goods is
        // checked at tap time.
        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the flag flips only after a 200 response, tapping again while a request
                // is pending repeats the same action.
                if (goodsDetail.collect_goods == 0) {
                    addCollectGoods(goodsDetail);
                }else {
                    removeCollectGoods(goodsDetail);
                }
            }
        });
        return convertView;
    }

    public class ShopCollectGoodsViewHolder {
        public TextView titleView;
        public TextView newPriceView;
        public TextView oldPriceView;
        public RelativeLayout buyButton;
        public RatioImageView image;
        public ImageView favoriteIcon;
    }

    /**
     * The span spans the full string, so "¥59.90", for example, is crossed out completely,
     * currency sign included.
     */
    private void setStrikethroughText(TextView textView, String str) {
        SpannableString ss = new SpannableString(str);
        StrikethroughSpan ssBegin = new StrikethroughSpan();
        ss.setSpan(ssBegin, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    //	添加收藏
    private void addCollectGoods(final GoodsDetail goodsDetail) {
        // An absent key reads as "", which the check below treats as not logged in.
        String sesskey = PreferenceUtil.getString(context, "sesskey","");
        // Without a session key, the user sees "请登录", UserLoginActivity is started, and nothing is
        // sent.
        if (TextUtils.isEmpty(sesskey)) {
            ((BaseActivity)context).showErrorMessage("请登录");
            ((BaseActivity)context).startNewActivity(UserLoginActivity.class);
            return;
        }

        // The try catches errors from JSONObject.put and from the ApiClient.get call.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sesskey);
            jsonObject.put("goods_id", goodsDetail.goods_id);
            ((BaseActivity)this.context).showDefaultToast();
            LogUtil.log("VersionInfo","jsonObject goods_id "+goodsDetail.goods_id);
            ApiClient.get(ApiUrls.addCollectUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    // On failure, collect_goods is not changed, so the heart keeps its previous
                    // state.
                    LogUtil.log("VersionInfo","onFailure "+e.toString());
                    ((BaseActivity)context).hideLoadingHud();
                }
                @Override
                public void onResponse(String responseString) {
                    ((BaseActivity)context).hideLoadingHud();
                    LogUtil.log("VersionInfo","onResponse "+responseString);
                    // Parsed as Result<Integer>; code 200 is success, and anything else is passed
                    // to handleResultError.
                    Result<Integer> result = JSON.parseObject(responseString, new TypeReference<Result<Integer>>(){}.getType());
                    if(result.code == 200) {
                        // Setting the flag to 1 and notifying makes the rebind show shou1.
                        goodsDetail.collect_goods = 1;
                        ShopCollectGoodsAdapter.this.notifyDataSetChanged();
                        // Only after a successful add, an EventBusBody tagged "GOODS_ADD" with
                        // goods_id in name is passed to EventBus.getDefault().post.
                        EventBusBody eventBusBody = new EventBusBody();
                        eventBusBody.fromActivity = "GOODS_ADD";
                        eventBusBody.name = goodsDetail.goods_id;
                        EventBus.getDefault().post(eventBusBody);
                    } else {
                        ((BaseActivity)context).handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //	取消收藏
    private void removeCollectGoods(final GoodsDetail goodsDetail) {

        // Same "sesskey" lookup as addCollectGoods, defaulting to "".
        String sesskey = PreferenceUtil.getString(context, "sesskey","");

        // An empty key sends the user straight to UserLoginActivity without the "请登录" message
        // shown on the add path.
        if (TextUtils.isEmpty(sesskey)) {
            ((BaseActivity)context).startNewActivity(UserLoginActivity.class);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sesskey);
            jsonObject.put("goods_id", goodsDetail.goods_id);
            ((BaseActivity)this.context).showDefaultToast();
            ApiClient.get(ApiUrls.delCollectUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo","onFailure "+e.toString());
                    ((BaseActivity)context).hideLoadingHud();
                }
                @Override
                public void onResponse(String responseString) {
                    ((BaseActivity)context).hideLoadingHud();
                    LogUtil.log("VersionInfo","onResponse "+responseString);
                    final Result<Integer> result = JSON.parseObject(responseString, new TypeReference<Result<Integer>>(){}.getType());
                    if(result.code == 200) {
                        // Setting the flag back to 0 and notifying redraws the icon as shou0.
                        goodsDetail.collect_goods = 0;
                        ShopCollectGoodsAdapter.this.notifyDataSetChanged();
                        // Only the success branch posts, so listeners receive this goods_id tagged
                        // "GOODS_CANCLE" after a confirmed removal and get nothing when the
                        // request fails or returns another code.
                        EventBusBody eventBusBody = new EventBusBody();
                        eventBusBody.fromActivity = "GOODS_CANCLE";
                        eventBusBody.name = goodsDetail.goods_id;
                        EventBus.getDefault().post(eventBusBody);
                    } else {
                        ((BaseActivity)context).handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
