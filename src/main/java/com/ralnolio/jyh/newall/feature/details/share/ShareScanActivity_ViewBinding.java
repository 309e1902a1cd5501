/*
 * Connects a ShareScanActivity to its layout. It stores the QR image view, the name text and the
 * square goods image in the activity's fields, and it wires the close button to the activity's
 * no-argument onClick through a debounced listener. unbind nulls those fields, detaches the
 * listener and throws if called again.
 */
package com.ralnolio.jyh.newall.feature.details.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.widgets.SquareImageView;

public class ShareScanActivity_ViewBinding implements Unbinder {
    private ShareScanActivity target;

    private View viewClose;

    public ShareScanActivity_ViewBinding(final ShareScanActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws at bind time if its id is missing from the layout, and the error
        // names the field.
        target.mIvQr = Utils.findRequiredViewAsType(source, R.id.iv_share_qr_code, "field 'mIvQr'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_share_scan_name, "field 'mTvName'", TextView.class);
        target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_share_scan_img, "field 'mIvImg'", SquareImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_share_scan_close, "method 'onClick'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The activity's onClick takes no view, so the tapped view is not passed on.
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the activity's fields can be cleared after this.target is nulled.
        ShareScanActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvQr = null;
        target.mTvName = null;
        target.mIvImg = null;

        // Removing the listener drops the captured activity from the close view.
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
