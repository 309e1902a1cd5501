/*
 * Connects AttrDialogFragment's view fields and its click handler to an inflated view tree. The
 * constructor finds each required view by id, casts it into the fragment's field and routes clicks
 * from minus, add, OK and close through debounced listeners to target.onClick. unbind reverses all
 * of it, and it can run only once.
 */
package com.ralnolio.jyh.newall.feature.details.attr;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.widgets.attr.GoodsAttrSelectView;

/**
 * Returned to the fragment by ButterKnife.bind and kept there as its Unbinder.
 */
public class AttrDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private AttrDialogFragment target;

    /**
     * Kept only so that unbind can detach the minus click listener.
     */
    private View viewMinus;

    private View viewAdd;

    private View viewOk;

    private View viewClose;

    /**
     * A missing id or wrong view type throws while binding, and the quoted field and method names
     * end up in that error message.
     */
    public AttrDialogFragment_ViewBinding(final AttrDialogFragment target, View source) {
        this.target = target;

        target.mIvAttImg = Utils.findRequiredViewAsType(source, R.id.iv_specification_img, "field 'mIvAttImg'", ImageView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_specification_price, "field 'mTvPrice'", TextView.class);
        target.mTvRepertory = Utils.findRequiredViewAsType(source, R.id.tv_specification_repertory, "field 'mTvRepertory'", TextView.class);
        target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_specification_num, "field 'mTvNum'", TextView.class);
        // The minus button both fills mBtnMinus and forwards its clicks, so it is looked up once
        // and then cast.
        viewMinus = Utils.findRequiredView(source, R.id.btn_specification_minus, "field 'mBtnMinus' and method 'onClick'");
        target.mBtnMinus = Utils.castView(viewMinus, R.id.btn_specification_minus, "field 'mBtnMinus'", Button.class);
        // DebouncingOnClickListener drops taps that follow too quickly after one already being
        // handled, so rapid taps do not step the count twice.
        viewMinus.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewAdd = Utils.findRequiredView(source, R.id.btn_specification_add, "field 'mBtnAdd' and method 'onClick'");
        target.mBtnAdd = Utils.castView(viewAdd, R.id.btn_specification_add, "field 'mBtnAdd'", Button.class);
        viewAdd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewOk = Utils.findRequiredView(source, R.id.btn_specification_ok, "field 'mBtnOk' and method 'onClick'");
        target.mBtnOk = Utils.castView(viewOk, R.id.btn_specification_ok, "field 'mBtnOk'", Button.class);
        viewOk.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mGoodsAttr = Utils.findRequiredViewAsType(source, R.id.goods_attr_view, "field 'mGoodsAttr'", GoodsAttrSelectView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_specification, "field 'mProgressBar'", ProgressBar.class);
        // layout_not_focus is bound as a Button, so the layout must declare it as a Button or a
        // subclass of one.
        target.mLayoutNotFocus = Utils.findRequiredViewAsType(source, R.id.layout_not_focus, "field 'mLayoutNotFocus'", Button.class);
        // The close icon has no field; it only forwards clicks to onClick.
        viewClose = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
        viewClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Throws on a second call; the view fields are nulled so the fragment no longer holds the view
     * tree.
     */
    @Override
    public void unbind() {
        AttrDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvAttImg = null;
        target.mTvPrice = null;
        target.mTvRepertory = null;
        target.mTvNum = null;
        target.mBtnMinus = null;
        target.mBtnAdd = null;
        target.mBtnOk = null;
        target.mGoodsAttr = null;
        target.mProgressBar = null;
        target.mLayoutNotFocus = null;

        // Detaching the listeners stops them from calling back into the fragment after it is
        // unbound.
        viewMinus.setOnClickListener(null);
        viewMinus = null;
        viewAdd.setOnClickListener(null);
        viewAdd = null;
        viewOk.setOnClickListener(null);
        viewOk = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
