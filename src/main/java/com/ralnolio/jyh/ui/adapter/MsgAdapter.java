/*
 * Builds the message center list. Each row shows the message body, a formatted time, an icon and a
 * title, with the icon and title chosen from redirect_type. Icons come in three pairs, notice,
 * shop and system, and setStatusIcon picks one drawable of the pair from message_open. The title
 * is message_type_name when non-empty, otherwise a fixed fallback text tied to the redirect type.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.MsgItem;
import com.ralnolio.jyh.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class MsgAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MsgItem> msgList;
    /**
     * Shared by all rows; times are shown to the minute.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Context context;

    public MsgAdapter(Context context, List<MsgItem> msgList) {
        this.inflater = LayoutInflater.from(context);
        this.msgList = msgList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // A null parent means the list applies default layout params to the row.
            convertView = inflater.inflate(R.layout.item_lv_activitymsg, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_msg);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MsgItem msg = msgList.get(position);
        viewHolder.content.setText(msg.message_body);
        // message_time is scaled by 1000L into a long before formatting, e.g. 1500000000 becomes
        // 1500000000000.
        viewHolder.time.setText(DateUtil.formatDate(msg.message_time * 1000L, dateFormat));

        // equals is called on redirect_type, so every message needs a non-null type. surplus and
        // valuecard use the notice icons, order and goods use the shop icons, and article, url or
        // any other value use the system icons. Every branch sets both icon and title, so a
        // recycled row never keeps the previous message's.
        if (msg.redirect_type.equals("surplus")) {
            setStatusIcon(msg.message_open, viewHolder.icon, R.drawable.msg_tongzhi_1_new, R.drawable.msg_tongzhi_0_new);
            viewHolder.title.setText(TextUtils.isEmpty(msg.message_type_name) ? "惠币通知" : msg.message_type_name);
        } else if (msg.redirect_type.equals("valuecard")) { //v币
            setStatusIcon(msg.message_open, viewHolder.icon, R.drawable.msg_tongzhi_1_new, R.drawable.msg_tongzhi_0_new);
            viewHolder.title.setText(TextUtils.isEmpty(msg.message_type_name) ? "V币通知" : msg.message_type_name);
        } else if (msg.redirect_type.equals("order")) {
            // Order and goods messages share the shop icon pair and differ only in their fallback
            // title.
            setStatusIcon(msg.message_open, viewHolder.icon, R.drawable.msg_shop_1_new, R.drawable.msg_shop_0_new);
            viewHolder.title.setText(TextUtils.isEmpty(msg.message_type_name) ? "订单通知" : msg.message_type_name);
        } else if (msg.redirect_type.equals("goods")) {
            setStatusIcon(msg.message_open, viewHolder.icon, R.drawable.msg_shop_1_new, R.drawable.msg_shop_0_new);
            viewHolder.title.setText(TextUtils.isEmpty(msg.message_type_name) ? "商品通知" : msg.message_type_name);
        } else if (msg.redirect_type.equals("article")) {
            setStatusIcon(msg.message_open, viewHolder.icon, R.drawable.msg_xitong_1_new, R.drawable.msg_xitong_0_new);
            viewHolder.title.setText(TextUtils.isEmpty(msg.message_type_name) ? "文章通知" : msg.message_type_name);
        } else if (msg.redirect_type.equals("url")) {
            setStatusIcon(msg.message_open, viewHolder.icon, R.drawable.msg_xitong_1_new, R.drawable.msg_xitong_0_new);
            viewHolder.title.setText(TextUtils.isEmpty(msg.message_type_name) ? "通知消息" : msg.message_type_name);
        } else {
            setStatusIcon(msg.message_open, viewHolder.icon, R.drawable.msg_xitong_1_new, R.drawable.msg_xitong_0_new);
            viewHolder.title.setText(TextUtils.isEmpty(msg.message_type_name) ? "通知消息" : msg.message_type_name);
        }
        return convertView;
    }

    /**
     * Caches the icon and the three text views looked up once per inflated row.
     */
    private class ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView time;
        private TextView content;
    }

    /**
     * Only a status of exactly 0 picks the first drawable; any other value picks the second.
     * Callers pass the _1_ drawable first, so 0 shows e.g. msg_shop_1_new and 1 shows
     * msg_shop_0_new.
     */
    private void setStatusIcon(int status, ImageView view, int icon1, int icon0) {
        if (status == 0) {//未读
            view.setImageResource(icon1);
        } else {
            view.setImageResource(icon0);
        }
    }
}
