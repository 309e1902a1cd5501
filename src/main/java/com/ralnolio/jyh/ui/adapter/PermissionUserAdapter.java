/*
 * Lists users who may be granted a permission, each row showing an avatar, name, phone, a status
 * line and an action button. A user with a non-empty times value already holds the permission, so
 * the row shows when it was opened and hides the button. Otherwise status decides the row.
 * Statuses 1 and 2 show a refusal text and an unselected button with no listener. Statuses 3 and 4
 * show a selected button whose tap passes user_id to the OpenVipListener set by setListener.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.Bean.PermissionCheckUserResult;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PermissionUserAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<PermissionCheckUserResult.Users> users;
    /**
     * Indexed by status, with index 0 used for status 1 and index 1 for status 2.
     */
    private String[] statusTexts = new String[]{"非您直系下级", "已拥有身份或更高身份"};
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private OpenVipListener listener;

    public PermissionUserAdapter(Context context, ArrayList<PermissionCheckUserResult.Users> users) {
        inflater = LayoutInflater.from(context);
        this.users = users;
    }

    public void setListener(OpenVipListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PermissionViewHolder holder = null;
        if (convertView == null) {
            holder = new PermissionViewHolder();
            convertView = inflater.inflate(R.layout.item_permission_open, parent, false);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone_num);
            holder.msgView = (TextView) convertView.findViewById(R.id.tv_permission_msg);
            holder.vipButton = (TextView) convertView.findViewById(R.id.tv_open_vip);
            convertView.setTag(holder);
        } else {
            holder = (PermissionViewHolder) convertView.getTag();
        }
        final PermissionCheckUserResult.Users user = users.get(position);
        // The avatar URL joins baseUrl, File.separator and headimg. On Android that separator is
        // "/", so the result is a usable URL path.
        ImageLoader.getInstance().displayImage(ApiUrls.baseUrl + File.separator + user.headimg, holder.avatar,
                ShareImageUtils.buildCachedOptions(R.drawable.head));
        holder.nameView.setText(user.user_name);
        holder.phoneView.setText(user.mobile_phone);
        // times is read as seconds since the epoch and multiplied by 1000L to get milliseconds, so
        // "1500000000" becomes 1500000000000L. It must parse as a long. The early return skips the
        // status switch entirely.
        if (!TextUtils.isEmpty(user.times)) {
            holder.msgView.setText("开通时间:" + DateUtil.formatTime(Long.parseLong(user.times) * 1000L, dateFormat));
            holder.vipButton.setVisibility(View.GONE);
            return convertView;
        }
        // Shown again because a recycled row may have hidden the button for a user who had times
        // set.
        holder.vipButton.setVisibility(View.VISIBLE);
        // Statuses other than 1 to 4 match no case, and message, button text, selection and
        // listener stay as they were on the row.
        switch (user.status) {
            case 1:
                holder.msgView.setText(statusTexts[0]);
                // The listener is cleared because the row may be recycled from a status 3 or 4
                // user whose listener is still attached.
                holder.vipButton.setOnClickListener(null);
                holder.vipButton.setSelected(false);
                holder.vipButton.setText("不可开通");
                break;
            case 2:
                holder.msgView.setText(statusTexts[1]);
                holder.vipButton.setOnClickListener(null);
                holder.vipButton.setSelected(false);
                holder.vipButton.setText("不可开通");
                break;
            case 3:
            case 4:
                holder.msgView.setText("");
                holder.vipButton.setSelected(true);
                holder.vipButton.setText("开通权限");
                // The listener field is read at tap time, so setListener must have been called
                // before the user taps.
                holder.vipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onOpenVip(user.user_id);
                    }
                });
                break;
        }
        return convertView;
    }

    public static class PermissionViewHolder {
        private CircleImageView avatar;
        private TextView nameView;
        private TextView phoneView;
        private TextView msgView;
        private TextView vipButton;
    }

    public interface OpenVipListener {
        void onOpenVip(int userId);
    }
}
