/*
 * Shows ImgHead avatars in a RecyclerView. onCreateViewHolder delegates to createImgHolder, which
 * inflates one avatar cell. onBindViewHolder casts the holder back and delegates to bindHolder,
 * which loads the avatar and, when a listener is set, wires a click that reports the position.
 * Item ids are equal to positions.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.ImgHead;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.CircleImageView;

import java.util.ArrayList;

public class PinTeamHeadRecyclerAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private ArrayList<ImgHead> heads;

    private OnItemClickListener listener;

    public PinTeamHeadRecyclerAdapter(Context context, ArrayList<ImgHead> heads) {
        inflater = LayoutInflater.from(context);
        this.heads = heads;
    }


    @Override
    public int getItemCount() {
        return heads.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ImgHeadHolder createImgHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the cell the parent's layout params
        // and leaves the attaching to RecyclerView.
        View itemView = inflater.inflate(R.layout.item_pintuan_img, parent, false);
        ImgHeadHolder holder = new ImgHeadHolder(itemView);
        holder.avatar = (CircleImageView) itemView.findViewById(R.id.img_pintuan_people_head);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ImgHeadHolder instances.
        bindHolder((ImgHeadHolder) holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(ImgHeadHolder holder, final int position) {
        ImageLoader.getInstance().displayImage(heads.get(position).headimg_url, holder.avatar, ShareImageUtils.buildCachedOptions(R.drawable.head));
        // The listener is read at bind time, so a listener set after rows are bound reaches those
        // rows only when they are rebound.
        if (listener != null) {
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position reported is the final one captured when the row was bound, and
                    // it indexes into heads.
                    listener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImgHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ImgHeadHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;

        public ImgHeadHolder(View itemView) {
            super(itemView);
        }
    }
}
