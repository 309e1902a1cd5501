/*
 * Base list adapter that keeps its own copy of the rows and pairs each inflated row view with a
 * holder. setData replaces the rows and refreshes the list. getView reuses a recycled view, or
 * inflates getLayoutId and stores the holder from createViewHolder in the view's tag, then asks
 * that holder to bind the position.
 */
package com.ralnolio.jyh.newall.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHolderAdapter<T, V extends BaseHolderAdapter.ViewHolder> extends BaseAdapter {

    private final List<T> items = new ArrayList<>();

    public void setData(List<T> datas) {
        this.items.clear();
        // A null list leaves the adapter empty instead of failing. The rows are copied, so later
        // changes to the caller's list show only after another setData.
        if (datas != null){
            this.items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id does not follow its item when the data changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getHolderView(convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.bindData(position);
        return view;
    }

    private View getHolderView(View convertView, ViewGroup parent) {
        View view;
        if (convertView == null){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(getLayoutId(), parent, false);
            V holder = createViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract V createViewHolder(View view);

    /**
     * ViewHolder is an inner class, so bindData can reach this adapter's rows through getItem.
     */
    public abstract class ViewHolder {

        protected final View itemView;

        protected ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }

        protected abstract void bindData(int position);

    }

}
