/*
 * Shows a horizontal strip of goods categories above a pager that holds one GoodsFragment per
 * category, and keeps the highlighted tab and the visible page in step. initView builds both
 * adapters over the shared classifyList and fragments lists. initListener routes taps and page
 * changes to selectTab. initData fetches the categories and fills those same lists in place.
 * Because the adapters hold the very same list objects, the fetch only has to append and notify;
 * pagerAdapter is built in initView but attached to the pager only once categories arrive.
 */
package com.ralnolio.jyh.newversion.find;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.ResponseObserver;
import com.ralnolio.jyh.newversion.find.bean.FindClassifyDTO;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment {

    @BindView(R.id.rv_find)
    RecyclerView mRvFind;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private FindClassifyAdapter classifyAdapter;
    /**
     * Shared by reference with classifyAdapter; the check flag on each item drives its tab
     * highlighting.
     */
    private List<FindClassifyDTO> classifyList = new ArrayList<>();
    /**
     * Holds one GoodsFragment per category at the same index as classifyList, and is shared by
     * reference with pagerAdapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FindPagerAdapter pagerAdapter;

    /**
     * Sets the check flag on the item at position and clears it on every other item. It then
     * scrolls the strip to that tab and redraws the whole list so the previously bold tab is
     * reset.
     */
    private void selectTab(int position) {
        for (int i = 0; i < classifyList.size(); i++) {
            FindClassifyDTO classifyDTO = classifyList.get(i);
            classifyDTO.setCheck(i == position);
        }
        mRvFind.smoothScrollToPosition(position);
        classifyAdapter.notifyDataSetChanged();
    }

    /**
     * Moving the pager to a different page also fires onPageSelected, which repeats selectTab with
     * the same position.
     */
    private void onClassifyClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        selectTab(position);
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ApiClient.getInstance()
                .getNewVersionApi()
                .getGoodsCategory(LoginUtils.getSessionKey())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new ResponseObserver<List<FindClassifyDTO>>() {
                    @Override
                    protected void onSuccess(List<FindClassifyDTO> data) {
                        // A null result leaves both lists empty and the pager without an adapter.
                        if (data == null) return;
                        classifyList.addAll(data);

                        // Builds the fragments in list order so page i and tab i refer to the same
                        // category; the first tab starts checked to match the pager's initial page
                        // 0.
                        for (int i = 0; i < classifyList.size(); i++) {
                            if (i == 0) {
                                classifyList.get(0).setCheck(true);
                            }
                            GoodsFragment goodsFragment = new GoodsFragment();
                            goodsFragment.setCategoryId(classifyList.get(i).getId());
                            fragments.add(goodsFragment);
                        }
                        // Keeps every category page in memory rather than only the default single
                        // neighbour on each side.
                        mViewPager.setOffscreenPageLimit(fragments.size());
                        // Attached only now, after the fragments list has been filled.
                        mViewPager.setAdapter(pagerAdapter);
                        classifyAdapter.notifyDataSetChanged();
                        pagerAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void initListener() {
        super.initListener();
        // The method reference is cast so that it resolves to the adapter's item-click listener
        // type.
        classifyAdapter.setOnItemClickListener((com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener) this::onClassifyClick);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager moves the highlighted tab with it.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initView(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvFind.setLayoutManager(linearLayoutManager);

        classifyAdapter = new FindClassifyAdapter(R.layout.item_find_classiy, classifyList);
        mRvFind.setAdapter(classifyAdapter);

        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new FindPagerAdapter(getChildFragmentManager(), fragments);
    }
}
