/*
 * Shows a shop's introduction and its categorised details. A caller passes a ShopInfoDTO through
 * setShopInfo. initView creates the adapter over the shared sections list, and initData flattens
 * the DTO into that list and refreshes the adapter. setShopInfo and initView must both have run
 * before initData, or nothing is shown or adapter is still null.
 */
package com.ralnolio.jyh.newversion.shop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.newversion.shop.bean.InfoSectionEntity;
import com.ralnolio.jyh.newversion.shop.bean.ShopCA;
import com.ralnolio.jyh.newversion.shop.bean.ShopInfoDTO;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoFragment extends BaseFragment {

    @BindView(R.id.tv_shop_introduced)
    TextView mTvIntroduced;
    @BindView(R.id.rv_shop)
    RecyclerView mRvShop;

    /**
     * The same list object is handed to the adapter, so rows added here appear once
     * notifyDataSetChanged is called.
     */
    private List<InfoSectionEntity> sections = new ArrayList<>();
    private ShopInfoDTO shopInfo;
    private ShopInfoAdapter adapter;

    public void setShopInfo(ShopInfoDTO shopInfo) {
        this.shopInfo = shopInfo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without shop info the intro and the list stay empty.
        if (shopInfo != null) {
            mTvIntroduced.setText(shopInfo.getIntro());
            // Each category becomes one header row followed by one row per item; for example, two
            // categories with 3 and 1 items give 2 + 4 = 6 rows.
            for (ShopCA caDTO : shopInfo.getShopCaList()) {
                InfoSectionEntity header = new InfoSectionEntity(true, caDTO.getTitle());
                sections.add(header);
                for (ShopCA.CAItem item : caDTO.getDatas()) {
                    InfoSectionEntity ise = new InfoSectionEntity(item);
                    sections.add(ise);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView(View rootView) {
        mRvShop.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ShopInfoAdapter(R.layout.item_shop_info, R.layout.item_shop_info_header, sections);
        mRvShop.setAdapter(adapter);
    }
}
