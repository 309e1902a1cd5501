/*
 * Builds and shows an AlertDialog from options stored by the chained setters. Nothing is built
 * until show, which reads every field at that moment, so setters called afterwards only affect the
 * next show. Each show creates a new AlertDialog and keeps the latest one in dialog, which dismiss
 * closes. Both buttons close the dialog and then call the optional listener.
 */
package com.luck.base.widget.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A message dialog with a cancel and a confirm button, set up with chained setters and shown with
 * show(activity).
 */
public class GeneralPairBtnDialog {

    public interface OnButtonClickListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Defaults: cancelable with the back key and by an outside touch, and the standard alert title
     * shown.
     */
    private boolean cancelable = true;
    private boolean cancelOnTouchOutside = true;
    private boolean titleVisible = true;
    /**
     * 0 means not set, so show keeps the TextView's default size and colour; as a result, the
     * colour value 0 cannot be chosen.
     */
    private int contentTextSize;
    private int contentTextColor;
    private String content;
    private String confirmText;
    private OnButtonClickListener listener;
    private AlertDialog dialog;

    public GeneralPairBtnDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GeneralPairBtnDialog setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    public GeneralPairBtnDialog setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
        return this;
    }

    /**
     * Text size in sp and text colour of the content; 0 keeps the default for either.
     */
    public GeneralPairBtnDialog setContentStyle(int textSize, int textColor) {
        this.contentTextSize = textSize;
        this.contentTextColor = textColor;
        return this;
    }

    public GeneralPairBtnDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public GeneralPairBtnDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public GeneralPairBtnDialog setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(Activity activity) {
        // A missing or finishing activity has no usable window for the dialog, so show does
        // nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 20dp converted to pixels, e.g. density 2.0 gives 40px, used on the left, top and right
        // sides with no bottom padding.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        TextView contentView = new TextView(activity);
        contentView.setPadding(padding, padding, padding, 0);
        contentView.setText(content);
        if (contentTextSize > 0) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
        }
        if (contentTextColor != 0) {
            contentView.setTextColor(contentTextColor);
        }

        // A null or empty confirmText falls back to the platform OK string; the cancel label is
        // always the platform Cancel string.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(contentView)
                .setCancelable(cancelable)
                .setPositiveButton(TextUtils.isEmpty(confirmText) ? activity.getString(android.R.string.ok) : confirmText,
                        (d, which) -> {
                            // The listener field is read at click time, so a listener set after
                            // show still takes effect for that dialog.
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        })
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                });
        if (titleVisible) {
            builder.setTitle(android.R.string.dialog_alert_title);
        }
        // Outside-touch cancelling is set on the built dialog because the builder offers no such
        // option.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    /**
     * Only the most recently shown dialog is tracked; dialogs from earlier show calls are not
     * closed here.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
