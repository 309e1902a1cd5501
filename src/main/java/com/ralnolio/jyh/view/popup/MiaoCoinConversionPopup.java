/*
 * Popup that lists exchange options from a MiaoCoinExchangeBean. The user picks a row and taps
 * convert, which dismisses the popup and passes that row's j_id to the listener. It is built with
 * auto-show off so the data and adapter exist before showPopup runs. Callers use fillData to load
 * the rows and resetAndShow to clear the selection and display the popup.
 */
package com.ralnolio.jyh.view.popup;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.adapter.CoinConversionAdapter;
import com.ralnolio.jyh.base.BaseRecyclerAdapter;
import com.ralnolio.jyh.newall.network.entity.response.wallet.MiaoCoinExchangeBean;
import com.ralnolio.jyh.view.recyclerview.LoadMoreRecyclerView;

public class MiaoCoinConversionPopup extends BasePopupWindow {

    MiaoCoinExchangeBean data;
    ConversionListener listener;
    /**
     * Static, so it is shared by all instances; -1 means no row is selected, and only a row tap or
     * resetAndShow changes it.
     */
    public static int selectedIndex = -1;

    private LoadMoreRecyclerView recyclerView;
    private TextView conversionView;
    private CoinConversionAdapter adapter;

    public MiaoCoinConversionPopup(Activity activity, MiaoCoinExchangeBean data) {
        // Passing false matters: showing here would run onViewCreated before data and adapter are
        // assigned.
        super(activity, R.layout.pop_miao_coin_conversion, false);
        this.data = data;
        adapter = new CoinConversionAdapter(activity, null);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
            selectedIndex = position;
                // A full refresh makes every row rebind, including the one selected before.
                adapter.notifyDataSetChanged();
                updateConversionStyle();
            }
        });
    }

    /**
     * A negative index gives the button a gray background and hint-colored text; any selection
     * gives it the active background and white text.
     */
    private void updateConversionStyle() {
        if (selectedIndex < 0) {
            conversionView.setBackgroundResource(R.drawable.round_gray_miao_coin_item);
            conversionView.setTextColor(activity.getResources().getColor(R.color.main_hint));
        } else {
            conversionView.setBackgroundResource(R.drawable.bg_btn);
            conversionView.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onViewCreated(View contentView) {
        recyclerView = (LoadMoreRecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        contentView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView scoreView = (TextView) contentView.findViewById(R.id.tv_score);
        TextView balanceView = (TextView) contentView.findViewById(R.id.tv_coin);
        scoreView.setText(String.format("可用积分 %s", data.getPay_points()));
        balanceView.setText(String.format("V币余额 %s", data.getU_valuecard_money()));

        conversionView = (TextView) contentView.findViewById(R.id.tv_conversion);
        conversionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a row is picked are ignored; the index is looked up in
                // data.getList(), so it depends on the adapter listing those items in the same
                // order starting at 0.
                if (selectedIndex < 0) return;
                dismiss();
                listener.onConvert(data.getList().get(selectedIndex).getJ_id());
            }
        });
        // Applies the starting style; after resetAndShow the index is -1, so the button starts
        // gray.
        updateConversionStyle();
    }

    public void setListener(ConversionListener listener) {
        this.listener = listener;
    }

    public void fillData() {
        // This appends rather than replaces, so each extra call adds every option again.
        adapter.getData().addAll(data.getList());
    }

    /**
     * The index is cleared before showPopup so the onViewCreated call inside it draws the button
     * in its unselected style.
     */
    public void resetAndShow() {
        selectedIndex = -1;
        showPopup();
    }

    public interface ConversionListener {
        void onConvert(String id);
    }
}
