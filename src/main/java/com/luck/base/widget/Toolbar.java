/*
 * Reusable title bar built from an inflated layout with back, close, title, right text and right
 * icon views plus a divider and a status bar spacer. The constructor reads the styled attributes
 * into fields, inflates the layout into itself, applies those fields to the child views, and then
 * wires each child's click to a listener slot that callers fill later through the setters. Public
 * setters change text and visibility after construction, and getters expose the child views for
 * further styling.
 */
package com.luck.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.base.R;

public class Toolbar extends ConstraintLayout {
    /**
     * Because the constructor sets this view's id to R.id.toolbar before inflating, findViewById
     * matches the toolbar itself first, so this field refers to this view and the background and
     * padding land on it.
     */
    private ConstraintLayout container;
    private TextView titleTv;

    private TextView rightTv;

    private ImageView backIv;

    private ImageView rightIv, closeIv;

    private View lineView;

    private View statusBarView;

    /**
     * Resource ids read from attributes; backIconRes and rightIconRes hold -1 when their attribute
     * is absent, and applyStyle treats any id not above 0 as unset.
     */
    private int backgroundRes,paddingRes,  //背景
            backIconRes, //返回icon
            titleTextSizeRes, //标题size
            titleTextColorRes, //标题颜色
            rightIconRes, //右边图标
            rightTextSizeRes, //右边文字大小
            rightTextColorRes; //右边文字颜色

    private String titleText;
    private String rightText;

    private boolean showBack,showClose; //back icon, close icon visibility
    private boolean showLine;
    private boolean useStatusBar;
    private OnBackClickListener backListener; //back icon click listener
    private OnCloseClickListener closeListener;

