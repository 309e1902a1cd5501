/*
 * Butter Knife binding for FindFragment: the constructor looks up the category RecyclerView and
 * the ViewPager in the inflated view and assigns them to the fragment's fields, failing if either
 * is missing or has the wrong type. unbind clears them once and throws if called again.
 */
package com.ralnolio.jyh.newversion.find;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.ralnolio.jyh.R;

public class FindFragment_ViewBinding implements Unbinder {
  private FindFragment target;

  public FindFragment_ViewBinding(FindFragment target, View source) {
    this.target = target;

    target.mRvFind = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_find, "field 'mRvFind'", RecyclerView.class);
    target.mViewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvFind = null;
    target.mViewPager = null;
  }
}
