/*
 * Builds one page that shows a delivery's shipping name, state and invoice number in a list
 * header, with its tracking entries as the list rows. newInstance stores the delivery in the
 * argument bundle and sets the page index and parent dialog as plain fields. onCreateView reads
 * the delivery back from the bundle and fills a list that the adapter already holds. When the
 * delivery or its entries are absent, the list stays empty and the empty view appears instead.
 */
package com.ralnolio.jyh.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.http.Bean.Delivery;
import com.ralnolio.jyh.http.Bean.InvoiceContent;
import com.ralnolio.jyh.ui.adapter.LogisticsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Page showing the logistics information of one delivery.
 */
public class PagerDialogFragment extends Fragment {
	/**
	 * Set only by newInstance, not kept in the arguments bundle.
	 */
	private int position;
	private DialogFragment parentDialog;

	TextView stateView, shippingNameView, invoiceNoView;
	ListView listView;
	View emptyView;
	LogisticsAdapter adapter;

	public static final PagerDialogFragment newInstance(DialogFragment parentDialog, Delivery delivery, int page) {
		Bundle b = new Bundle(page);
		PagerDialogFragment f = new PagerDialogFragment();
		f.position = page;
		f.parentDialog = parentDialog;
		b.putSerializable("EXTRA_MESSAGE", delivery);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View page = inflater.inflate(R.layout.pager_dialog_fragment, container, false);

		// The adapter is given this same list object, so refilling it and calling
		// notifyDataSetChanged updates the rows without building a new adapter.
		ArrayList<InvoiceContent> invoiceContents = new ArrayList<InvoiceContent>();

		emptyView = page.findViewById(R.id.rl_empty);
		((TextView) page.findViewById(R.id.tv_empty_view)).setText("暂无物流信息");

		// Inflated without a parent because addHeaderView attaches it to the list.
		View headView = inflater.inflate(R.layout.view_head_wuliu, null);
		stateView = (TextView) headView.findViewById(R.id.tv_wuliu_sate);
		shippingNameView = (TextView) headView.findViewById(R.id.tv_wuliu_shop);
		invoiceNoView = (TextView) headView.findViewById(R.id.tv_wuliu_no);

		listView = (ListView) page.findViewById(R.id.lv_wuliu);
		listView.addHeaderView(headView);
		adapter = new LogisticsAdapter(getActivity(), invoiceContents);
		listView.setAdapter(adapter);
		// Shown in place of the rows while the adapter holds no entries.
		listView.setEmptyView(emptyView);
		Bundle bundle = getArguments();
		Delivery delivery = (Delivery) bundle.getSerializable("EXTRA_MESSAGE");
		// A missing delivery or invoice_content leaves the list empty, so the empty view is shown.
		if (delivery == null || delivery.invoice_content == null) {
			LogUtil.debug("PagerDialogFragment", "onCreateView  delivery_info is null");

		} else {
			LogUtil.debug("PagerDialogFragment", "onCreateView  delivery_info is not null");
			shippingNameView.setText(delivery.shipping_name);
			stateView.setText(delivery.state);
			invoiceNoView.setText(delivery.invoice_no);
			invoiceContents.clear();
			// Copies the tracking entries into the list the adapter holds.
			invoiceContents.addAll(delivery.invoice_content);
			adapter.notifyDataSetChanged();

		}

		return page;
	}
}
