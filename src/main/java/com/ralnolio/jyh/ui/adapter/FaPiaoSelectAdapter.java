/*
 * Shows a list of options, each with its name and a check image picked by the item's isCheck flag.
 * The adapter keeps no selection state of its own: marking a different option means changing
 * isCheck on the items and then notifying the adapter.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.FaPiaoSelect;

import java.util.List;

/********
 * 描	 述: 发票等选项
 */
public class FaPiaoSelectAdapter extends BaseAdapter {
    private List<FaPiaoSelect> selectList;

    /**
     * Created once in the constructor and reused for every inflated row.
     */
    private LayoutInflater inflater;
    private Context context;

    public FaPiaoSelectAdapter(Context context, List<FaPiaoSelect> selectList) {
        inflater = LayoutInflater.from(context);
        this.selectList = selectList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return selectList.size();
    }

    @Override
    public Object getItem(int i) {
        return selectList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FaPiaoSelectAdapter.FaPiaoSelectHolder holder;
        if (view == null) {
            // With a null root, the item layout's own layout_ attributes are ignored and the list
            // gives the row default layout params.
            view = inflater.inflate(R.layout.item_lv_fapiao_select, null);
            holder = new FaPiaoSelectAdapter.FaPiaoSelectHolder();
            holder.titleText = (TextView) view.findViewById(R.id.tv_pay_title);
            holder.checkImage = (ImageView) view.findViewById(R.id.im_choiced);
            view.setTag(holder);
        } else {
            holder = (FaPiaoSelectAdapter.FaPiaoSelectHolder) view.getTag();
        }
        FaPiaoSelect bean = selectList.get(i);
        holder.titleText.setText(bean.name);
        // Both branches set an image, so a recycled row never keeps the previous row's check
        // state.
        holder.checkImage.setImageResource(bean.isCheck ? R.drawable.check_true_1 : R.drawable.check_no_1);
        return view;
    }

    private class FaPiaoSelectHolder {
        private TextView titleText;
        private ImageView checkImage;
    }
}
