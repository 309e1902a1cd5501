/*
 * Lists favorited goods, each with a heart icon that adds or removes the favorite over the
 * network. getView fills in the title, with an icon span when supplier_id is "0", the image from
 * img_url, the price and the struck-through market price, and picks shou0 or shou1 from
 * goodsDetail.collect. A tap calls addCollect or removeCollect. Each one needs a non-empty
 * "sesskey" preference and sends key and goods_id through ApiClient.get. On code 200 it flips
 * collect on the shared GoodsDetail and calls notifyDataSetChanged, so getView redraws the icon.
 * The context is cast to BaseActivity, so it must be one.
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

public class ShopCollectAdapter extends BaseAdapter {

    /**
     * Held by reference; collect flags are written into these GoodsDetail objects, so the list
     * owner sees the change too.
     */
    private ArrayList<GoodsDetail> goodsList;
    private Context context;

    public ShopCollectAdapter(Context context, ArrayList<GoodsDetail> goodsList) {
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
        // The id is the row index, not a goods id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShopCollectViewHolder holder;
        // Lookups run once per inflated row; recycled rows get their views from the holder in the
        // tag.
        if (convertView == null) {
            holder = new ShopCollectViewHolder();
            convertView = View.inflate(context, R.layout.item_fragmenthome_shop, null);
            holder.buyButton = (RelativeLayout) convertView.findViewById(R.id.btn_buy);
            holder.newPriceView = (TextView) convertView.findViewById(R.id.tv_new_price);
            holder.oldPriceView = (TextView) convertView.findViewById(R.id.tv_old_price);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_shop_title);
            holder.image = (RatioImageView) convertView.findViewById(R.id.img_shop);
            holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.img_shoucang);
            convertView.setTag(holder);
        } else {
            holder = (ShopCollectViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below captures this row's item.
        final GoodsDetail goodsDetail = goodsList.get(position);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Comparing from the literal side means a null supplier_id simply gets no icon; only the
        // exact string "0" puts the icon span before the name.
        if ("0".equals(goodsDetail.supplier_id)) {
            builder.append(ImageUtils.createIconSpan(context));
        }
        builder.append(goodsDetail.goods_name);
        holder.titleView.setText(builder);
        ImageLoader.getInstance().displayImage(goodsDetail.img_url, holder.image, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
        holder.newPriceView.setText("¥" + goodsDetail.shop_price);
        setStrikethroughText(holder.oldPriceView, "¥" + goodsDetail.market_price);
        // Only 0 counts as not collected; any other value shows shou1.
        if (goodsDetail.collect == 0) {
            holder.favoriteIcon.setImageResource(R.drawable.shou0);
        }else{
            holder.favoriteIcon.setImageResource(R.drawable.shou1);
        }
        // The listener is set again on every bind, so a recycled row acts on the item it now
        // shows. The flag is read when the user taps, not when the row is bound.
        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice follows the flag at tap time, and the flag changes only after a 200
                // response, so a second tap before then sends the same request again.
                if (goodsDetail.collect == 0) {
                    addCollect(goodsDetail);
                }else {
                    removeCollect(goodsDetail);
                }
            }
        });
        return convertView;
    }

    /**
     * Strikes through the whole string from index 0 to its length, e.g. all of "¥128.00".
     */
    private void setStrikethroughText(TextView textView, String str) {
        SpannableString ss = new SpannableString(str);
        StrikethroughSpan ssBegin = new StrikethroughSpan();
        ss.setSpan(ssBegin, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    //	添加收藏
    private void addCollect(final GoodsDetail goodsDetail) {
        // The empty default means a missing key is treated the same as being logged out.
        String sesskey = PreferenceUtil.getString(context, "sesskey","");
        // With no session key, "请登录" is shown, UserLoginActivity is started, and no request is
        // sent.
        if (TextUtils.isEmpty(sesskey)) {
            ((BaseActivity)context).showErrorMessage("请登录");
            ((BaseActivity)context).startNewActivity(UserLoginActivity.class);
            return;
        }

        // The catch covers building the JSON, where put can throw JSONException, and the call to
        // ApiClient.get itself.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sesskey);
            jsonObject.put("goods_id", goodsDetail.goods_id);
            ((BaseActivity)this.context).showDefaultToast();
            LogUtil.log("VersionInfo","jsonObject goods_id "+goodsDetail.goods_id);
            ApiClient.get(ApiUrls.addCollectUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    // A failure only logs and hides the HUD; collect is left untouched, so the
                    // icon stays as it was.
                    LogUtil.log("VersionInfo","onFailure "+e.toString());
                    ((BaseActivity)context).hideLoadingHud();
                }
                @Override
                public void onResponse(String responseString) {
                    ((BaseActivity)context).hideLoadingHud();
                    LogUtil.log("VersionInfo","onResponse "+responseString);
                    // The body is parsed as Result<Integer>, and only code 200 changes the flag;
                    // any other code goes to handleResultError.
                    Result<Integer> result = JSON.parseObject(responseString, new TypeReference<Result<Integer>>(){}.getType());
                    if(result.code == 200) {
                        // Setting collect to 1 and then notifying rebinds the visible rows, so
                        // this item's icon switches to shou1.
                        goodsDetail.collect = 1;
                        ShopCollectAdapter.this.notifyDataSetChanged();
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
    private void removeCollect(final GoodsDetail goodsDetail) {

        // Reads the same "sesskey" preference as addCollect, with an empty default.
        String sesskey = PreferenceUtil.getString(context, "sesskey","");

        // Unlike addCollect, no "请登录" message is shown here before the login screen opens.
        if (TextUtils.isEmpty(sesskey)) {
            ((BaseActivity)context).startNewActivity(UserLoginActivity.class);
            return;
        }

        // Only the JSON building and the ApiClient.get call sit inside this try.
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
                    // As in addCollect, only code 200 counts as success.
                    final Result<Integer> result = JSON.parseObject(responseString, new TypeReference<Result<Integer>>(){}.getType());
                    if(result.code == 200) {
                        // Resetting collect to 0 makes the next bind show shou0 for this item.
                        goodsDetail.collect = 0;
                        ShopCollectAdapter.this.notifyDataSetChanged();
                        // Only after a successful removal, an EventBusBody tagged "GOODS_CANCLE"
                        // with goods_id in name is passed to EventBus.getDefault().post.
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

    /**
     * Caches the row's views so recycled rows skip findViewById; buyButton is looked up, but
     * nothing in this adapter binds it.
     */
    public class ShopCollectViewHolder {
        public TextView titleView;
        public TextView newPriceView;
        public TextView oldPriceView;
        public RelativeLayout buyButton;
        public RatioImageView image;
        public ImageView favoriteIcon;
    }
}
