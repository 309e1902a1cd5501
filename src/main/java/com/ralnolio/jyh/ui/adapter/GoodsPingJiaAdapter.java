/*
 * Builds the rows of a goods review form, where each row shows a goods image, a grid of review
 * photos, a star rating and a comment box. The user's rating and text are written straight back
 * into the GoodsPingJia objects of the list. Subclasses supply onPhotoClicked, which each row's
 * photo grid forwards its clicks to, and onEditRequested, which runs when the comment text changes
 * or the box is touched. The photo grid adapters built for the rows are kept by goods id.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsPingJia;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.ExpandGridView;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class GoodsPingJiaAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GoodsPingJia> goods;
    /**
     * Holds the most recent photo grid adapter for each goods id; a later bind of the same id, or
     * another row with the same id, replaces the entry.
     */
    private HashMap<String, ImageGridAdapter> adapterMap = new HashMap<>();
    public ArrayList<String> contents = new ArrayList<>();
    public GoodsPingJiaAdapter(Context context, ArrayList<GoodsPingJia> goods) {
        this.context = context;
        this.goods = goods;
    }

    private int editPosition = -1;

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
        PingJiaViewHolder holder;
        if (convertView == null) {
            holder = new PingJiaViewHolder();
            convertView = View.inflate(context, R.layout.item_elv_pingjia_order, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.photoGrid = (ExpandGridView) convertView.findViewById(R.id.gv_discuss_img);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar_goods);
            holder.commentEdit = (EditText) convertView.findViewById(R.id.et_commit_content);
            convertView.setTag(holder);
        } else {
            holder = (PingJiaViewHolder) convertView.getTag();
        }

        final GoodsPingJia good = goods.get(position);
        ImageLoader.getInstance().displayImage(good.goods_img,
                holder.imageView, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if("0".equals(good.supplier_id)) {
            builder.append(ImageUtils.createIconSpan(context));
        }
        builder.append(good.goods_name);

        // A new grid adapter is made on every call, so a recycled row always shows the photos of
        // the goods it now displays, and its clicks report that goods id.
        ImageGridAdapter adapter = new ImageGridAdapter(context, good.goods_id, good.photos) {
            @Override
            public void onItemClick(String goodsId, int position) {
                onPhotoClicked(goodsId, position);
            }
        };

        holder.photoGrid.setAdapter(adapter);

        adapterMap.put(good.goods_id, adapter);

        // The listener is set before setRating so that applying this row's rating, which fires the
        // listener, writes into the current item rather than the one the recycled row showed
        // before; the float rating is truncated, so 3.5 stars is stored as 3.
        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                good.goods_star_num = (int)ratingBar.getRating();
                LogUtil.log("goods_star_num", good.goods_star_num + "");
            }
        });
        holder.ratingBar.setRating(good.goods_star_num);
        // The old watcher is removed before setText because it is bound to the item the recycled
        // row showed before, and it would otherwise copy this item's content into that item.
        if (holder.commentWatcher != null) {
            holder.commentEdit.removeTextChangedListener(holder.commentWatcher);
        }
        holder.commentEdit.setText(good.content);
        holder.commentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                good.content = s.toString();
                LogUtil.log("content", good.content + "");
                // Every text change calls onEditRequested with this row's position, not only the
                // first one.
                onEditRequested(position);

            }
        };
        holder.commentEdit.addTextChangedListener(holder.commentWatcher);
        holder.commentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the finger lift records the position and notifies the host; returning false
                // lets the EditText still take focus and place the cursor.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    editPosition = position;
                    onEditRequested(position);
                    LogUtil.log("content", "setLvSelection" + position);
                }
                return false;
            }
        });

        return convertView;
    }

    public abstract void onPhotoClicked(String goodsId, int position);

    public abstract void onEditRequested(int position);

    public class PingJiaViewHolder {

        private ImageView imageView;
        private RatingBar ratingBar;
        private EditText commentEdit;
        private ExpandGridView photoGrid;
        private TextWatcher commentWatcher;
    }
}
