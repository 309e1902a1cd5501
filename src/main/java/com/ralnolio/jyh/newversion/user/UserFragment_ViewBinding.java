/*
 * Connects UserFragment's view fields and click handlers to its inflated layout. The constructor
 * looks up each view by id in source, assigns it to the fragment's field, and gives every
 * clickable id a DebouncingOnClickListener that forwards to topClick or orderClick. Clickable
 * views are also kept in this object's own fields, because unbind needs them to detach the
 * listeners. unbind reverses the constructor: it nulls the fragment's fields, removes the
 * listeners and drops its references, and a second call throws.
 */
package com.ralnolio.jyh.newversion.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.view.ObservableScrollView;

public class UserFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to mark bindings that are already
     * cleared.
     */
    private UserFragment target;
    /**
     * These click-source views are kept only so unbind can remove their listeners; the fragment
     * has no fields for most of them.
     */
    private View lookAllView;
    private View orderOneView;
    private View orderTwoView;
    private View orderThreeView;
    private View orderFourView;
    private View msgView;
    private View memberCodeView;
    private View settingView;
    private View avatarView;
    private View nameView;
    private View collectView;
    private View evaluateView;
    private View couponView;
    private View coinView;
    private View browsingView;

    public UserFragment_ViewBinding(UserFragment target, View source) {
        this.target = target;
        // A required lookup fails when the id is absent or the view has another type, and the
        // quoted text names the field in the error.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        // Looked up as a plain View, since the fragment only reads and changes its background.
        target.mRlTop = Utils.findRequiredView(source, R.id.rl_top, "field 'mRlTop'");
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ObservableScrollView.class);
        target.mTvMsgNum = Utils.findRequiredViewAsType(source, R.id.tv_msg_num, "field 'mTvMsgNum'", TextView.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);

        // Reused for each click source in turn; the view is copied into its own field before the
        // next lookup overwrites it.
        View view;
        // tv_name is both a fragment field and a click source, so it is looked up once and then
        // cast to TextView.
        view = Utils.findRequiredView(source, R.id.tv_name, "field 'mTvUserName' and method 'topClick'");
        target.mTvUserName = Utils.castView(view, R.id.tv_name, "field 'mTvUserName'", TextView.class);
        nameView = view;
        // The debouncing listener drops a second tap that arrives before the first has been
        // handled, so a double tap does not open the same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on because topClick chooses its screen by the view's
                // id.
                target.topClick(p0);
            }
        });

        // The grade views start in whatever state the layout gives them; bindUserInfo shows the
        // grade row when there is grade data.
        target.mTvUserGrade = Utils.findRequiredViewAsType(source, R.id.tv_user_grade, "field 'mTvUserGrade'", TextView.class);
        target.mTvGradeName = Utils.findRequiredViewAsType(source, R.id.tv_grade_name, "field 'mTvGradeName'", TextView.class);
        target.mLlUserGrade = Utils.findRequiredView(source, R.id.ll_user_grade, "field 'mLlUserGrade'");

        target.mTvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'mTvCollect'", TextView.class);
        target.mTvEvaluate = Utils.findRequiredViewAsType(source, R.id.tv_evaluate, "field 'mTvEvaluate'", TextView.class);
        target.mTvCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'mTvCoin'", TextView.class);
        target.mTvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'mTvCoupon'", TextView.class);
        target.mTvBrowsing = Utils.findRequiredViewAsType(source, R.id.tv_browsing, "field 'mTvBrowsing'", TextView.class);
        // The *_count ids are the badge views; the tappable order tabs tv_order_one to
        // tv_order_four are bound separately below to orderClick.
        target.mTvOrderOne = Utils.findRequiredViewAsType(source, R.id.tv_order_one_count, "field 'mTvOrderOne'", TextView.class);
        target.mTvOrderTwo = Utils.findRequiredViewAsType(source, R.id.tv_order_two_count, "field 'mTvOrderTwo'", TextView.class);
        target.mTvOrderThree = Utils.findRequiredViewAsType(source, R.id.tv_order_three_count, "field 'mTvOrderThree'", TextView.class);
        target.mTvOrderFour = Utils.findRequiredViewAsType(source, R.id.tv_order_four_count, "field 'mTvOrderFour'", TextView.class);
        target.mRvMenu = Utils.findRequiredViewAsType(source, R.id.rv_user_menu, "field 'mRvMenu'", RecyclerView.class);

        // From here on, ids are click sources only and set no fragment field.
        view = Utils.findRequiredView(source, R.id.iv_msg, "method 'topClick'");
        msgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.topClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_setting, "method 'topClick'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.topClick(p0);
            }
        });

        // The avatar frame and the name share one case in topClick, so both open the profile
        // screen.
        view = Utils.findRequiredView(source, R.id.fl_avatar, "method 'topClick'");
        avatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.topClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_member_code, "method 'topClick'");
        memberCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.topClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_collect, "method 'topClick'");
        collectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.topClick(p0);
            }
        });


        view = Utils.findRequiredView(source, R.id.ll_evaluate, "method 'topClick'");
        evaluateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.topClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_coin, "method 'topClick'");
        coinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.topClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_coupon, "method 'topClick'");
        couponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.topClick(p0);
            }
        });

        // The browsing row is bound like the others, although topClick only shows a toast for it.
        view = Utils.findRequiredView(source, R.id.ll_browsing, "method 'topClick'");
        browsingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.topClick(p0);
            }
        });


        // The order group forwards to orderClick, which turns each of these five ids into a tab
        // index from 0 to 4.
        view = Utils.findRequiredView(source, R.id.tv_look_all, "method 'orderClick'");
        lookAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.orderClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_order_one, "method 'orderClick'");
        orderOneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.orderClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_order_two, "method 'orderClick'");
        orderTwoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.orderClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_order_three, "method 'orderClick'");
        orderThreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.orderClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_order_four, "method 'orderClick'");
        orderFourView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.orderClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UserFragment target = this.target;
        // Guards against a second unbind, which would otherwise fail on the already-nulled views
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the binding counts as released even though the fragment's fields are
        // reset afterwards.
        this.target = null;
        // Once unbound, any fragment code that reaches these fields gets null and no longer holds
        // the old view tree.
        target.mRefreshLayout = null;
        target.mRlTop = null;
        target.mScrollView = null;
        target.mTvMsgNum = null;
        target.mIvAvatar = null;
        target.mTvUserName = null;
        target.mTvUserGrade = null;
        target.mTvGradeName = null;
        target.mLlUserGrade = null;
        target.mTvCollect = null;
        target.mTvEvaluate = null;
        target.mTvCoin = null;
        target.mTvCoupon = null;
        target.mTvBrowsing = null;
        target.mTvOrderOne = null;
        target.mTvOrderTwo = null;
        target.mTvOrderThree = null;
        target.mTvOrderFour = null;
        target.mRvMenu = null;

        // Removing each listener stops the views from holding the anonymous listeners, which
        // reference the fragment.
        nameView.setOnClickListener(null);
        nameView = null;

        msgView.setOnClickListener(null);
        msgView = null;

        settingView.setOnClickListener(null);
        settingView = null;

        avatarView.setOnClickListener(null);
        avatarView = null;

        memberCodeView.setOnClickListener(null);
        memberCodeView = null;

        collectView.setOnClickListener(null);
        collectView = null;

        evaluateView.setOnClickListener(null);
        evaluateView = null;

        coinView.setOnClickListener(null);
        coinView = null;

        couponView.setOnClickListener(null);
        couponView = null;

        browsingView.setOnClickListener(null);
        browsingView = null;

        lookAllView.setOnClickListener(null);
        lookAllView = null;

        orderOneView.setOnClickListener(null);
        orderOneView = null;

        orderTwoView.setOnClickListener(null);
        orderTwoView = null;

        orderThreeView.setOnClickListener(null);
        orderThreeView = null;

        orderFourView.setOnClickListener(null);
        orderFourView = null;
    }
}
