/*
 * Lists suppliers, one row each with logo, name, address, distance, star rating, sales count and
 * product count. Rows are recycled through a ViewHolder kept in the view's tag. The star row is
 * cleared and rebuilt on every bind because a recycled row still holds the previous supplier's
 * stars.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Supplier;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SupplierAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the list passed in. The adapter reads it but never changes it.
     */
    private List<Supplier> suppliers = new ArrayList<Supplier>();

    public SupplierAdapter(Context context, List<Supplier> suppliers) {
        this.suppliers = suppliers;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // There is no null check, so the constructor must receive a non-null list.
        return suppliers.size();
    }

    @Override
    public Object getItem(int position) {
        return suppliers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_shop, null);
            vh = new ViewHolder();
            vh.logo = (CircleImageView) convertView.findViewById(R.id.img_supplier);
            vh.name = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            vh.address = (TextView) convertView.findViewById(R.id.tv_supplier_address);
            vh.distance = (TextView) convertView.findViewById(R.id.tv__supplier_distance);
            vh.goodsCount = (TextView) convertView.findViewById(R.id.tv_chanpin);
            vh.saleCount = (TextView) convertView.findViewById(R.id.tv_xiao_liang);
            vh.starsLayout = (LinearLayout) convertView.findViewById(R.id.ll_stars);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Supplier supplier = suppliers.get(position);
        ImageLoader.getInstance().displayImage(supplier.supplier_logo, vh.logo,
                ShareImageUtils.buildUncachedOptions(R.drawable.defalt_shop));
        vh.name.setText(supplier.supplier_name);
        vh.address.setText(supplier.supplier_address);
        // The distance is shown as given with a km suffix, so 2.5 becomes 2.5km.
        vh.distance.setText(supplier.distance + "km");

        // A recycled row still holds the previous supplier's stars, so they are removed before new
        // ones are added.
        vh.starsLayout.removeAllViews();
        // The star width and height both use the txtSize_14 dimension converted to pixels and
        // truncated to an int.
        int size = (int) context.getResources().getDimension(R.dimen.txtSize_14);
        ImageUtils.addStars(context, vh.starsLayout, supplier.star, size, size);
        // Sales and product counts get their Chinese labels as prefixes, for example 销量 12.
        vh.saleCount.setText("销量 " + supplier.sale_num);
        vh.goodsCount.setText("产品 " + supplier.goods_number);

        return convertView;
    }

    /**
     * Views of one supplier row, found once per inflation and reused when the row is recycled.
     */
    private class ViewHolder {
        private CircleImageView logo;
        private TextView name;
        private TextView address;
        private TextView distance;
        private LinearLayout starsLayout;
        private TextView saleCount;
        private TextView goodsCount;
    }
}
