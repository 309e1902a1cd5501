/*
 * Abstract RecyclerView holder that keeps its item view's context; subclasses fill their views
 * from the list and position that BaseRecyclerAdapter passes in.
 */
package com.ralnolio.jyh.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 基本布局ViewHolder
 */

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context context;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Taken from itemView in the constructor, so it is ready before any bindData call.
        this.context = itemView.getContext();
    }

    //初始化数据
    protected abstract void bindData(int position, List<T> data);
}
