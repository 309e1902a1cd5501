/*
 * Binds one row of the sales ranking: avatar, rank number, user name, order count and a grade
 * badge. The rank shown is the list position plus four, and the badge is chosen by matching the
 * grade id string against fixed values.
 */
package com.ralnolio.jyh.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseViewHolder;
import com.ralnolio.jyh.newall.network.entity.response.SalesListBean;

import java.util.List;

/**
 * 销量榜
 */

public class SalesListHolder extends BaseViewHolder<SalesListBean.ListBean>{

    SalesListBean.ListBean item;

    private SimpleDraweeView cover;
    private TextView positionText;
    private TextView nameText;
    private TextView  numText;
    private ImageView tagImage;

    public SalesListHolder(View itemView) {
        super(itemView);

        cover = itemView.findViewById(R.id.img_2);
        positionText = itemView.findViewById(R.id.tv_position);
        nameText = itemView.findViewById(R.id.tv_name);
        numText = itemView.findViewById(R.id.tv_num);
        tagImage = itemView.findViewById(R.id.img_tag);

    }

    @Override
    protected void bindData(int position, List<SalesListBean.ListBean> data) {

        item = data.get(position);

        // The avatar loads through the drawee view from the head image URI string.
        cover.setImageURI(item.getHeadimg());
        // Position 0 displays 4, position 1 displays 5, and so on.
        positionText.setText((position + 4) + "");

        nameText.setText(item.getUser_name());

        // The order count gets the 单 suffix, e.g. a sum of 12 shows as 12单.
        numText.setText(item.getSum()+"单");

        // A String switch compares with equals, so grade ids must match exactly, e.g. "1.11" and
        // "1.21" are distinct badges, and a null grade id throws NullPointerException; every path
        // sets the tag image, so a recycled row never keeps a stale badge.
        switch (item.getGrade_id()) {

            case "-1":

                tagImage.setImageResource(R.drawable.vip);

                break;

            case "0":

                tagImage.setImageResource(R.drawable.vip_0);

                break;

            case "1":

                tagImage.setImageResource(R.drawable.vip_1);

                break;

            case "1.11":

                tagImage.setImageResource(R.drawable.vip_111);

                break;

            case "2.11":

                tagImage.setImageResource(R.drawable.vip_211);

                break;

            case "1.21":

                tagImage.setImageResource(R.drawable.vip_121);

                break;

            case "2":

                tagImage.setImageResource(R.drawable.vip_2);

                break;

            case "3":

                tagImage.setImageResource(R.drawable.vip_3);

                break;

            case "4":

                tagImage.setImageResource(R.drawable.vip_4);

                break;

            case "5":

                tagImage.setImageResource(R.drawable.vip_5);

                break;

            case "6":

                tagImage.setImageResource(R.drawable.vip_6);

                break;

            // Any other grade clears the tag image.
            default: tagImage.setImageDrawable(null); break;

        }

    }
}
