/*
 * Bottom-sheet dialog listing coupons in a vertical RecyclerView. The coupon list must be set
 * before the fragment's onCreate, where the adapter is built around it, and onCreateView then
 * attaches that adapter. Closing goes through onClick, which the binding class wires to the close
 * icon.
 */
package com.ralnolio.jyh.newall.feature.details.coupon;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.newall.network.entity.response.EmptyBean;

import java.util.ArrayList;

public class CouponDialogFragment extends DialogFragment {
    @BindView(R.id.rv_coupon)
    RecyclerView mRvCoupon;
    private CouponAdapter adapter;
    private Unbinder unbinder;
    private ArrayList<EmptyBean> coupons = new ArrayList<>();

    /**
     * isAdded guards against showing twice. executePendingTransactions commits the show at once,
     * so a quick second call already sees the fragment as added.
     */
    public void showDialog(BaseActivity activity) {
        if (isAdded()) {
            return;
        }
        show(activity.getFragmentManager(), "ShareDialogFragment");
        activity.getFragmentManager().executePendingTransactions();
    }

    /**
     * Takes effect only if called before onCreate. After that the adapter keeps the list it was
     * built with.
     */
    public void setCoupons(ArrayList<EmptyBean> coupons) {
        this.coupons = coupons;
    }

    /**
     * Called by the close icon's listener set up in CouponDialogFragment_ViewBinding.
     */
    void onClick() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        adapter = new CouponAdapter(R.layout.item_coupon, coupons);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_share_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is a fraction of the full display height, and the int *= float compound
        // assignment truncates, e.g. 1920 px becomes 1008 px.
        params.height = window.getWindowManager().getDefaultDisplay().getHeight();
        // roughly half of the screen height
        params.height *= 0.5251313F;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_coupon_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        mRvCoupon.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRvCoupon.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        unbinder = null;
    }
}
