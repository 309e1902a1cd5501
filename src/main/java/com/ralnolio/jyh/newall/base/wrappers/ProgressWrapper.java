/*
 * Shows a progress dialog that cannot be cancelled, with a transparent background, no title bar
 * and no dimming behind it. Its content is the fragment_progress_dialog layout. showProgress hides
 * the soft keyboard and adds the fragment straight away. dismissProgress removes it, allowing
 * state loss. Both check isAdded first, so repeated calls have no effect.
 */
package com.ralnolio.jyh.newall.base.wrappers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;

/**
 * 封装透明背景的进度对话框，只有show/dismiss，不提供其他功能
 *
 */
public class ProgressWrapper
        extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature must run before the window has content, which DialogFragment adds later
        // from the view returned by onCreateView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * 显示，已添加时不重复显示
     */
    public void showProgress(BaseActivity activity) {
        if (isAdded()) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token lets the keyboard be hidden whichever view has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

        FragmentManager manager = activity.getSupportFragmentManager();
        show(manager, "ProgressWrapper");
        // Runs the add transaction now, so isAdded is already true and a second quick call returns
        // early.
        manager.executePendingTransactions();
    }

    /**
     * 消失
     */
    public void dismissProgress() {
        if (!isAdded()) {
            return;
        }
        // Allowing state loss lets this run after the activity has saved its state without
        // throwing IllegalStateException.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the dialog, so only dismissProgress
        // removes it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress_dialog, container, false);
        return view;
    }

    /**
     * 不使背景变暗
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Set in onStart because the dialog and its window exist by then. A dim amount of 0 leaves
        // the screen behind at full brightness.
        attributes.dimAmount = 0.0F;
        window.setAttributes(attributes);
    }
}
