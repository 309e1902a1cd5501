package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Photo;
import com.ralnolio.jyh.http.Bean.PhotoFloder;

import java.util.ArrayList;
import java.util.List;

public class PhotoFolderAdapter extends BaseAdapter {
    private Context context;

    /**
     * The constructor always replaces this initial list with its argument.
     */
    private List<PhotoFloder> folders = new ArrayList<PhotoFloder>();

    public PhotoFolderAdapter(Context context, List<PhotoFloder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {

        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoFolderHolder holder;
        if (convertView == null) {
            holder = new PhotoFolderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_floder_layout, null);
            holder.folderImage = (ImageView) convertView.findViewById(R.id.imageview_floder_img);
            holder.folderName = (TextView) convertView.findViewById(R.id.textview_floder_name);
            holder.photoNumText = (TextView) convertView.findViewById(R.id.textview_photo_num);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.imageview_floder_select);
            convertView.setTag(holder);
        } else {
            holder = (PhotoFolderHolder) convertView.getTag();
        }
        // Hidden first, then shown again below only for a selected folder.
        holder.selectImage.setVisibility(View.GONE);
        // 显示个默认的图片。
        holder.folderImage.setImageResource(R.drawable.default_nopic);
        PhotoFloder folder = folders.get(position);

        if (folder.isSelected()) {
            holder.selectImage.setVisibility(View.VISIBLE);
        }
        holder.folderName.setText(folder.getName());
        holder.photoNumText.setText(folder.getPhotoList().size() + "");
        String url = null;
        if (folder.getPhotoList() != null && folder.getPhotoList().size() != 0) {
            url = "file://" + ((Photo) folder.getPhotoList().get(0)).getPath();// 获取第一张图片,并路径格式转化
        }
        // url stays null when the folder has no photos.
        ImageLoader.getInstance().displayImage(url, holder.folderImage);
        return convertView;
    }

    /**
     * Private holder stored in each row's tag.
     */
    private class PhotoFolderHolder {
        private ImageView folderImage;

        private TextView folderName;// 文件夹名

        private TextView photoNumText;// 获取子文件的个数

        private ImageView selectImage;// 选中效果
    }
}
