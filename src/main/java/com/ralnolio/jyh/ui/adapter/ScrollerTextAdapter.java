/*
 * Supplies the rows of a ScrollerTextVerticalView from a list of strings given through setItems.
 * Each getItemView call inflates a new row, puts the string in its text view and also stores it as
 * the row's tag, so a click handler can read the string back.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.view.ScrollerTextVerticalView;

import java.util.List;

public class ScrollerTextAdapter implements ScrollerTextVerticalView.ItemAdapter {
	private List<String> items;
	private Context context;

	public ScrollerTextAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Reports zero until setItems has given a non-null list, so getItemView is not asked for
		// rows before then.
		return items == null ? 0 : items.size();
	}

	@Override
	public View getItemView(int index) {
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.limit_scroller_item, null, false);
		ImageView imgIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
		TextView tvText = (TextView) itemView.findViewById(R.id.tv_text);

		String event = items.get(index);
		itemView.setTag(event);
		tvText.setText(event);

		return itemView;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

}
