/*
 * Shows help articles as a list of titles, one TextView per row, and reuses row views through a
 * ViewHolder tag. The list passed in is kept by reference and getCount reads its size directly.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.NewsList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HelpListAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<NewsList> newsList;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public HelpListAdapter(Context context, ArrayList<NewsList> newsList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;
        // Inflation and the title lookup happen only for a fresh row. Recycled rows take the
        // cached holder from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_lv_help, null);
            viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        NewsList news = newsList.get(position);
        viewHolder.titleView.setText(news.title);
        return view;
    }

    public static class ViewHolder {
        private TextView titleView;
    }
}
