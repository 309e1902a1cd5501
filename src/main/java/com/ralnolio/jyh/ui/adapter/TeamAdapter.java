/*
 * Lists team members. Each row shows an avatar loaded from the server, the member's name, amount,
 * upline, level title, phone, grade and id, mostly through formatted string resources. Missing
 * price and phone values are replaced with fallback text before formatting. On every bind the
 * stored user_name is read from preferences. When the member's parent_name equals it, the upline
 * text is replaced with a fixed text naming the user as the upline.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.library.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.Bean.TeamDetail;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.CircleImageView;

import java.util.ArrayList;

public class TeamAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<TeamDetail> teamList;
	/**
	 * Indexed by level - 1: level 1 gives client_first, 2 gives client_second and 3 gives
	 * client_third, so level must lie in 1..3.
	 */
	private int[] titleResIds = new int[]{R.string.client_first, R.string.client_second, R.string.client_third};
	private Context context;
	
	public TeamAdapter(Context context,ArrayList<TeamDetail> teamList){
		this.context = context;
		this.inflater=LayoutInflater.from(context);
		this.teamList= teamList;
	}


	/**
	 * Loads a string resource and fills its placeholder with the value. The resource's placeholder
	 * must accept a String argument, e.g. %s.
	 */
	private String formatString(int id,String formate){
		String clientMoney = context.getResources().getString(id);
		clientMoney = String.format(clientMoney, formate);
		return clientMoney;
	}


	
	/**
	 * Returns the adapter's own list rather than a copy, so changes to it show after
	 * notifyDataSetChanged.
	 */
	public ArrayList<TeamDetail> getTeamList() {
		return teamList;
	}

	@Override
	public int getCount() {
		return teamList.size();
	}

	@Override
	public Object getItem(int position) {
		return teamList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		  // A new row and holder are made only when no view is offered for reuse; otherwise the
		  // holder kept in the tag is reused.
		  if(convertView==null){
			  viewHolder=new ViewHolder();
			  convertView=inflater.inflate(R.layout.item_me_team, null);
			  viewHolder.avatar=(CircleImageView) convertView.findViewById(R.id.iv_head_portrait);
			  viewHolder.clientName=(TextView) convertView.findViewById(R.id.tv_client_name);
			  viewHolder.clientMoney=(TextView) convertView.findViewById(R.id.tv_client_money);
			  viewHolder.clientUp=(TextView) convertView.findViewById(R.id.tv_client_up);
			  viewHolder.clientType=(TextView) convertView.findViewById(R.id.tv_client_type);
			  viewHolder.clientPhone=(TextView) convertView.findViewById(R.id.tv_client_phone_num);
			  viewHolder.clientVipType=(TextView) convertView.findViewById(R.id.tv_client_vip_type);
			  viewHolder.clientId=(TextView) convertView.findViewById(R.id.tv_client_id);
			  convertView.setTag(viewHolder);
		  }else{
			  viewHolder=(ViewHolder) convertView.getTag();
		  }
		  
		  TeamDetail teamDetail = teamList.get(position);
		  // The avatar URL is the base URL, a slash and headimg, e.g. headimg "a.png" gives
		  // baseUrl + "/a.png". It is loaded with options built around the head drawable.
		  String url = ApiUrls.baseUrl+"/"+teamDetail.headimg;
		  ImageLoader.getInstance().displayImage(url, viewHolder.avatar,ShareImageUtils.buildCachedOptions(R.drawable.head));
		  viewHolder.clientName.setText(teamDetail.user_name);
		  // A null price shows as "0.00" inside the formatted money text.
		  String clientMoney = teamDetail.price != null ? teamDetail.price : "0.00";
		  viewHolder.clientMoney.setText(formatString(R.string.client_money,clientMoney));
		  // Read again on each bind, with an empty string as the default when no name is stored.
		  String user_name = PreferenceUtil.getString(context,"user_name","");
		  String up = formatString(R.string.client_up,teamDetail.parent_name);
		  // TextUtils.equals also accepts two nulls as equal; when the names match, the formatted
		  // upline text is discarded for the fixed one.
		  if (TextUtils.equals(teamDetail.parent_name, user_name )) {
			  up = "上级:自己";
		  }
		  viewHolder.clientUp.setText(up);
		  // The level's resource id goes straight to setText, which looks up the string.
		  viewHolder.clientType.setText(titleResIds[teamDetail.level - 1]);
		  // A null phone number is replaced with a fallback text before formatting.
		  String mobile_phone = teamDetail.mobile_phone != null ? teamDetail.mobile_phone : "无";
		  viewHolder.clientPhone.setText(formatString(R.string.phone_num,mobile_phone));
		  viewHolder.clientVipType.setText(teamDetail.grade_name);
		  // user_id is passed as the format argument of the id resource.
		  viewHolder.clientId.setText(formatString(R.string.client_id,teamDetail.user_id));
		
		return convertView;
	}
	public static class ViewHolder{
		private CircleImageView avatar;
		private  TextView clientName;
		private TextView clientMoney;
		private TextView clientUp;
		private TextView clientType;
		private TextView clientPhone;
		private TextView clientVipType;
		private TextView clientId;
	}

}
