/*
 * Binds CouponDialogFragment's RecyclerView field and routes clicks on the close icon to its
 * package-private onClick. It keeps the close view so unbind can detach the listener.
 */
package com.ralnolio.jyh.newall.feature.details.coupon;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class CouponDialogFragment_ViewBinding implements Unbinder {
    private CouponDialogFragment target;
    private View closeView;

    public CouponDialogFragment_ViewBinding(final CouponDialogFragment target, View source) {
        this.target = target;
        target.mRvCoupon = Utils.findRequiredViewAsType(source, R.id.rv_coupon, "field 'mRvCoupon'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
        closeView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // triggers a single dismiss.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        CouponDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRvCoupon = null;

        // Clearing the listener drops the anonymous class's reference to the fragment.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
