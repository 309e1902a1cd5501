/*
 * Connects a ShareDialogNormalFragment to the share-sheet layout. Two buttons serve as both fields
 * and click targets, ll_two is a field only, and six more buttons are click targets only. Every
 * click listener is debounced and forwards the tapped view to the fragment's onClick, which
 * switches on its id. The button views are kept here so unbind can detach their listeners. unbind
 * also nulls the fragment's three view fields and throws if called a second time.
 */
package com.ralnolio.jyh.newall.feature.details.share;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class ShareDialogNormalFragment_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind, which uses the null as its already-cleared marker.
     */
    private ShareDialogNormalFragment target;

    /**
     * Kept so unbind can clear the listener of each clickable view, including the two that are
     * also fragment fields.
     */
    private View viewGoodsImg;
    private View viewScan;
    private View viewWechat;
    private View viewWechatQuan;
    private View viewQq;
    private View viewQqRoom;
    private View viewWeibo;
    private View viewCancel;

    public ShareDialogNormalFragment_ViewBinding(final ShareDialogNormalFragment target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click binding. findRequiredView gets the view,
        // castView checks that it is a TextView before storing it on the fragment, and the same
        // view then gets the listener.
        view = Utils.findRequiredView(source, R.id.tv_share_goods_img, "field 'tv_share_goods_img' and method 'onClick'");
        target.tv_share_goods_img = Utils.castView(view, R.id.tv_share_goods_img, "field 'tv_share_goods_img'", TextView.class);
        viewGoodsImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_scan, "field 'tv_share_scan' and method 'onClick'");
        target.tv_share_scan = Utils.castView(view, R.id.tv_share_scan, "field 'tv_share_scan'", TextView.class);
        viewScan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // A plain field with no click handler, so it gets no listener and no retained reference
        // here.
        target.ll_two = Utils.findRequiredViewAsType(source, R.id.ll_two, "field 'll_two'", LinearLayout.class);
        // The remaining buttons are click-only and are wired one by one through the reused local.
        view = Utils.findRequiredView(source, R.id.tv_share_wechat, "method 'onClick'");
        viewWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_wechat_quan, "method 'onClick'");
        viewWechatQuan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_qq, "method 'onClick'");
        viewQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_qq_room, "method 'onClick'");
        viewQqRoom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_weibo, "method 'onClick'");
        viewWeibo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Cancel forwards like the rest, and the fragment's onClick dismisses on it without
        // notifying the listener.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the fragment's fields can still be cleared after this.target is
        // nulled.
        ShareDialogNormalFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The fragment's three view fields are cleared so it no longer holds the detached layout.
        target.tv_share_goods_img = null;
        target.tv_share_scan = null;
        target.ll_two = null;

        // Removing each listener drops the captured fragment reference from the view.
        viewGoodsImg.setOnClickListener(null);
        viewGoodsImg = null;
        viewScan.setOnClickListener(null);
        viewScan = null;
        viewWechat.setOnClickListener(null);
        viewWechat = null;
        viewWechatQuan.setOnClickListener(null);
        viewWechatQuan = null;
        viewQq.setOnClickListener(null);
        viewQq = null;
        viewQqRoom.setOnClickListener(null);
        viewQqRoom = null;
        viewWeibo.setOnClickListener(null);
        viewWeibo = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
