/*
 * Feeds a list view with one text row per BackServce entry, showing each entry's content field.
 * The adapter keeps the list passed to the constructor by reference, so changes to that list
 * appear once the owner refreshes the view. Rows are recycled through a holder stored in each
 * row's tag, so only newly inflated rows run findViewById.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.BackServce;

import java.util.ArrayList;

public class BackServiceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<BackServce> services;
    private Integer selected = 0;

    public BackServiceAdapter(Context context, ArrayList<BackServce> services) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.services = services;
    }

    public int getCount() {
        return services.size();
    }

    public Object getItem(int i) {
        return services.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * A null convertView means no recycled row is available, so a new row is inflated and its
     * holder attached to it; otherwise the tag is read back as the holder and the row is rebound.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceViewHolder holder = null;
        View view;
        if (convertView == null) {
            holder = new ServiceViewHolder();
            view = inflater.inflate(R.layout.item_list_string,
                    null);
            holder.contentView = (TextView) view.findViewById(R.id.tv_text);
            view.setTag(holder);
        } else {
            holder = (ServiceViewHolder) convertView.getTag();
            view = convertView;
        }
        BackServce service = services.get(position);
        holder.contentView.setText(service.content);
        return view;
    }

    public static class ServiceViewHolder {
        private TextView contentView;
    }
}
