/*
 * Generic RecyclerView adapter that holds a list and asks subclasses for holders through
 * createItemViewHolder. Each BaseViewHolder binds itself from the whole list and its own position.
 * A click on any item view goes to an optional OnItemClickListener with the item and its position,
 * and refreshData swaps in a new list and redraws everything.
 */
package com.ralnolio.jyh.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * recyclerview 基础adapter
 */

public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    protected List<T> data;
    protected OnItemClickListener listener;
    protected LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Starts with an empty list so data is non-null; a non-null argument replaces it, and the
        // caller's list object itself is kept, so later changes to it show after a notify.
        this.data = new ArrayList<>();
        if (data != null) {
            this.data = data;
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    //创建这个子项内容的视图
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Override point for holder creation; this base returns null.
        return null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    //将视图数据绑定上去
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // The holder receives the full list and picks its own item by position.
        holder.bindData(position, data);
        // Every bind sets a fresh listener, replacing the one on the recycled view; it uses the
        // position captured at bind time and does nothing while no OnItemClickListener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(data.get(position), position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list keeps the current data but still triggers a full redraw.
     */
    public void refreshData(List<T> data) {
        if (data != null) {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /**
     * The item arrives as Object, so receivers cast it to the adapter's element type.
     */
    public interface OnItemClickListener {
        //设置重写子项点击事件
        void onItemClick(Object obj, int position);
    }
}
