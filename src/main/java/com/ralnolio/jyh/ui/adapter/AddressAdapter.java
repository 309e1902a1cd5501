/*
 * Binds shipping addresses to list rows, each showing the consignee, phone, a space-joined full
 * address and a default marker. Row actions are split. Editing opens AddAddressActivity directly
 * with the address as an extra, while delete and set-default are abstract, so the owning screen
 * supplies that behaviour. The adapter keeps the caller's list reference, so changes to that list
 * show after notifyDataSetChanged.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Address;
import com.ralnolio.jyh.ui.activity.AddAddressActivity;

import java.util.ArrayList;

public abstract class AddressAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Address> addresses;

    public AddressAdapter(Context context, ArrayList<Address> addresses) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when earlier items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A view is inflated and its children looked up only for a fresh row. Recycled rows reuse
        // the ViewHolder stored in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_lv_address, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_address_name);
            viewHolder.phoneView = (TextView) view.findViewById(R.id.tv_address_phone);
            viewHolder.addressView = (TextView) view.findViewById(R.id.tv_address);
            viewHolder.checkImage = (ImageView) view.findViewById(R.id.img_check);
            viewHolder.defaultView = (TextView) view.findViewById(R.id.tv_moren);
            viewHolder.editLayout = (RelativeLayout) view.findViewById(R.id.btn_bian);
            viewHolder.deleteLayout = (RelativeLayout) view.findViewById(R.id.btn_del);
            viewHolder.checkLayout = (LinearLayout) view.findViewById(R.id.ll_check);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final Address address = addresses.get(position);
        viewHolder.nameView.setText(address.consignee);
        viewHolder.phoneView.setText(address.mobile);
        // Joins five parts with single spaces. For example, province A, city B, district C,
        // township D and street No. 5 give "A B C D No. 5". A null part appears as the text null.
        viewHolder.addressView.setText(address.province_zh + " " + address.city_zh + " " +
                address.district_zh + " " + address.township_zh + " " + address.address);
        // Only is_default 0 counts as not default. Any other value shows the checked image and the
        // accent-colored label.
        if (address.is_default == 0) {
            viewHolder.checkImage.setImageResource(R.drawable.check_no_1);
            viewHolder.defaultView.setTextColor(context.getResources().getColor(R.color.main_text));
        } else {
            viewHolder.checkImage.setImageResource(R.drawable.check_true_1);
            viewHolder.defaultView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
        // Listeners are set again on each bind so that a recycled row acts on the address and
        // position it now shows, not the ones it showed before.
        viewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSetDefault(address, position);
            }

        });
        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDelete(address);
            }

        });
        viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddAddressActivity.class);
                // The whole Address object is passed, which putExtra accepts only for Serializable
                // or Parcelable types.
                intent.putExtra("addressId", address.address_id);
                intent.putExtra("address", address);
                context.startActivity(intent);
            }

        });
        return view;
    }

    /**
     * Called with the row's address when its delete area is tapped. Removing it from the list and
     * refreshing the rows is left to the subclass.
     */
    public abstract void onDelete(Address address);

    /**
     * Called when the check area is tapped, with the row's address and its position in the list.
     */
    public abstract void onSetDefault(Address address, int position);

    public static class ViewHolder {
        private TextView nameView, phoneView, addressView, defaultView;
        private ImageView checkImage;
        private RelativeLayout editLayout, deleteLayout;
        private LinearLayout checkLayout;
    }
}
