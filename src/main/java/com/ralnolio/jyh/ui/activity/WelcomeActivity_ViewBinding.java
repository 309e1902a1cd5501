/*
 * Butter Knife binding for WelcomeActivity: the constructor finds the required rl_bg view in
 * source and stores it in mRlBg, and unbind clears both that field and the stored target.
 */
package com.ralnolio.jyh.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    target.mRlBg = Utils.findRequiredView(source, R.id.rl_bg, "");
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlBg = null;
  }
}
