/*
 * Lists points changes, one row each with a formatted time, a signed amount and a description.
 * Amounts without a minus sign get a plus and green text, while negative ones keep their own sign
 * and show red.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.JiFenList;
import com.ralnolio.jyh.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class JiFenAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<JiFenList> jifenList;
	/**
	 * Shared by every row and handed to DateUtil.formatDate; precision stops at minutes.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private Context context;
	
	public JiFenAdapter(Context context,List<JiFenList> jifenList){
		this.inflater=LayoutInflater.from(context);
		this.jifenList = jifenList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return jifenList.size();
	}

	@Override
	public Object getItem(int position) {
		return jifenList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		  if(convertView==null){
			  viewHolder=new ViewHolder();
			  // Passing the parent with attachToRoot false lets the row's XML layout params be
			  // resolved without adding it to the list yet.
			  convertView=inflater.inflate(R.layout.item_lv_jifen, parent,false);
			  viewHolder.time=(TextView) convertView.findViewById(R.id.tv_time);
			  viewHolder.points=(TextView) convertView.findViewById(R.id.tv_jifen);
			  viewHolder.pointsOrg=(TextView) convertView.findViewById(R.id.tv_jifen_org);
			  convertView.setTag(viewHolder);
		  }else{
			  viewHolder=(ViewHolder) convertView.getTag();
		  }
		  
		  JiFenList jifen = jifenList.get(position);
		  
		  // change_time is multiplied by 1000L, so the product is a long and will not overflow
		  // int; e.g. 1500000000 becomes 1500000000000.
		  viewHolder.time.setText(DateUtil.formatDate(jifen.change_time * 1000L, dateFormat));
		  // A plain substring test: "12" shows as "+12" in green, "-5" stays "-5" in red. Both
		  // branches set text and color, since a recycled row keeps its previous color.
		  if (!jifen.pay_points.contains("-")) {  //绿色
			  viewHolder.points.setText("+" + jifen.pay_points);
			  viewHolder.points.setTextColor(context.getResources().getColor(R.color.green_1));
		  } else {
			  viewHolder.points.setText("" + jifen.pay_points );
			  viewHolder.points.setTextColor(context.getResources().getColor(R.color.red_new));
		  }
		
		  viewHolder.pointsOrg.setText(jifen.change_desc);
		
		return convertView;
	}
	private class ViewHolder{
		private TextView time;
		private TextView points;
		private TextView pointsOrg;
	}

}
