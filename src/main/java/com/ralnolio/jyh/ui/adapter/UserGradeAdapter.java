/*
 * Shows grade names in a RecyclerView, one text row each, and colours one selected row with the
 * accent colour. onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder.
 * The selected position and the click listener are set from outside. setSelectedPosition only
 * stores the value, so the caller must refresh the list before the highlight moves.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.UserGradeResult;

import java.util.ArrayList;

public class UserGradeAdapter extends RecyclerView.Adapter {
    private ArrayList<UserGradeResult.UserGrade> grades = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 matches no position, so no row is highlighted until a position is set.
     */
    private int selectedPosition = -1;
    private GradeItemClickListener itemClickListener;

    public UserGradeAdapter(Context context, ArrayList<UserGradeResult.UserGrade> grades) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.grades = grades;

    }

    @Override
    public int getItemCount() {
        return grades.size();
    }


    //创建新View，被LayoutManager所调用
    public GradeHolder createHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated against the parent without being attached, so its layout params come
        // from the RecyclerView.
        View view = inflater.inflate(R.layout.item_simple_string, viewGroup, false);
        GradeHolder vh = new GradeHolder(view);
        vh.titleText = (TextView) view.findViewById(R.id.tv_simple);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GradeHolder) holder, position);

    }

    public interface GradeItemClickListener {
        public void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(GradeItemClickListener listener) {
        this.itemClickListener = listener;
    }


    //将数据与界面进行绑定的操作
    public void bindHolder(final GradeHolder holder, final int position) {
        holder.titleText.setText(grades.get(position).grade_name);
        // Without a listener no click handler is set, and a listener added later reaches only rows
        // bound after that. The position captured is the one the row had when it was bound.
        if (itemClickListener != null) {
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        // Both colours are set on every bind because holders are recycled; a recycled row would
        // otherwise keep an old highlight.
        if(selectedPosition==position) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }else {
            holder.titleText.setTextColor(Color.parseColor("#333333"));
        }


    }

    public class GradeHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public GradeHolder(View view) {
            super(view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition=selectedPosition;
    }
}
