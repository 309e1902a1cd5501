/*
 * onCreateView copies the deliveries out of the serialized WuLiu and builds a header holding a
 * title and a close text. Below the header it adds either an empty-state text or a ViewPager. The
 * pager's FragmentStatePagerAdapter makes one PagerDialogFragment per delivery through the child
 * fragment manager. The adapter and the page listener share the copied list, and each page change
 * rewrites the title through pageTitle. onStart then pins the dialog window to the bottom at full
 * width.
 */
package com.ralnolio.jyh.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Delivery;
import com.ralnolio.jyh.http.Bean.WuLiu;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with the logistics of an order: one page per delivery (PagerDialogFragment),
 * swiped sideways, with "包裹 n/m" in the title. The WuLiu comes in the arguments under KEY_WULIU
 * (ARG_KEY is the same key).
 */
public class DialogFragmentWindow extends DialogFragment {
    public static final String KEY_WULIU = "wuliu";
    /**
     * The same string as KEY_WULIU, so callers may use either constant.
     */
    public static final String ARG_KEY = KEY_WULIU;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ActionSheetDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments, a missing WuLiu or a null delivery_list all leave this list empty,
        // and an empty list selects the empty-state view.
        final List<Delivery> deliveries = new ArrayList<>();
        WuLiu wuLiu = getArguments() == null ? null : (WuLiu) getArguments().getSerializable(KEY_WULIU);
        if (wuLiu != null && wuLiu.delivery_list != null) {
            deliveries.addAll(wuLiu.delivery_list);
        }

        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(getActivity());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        header.setPadding(pad, pad, pad, pad);
        final TextView titleView = new TextView(getActivity());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#333333"));
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView closeView = new TextView(getActivity());
        closeView.setText("关闭");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        closeView.setTextColor(Color.parseColor("#999999"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        header.addView(closeView);
        root.addView(header);

        // The empty text or the pager gets this fixed height, 60% of the screen height: 1152 px on
        // a screen 1920 px tall.
        int contentHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.6f);
        if (deliveries.isEmpty()) {
            titleView.setText("物流信息");
            TextView emptyView = new TextView(getActivity());
            emptyView.setText("暂无物流信息");
            emptyView.setGravity(Gravity.CENTER);
            root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
            return root;
        }

        titleView.setText(pageTitle(0, deliveries.size()));
        ViewPager pager = new ViewPager(getActivity());
        // FragmentStatePagerAdapter adds its page fragments to the container by view id, so the
        // pager needs an id before the adapter adds any pages.
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Pages are created on demand; the adapter may destroy pages that are out of range
                // and ask for them again later.
                return PagerDialogFragment.newInstance(DialogFragmentWindow.this, deliveries.get(position), position);
            }

            @Override
            public int getCount() {
                return deliveries.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleView.setText(pageTitle(position, deliveries.size()));
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
        return root;
    }

    private static String pageTitle(int position, int count) {
        // With 3 packages, position 1 gives "物流信息  包裹 2/3"; a single package shows only "物流信息".
        return count > 1 ? "物流信息  包裹 " + (position + 1) + "/" + count : "物流信息";
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, so it can be moved to the bottom edge and
        // stretched across the full width here.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }
}
