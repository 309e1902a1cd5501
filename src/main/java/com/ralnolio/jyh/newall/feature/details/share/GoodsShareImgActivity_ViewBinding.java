/*
 * Connects a GoodsShareImgActivity to its inflated layout. The constructor looks up nine views by
 * id and stores them in the activity's fields. It then gives five buttons debounced click
 * listeners that all forward to the activity's one onClick, which tells them apart by view id. The
 * activity has no fields for the button views, so this class keeps them for unbind, which detaches
 * their listeners and clears every reference. Calling unbind a second time throws.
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
import com.ralnolio.jyh.view.CircleImageView;

public class GoodsShareImgActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, and that null is the only sign that
     * bindings were already cleared.
     */
    private GoodsShareImgActivity target;

    /**
     * Kept only so unbind can reach these views and remove their listeners, because the activity
     * holds no field for them.
     */
    private View viewClose;
    private View viewDownload;
    private View viewWechat;
    private View viewWechatFriend;
    private View viewQq;

    public GoodsShareImgActivity_ViewBinding(final GoodsShareImgActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the layout has no view with that id, and the description
        // string names the field in the error. A renamed id therefore fails at bind time instead
        // of leaving a null for later.
        target.mLayoutShare = Utils.findRequiredView(source, R.id.layout_goods_share, "field 'mLayoutShare'");
        target.mLayoutShareBottom = Utils.findRequiredView(source, R.id.layout_share_bottom, "field 'mLayoutShareBottom'");
        target.mIvBgCurve = Utils.findRequiredViewAsType(source, R.id.iv_share_bg_curve, "field 'mIvBgCurve'", ImageView.class);
        target.mIvGoodsImg = Utils.findRequiredViewAsType(source, R.id.iv_share_goods_img, "field 'mIvGoodsImg'", SquareImageView.class);
        target.mIvUserImg = Utils.findRequiredViewAsType(source, R.id.iv_share_user_img, "field 'mIvUserImg'", CircleImageView.class);
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_share_user_name, "field 'mTvUserName'", TextView.class);
        target.mTvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_share_goods_name, "field 'mTvGoodsName'", TextView.class);
        target.mTvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_share_goods_price, "field 'mTvGoodsPrice'", TextView.class);
        target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.iv_share_qr_code, "field 'mIvQrCode'", ImageView.class);
        // One local is reused for every button: it is found, remembered in its field, and given a
        // listener before the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
        viewClose = view;
        // The wrapper passes the tapped view on, so the activity's single onClick can switch on
        // its id, and it drops rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_download, "method 'onClick'");
        viewDownload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_wechat, "method 'onClick'");
        viewWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_wechat_friend, "method 'onClick'");
        viewWechatFriend = view;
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
    }

    @Override
    public void unbind() {
        // Copied to a local so the activity's fields can still be cleared after this.target is
        // nulled.
        GoodsShareImgActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLayoutShare = null;
        target.mLayoutShareBottom = null;
        target.mIvBgCurve = null;
        target.mIvGoodsImg = null;
        target.mIvUserImg = null;
        target.mTvUserName = null;
        target.mTvGoodsName = null;
        target.mTvGoodsPrice = null;
        target.mIvQrCode = null;

        // Removing each listener drops the anonymous class's captured reference to the activity,
        // so the views no longer keep it reachable.
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewDownload.setOnClickListener(null);
        viewDownload = null;
        viewWechat.setOnClickListener(null);
        viewWechat = null;
        viewWechatFriend.setOnClickListener(null);
        viewWechatFriend = null;
        viewQq.setOnClickListener(null);
        viewQq = null;
    }
}
