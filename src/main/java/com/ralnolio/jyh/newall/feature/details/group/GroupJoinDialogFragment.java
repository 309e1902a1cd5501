/*
 * Centered dialog inviting the user to join one group-buy team. It shows the team owner's name and
 * avatar, plus a text with the remaining slots and a live countdown. The team travels in the
 * fragment arguments: it is read in onCreate and rendered in onCreateView, which also starts a
 * one-second CountDownTimer that rewrites the content text on each tick. The join button reports
 * the team id to the listener and dismisses, and onDestroy cancels the timer and clears the
 * bindings.
 */
package com.ralnolio.jyh.newall.feature.details.group;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.newall.network.entity.response.group.GroupTeam;
import com.ralnolio.jyh.view.CircleImageView;

public class GroupJoinDialogFragment extends DialogFragment {
    @BindView(R.id.iv_group_head_master)
    CircleImageView mIvHeader;
    @BindView(R.id.tv_group_join_title)
    TextView mTvTitle;
    @BindView(R.id.tv_group_join_content)
    TextView mTvContent;
    private Unbinder unbinder;
    private OnJoinListener listener;
    private GroupTeam team;
    private CountDownTimer countDownTimer;
    /**
     * Set as soon as show is requested, because show commits asynchronously and isAdded stays
     * false until the transaction runs. It is reset in onDestroy so the same instance can be shown
     * again.
     */
    private boolean showRequested;

    /**
     * Storing the team in the arguments lets it survive fragment recreation, since onCreate reads
     * it back from there.
     */
    public static GroupJoinDialogFragment newInstance(GroupTeam team) {

        GroupJoinDialogFragment fragment = new GroupJoinDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("GROUP_DATA", team);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Splits milliseconds into a zero-padded day:hour:minute:second string. E.g. 90061000 ms is
     * 90061 s, which gives 1 day, 1 hour, 1 minute and 1 second, so "01:01:01:01". Sub-second
     * remainders are dropped, and day counts of 100 or more print with three digits.
     */
    private String formatTime(long leftTime) {
        long second = leftTime / 1000;
        int day = (int) (second / (24 * 3600));
        int hour = (int) (second % (24 * 3600) / 3600);
        int minute = (int) (second % 3600 / 60);
        int sec = (int) (second % 60);
        String d = day < 10 ? "0" + day : day + "";
        String h = hour < 10 ? "0" + hour : hour + "";
        String m = minute < 10 ? "0" + minute : minute + "";
        String s = sec < 10 ? "0" + sec : sec + "";
        return d + ":" + h + ":" + m + ":" + s;
    }

    private void updateCountdown(String time) {
        // The slot count is inserted right after the two leading characters, so index 2 holds its
        // first character.
        String count = String.format("仅剩%s个名额.剩余%s后结束", team.getDiffNum(), time);
        SpannableString spannableString = new SpannableString(count);
        // Styles only index 2, the first character of the slot count, with the subject color and
        // 1.2x size. A multi-digit count gets only its first digit styled.
        spannableString.setSpan(new ForegroundColorSpan(mTvContent.getContext().getResources().getColor(R.color.subject)), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.2F), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvContent.setText(spannableString);
    }

    private void showTeam(GroupTeam team) {
        mTvTitle.setText(String.format("参与%s的拼单", team.getUserName()));
        // restTime is taken as seconds and converted to milliseconds. The timer ticks every 1000
        // ms, and each tick reformats the milliseconds left.
        countDownTimer = new CountDownTimer(team.getRestTime() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = formatTime(millisUntilFinished);
                updateCountdown(time);
            }

            @Override
            public void onFinish() {
                // The all-zero text is written explicitly, because onFinish, not onTick, runs when
                // the time runs out.
                updateCountdown("00:00:00:00");
            }
        };
        countDownTimer.start();
        Glide.with(mIvHeader.getContext()).load(team.getHeadUrl()).into(mIvHeader);
    }

    public void showDialog(BaseActivity activity) {
        if (isAdded() || showRequested) {
            return;
        }
        show(activity.getFragmentManager(), "GroupJoinDialogFragment");
        showRequested = true;
    }

    public void setListener(OnJoinListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.iv_group_join_close, R.id.tv_group_join})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_group_join_close:
                dismiss();
                break;
            case R.id.tv_group_join:
                if (listener != null) {
                    listener.onJoin(team.getTeamId());
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; otherwise getArguments returns null
        // and this line throws.
        team = (GroupTeam) getArguments().getSerializable("GROUP_DATA");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        assert window != null;
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        // Width is 80% of the display width, truncated to int, e.g. 1080 px gives 864 px. Height
        // follows the content.
        params.width = point.x;
        params.width *= 0.8F;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_group_join_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Runs after binding, because showTeam writes to the bound views.
        showTeam(team);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showRequested = false;
        // Cancelling stops ticks that would otherwise keep writing to mTvContent after unbind has
        // set it to null.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        unbinder.unbind();
        unbinder = null;
    }

    public interface OnJoinListener {
        void onJoin(String teamId);
    }
}
