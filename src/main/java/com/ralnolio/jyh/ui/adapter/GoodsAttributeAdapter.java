/*
 * Shows one row per goods attribute: its name and a TagFlowLayout holding one tag per value.
 * Tapping a tag writes the tag index into attribute.selected and passes the attribute name and
 * that GoodsParam to the subclass's onAttrSelected. The preselected tag comes from
 * attribute.selectedSure, a different field from the one taps write, so the highlight shown on a
 * rebind follows selectedSure.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsAttribute;
import com.ralnolio.jyh.http.Bean.GoodsParam;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.flowlayout.FlowLayout;
import com.ralnolio.jyh.view.flowlayout.TagAdapter;
import com.ralnolio.jyh.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Set;

public abstract class GoodsAttributeAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<GoodsAttribute> attributes;

    /**
     * Called on each tag tap with the attribute's name and the value at the tapped index.
     */
    public abstract void onAttrSelected(String attr_name, GoodsParam param);

    public GoodsAttributeAdapter(Context context, ArrayList<GoodsAttribute> attributes) {
        this.context = context;
        this.attributes = attributes;
    }

    @Override
    public int getCount() {
        return attributes.size();
    }

    @Override
    public Object getItem(int position) {
        return attributes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsAttributeHolder holder;
        if (convertView == null) {
            holder = new GoodsAttributeHolder();
            convertView = View.inflate(context, R.layout.item_lv_attr_select, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_attr_name);
            holder.tagLayout = (TagFlowLayout) convertView.findViewById(R.id.id_flowlayout);
            convertView.setTag(holder);
        } else {
            holder = (GoodsAttributeHolder) convertView.getTag();
        }
        final GoodsAttribute attribute = attributes.get(position);
        LogUtil.log("GoodsAttrSelectAdapter", "attr_name" + attribute.attr_name);
        holder.nameText.setText(attribute.attr_name);
        // Only an attribute with at least one value gets a new tag adapter and listeners;
        // otherwise the tag layout is left as it was.
        if (attribute.attr_value != null && attribute.attr_value.size() > 0) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // holder is assigned in both branches above, so it is not effectively final; this copy
            // lets the anonymous adapter reach tagLayout.
            final GoodsAttributeHolder finalHolder = holder;
            TagAdapter<GoodsParam> tagAdapter = new TagAdapter<GoodsParam>(attribute.attr_value) {
                @Override
                public View getView(FlowLayout parent, int position, GoodsParam param) {
                    // Passing the parent with attachToRoot false gives the tag fitting layout
                    // params without adding it to the parent here.
                    TextView text = (TextView) inflater.inflate(R.layout.item_text_attr_select, finalHolder.tagLayout, false);
                    text.setText(param.attr_value_name);
                    return text;
                }
            };
            holder.tagLayout.setAdapter(tagAdapter);
            holder.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // position indexes attr_value, so the same index picks the GoodsParam passed
                    // on below.
                    attribute.selected = position;
                    onAttrSelected(attribute.attr_name, attribute.attr_value.get(position));
                    return true;
                }
            });

            holder.tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {

                }
            });
            // selectedSure is passed as the only preselected index, after the adapter has been set
            // on the layout.
            tagAdapter.setSelectedList(new int[]{attribute.selectedSure});
        }
        return convertView;
    }

    public class GoodsAttributeHolder {
        public TextView nameText;

        public TagFlowLayout tagLayout;
    }
}
