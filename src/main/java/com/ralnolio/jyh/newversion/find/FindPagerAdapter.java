/*
 * Serves pages straight from the caller's fragment list, which is held by reference, so fragments
 * appended to it show up after notifyDataSetChanged.
 */
package com.ralnolio.jyh.newversion.find;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FindPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FindPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
