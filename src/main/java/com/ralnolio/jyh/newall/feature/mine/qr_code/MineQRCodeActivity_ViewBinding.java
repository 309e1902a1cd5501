/*
 * Connects MineQRCodeActivity to its layout. The constructor looks up required views in the source
 * view, stores seven of them in the activity's fields, and gives seven buttons click listeners
 * that all call the activity's single onClick, which tells them apart by view id. unbind reverses
 * this by nulling the activity fields and removing the listeners, and it may run only once.
 */
package com.ralnolio.jyh.newall.feature.mine.qr_code;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.view.CircleImageView;

public class MineQRCodeActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    private MineQRCodeActivity target;

    /**
     * The clickable views are kept so that unbind can remove their listeners.
     */
    private View closeView;
    private View downloadView;
    private View shareView;
    private View wechatView;
    private View wechatMomentsView;
    private View qqView;
    private View qzoneView;

    /**
     * findRequiredView and findRequiredViewAsType fail when an id is missing from the layout or
     * the view has the wrong type; the quoted strings name the field or method in that error.
     */
    public MineQRCodeActivity_ViewBinding(MineQRCodeActivity target, View source) {
        this.target = target;

        target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_qr_mine_user_head, "field 'mIvHead'", CircleImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_qr_mine_user_name, "field 'mTvName'", TextView.class);
        target.mIvQR = Utils.findRequiredViewAsType(source, R.id.iv_qr_mine_show, "field 'mIvQR'", ImageView.class);
        target.mTvUserId = Utils.findRequiredViewAsType(source, R.id.tv_qr_user_id, "field 'mTvUserId'", TextView.class);
        target.mIvSuccess = Utils.findRequiredViewAsType(source, R.id.iv_qr_mine_download_success, "field 'mIvSuccess'", ImageView.class);
        target.mLayoutShare = Utils.findRequiredView(source, R.id.layout_qr_mine_share, "field 'mLayoutShare'");
        target.mLayoutAll = Utils.findRequiredView(source, R.id.layout_qr_mine, "field 'mLayoutAll'");
        closeView = Utils.findRequiredView(source, R.id.iv_qr_mine_close, "method 'onClick'");
        // DebouncingOnClickListener drops a click that arrives right after another, so a fast
        // double tap on any bound button does not run onClick twice.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        downloadView = Utils.findRequiredView(source, R.id.iv_qr_mine_download, "method 'onClick'");
        downloadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        shareView = Utils.findRequiredView(source, R.id.iv_qr_mine_share, "method 'onClick'");
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        wechatView = Utils.findRequiredView(source, R.id.iv_qr_mine_wechat, "method 'onClick'");
        wechatView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        wechatMomentsView = Utils.findRequiredView(source, R.id.iv_qr_mine_wechat_quan, "method 'onClick'");
        wechatMomentsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        qqView = Utils.findRequiredView(source, R.id.iv_qr_mine_qq, "method 'onClick'");
        qqView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        qzoneView = Utils.findRequiredView(source, R.id.iv_qr_mine_qq_room, "method 'onClick'");
        qzoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        MineQRCodeActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these fields are nulled, any activity code that touches these views gets a
        // NullPointerException.
        target.mIvHead = null;
        target.mTvName = null;
        target.mIvQR = null;
        target.mTvUserId = null;
        target.mIvSuccess = null;
        target.mLayoutShare = null;
        target.mLayoutAll = null;

        // Removing the listeners stops later clicks from reaching the released activity.
        closeView.setOnClickListener(null);
        closeView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        wechatView.setOnClickListener(null);
        wechatView = null;
        wechatMomentsView.setOnClickListener(null);
        wechatMomentsView = null;
        qqView.setOnClickListener(null);
        qqView = null;
        qzoneView.setOnClickListener(null);
        qzoneView = null;
    }
}
