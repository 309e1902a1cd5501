/*
 * Connects a VipActivity to its inflated layout. The constructor finds the background image and
 * the join text view, stores them in the activity's fields and sends join taps to the activity's
 * onClick. unbind undoes all of this and may run only once.
 */
package com.ralnolio.jyh.newversion.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  private View joinView;

  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_join, "field 'mTvJoin' and method 'onClick'");
    target.mTvJoin = Utils.castView(view, R.id.tv_join, "field 'mTvJoin'", TextView.class);
    joinView = view;
    // The debouncing listener ignores further taps until the current click has been handled, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    VipActivity target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mIvBg = null;
    target.mTvJoin = null;

    joinView.setOnClickListener(null);
    joinView = null;
  }
}
