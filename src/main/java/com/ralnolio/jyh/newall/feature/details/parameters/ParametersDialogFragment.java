/*
 * Bottom-sheet dialog that lists product parameters. The caller sets the list with setParameters
 * and then calls showDialog. onCreate wraps that list in a ParametersAdapter, onCreateDialog
 * builds a bottom-aligned full-width window, and onCreateView inflates the list layout, binds the
 * views and attaches the adapter. The close icon and the complete button both dismiss it.
 */
package com.ralnolio.jyh.newall.feature.details.parameters;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Point;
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
import com.ralnolio.jyh.newall.network.entity.response.GoodsAttrBean;

import java.util.ArrayList;

/**
 * @desc: 商品参数弹窗
 */
public class ParametersDialogFragment extends DialogFragment {

  @BindView(R.id.rv_goods_parameters) RecyclerView mRvParameters;

  private Unbinder unbinder;
  private ArrayList<GoodsAttrBean> parameters = new ArrayList<>();
  private ParametersAdapter adapter;

  public void showDialog(BaseActivity activity) {
    if (isAdded()) {
      return;
    }
    // Running the pending transaction at once makes isAdded true right away, so a second quick
    // call returns early instead of adding the fragment twice.
    this.show(activity.getFragmentManager(), "ParametersDialogFragment");
    activity.getFragmentManager().executePendingTransactions();
  }

  public void setParameters(ArrayList<GoodsAttrBean> parameters) {
    // onCreate builds the adapter on this list, so the list must be set before the dialog is first
    // shown. A list set later does not reach an adapter that already exists.
    this.parameters = parameters;
  }

  @OnClick({R.id.iv_close, R.id.btn_parameters_complete}) void onClick() {
    dismiss();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    adapter = new ParametersAdapter(R.layout.item_goods_parameters, parameters);
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.layout_share_dialog);
    dialog.setCanceledOnTouchOutside(true);
    Window window = dialog.getWindow();
    assert window != null;
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.gravity = Gravity.BOTTOM;
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //宽高可设置具体大小
    Point point = new Point();
    window.getWindowManager().getDefaultDisplay().getSize(point);
    lp.height = point.y;
    // The window takes about three quarters of the display height. On a display 1920 pixels tall,
    // 0.7496252 × 1920 = 1439.28, which truncates to 1439.
    lp.height = (int) (0.7496252f * lp.height);
    window.setAttributes(lp);
    return dialog;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container
      , Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.layout_parameters_dialog, container, false);
    unbinder = ButterKnife.bind(this, v);
    mRvParameters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    // The view returned here becomes the dialog's content once DialogFragment attaches it.
    mRvParameters.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    return v;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
    unbinder = null;
  }

}
