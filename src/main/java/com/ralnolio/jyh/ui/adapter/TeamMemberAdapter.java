/*
 * Lists team members with an avatar, a name, a registration time and a grade badge. gradeIcons
 * maps a grade number to its badge drawable by index, and a grade outside that table hides the
 * badge. Avatars load through the shared image loader, and a recycled row reuses the views cached
 * in its holder tag.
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
import com.ralnolio.jyh.http.Bean.TeamDetail;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TeamMemberAdapter extends BaseAdapter {
    private ArrayList<TeamDetail> members;
    private LayoutInflater inflater;
    /**
     * Indexed by user_grade, so grade 0 uses the first drawable and grade 6 the last; the seven
     * entries make 0 to 6 the valid range.
     */
    private int[] gradeIcons = new int[]{R.drawable.v0_new
            , R.drawable.v1_new
            , R.drawable.v2_new, R.drawable.v3_new, R.drawable.v4_new,R.drawable.v5_new,R.drawable.v6_new};
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public TeamMemberAdapter(Context context, ArrayList<TeamDetail> members) {
        inflater = LayoutInflater.from(context);
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TeamMemberHolder holder;
        if (convertView == null) {
            holder = new TeamMemberHolder();
            view = inflater.inflate(R.layout.item_lv_team, null);
            holder.avatarImage = (CircleImageView) view.findViewById(R.id.img_name);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.nameText.setSelected(true);
            holder.gradeLayout = view.findViewById(R.id.fl_grade);
            holder.timeText = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TeamMemberHolder) view.getTag();
        }
        TeamDetail member = members.get(position);
        holder.nameText.setText(member.user_name);

        // reg_time is in seconds, so it is scaled to milliseconds before formatting.
        holder.timeText.setText(DateUtil.formatDate(member.reg_time * 1000l, dateFormat));

        ImageLoader.getInstance().displayImage(member.headimg_url, holder.avatarImage,
                ShareImageUtils.buildCachedOptions(R.drawable.default_head));
        // Visibility is reset on every bind, so a recycled row that hid its badge shows it again
        // for a member with a valid grade.
        int visibility=View.VISIBLE;

        // A grade such as 7 or -1 falls outside the table and hides the badge instead of indexing
        // past the array.
        if(member.user_grade>=gradeIcons.length||member.user_grade<0) {
            visibility = View.GONE;
        } else {
            holder.gradeLayout.setBackgroundResource(gradeIcons[member.user_grade]);
        }
        holder.gradeLayout.setVisibility(visibility);

        return view;
    }

    public static class TeamMemberHolder {
        private CircleImageView avatarImage;
        private TextView nameText;
        private View gradeLayout;
        private TextView timeText;
    }
}
