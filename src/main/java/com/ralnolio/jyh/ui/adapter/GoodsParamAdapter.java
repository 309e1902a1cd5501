/*
 * Fills a list row for each goods parameter with its attribute name and attribute value. Recycled
 * rows are reused through a holder stored as the view's tag, so the two TextView lookups happen
 * only once for each inflated row.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsParam;

import java.util.ArrayList;

public class GoodsParamAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GoodsParam> params;

    public GoodsParamAdapter(Context context, ArrayList<GoodsParam> params) {
        this.context = context;
        // The list is held by reference, so rows follow later changes to it once the adapter is
        // told to refresh.
        this.params = params;
    }

    @Override
    public int getCount() {
        return params.size();
    }

    @Override
    public Object getItem(int position) {
        return params.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParamViewHolder holder;
        if (convertView == null) {
            // 没有可复用的对象,自己创建
            // 初始化convertView
            convertView = View.inflate(context, R.layout.item_lv_goodsparam, null);
            holder = new ParamViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_param_name);
            holder.valueText = (TextView) convertView.findViewById(R.id.tv_param_vlaue);

            // 将ParamViewHolder作为一个tag标签, 绑定到view对象上
            convertView.setTag(holder);
        } else {
            // 有可复用的对象，就获取到ParamViewHolder对象，然后使用
            holder = (ParamViewHolder) convertView.getTag();
        }

        // Both texts are set on every call, because a recycled row still shows the values of the
        // item it displayed before.
        GoodsParam param = params.get(position);
        holder.nameText.setText(param.attr_name);
        holder.valueText.setText(param.attr_value);

        return convertView;
    }

    public class ParamViewHolder {
        public TextView nameText;
        public TextView valueText;
    }
}
