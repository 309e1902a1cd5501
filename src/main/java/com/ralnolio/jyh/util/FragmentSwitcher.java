package com.ralnolio.jyh.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class FragmentSwitcher {

    /**
     * Shows the fragment at index and hides the others. The fragments must already be added to
     * one FragmentManager; an index outside the list hides them all.
     */
    public static void showFragment(int index, List<Fragment> fragments) {
        FragmentManager manager = null;
        for (Fragment fragment : fragments) {
            if (fragment.getFragmentManager() != null) {
                manager = fragment.getFragmentManager();
                break;
            }
        }
        if (manager == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment.getFragmentManager() == null) {
                continue;
            }
            if (i == index) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
