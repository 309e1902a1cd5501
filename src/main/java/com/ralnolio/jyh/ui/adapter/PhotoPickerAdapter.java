/*
 * Backs a photo grid with an optional camera tile at position 0, so while showCamera is true every
 * photo index is shifted by one. In mode 1 each photo shows a check mark. Tapping the mark adds or
 * removes the photo's path in selectedPaths, up to maxCount, and notifies the SelectionListener.
 * Tapping the image asks PhotoPickerActivity to preview that position. The selection list is
 * created only by setMode(1), so that call has to come before setSelected or getSelectedPaths is
 * used.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Photo;
import com.ralnolio.jyh.ui.activity.PhotoPickerActivity;
import com.ralnolio.jyh.util.ImageLoaderHelper;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends BaseAdapter {

    private Context context;
    private List<Photo> photos = new ArrayList<Photo>();
    private List<String> selectedPaths;
    private boolean showCamera = false;
    private SelectionListener listener;
    /**
     * Mode 1 enables selection. Any other value shows plain thumbnails with the check mark hidden.
     */
    private int mode = 0;
    /**
     * maxCount is checked only when a path is added through the check mark. setSelected copies its
     * list without checking it.
     */
    private int maxCount = 6;

    private int itemSize;

    public PhotoPickerAdapter(Context context, List<Photo> photos) {
        this.photos = photos;
        this.context = context;
        // Each tile is a third of the screen width after subtracting 4dp. For example, a 1080px
        // screen at 3x density gives (1080 - 12) / 3 = 356px.
        itemSize = (ShareImageUtils.getScreenWidth(context) - ShareImageUtils.dpToPx(context, 4)) / 3;
    }

    private void resetSelected() {
        selectedPaths = new ArrayList<String>();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The selection is replaced in place and the grid redrawn, so check marks and masks match the
     * new list.
     */
    public void setSelected(List<String> selected) {
        selectedPaths.clear();
        selectedPaths.addAll(selected);
        notifyDataSetChanged();
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public void setMode(int mode) {
        // Each call with 1 starts a new empty selection, dropping any earlier one.
        this.mode = mode;
        if (this.mode == 1)
            resetSelected();
    }

    public int getCount() {
        return showCamera ? photos.size() + 1 : photos.size();
    }

    /**
     * With the camera tile, position 0 has no Photo and returns null, and position i maps to
     * photos index i - 1. For example, position 3 returns the photo at index 2.
     */
    public Object getItem(int i) {
        if (showCamera) {
            if (i == 0) {
                return null;
            } else {
                return photos.get(i - 1);
            }
        }
        return photos.get(i);
    }

    public long getItemId(int i) {
        Photo photo = (Photo) getItem(i);
        // The camera tile gets id 0 because it has no Photo behind it.
        return photo == null ? 0 : photo.getId();
    }

    /**
     * Two view types stop the list from handing a camera tile to a photo row as convertView, so
     * the holder cast below only ever sees photo rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && showCamera) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view;
        if (type == 0) {
            // The camera tile is inflated fresh each time, and its size is forced to the photo
            // tile size so the grid stays uniform.
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_camera_layout, null);
            view.setTag(null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemSize, itemSize);
            view.setLayoutParams(params);
        } else {
            PhotoViewHolder holder = null;
            if (convertView == null) {
                holder = new PhotoViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_photo_layout, null);
                holder.photoView = (ImageView) view.findViewById(R.id.imageview_photo);
                holder.checkView = (ImageView) view.findViewById(R.id.checkmark);
                holder.maskView = view.findViewById(R.id.mask);

                view.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
                view = convertView;
            }
            // The placeholder is set first so a recycled row does not show its previous photo
            // while the new one loads.
            holder.photoView.setImageResource(R.drawable.default_nopic);
            Photo photo = (Photo) getItem(position);
            // mode 1: selectable photos with check marks and preview on tap
            if (mode == 1) {
                holder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PhotoPickerActivity)context).previewPhoto(position);
                    }
                });
                holder.checkView.setVisibility(View.VISIBLE);
                // The path is stored on the check view itself, so CheckClickListener acts on
                // whichever photo the row currently shows.
                holder.checkView.setTag(photo.getPath());
                holder.checkView.setOnClickListener(new CheckClickListener(holder));
                if (selectedPaths != null && selectedPaths.contains(photo.getPath())) {
                    holder.checkView.setSelected(true);
                    holder.maskView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setSelected(false);
                    holder.maskView.setVisibility(View.GONE);
                }
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
            ImageLoaderHelper.getInstance().display(photo.getPath(), holder.photoView, itemSize, itemSize);
        }
        return view;
    }

    private class PhotoViewHolder {
        private ImageView photoView;
        private ImageView checkView;
        private View maskView;
    }

    public  class CheckClickListener implements View.OnClickListener {
        private PhotoViewHolder holder = null;
        public CheckClickListener(PhotoViewHolder holder) {
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
            // The tag is read at tap time rather than when the listener was created, so a recycled
            // row toggles its current photo.
            String path = holder.checkView.getTag().toString();
            if (selectedPaths.contains(path)) {
                holder.maskView.setVisibility(View.GONE);
                holder.checkView.setSelected(false);
                selectedPaths.remove(path);
            } else {
                // At the limit a new pick only shows a toast and returns before the listener
                // fires. Unchecking is allowed at any count.
                if (selectedPaths.size() >= maxCount) {
                    ToastUtil.show("已达到照片选择上限");
                    return;
                }
                if (!selectedPaths.contains(path)) {
                    selectedPaths.add(path);
                }
                holder.maskView.setVisibility(View.VISIBLE);
                holder.checkView.setSelected(true);
            }
            // The listener is optional and fires once after each successful add or remove.
            if (listener != null) {
                listener.onSelectionChanged();
            }
        }
    }

    public interface SelectionListener {
        public void onSelectionChanged();
    }
}
