/*
 * Base dialog fragment for subclasses that supply a layout id. onAttach stores the context in
 * mContext, and onCreateView removes the dialog title, inflates the layout and binds the views
 * with ButterKnife. onViewCreated then calls initView followed by initData, and onDestroyView
 * releases the binding. setData, initView and initData are empty hooks for subclasses to fill in.
 */
package com.luck.base.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Dialog fragment that inflates getLayoutId(), binds its views with ButterKnife, then runs
 * initView and initData. Data handed over with setData before showing is available to both.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach, so it is null until the fragment is attached.
     */
    protected Context mContext;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    public void initView(View view) {
    }

    protected void initData() {
    }

    public void setData(Object data) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is shown as a plain embedded fragment; the
        // no-title feature has to be requested before the dialog gets its content.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields so they do not outlive the destroyed view;
        // nulling it prevents a second unbind.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
