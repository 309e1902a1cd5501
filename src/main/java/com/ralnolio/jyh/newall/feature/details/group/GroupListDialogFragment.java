/*
 * Dialog listing open group-buy teams, each row showing its time left, with a countdown refreshed
 * every second. onCreateView computes each team's remaining time from its end and current times,
 * builds the list, and starts a java.util.Timer. The timer thread only posts a message;
 * RefreshHandler, on the handler's thread, decrements every team's remaining time by one and
 * redraws the list. Picking a row hands that team to the listener and dismisses, and onDestroy
 * cancels the timer and drops queued messages.
 */
package com.ralnolio.jyh.newall.feature.details.group;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.newall.network.entity.response.group.GroupTeam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GroupListDialogFragment extends DialogFragment {
    @BindView(R.id.rv_group_list)
    RecyclerView mRvGroupList;
    private GroupListAdapter adapter;
    private Unbinder unbinder;
    private OnGroupSelectListener listener;
    private Timer timer;
    private ArrayList<GroupTeam> teams = new ArrayList<>();
    /**
     * Created during fragment construction with the no-argument Handler constructor. Messages are
     * therefore handled on the thread that built the fragment, normally the main thread, where
     * touching views is allowed.
     */
    private RefreshHandler handler = new RefreshHandler(this);

    public static GroupListDialogFragment newInstance(ArrayList<GroupTeam> teams) {

        GroupListDialogFragment fragment = new GroupListDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("GROUP_DATA", teams);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static with a weak reference, so queued messages do not hold the fragment itself.
     */
    private static class RefreshHandler extends Handler {
        WeakReference<GroupListDialogFragment> fragmentRef;

        RefreshHandler(GroupListDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GroupListDialogFragment fragment = fragmentRef.get();
            // Each message subtracts exactly 1 from every team's restTime, e.g. 3600 becomes 3599,
            // and the list is then rebound with the new values.
            for (int i = 0; i < fragment.teams.size(); i++) {
                long time = fragment.teams.get(i).getRestTime();
                fragment.teams.get(i).setRestTime(--time);
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }

    private void startTimer() {
        // First run comes after 1000 ms and then every 1000 ms, on the Timer's own background
        // thread. It only posts a message, because views must be changed on the handler's thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage(1);
                handler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    public void showDialog(BaseActivity activity) {
        if (isAdded()) {
            return;
        }
        show(activity.getFragmentManager(), "GroupListDialogFragment");
        activity.getFragmentManager().executePendingTransactions();
    }

    public void setListener(OnGroupSelectListener listener) {
        this.listener = listener;
    }

    void onClick() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press does not close the dialog; it closes through a row pick or a dismiss call.
        setCancelable(false);
        teams = (ArrayList<GroupTeam>) getArguments().getSerializable("GROUP_DATA");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        assert window != null;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is a fraction of the display height, truncated to int, e.g. 1920 px gives 1010
        // px. Width fills the window.
        params.height = point.y;
        // roughly half of the screen height
        params.height *= 0.5262369F;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_group_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // init data
        for (GroupTeam item : teams) {
            // The remaining time starts as end time minus current time, both taken from the team
            // data, so the team's own current-time field, not the device clock, sets the starting
            // value.
            item.setRestTime(item.getEndTime() - item.getCurrentTime());
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRvGroupList.setLayoutManager(layoutManager);
        mRvGroupList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The adapter shows the same team objects that the handler decrements, so
        // notifyDataSetChanged displays the new times.
        adapter = new GroupListAdapter(R.layout.item_group_list, teams);
        mRvGroupList.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // The selected team goes to the listener before the dialog closes.
                    listener.onGroupSelected(teams.get(position));
                }
                dismiss();
            }
        });
        // Started last, after the adapter exists, since each refresh calls
        // adapter.notifyDataSetChanged.
        startTimer();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further posts from the timer thread.
        if (timer != null) {
            timer.cancel();
        }
        unbinder.unbind();
        unbinder = null;
        // Drops refresh messages still queued, so none reaches the handler after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnGroupSelectListener {
        void onGroupSelected(GroupTeam team);
    }
}
