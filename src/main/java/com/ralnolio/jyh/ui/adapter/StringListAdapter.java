/*
 * Shows a list of plain strings with one text view per row; a recycled row reuses the text view
 * cached in its tag. The list is kept by reference, so the caller's later changes appear when the
 * widget redraws.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> items;
    private Integer selectedPosition=0;
    private LayoutInflater inflater;
    public StringListAdapter(Context context,ArrayList<String> items) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.items=items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StringItemHolder holder;
        View view ;
        // A row is inflated and its text view looked up only when no recycled view is passed in.
        if(convertView==null){
            holder=new StringItemHolder();
            view=inflater.inflate(R.layout.item_list_string,null);
            holder.textView=(TextView)view.findViewById(R.id.tv_text);
            view.setTag(holder);
        }else {
            view =convertView;
            holder = (StringItemHolder) view.getTag();
        }

        // The widget asks only for positions below getCount, which is the list's size, so this
        // lookup stays in range.
        String text=items.get(position);
        holder.textView.setText(text);
        return view;
    }

    public static class StringItemHolder{
        private TextView textView;

    }
}
