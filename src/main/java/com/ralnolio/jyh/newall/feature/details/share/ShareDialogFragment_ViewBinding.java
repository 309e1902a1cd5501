/*
 * Connects a ShareDialogFragment to its share-sheet layout. It finds eight buttons by id and gives
 * each a debounced click listener that forwards the tapped view to the fragment's onClick. The
 * fragment has no view fields of its own, so this class is the only holder of the button
 * references that unbind needs to detach the listeners. unbind clears the target first and throws
 * if called again.
 */
package com.ralnolio.jyh.newall.feature.details.share;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class ShareDialogFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind, and it is the only guard against unbinding twice.
     */
    private ShareDialogFragment target;

    /**
     * One field per button, kept only so unbind can reach the view and clear its listener.
     */
    private View viewWechat;
    private View viewWechatQuan;
    private View viewQq;
    private View viewQqRoom;
    private View viewWeibo;
    private View viewGoodsImg;
    private View viewScan;
    private View viewCancel;

    public ShareDialogFragment_ViewBinding(final ShareDialogFragment target, View source) {
        this.target = target;

        View view;
        // A missing id makes findRequiredView throw at bind time, and the description string names
        // onClick as the member that needed the view.
        view = Utils.findRequiredView(source, R.id.tv_share_wechat, "method 'onClick'");
        viewWechat = view;
        // Every button shares the same forwarding body, and onClick tells them apart by
        // view.getId(). The id looked up here must match a case in onClick for a tap to report a
        // channel.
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
        view = Utils.findRequiredView(source, R.id.tv_share_goods_img, "method 'onClick'");
        viewGoodsImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_scan, "method 'onClick'");
        viewScan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Cancel is wired like the channel buttons. The fragment's onClick dismisses on it without
        // calling the listener.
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
        // A second unbind finds target null and throws before touching the view fields, which are
        // already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Clearing each listener removes the anonymous class, and the fragment it captured, from
        // the view.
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
        viewGoodsImg.setOnClickListener(null);
        viewGoodsImg = null;
        viewScan.setOnClickListener(null);
        viewScan = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
