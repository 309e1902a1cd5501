/*
 * Renders product reviews with the user's name, the review text (hidden when empty), a star row
 * for comment_rank, the posting date and a grid of review pictures. On each bind, getView builds
 * matching thumbnail and full-size URL lists from shaidan_img and hands both to a new
 * DiscussPictureAdapter on the row's grid.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsComment;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.view.ExpandGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GoodsCommentAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<GoodsComment> comments;

    /**
     * One formatter is shared by all rows; SimpleDateFormat keeps mutable state, so it must only
     * be used from one thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Overwritten on every bind, so it only refers to the adapter most recently given to a grid.
     */
    private DiscussPictureAdapter imageAdapter;

    public GoodsCommentAdapter(Context context, ArrayList<GoodsComment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsCommentHolder holder;
        if (convertView == null) {
            holder = new GoodsCommentHolder();
            convertView = View.inflate(context, R.layout.item_lv_goodsdiscuss, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_discuss_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_discuss_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_discuss_content);
            holder.imageGrid = (ExpandGridView) convertView.findViewById(R.id.gridview_discuss);
            holder.rankLayout = (LinearLayout) convertView.findViewById(R.id.ll_rank);
            convertView.setTag(holder);
        } else {
            holder = (GoodsCommentHolder) convertView.getTag();
        }
        GoodsComment comment = comments.get(position);
        holder.nameText.setText(comment.user_name);
        // Visibility is set both ways so a recycled row never keeps the earlier row's state.
        if (TextUtils.isEmpty(comment.content)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
        }
        holder.contentText.setText(comment.content);
        // Clears stars left from a recycled row before addStars appends new ones.
        holder.rankLayout.removeAllViews();
        ImageUtils.addStars(context, holder.rankLayout, comment.comment_rank, (int) context.getResources().getDimension(R.dimen.txtSize_13),
                (int) context.getResources().getDimension(R.dimen.txtSize_13));
        // Filled in step, so index i of both lists refers to the same picture.
        ArrayList<String> imgUrls = new ArrayList<>();
        ArrayList<String> thumbUrls = new ArrayList<>();
        if (comment.shaidan_img != null) {
            for (int i = 0; i < comment.shaidan_img.size(); i++) {
                imgUrls.add(comment.shaidan_img.get(i).image_url);
                thumbUrls.add(comment.shaidan_img.get(i).thumb_url);
            }
        }
        if (comment.shaidan_img != null && comment.shaidan_img.size() > 0) {
            holder.imageGrid.setVisibility(View.VISIBLE);
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }
        // add_time is in seconds; multiplying by 1000L gives milliseconds in long arithmetic, so a
        // value such as 1,500,000,000 does not overflow int on the way.
        holder.timeText.setText(DateUtil.formatDate(comment.add_time * 1000L, dateFormat));
        // A new adapter is made on every bind, even when the grid is hidden.
        imageAdapter = new DiscussPictureAdapter(context, thumbUrls, imgUrls);
        holder.imageGrid.setAdapter(imageAdapter);
        return convertView;
    }

    public class GoodsCommentHolder {
        private TextView nameText;

        private TextView timeText;

        private TextView contentText;

        private ExpandGridView imageGrid;

        private LinearLayout rankLayout;
    }
}
