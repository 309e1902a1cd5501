package com.ralnolio.jyh.browse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.gh.amap.lbs.LBSBean;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.newversion.control.LocationManager;
import com.ralnolio.jyh.ui.activity.MainActivity;



/** Steps the browse tests share: the main screen, a tab, a tap on a list row. */
final class Browse {
    private Browse() {
    }

    /** The user is in Qingdao, near the seeded shops (as the city picker saves it). */
    static void locateInQingdao() {
        LBSBean here = new LBSBean();
        here.latitude = 36.1052132;
        here.longitude = 120.3844299;
        here.city = "Qingdao";
        LocationManager.saveLocation(here);
    }

    /** MainActivity as Navigator opens it after the VIP check, switched to a tab by its tab button. */
    static <T extends Fragment> T openTab(int tabButton, Class<T> tab) {
        MainActivity main = Phone.open(new Intent(Phone.app(), MainActivity.class));
        main.findViewById(tabButton).performClick();
        Phone.idle(100);
        return tab.cast(main.getSupportFragmentManager().findFragmentByTag(tab.getName()));
    }

    /** Scrolls the row into view and taps it, as a finger would. */
    static void tap(RecyclerView list, int adapterPosition) {
        list.scrollToPosition(adapterPosition);
        Phone.idle(100);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(adapterPosition);
        if (row == null) throw new AssertionError("row " + adapterPosition + " is not shown");
        row.itemView.performClick();
        Phone.idle(100);
    }

    /** Scrolls to the last row, which asks the list for its next page. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Phone.idle(100);
    }
}
