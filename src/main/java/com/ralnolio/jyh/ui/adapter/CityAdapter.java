/*
 * Backs a ListView with the caller's City list, which it holds by reference rather than copying.
 * Row views are recycled through a ViewHolder kept in the view's tag. Whether a row shows its
 * letter header is decided by comparing its pinyin initial with that of the previous row.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.bean.City;
import com.ralnolio.jyh.util.PinyinUtil;

import java.util.ArrayList;

/**
 * One row per city, in list order. The list is sorted by pinyin first letter, and a row shows its
 * letter above the name where the letter differs from the row before.
 */
public class CityAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<City> cities;
    private LayoutInflater inflater;

    public CityAdapter(Context context, ArrayList<City> cities) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the item layout's root layout params are not applied.
            convertView = inflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder();
            holder.alphaView = (TextView) convertView.findViewById(R.id.alpha);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        City city = cities.get(position);
        holder.nameView.setText(city.getName());
        String currentStr = PinyinUtil.getFirstLetter(city.getPinyin());
        // Row 0 is compared with a single space, which getFirstLetter never returns because it
        // gives "#" or a capital letter. The first row therefore always shows its header. For
        // "Beijing", "Baoding", "Changsha" the headers are B shown, hidden, then C shown.
        String previewStr = position > 0 ? PinyinUtil.getFirstLetter(cities.get(position - 1).getPinyin()) : " ";
        if (!previewStr.equals(currentStr)) {
            // Both branches set the visibility because a recycled view keeps whatever state the
            // last row it showed left behind.
            holder.alphaView.setVisibility(View.VISIBLE);
            holder.alphaView.setText(currentStr);
        } else {
            holder.alphaView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView alphaView;
        TextView nameView;
    }
}
