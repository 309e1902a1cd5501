/*
 * Compound view for one comment row: it inflates its own layout into itself, binds the child
 * views, then bindComment fills in the avatar, name, date, text and up to four thumbnails. The
 * thumbnail fields are gathered into an array right after binding, so setImages can address them
 * by index.
 */
package com.ralnolio.jyh.newall.feature.details.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.util.PriceUtils;
import com.ralnolio.jyh.newall.base.widgets.SquareImageView;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentItem;
import com.ralnolio.jyh.view.CircleImageView;

import java.util.ArrayList;

/**
 * Description: 评论
 */
public class CommentItemView extends LinearLayout {
    private Context mContext;
    @BindView(R.id.iv_comment_head) // 头像
            CircleImageView ivHead;
    @BindView(R.id.tv_comment_name) // 昵称
            TextView tvName;
    @BindView(R.id.tv_comment_date) // 时间
            TextView tvDate;
    @BindView(R.id.tv_comment_content) // 内容
            TextView tvContent;
    @BindView(R.id.layout_comment_image) // 图片
            View layoutImg;
    @BindView(R.id.iv_comment_img_first)
    SquareImageView ivFirst;
    @BindView(R.id.iv_comment_img_second)
    SquareImageView ivSecond;
    @BindView(R.id.iv_comment_img_third)
    SquareImageView ivThird;
    @BindView(R.id.iv_comment_img_fourth)
    SquareImageView ivFourth;
    /**
     * Index-ordered handles to the four thumbnail views. They are filled in the constructor after
     * binding, because the fields are null before ButterKnife.bind runs.
     */
    private SquareImageView[] imageViews = new SquareImageView[4];

    public CommentItemView(Context context) {
        this(context, null);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Passing this as the root attaches the inflated children directly under this
        // LinearLayout.
        View view = layoutInflater.inflate(R.layout.layout_item_comment, this);
        ButterKnife.bind(this, view);
        imageViews[0] = ivFirst;
        imageViews[1] = ivSecond;
        imageViews[2] = ivThird;
        imageViews[3] = ivFourth;
    }

    /**
     * Result for n images: when n is 0 the whole image area is GONE. Otherwise views 0 to
     * min(n,4)-1 end up visible with their URLs loaded, and the rest end up INVISIBLE, so they
     * keep their space. E.g. two URLs show the first two thumbnails, and six URLs show only the
     * first four.
     */
    private void setImages(ArrayList<String> images) {
        layoutImg.setVisibility(images.size() > 0 ? VISIBLE : GONE);
        for (int i = 0; i < 4; i++) {
            imageViews[i].setVisibility(INVISIBLE);
            for (int j = 0; j < images.size() && j < 4; j++) {
                imageViews[j].setVisibility(VISIBLE);
                String url = images.get(j);
                Glide.with(mContext).load(url).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageViews[j]);
            }
        }
    }

    public void bindComment(CommentItem item) {
        // The avatar falls back to the head drawable when loading fails, and SOURCE disk caching
        // keeps the original downloaded image.
        Glide.with(mContext).load(item.getHeadUrl()).dontAnimate()
                .error(R.drawable.head).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivHead);
        tvName.setText(item.getUserName());
        // createTime must be a numeric string, or Long.parseLong throws NumberFormatException. The
        // value is shown only as a yyyy-MM-dd day.
        tvDate.setText(PriceUtils.formatTimestamp(Long.parseLong(item.getCreateTime()), "yyyy-MM-dd"));
        tvContent.setText(item.getContent());
        // Flattens the image entries to their URLs in the same order, so thumbnail k shows image
        // k.
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < item.getImages().size(); i++) {
            strings.add(i, item.getImages().get(i).getImageUrl());
        }
        setImages(strings);
    }
}
