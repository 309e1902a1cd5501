/*
 * Lists the open group-buy teams of a goods item, with each row showing the leader's avatar, the
 * name and the remaining time as days, hours, minutes and seconds. A tap on the row's click area
 * is reported to the subclass through onTeamClicked. The countdown is computed once per bind from
 * the team's reset_time, so the text changes only when the row is bound again.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.PinGoodsList;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public abstract class PinGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<PinGoodsList> teams;
    private LayoutInflater inflater;

    /**
     * Scratch fields that are overwritten on each getView call for the row being bound; they carry
     * no state between rows.
     */
    private long resetTime = 0L;
    private int days = 0;
    private int hours = 0;
    private int minutes = 0;
    private int seconds = 0;


    private SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private StringBuffer timeBuffer;

    public PinGoodsAdapter(Context context, List<PinGoodsList> teams) {
        this.inflater = LayoutInflater.from(context);
        this.teams = teams;
        this.context = context;
        LogUtil.log("GoodsPinListAdapter", "team_list" + teams.size());
    }

    @Override
    public int getCount() {
        return teams.size();
    }

    @Override
    public Object getItem(int position) {
        return teams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PinViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_lv_goods_pin, null);
            holder = new PinViewHolder();
            holder.avatar = (CircleImageView) view.findViewById(R.id.img_shop);
            holder.nameText = (TextView) view.findViewById(R.id.tv_pin_name);
            holder.timeText = (TextView) view.findViewById(R.id.tv_pin_time);
            holder.clickArea = (RelativeLayout) view.findViewById(R.id.rl_pin_click);
            view.setTag(holder);
        } else {
            holder = (PinViewHolder) view.getTag();
        }

        final PinGoodsList team = teams.get(position);
        // show the avatar
        ImageLoader.getInstance().displayImage(team.headimg_url,
                holder.avatar, ShareImageUtils.buildCachedOptions(R.drawable.head));

        // reset_time is treated as seconds remaining; negative values are clamped to zero so the
        // text reads 00:00:00:00 instead of showing negative parts.
        resetTime = team.reset_time;
        if (resetTime < 0) {
            resetTime = 0;
        }

        // For 90061 seconds: 90061 / 86400 gives 1 day, the remainder 3661 / 3600 gives 1 hour,
        // 90061 % 3600 = 61 and 61 / 60 gives 1 minute, and 61 % 60 leaves 1 second, so the text
        // is 01:01:01:01.
        days = (int) (resetTime / (60 * 60 * 24));
        hours = (int) ((resetTime % (60 * 60 * 24)) / (60 * 60));
        minutes = (int) ((resetTime % (60 * 60)) / (60));
        seconds = (int) ((resetTime % (60)));
        LogUtil.log("ss", days + "+++++" + hours + "+++++" + minutes + "+++++" + seconds);

        timeBuffer = new StringBuffer();
        // Each part is padded to two digits when below ten; days are not capped, so 100 or more
        // days print three digits.
        if (days < 10) {
            timeBuffer.append("0" + days + ":");
        } else {
            timeBuffer.append(days + ":");
        }

        if (hours < 10) {
            timeBuffer.append("0" + hours + ":");
        } else {
            timeBuffer.append(hours + ":");
        }

        if (minutes < 10) {
            timeBuffer.append("0" + minutes + ":");
        } else {
            timeBuffer.append(minutes + ":");
        }

        if (seconds < 10) {
            timeBuffer.append("0" + seconds);
        } else {
            timeBuffer.append(seconds + "");
        }

        holder.timeText.setText(timeBuffer.toString());
        holder.nameText.setText(team.user_name);
        // A new listener is set on each bind so that a recycled row reports the team it now shows,
        // not the team it showed earlier.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTeamClicked(team);
            }
        });

        return view;
    }

    public abstract void onTeamClicked(PinGoodsList team);

    private class PinViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private TextView timeText;
        private RelativeLayout clickArea;
    }
}
