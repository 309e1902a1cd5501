/*
 * Lists team members as rows, each showing a circular avatar and a user name taken from an
 * ImgHead. The constructor keeps the given list and logs its size, so the list must not be null.
 * getView reuses inflated rows through a ViewHolder stored as the view's tag and rebinds the
 * avatar and the name on every call.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.ImgHead;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class PinTeamHeadAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ImgHead> headList;
    private Context context;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public PinTeamHeadAdapter(Context context, List<ImgHead> headList) {
        inflater = LayoutInflater.from(context);
        this.headList = headList;
        this.context = context;
        LogUtil.log("GoodsPinListAdapter",
                "team_list" + headList.size());
    }

    @Override
    public int getCount() {
        return headList.size();
    }

    @Override
    public Object getItem(int i) {
        return headList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated and its child views are looked up only when no recycled view is
        // offered. A recycled view returns the holder that was saved with setTag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_lv_pin_head, null);
            holder.avatar = (CircleImageView) view.findViewById(R.id.img_shop);
            holder.nameView = (TextView) view.findViewById(R.id.tv_pin_name);
            holder.timeView = (TextView) view.findViewById(R.id.tv_pin_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ImgHead  bean = headList.get(i);
        // The head drawable serves as the placeholder while the avatar URL loads.
        ImageLoader.getInstance().displayImage(bean.headimg_url, holder.avatar, ShareImageUtils.buildCachedOptions(R.drawable.head));
        holder.nameView.setText(bean.user_name);
        return view;
    }

    /**
     * Caches the row's child views, so findViewById runs once per inflated row rather than once
     * per bind.
     */
    private class ViewHolder {
        private CircleImageView avatar;
        private TextView nameView;
        private TextView timeView;
    }
}
