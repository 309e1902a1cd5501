/*
 * Lists finished team records, showing for each its center name, its time, two counts each set
 * against its own target, and their sum. Each row reads the TeamBuinessFinish entry at its
 * position. The text views are found once per inflated row and cached in a holder tag for reuse.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.TeamBuinessFinish;
import com.ralnolio.jyh.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TeamBusinessFinishAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TeamBuinessFinish> finishes;
    private Integer selectedPosition=0;
    private LayoutInflater inflater;
    /**
     * Times show to the minute; seconds are dropped.
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public TeamBusinessFinishAdapter(Context context,ArrayList<TeamBuinessFinish> finishes) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.finishes=finishes;
    }
    @Override
    public int getCount() {
        return finishes.size();
    }

    @Override
    public Object getItem(int position) {
        return finishes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TeamBusinessFinishHolder holder;
        View view ;
        if(convertView==null){
            holder=new TeamBusinessFinishHolder();
            view=inflater.inflate(R.layout.item_lv_bus_team,null);
            holder.centerNameText=(TextView)view.findViewById(R.id.tv_bus_center_name);
            holder.timeText=(TextView)view.findViewById(R.id.tv_bus_time);
            holder.totalUserText=(TextView)view.findViewById(R.id.tv_bus_total_user );
            holder.firstText=(TextView)view.findViewById(R.id.tv_bus_first);
            holder.firstLimitText=(TextView)view.findViewById(R.id.tv_bus_first_limit_num);
            holder.thirdText=(TextView)view.findViewById(R.id.tv_bus_third);
            holder.thirdNeedText=(TextView)view.findViewById(R.id.tv_bus_third_need_num);
            view.setTag(holder);
        }else {
            view =convertView;
            holder = (TeamBusinessFinishHolder) view.getTag();
        }

        TeamBuinessFinish finish= finishes.get(position);
        holder.centerNameText.setText(finish.center_name);
        // add_time is in seconds and is multiplied by 1000 to give the milliseconds the formatter
        // expects.
        holder.timeText.setText(DateUtil.formatDate(finish.add_time*1000l,dateFormat));
        // The total is the sum of the two counts, e.g. first_num 3 and third_num 5 show 8. The
        // leading empty string turns the sum into text, because setText with a bare int would
        // treat it as a resource id.
        holder.totalUserText.setText(""+(finish.first_num+finish.third_num));
        holder.firstText.setText(finish.first_num+"");
        // Each target gets a leading slash so it reads as a fraction beside its count, e.g. 3
        // followed by /10.
        holder.firstLimitText.setText("/"+finish.first_limit_num);
        holder.thirdText.setText(""+finish.third_num);
        holder.thirdNeedText.setText("/"+finish.third_need_num);
        return view;
    }

    public static   class TeamBusinessFinishHolder {
        private TextView centerNameText;

        private TextView timeText;
        //总计
        private TextView totalUserText;
        private TextView firstText;
        private TextView firstLimitText;
        private TextView thirdText;
        private TextView thirdNeedText;
    }
}
