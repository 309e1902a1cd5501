/*
 * Shows a bottom-anchored, full-width share sheet as a dialog fragment. A tap on a channel button
 * becomes a numeric code for the listener given to setShareListener, and the sheet then dismisses
 * itself. ButterKnife.bind in onCreateView attaches the matching binding class, which routes every
 * button's click to onClick, and onDestroy undoes it. The listener should be set before showing,
 * because with none set a tap still dismisses the sheet but reports nothing.
 */
package com.ralnolio.jyh.newall.feature.details.share;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;

/**
 * @description
 * 分享页面
 */
public class ShareDialogFragment extends DialogFragment {
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroy.
     */
    private Unbinder unbinder;
    private ShareChannelListener shareListener;

    /**
     * The isAdded check makes a repeated call do nothing while the sheet is attached.
     * executePendingTransactions commits the show at once, so a second call right after sees
     * isAdded as true and does not queue a duplicate dialog.
     */
    public void showIfNotAdded(BaseActivity activity) {
        if (isAdded()) {
            return;
        }
        show(activity.getFragmentManager(), "ShareDialogFragment");
        activity.getFragmentManager().executePendingTransactions();
    }

    public void setShareListener(ShareChannelListener listener) {
        shareListener = listener;
    }

    /**
     * Codes follow the interface's list. For example, a tap on tv_share_qq reaches case 2 and
     * calls onChannelSelected(2). Cancel reports nothing but still reaches dismiss, while an
     * unrecognised id returns early and leaves the sheet open.
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share_wechat:
                if (shareListener != null) {
                    shareListener.onChannelSelected(0);
                }
                break;
            case R.id.tv_share_wechat_quan:
                if (shareListener != null) {
                    shareListener.onChannelSelected(1);
                }
                break;
            case R.id.tv_share_qq:
                if (shareListener != null) {
                    shareListener.onChannelSelected(2);
                }
                break;
            case R.id.tv_share_qq_room:
                if (shareListener != null) {
                    shareListener.onChannelSelected(3);
                }
                break;
            case R.id.tv_share_weibo:
                if (shareListener != null) {
                    shareListener.onChannelSelected(4);
                }
                break;
            case R.id.tv_share_goods_img:
                if (shareListener != null) {
                    shareListener.onChannelSelected(5);
                }
                break;
            case R.id.tv_share_scan:
                if (shareListener != null) {
                    shareListener.onChannelSelected(6);
                }
                break;
            case R.id.tv_cancel:
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window attributes are read after setContentView, edited and written back with
        // setAttributes. Gravity BOTTOM with MATCH_PARENT width pins the sheet across the bottom
        // edge of the screen, and tapping outside cancels it.
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_share_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_share_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinding detaches the buttons' click listeners, so the views stop holding this
        // fragment.
        unbinder.unbind();
        unbinder = null;
    }


    /**
     * Channel codes: 0 WeChat, 1 WeChat moments, 2 QQ, 3 QQ zone, 4 Weibo, 5 goods image, 6 QR code.
     */
    public interface ShareChannelListener {
        void onChannelSelected(int channel);
    }
}
