/*
 * Lists gifts with an image, a name and a status-dependent pair of action labels; tapping the
 * image or the name opens goods detail when the gift's goods_id parses to a positive number. When
 * status is 2 the first label is shown, and tapping it reads the session key from preferences:
 * with no key it opens login, otherwise it requests the order's delivery details and shows them in
 * a DialogFragmentWindow. The context must be a BaseActivity, because the adapter casts it for the
 * toast, the loading indicator, error handling and the fragment manager.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.GiftList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.WuLiu;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.activity.GoodsDetailActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.DialogFragmentWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GiftListAdapter extends BaseAdapter {
    private Context context;

    /**
     * The constructor always replaces this with its argument, so the empty initial list never
     * survives; a null argument makes getCount throw.
     */
    private List<GiftList> giftList = new ArrayList<GiftList>();

    private LayoutInflater inflater;

    public GiftListAdapter(Context context, List<GiftList> giftList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.giftList = giftList;
    }

    /**
     * Opens goods detail only for a non-empty goods_id that parses to a positive int, passing the
     * original string as the goods_id extra. For "15" the activity starts; "0" or "-3" do nothing;
     * a non-numeric id makes parseInt throw NumberFormatException, which is not caught here.
     */
    private void openGoodsDetail(GiftList item) {
        if (item != null && !TextUtils.isEmpty(item.goods_id)) {
            if (Integer.parseInt(item.goods_id) > 0) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("goods_id", item.goods_id);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Requests delivery details for one order, sending the session key, the order id and type 2,
     * and shows the result in a DialogFragmentWindow. Any exception while building or sending the
     * request is caught and printed at the end.
     */
    private void showLogistics(String sesskey, String order_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sesskey);
            jsonObject.put("order_id", order_id);
            jsonObject.put("type", 2);
            ((BaseActivity) context).showDefaultToast();
            // Both callbacks hide the loading indicator first, before looking at the error or the
            // result.
            ApiClient.get(ApiUrls.orderDeliveryUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure "
                            + e.toString());
                    ((BaseActivity) context).hideLoadingHud();
                    ((BaseActivity) context).showErrorMessage("");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("getGoodsAttrParam", "onResponse "
                            + response);
                    ((BaseActivity) context).hideLoadingHud();
                    // The anonymous TypeReference subclass keeps the generic type Result<WuLiu>,
                    // so fastjson builds data as a WuLiu rather than as untyped JSON.
                    Type type = new TypeReference<Result<WuLiu>>() {
                    }.getType();
                    Result<WuLiu> result = JSON.parseObject(response, type);
                    // Code 200 counts as success; any other code goes to handleResultError. On
                    // success with null data or a null delivery_list, no dialog appears and no
                    // error is reported.
                    if (result.code == 200) {
                        DialogFragmentWindow dialogFragmentWindow = new DialogFragmentWindow();
                        Bundle bundle = new Bundle();
                        if (result.data != null && result.data.delivery_list != null) {
                            WuLiu wuLiu = result.data;
                            // Each delivery entry's state is overwritten before the object is
                            // handed to the dialog.
                            for (int i = 0; i < wuLiu.delivery_list.size(); i++) {
                                wuLiu.delivery_list.get(i).state = "";
                            }
                            // putSerializable requires WuLiu to be Serializable; it is stored
                            // under DialogFragmentWindow.ARG_KEY.
                            bundle.putSerializable(DialogFragmentWindow.ARG_KEY,
                                    wuLiu);
                            dialogFragmentWindow.setArguments(bundle);
                            dialogFragmentWindow.show(((BaseActivity) context).getSupportFragmentManager(), "");
                        }
                    } else {
                        ((BaseActivity) context).handleResultError(result);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return giftList.size();
    }

    @Override
    public Object getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftListHolder holder = null;
        if (convertView == null) {
            holder = new GiftListHolder();
            convertView = inflater.inflate(R.layout.item_gift_list, null);
            holder.giftNameText = (TextView) convertView.findViewById(R.id.tv_gift_name);
            holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
            holder.giftImage = (ImageView) convertView.findViewById(R.id.iv_gift);
            holder.oneText = (TextView) convertView.findViewById(R.id.tv_one);
            holder.twoText = (TextView) convertView.findViewById(R.id.tv_two);
            convertView.setTag(holder);
        } else {
            holder = (GiftListHolder) convertView.getTag();
        }
        // Final so the click listeners below capture the item bound on this call; the image and
        // the name both lead to openGoodsDetail.
        final GiftList item = giftList.get(position);
        ImageLoader.getInstance().displayImage(item.image_url, holder.giftImage, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
        holder.numText.setText("");
        String name = item.gift_name;
        holder.giftNameText.setText(name + "");
        holder.giftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoodsDetail(item);
            }
        });
        holder.giftNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoodsDetail(item);
            }
        });
        // Status 2 shows oneText in gray and styles twoText green; any other status hides oneText
        // and styles twoText gray. Both branches restyle twoText, so a recycled row never keeps
        // the other state's look.
        if (2 == item.status) {
            holder.oneText.setVisibility(View.VISIBLE);
            holder.twoText.setText("");
            holder.oneText.setText("");
            holder.oneText.setTextColor(context.getResources().getColor(R.color.main_text));
            holder.oneText.setBackgroundResource(R.drawable.bg_stroke_gray_1);
            holder.twoText.setTextColor(context.getResources().getColor(R.color.green_1));
            holder.twoText.setBackgroundResource(R.drawable.bg_stroke_green_1);
        } else {
            holder.oneText.setVisibility(View.GONE);
            holder.twoText.setText("");
            holder.twoText.setTextColor(context.getResources().getColor(R.color.main_text));
            holder.twoText.setBackgroundResource(R.drawable.bg_stroke_gray_1);
        }
        // Set on every row, but a GONE view gets no clicks, so it only reacts on rows whose status
        // is 2.
        holder.oneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session key is read from preferences at click time; an empty or missing key
                // sends the user to login instead.
                String key = PreferenceUtil.getString(context,
                        "sesskey", "");
                if (TextUtils.isEmpty(key)) {
                    ((BaseActivity) context).startNewActivity(UserLoginActivity.class);
                } else {
                    showLogistics(key, item.order_id);
                }
            }
        });
        return convertView;
    }

    /**
     * Static holder kept in each row's tag.
     */
    public static class GiftListHolder {
        private TextView giftNameText;

        private TextView numText;

        private ImageView giftImage;

        private TextView oneText;

        private TextView twoText;
    }
}
