/*
 * Binds the QR-share screen's views to fields on its activity: the user's head image, name, QR
 * image, download-success image, root layout and two money texts. Clicks on the close, download
 * and share views all go to the activity's single onClick, which tells them apart by view id.
 * Every lookup is required, so the source view must contain each listed id. unbind reverses every
 * assignment and may be called only once per binding.
 */
package com.ralnolio.jyh.newall.feature.mine.qr_code;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.view.CircleImageView;

public class MineQrCodeShareActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields. It is set to null on unbind, which is how a
   * second unbind is detected.
   */
  private MineQrCodeShareActivity target;

  /**
   * The three click views are kept only so unbind can detach their listeners.
   */
  private View closeView;

  private View downloadView;

  private View shareView;

  public MineQrCodeShareActivity_ViewBinding(final MineQrCodeShareActivity target, View source) {
    this.target = target;

    View view;
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_qr_mine_user_head, "field 'mIvHead'", CircleImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_qr_mine_user_name, "field 'mTvName'", TextView.class);
    target.mIvQR = Utils.findRequiredViewAsType(source, R.id.iv_qr_mine_show, "field 'mIvQR'", ImageView.class);
    target.mIvSuccess = Utils.findRequiredViewAsType(source, R.id.iv_qr_mine_download_success, "field 'mIvSuccess'", ImageView.class);
    target.mLayoutAll = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLayoutAll'", LinearLayout.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_money_bg = Utils.findRequiredViewAsType(source, R.id.tv_money_bg, "field 'tv_money_bg'", TextView.class);
    view = Utils.findRequiredView(source,R.id.iv_qr_mine_close, "method 'onClick'");
    closeView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // re-enables it after the current click, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source,R.id.iv_qr_mine_download, "method 'onClick'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source,R.id.iv_qr_mine_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineQrCodeShareActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHead = null;
    target.mTvName = null;
    target.mIvQR = null;
    target.mIvSuccess = null;
    target.mLayoutAll = null;
    target.tv_money = null;
    target.tv_money_bg = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // listeners.
    closeView.setOnClickListener(null);
    closeView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
