/*
 * onCreateView reads the member list from the arguments, writes the member count into the title,
 * and shows the members in a ListView through PinTeamHeadAdapter. Tapping the title closes the
 * sheet. onStart moves the window to the bottom and stretches it to full width.
 */
package com.ralnolio.jyh.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.ImgHead;
import com.ralnolio.jyh.ui.adapter.PinTeamHeadAdapter;

import java.util.ArrayList;

/**
 * Bottom sheet listing every member of a group-buy team (avatar and name), from the list passed
 * under LIST_KEY.
 */
public class DialogPinHeadFragment extends DialogFragment {
    public static final String LIST_KEY = "head_list";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ActionSheetDialogStyle);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<ImgHead> heads = null;
        if (getArguments() != null) {
            // The cast is unchecked, so the argument must be an ArrayList of ImgHead. Absent
            // arguments or an absent key fall back to an empty list, and the title then shows 0.
            heads = (ArrayList<ImgHead>) getArguments().getSerializable(LIST_KEY);
        }
        if (heads == null) {
            heads = new ArrayList<>();
        }
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(getActivity());
        // Five members, for example, give "拼团成员（5人）".
        titleView.setText("拼团成员（" + heads.size() + "人）");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(titleView);

        ListView listView = new ListView(getActivity());
        listView.setAdapter(new PinTeamHeadAdapter(getActivity(), heads));
        // The list always gets exactly half the screen height, whatever the member count: a short
        // list leaves blank space, and a long one scrolls inside that height.
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.5f);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the dialog is created, so its window can be placed at the bottom and
        // stretched to full width.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }
}
