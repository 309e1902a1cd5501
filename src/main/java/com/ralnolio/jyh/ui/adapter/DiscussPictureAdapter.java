/*
 * Shows a grid of discussion pictures. Each cell loads an image URL into a rounded image view, and
 * a tap opens PreviewPhotoActivity at that position with the whole photo list. The cell size is
 * computed once in the constructor from the screen width and reused for every row bound later. The
 * row count comes from photoList, but the image shown comes from imageUrls at the same index, so
 * imageUrls must hold at least as many entries as photoList.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.ui.activity.PreviewPhotoActivity;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.CircleImageView;

import java.util.ArrayList;

public class DiscussPictureAdapter extends BaseAdapter {

    private ArrayList<String> photoList;
    private Context context;
    private int imageWidth;
    private ArrayList<String> imageUrls;

    public DiscussPictureAdapter(Context context,ArrayList<String> imageUrls, ArrayList<String> photoList) {
        this.context = context;
        this.photoList = photoList;
        this.imageUrls =imageUrls;
        // Computed only here, so the cached width stays fixed for the adapter's lifetime even if
        // the display width changes.
        imageWidth = computeImageWidth();
    }

    // Four pictures per row between the side margins; -1 keeps the layout's own size
    private int computeImageWidth(){
        WindowManager wm  = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Worked example: a 1080 px screen with h_dp_15 = 45 px and h_dp_10 = 30 px gives (1080 -
        // 90 - 90) / 4 = 225, and integer division drops any remainder.
        int pictureItemWidth = (wm.getDefaultDisplay().getWidth() - (int) context.getResources().getDimension(R.dimen.h_dp_15) * 2 - (int) context.getResources().getDimension(R.dimen.h_dp_10) * 3)/4;
        // Only a width strictly greater than w_dp_45 is kept; a width equal to it or smaller
        // returns -1, and getView then leaves the layout's size alone.
        if(pictureItemWidth > (int)context.getResources().getDimension(R.dimen.w_dp_45)){
            LogUtil.log("getImageViewWidth",": "+pictureItemWidth);
            return pictureItemWidth;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder;
        // The ratio and corner radius are applied only when a view is inflated; a recycled view
        // keeps them and is reached through the holder stored in its tag.
        if (convertView == null) {
            holder = new PictureViewHolder();
            convertView = View.inflate(context, R.layout.item_elv_discusspicture, null);
            holder.image = (CircleImageView) convertView.findViewById(R.id.square_img_shop);
            holder.image.setRatio(1.85f);
            holder.image.setImageRadius(10);
            convertView.setTag(holder);
        } else {
            holder = (PictureViewHolder) convertView.getTag();
        }
        // Both width and height get imageWidth, which makes the cell square whenever the computed
        // width is used.
        if(imageWidth != -1 ){
            ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
            lp.width = imageWidth;
            lp.height = imageWidth;
            holder.image.setLayoutParams(lp);
        }

        ImageLoader.getInstance().displayImage(imageUrls.get(position),holder.image, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
        // The listener is set again on every bind, so a recycled view opens the preview at the
        // position it shows now, not the one it was first built for.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,PreviewPhotoActivity.class);
                // The preview receives photoList, not imageUrls, along with the tapped index;
                // previewMode is always the fixed value 110.
                intent.putExtra("previewMode",110);
                intent.putExtra("currentPosition", position);
                intent.putExtra("photoList", photoList);
                context.startActivity(intent);
            }
        });
        return convertView;
    }



    public class PictureViewHolder {
        public CircleImageView image;
    }


}
