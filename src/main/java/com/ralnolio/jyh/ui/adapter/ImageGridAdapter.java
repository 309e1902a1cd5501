/*
 * Shows a grid of image paths. The entry "add" becomes an add-photo button and every other entry
 * is loaded as a square thumbnail. Taps are passed to the abstract onItemClick together with the
 * key given at construction, so a subclass can tell several grids apart.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.util.ImageLoaderHelper;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> items = new ArrayList<>();

    private int itemSize;
    String key;

    public ImageGridAdapter(Context context, String key, List<String> paths) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        int width = ShareImageUtils.getScreenWidth(context);
        this.key = key;
        // Each thumbnail side is a quarter of the screen width after subtracting 4dp. For example,
        // a 1080px screen at 3x density gives (1080 - 12) / 4 = 267px.
        itemSize = (width - ShareImageUtils.dpToPx(context, 4)) / 4;
        items = paths;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not used, so the click listener
        // bound below always carries this call's position.
        View view = inflater.inflate(R.layout.photo_show_item, null);
        RatioImageView imageView = (RatioImageView) view.findViewById(R.id.riv_photo_item);
        // an "add" entry shows the add-photo button instead of an image
        if ("add".equals(items.get(position))) {
            imageView.setImageResource(R.drawable.add_new);
        } else {
            ImageLoaderHelper.getInstance().display(items.get(position), imageView, itemSize, itemSize);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(key, position);
            }
        });

        return view;
    }

    public abstract void onItemClick(String key, int position);
}
