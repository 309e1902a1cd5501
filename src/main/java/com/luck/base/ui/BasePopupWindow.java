package com.luck.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

/**
 * BasePopupWindow is a base class that extends {@link PopupWindow},
 * and use butter knife and default style.
 *
 */
public abstract class BasePopupWindow extends PopupWindow {

    /**
     * Context
     */
    protected Context context;

    /**
     * Arguments
     */
    private Bundle arguments;

    /**
     * Tag
     */
    protected String tag = getClass().getSimpleName();


    /**
     * BasePopupWindow construction
     *
     * @param context context
     * @param arguments arguments
     */
    public BasePopupWindow(Context context, Bundle arguments) {
        super(context);
        this.context = context;
        this.arguments = arguments;
        // Called from the constructor, so subclass overrides of getLayoutId, applyDefaultSize,
        // createContentView and onContentViewInflated run before the subclass's own field
        // initializers.
        initPopup();

    }

    /**
     * PopupWindow init
     */
    private void initPopup() {
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // The background is transparent, so the content layout supplies all visible styling.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Size is applied before the content is built, so subclasses can change it by overriding
        // applyDefaultSize.
        applyDefaultSize();
        View contentView = createContentView();
        // The hook gets the bound view before it becomes the window's content.
        onContentViewInflated(contentView);
        setContentView(contentView);
    }

    /**
     * Get arguments
     */
    public Bundle getArguments() {
        return arguments;
    }

    /**
     * Layout Id
     */
    protected abstract int getLayoutId();

    /**
     * Called after the content view is inflated
     */
    protected void onContentViewInflated(View contentView) {
    }

    /**
     * Set window wrap content
     *
     * @param wrapContent true for use wrap size, or use full size
     */
    protected void setWrapContent(boolean wrapContent) {
        int size = wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        setWidth(size);
        setHeight(size);
    }


    /**
     * Apply default size
     */
    protected void applyDefaultSize() {
        setWrapContent(false);
    }

    /**
     * Create content view
     */
    protected View createContentView() {
        // Inflated with no parent, so the root's XML layout params are dropped and the window size
        // comes from setWidth and setHeight.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 the window is placed explicitly, overriding any earlier size. Screen height
        // 1920 and an anchor at y 200 with height 100 give a 1620 px tall window at y 300.
        if (Build.VERSION.SDK_INT < 24) {
            super.showAsDropDown(anchor);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int y = location[1];
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            setWidth(dm.widthPixels);
            setHeight(dm.heightPixels - y - anchor.getHeight());
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y + anchor.getHeight());
        }
    }

}
