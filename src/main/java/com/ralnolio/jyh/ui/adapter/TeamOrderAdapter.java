/*
 * Lists goods from team members' orders. Each row shows a server thumbnail, the goods name, price,
 * attributes and quantity. A missing price or a zero quantity leaves that text empty instead of
 * showing a placeholder.
 */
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
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.Bean.TeamOrder;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;

import java.util.ArrayList;

public class TeamOrderAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Held by reference and read on every getCount and getView call.
	 */
	private ArrayList<TeamOrder> orderList;
	
	public TeamOrderAdapter(Context context,ArrayList<TeamOrder> orderList){
		this.inflater=LayoutInflater.from(context);
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		  // A row and holder are created only when there is no recycled view; otherwise the holder
		  // in the tag is reused.
		  if(convertView==null){
			  viewHolder=new ViewHolder();
			  convertView=inflater.inflate(R.layout.item_me_team_order, null);
			  viewHolder.image=(ImageView) convertView.findViewById(R.id.iv_team_order);
			  viewHolder.goodsName=(TextView) convertView.findViewById(R.id.tv_team_goods_name);
			  viewHolder.goodsPrice=(TextView) convertView.findViewById(R.id.tv_team_goods_price);
			  viewHolder.goodsType=(TextView) convertView.findViewById(R.id.tv_team_goods_type);
			  viewHolder.goodsNum=(TextView) convertView.findViewById(R.id.tv_team_goods_num);
			  convertView.setTag(viewHolder);
		  }else{
			  viewHolder=(ViewHolder) convertView.getTag();
		  }
		  
		  TeamOrder order = orderList.get(position);
		  // The image URL joins the base URL and goods_thumb with a slash, then is logged for
		  // debugging.
		  String imageUrl = ApiUrls.baseUrl+"/"+order.goods_thumb;
		  LogUtil.debug("MeTeamOrderAdapter", "imageUrl="+imageUrl);
		  
		  // Loaded with options built around the default_nopic drawable.
		  ImageLoader.getInstance().displayImage(imageUrl, viewHolder.image,ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
		  viewHolder.goodsName.setText(""+order.goods_name);
		  // A null price gives an empty text; otherwise the price is prefixed, e.g. "12.50"
		  // becomes "¥:12.50".
		  String price = order.goods_price == null ? "" : "¥:" + order.goods_price;
		  viewHolder.goodsPrice.setText(price);
		  viewHolder.goodsType.setText(""+ order.goods_attr);
		  // A quantity of 3 shows "x 3", while 0 shows an empty text, so a recycled row never
		  // keeps an old count.
		  String num = order.goods_number != 0 ? "x " + order.goods_number : "";
		  viewHolder.goodsNum.setText(num);
		
		return convertView;
	}
	/**
	 * Static holder for the five views found once per inflated row.
	 */
	public static class ViewHolder{
		private ImageView image;
		private TextView goodsName;
		private TextView goodsPrice;
		private TextView goodsType;
		private TextView goodsNum;
	}

}