    private OnTitleClickListener titleListener; //title  click listener
    private OnRightViewClickListener rightListener; //right view click listener


    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This replaces any id given in XML; BaseNewActivity looks the toolbar up by R.id.toolbar
        // and wires its back listener to onBackPressed.
        setId(R.id.toolbar);
        // Attributes must be parsed first because applyStyle, run from initViews, reads the fields
        // they fill; click wiring needs the child views, so it comes last.
        parseAttributes(context, attrs);
        initViews(context);
        setClickListeners();
    }

    /**
     * 初始化view
     *
     * @param context context
     */
    private void initViews(Context context) {
        // Inflating with this as root attaches the layout's views as children of this toolbar, and
        // the returned view is the toolbar itself.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_toolbar, this);
        container = (ConstraintLayout) view.findViewById(R.id.toolbar);
        statusBarView = view.findViewById(R.id.status_bar);
        backIv = (ImageView) view.findViewById(R.id.toolbar_back_iv);
        closeIv = (ImageView) view.findViewById(R.id.toolbar_iv_close);
        titleTv = (TextView) view.findViewById(R.id.toolbar_title);
        rightTv = (TextView) view.findViewById(R.id.toolbar_right_tv);
        rightIv = (ImageView) view.findViewById(R.id.toolbar_right_iv);
        lineView = view.findViewById(R.id.view_line);
        applyStyle(context);
    }




    /**
     * 解析attributes
     *
     * @param context context
     * @param attrs   attrs
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Toolbar);
        // Defaults when an attribute is absent: status bar spacer, back icon and divider shown,
        // close icon hidden, and the white and dimen_0dp resources as background and padding.
        useStatusBar = typedArray.getBoolean(R.styleable.Toolbar_use_status_bar, true);
        showBack = typedArray.getBoolean(R.styleable.Toolbar_show_back, true);
        showClose = typedArray.getBoolean(R.styleable.Toolbar_show_close, false);
        showLine = typedArray.getBoolean(R.styleable.Toolbar_show_line, true);
        backgroundRes = typedArray.getResourceId(R.styleable.Toolbar_background,  R.color.white);
        paddingRes = typedArray.getResourceId(R.styleable.Toolbar_padding,  R.dimen.dimen_0dp);
        // 返回icon
        backIconRes = typedArray.getResourceId(R.styleable.Toolbar_back_icon, -1);
        // 标题
        titleText =  typedArray.getString(R.styleable.Toolbar_title_text);
        titleTextSizeRes = typedArray.getResourceId(R.styleable.Toolbar_title_text_size,  R.dimen.toolbar_title_size);
        titleTextColorRes = typedArray.getResourceId(R.styleable.Toolbar_title_text_color,  R.color.color_162641);
        // 右侧
        rightText = typedArray.getString(R.styleable.Toolbar_right_text);
        rightTextSizeRes = typedArray.getResourceId(R.styleable.Toolbar_right_text_size,  R.dimen.toolbar_sub_title_size);
        rightTextColorRes = typedArray.getResourceId(R.styleable.Toolbar_right_text_color,  R.color.color_162641);
        rightIconRes = typedArray.getResourceId(R.styleable.Toolbar_right_icon, -1);
        typedArray.recycle();
    }

    /**
     * bind title
     */
    private void bindTitle() {
        // With no title attribute, the layout's own title text, color, size and visibility stay
        // untouched; setTitle later sets only text and visibility, not the attribute color or
        // size.
        if (!TextUtils.isEmpty(titleText)) {
            titleTv.setText(titleText);
            titleTv.setTextColor(getResources().getColor(titleTextColorRes));
            // getDimension already returns pixels, so the size is set in px; a 16sp dimension at
            // scale 3 gives 48, which passing as sp would scale again to 144.
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(titleTextSizeRes));
            titleTv.setVisibility(VISIBLE);
        }
    }
    private void applyStyle(Context context) {
        if (backIconRes > 0) {
            backIv.setImageResource(backIconRes);
        }
        // INVISIBLE keeps the back icon's space in the layout, unlike setBackVisibility, which
        // uses GONE.
        backIv.setVisibility(showBack ? VISIBLE : INVISIBLE);
        backIv.setVisibility(showBack ? VISIBLE : INVISIBLE);
        lineView.setVisibility(showLine ? VISIBLE : INVISIBLE);
        // The close icon uses GONE when hidden, so it leaves no gap.
        closeIv.setVisibility(showClose ? VISIBLE: GONE);
        // With use_status_bar false this hides only the status bar spacer.
        statusBarView.setVisibility(useStatusBar ? VISIBLE : GONE);
        container.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        container.setBackgroundResource(backgroundRes);
        // The dimension is read in pixels and truncated. The result pads
        // only left and right.
        int dimen = (int) getResources().getDimension(paddingRes);
        container.setPadding(dimen,0,dimen,0);
        bindTitle();
        bindRightText();
        // The right icon shows only when an icon attribute was given; otherwise it is GONE.
        if (rightIconRes > 0) {
            rightIv.setImageResource(rightIconRes);
            rightIv.setVisibility(VISIBLE);
        } else {
            rightIv.setVisibility(GONE);
        }

    }

    /**
     * right view click
     *
     * @param rightView right view
     */
    private void onRightIconClick(View rightView) {
        // Clicks before setRightListener is called are ignored; every listener slot is
        // null-checked the same way.
        if (null != rightListener) {
            rightListener.onRightViewClick(rightView, 1);
        }
    }

    /**
     * bind right text
     */
    private void bindRightText() {
        if (!TextUtils.isEmpty(rightText)) {
            rightTv.setText(rightText);
            rightTv.setTextColor(getResources().getColor(rightTextColorRes));
            rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(rightTextSizeRes));
            rightTv.setVisibility(VISIBLE);
        } else {
            // Empty or missing right text hides the view entirely, so it takes no space.
            rightTv.setVisibility(GONE);
        }
    }

    /**
     * right text click
     *
     * @param rightView right view
     */
    private void onRightTextClick(View rightView) {
        if (null != rightListener) {
            rightListener.onRightViewClick(rightView, 0);
        }
    }

    /**
     * set click listeners
     */
    private void setClickListeners() {
        // Each child forwards to a handler that checks its own listener slot, so the setters can
        // be called at any time after construction.
        backIv.setOnClickListener(view -> onBackIconClick(view));
        closeIv.setOnClickListener(view -> onCloseClick(view));
        titleTv.setOnClickListener(view -> onTitleClick(view));
        rightTv.setOnClickListener(view -> onRightTextClick(view));
        rightIv.setOnClickListener(view -> onRightIconClick(view));
    }

    /**
     * title click
     *
     * @param view clicked view
     */
    private void onTitleClick(View view) {
        if (titleListener != null) {
            titleListener.onClick();
        }
    }

    /**
     * close click
     *
     * @param view clicked view
     */
    private void onCloseClick(View view) {
        if (closeListener != null) {
            closeListener.onClick();
        }
    }

    /**
     * back click
     *
     * @param view clicked view
     */
    private void onBackIconClick(View view) {
        if (backListener != null) {
            backListener.onBackClick();
        }
    }


    public ImageView getBackIv() {
        return backIv;
    }

    public ImageView getRightIv() {
        return rightIv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    /**
     * Replaces the icon even if a back_icon attribute was applied at construction.
     */
    public void setBackIvResource(int id){
        backIv.setImageResource(id);
    }
    /**
     * BaseNewActivity sets this to onBackPressed when it finds the toolbar; a later call replaces
     * that.
     */
    public void setBackListener(OnBackClickListener listener) {
        this.backListener = listener;
    }

    /**
     * set back icon visibility
     *
     * @param visible true visible, false gone
     */
    public void setBackVisibility(boolean visible) {
        backIv.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * set close icon listener
     *
     * @param listener close icon listener
     */
    public void setCloseListener(OnCloseClickListener listener) {
        this.closeListener = listener;
    }

    /**
     * set close icon visibility
     *
     * @param visible true visible, false gone
     */
    public void setCloseVisibility(boolean visible) {
        closeIv.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * set right text or icon click listener
     *
     * @param listener click listener
     */
    public void setRightListener(OnRightViewClickListener listener) {
        this.rightListener = listener;
    }

    /**
     * set right text content
     *
     * @param rightText right text
     */
    public void setRightText(String rightText) {
        // Makes the right text visible for any argument, including an empty string; color and size
        // stay as set at construction.
        rightTv.setVisibility(VISIBLE);
        rightTv.setText(rightText);
    }

    /**
     * set right text visibility
     *
     * @param visible true visible, false hide
     */
    public void setRightVisibility(boolean visible) {
        // Toggles text and icon together, so true also shows the icon even if no icon resource was
        // set.
        rightTv.setVisibility(visible ? VISIBLE : GONE);
        rightIv.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * set title
     *
     * @param title title
     */
    public void setTitle(String title) {
        titleTv.setVisibility(VISIBLE);
        // A null title still shows the view, since TextView displays null as empty text.
        titleTv.setText(title);
    }

    /**
     * @param listener title listener
     */
    public void setTitleistener(OnTitleClickListener listener) {
        this.titleListener = listener;
    }

    /**
     * Title on click
     */
    public interface OnTitleClickListener {
        /**
         * Click
         */
        void onClick();
    }

    /**
     * Back click
     */
    public interface OnBackClickListener {
        void onBackClick();
    }

    /**
     * Close icon click
     */
    public interface OnCloseClickListener {
        void onClick();
    }

    /**
     * 右边文字或者图标的点击
     */
    public interface OnRightViewClickListener {
        /**
         * 右边文字或图标点击，文字为 0，图标为 1
         */
        void onRightViewClick(View rightView, int KEY);
    }
}
