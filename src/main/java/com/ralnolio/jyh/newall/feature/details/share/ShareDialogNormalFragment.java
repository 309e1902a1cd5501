/*
 * Shows the same bottom share-sheet layout as a dialog fragment but offers only the first five
 * channels. onCreateView makes the goods-image and QR buttons invisible. If hideSecondRow was
 * called beforehand, it also removes the ll_two row. Taps come through the bound onClick, which
 * maps the visible buttons to codes 0 to 4 for the listener and then dismisses. The hide flag is
 * read only in onCreateView, so it must be set before the dialog is shown.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;

/**
 * @description
 * 分享页面
 */
public class ShareDialogNormalFragment extends DialogFragment {
    private Unbinder unbinder;
    private ShareChannelListener shareListener;

    @BindView(R.id.tv_share_goods_img)
    TextView tv_share_goods_img;
    @BindView(R.id.tv_share_scan)
    TextView tv_share_scan;
    @BindView(R.id.ll_two)
    LinearLayout ll_two;

    /**
     * Set by hideSecondRow and read once in onCreateView. It is false by default, so the row stays
     * unless asked.
     */
    private boolean secondRowHidden;

    public void hideSecondRow() {
        secondRowHidden = true;
    }

    /**
     * Same guard as the full share sheet: a repeated call is ignored while attached, and the show
     * is committed at once so isAdded turns true right away.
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
     * Handles only the five channel ids and cancel. The goods-image and scan ids fall to default
     * and return without dismissing, though those buttons are invisible and receive no taps.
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
            case R.id.tv_cancel:
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Same bottom-anchored, full-width window as the full share sheet, which can also be
        // dismissed by tapping outside.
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
        // These lines must follow bind, which fills the fields. INVISIBLE rather than GONE keeps
        // the two buttons' space, so the other buttons in their row do not shift.
        tv_share_goods_img.setVisibility(View.INVISIBLE);
        tv_share_scan.setVisibility(View.INVISIBLE);
        // GONE on ll_two takes the whole row out of layout, which makes the sheet shorter.
        if (secondRowHidden) {
            ll_two.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the click listeners and nulls the three view fields on this fragment.
        unbinder.unbind();
        unbinder = null;
    }


    /**
     * Channel codes: 0 WeChat, 1 WeChat moments, 2 QQ, 3 QQ zone, 4 Weibo.
     */
    public interface ShareChannelListener {
        void onChannelSelected(int channel);
    }
}
