/*
 * Binds MineTeamNewActivity to its layout: the constructor looks up four views and stores them in
 * the target's fields, then gives five more views a listener that sends every click to the single
 * target.onViewClicked, which has to tell them apart by view id. The clickable views are kept in
 * this object's fields so unbind can detach their listeners later. The constructor needs a source
 * view that already contains these ids, and unbind may run once only; a second call throws.
 */
package com.ralnolio.jyh.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class MineTeamNewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value means the bindings were already released.
   */
  private MineTeamNewActivity target;

  private View viewImgRule;

  private View viewImgMore;

  private View viewImgLevel1;

  private View viewImgLevel2;

  private View viewImgLevel3;

  public MineTeamNewActivity_ViewBinding(final MineTeamNewActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field when the id is missing or
    // the view has another type, so a layout change shows up at bind time rather than as a later
    // null.
    target.imgLevel = Utils.findRequiredViewAsType(source, R.id.img_level, "field 'imgLevel'", ImageView.class);
    target.tvMoeny = Utils.findRequiredViewAsType(source, R.id.tv_moeny, "field 'tvMoeny'", TextView.class);
    target.tvTeamPerson = Utils.findRequiredViewAsType(source, R.id.tv_team_person, "field 'tvTeamPerson'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.img_rule, "method 'onViewClicked'");
    viewImgRule = view;
    // The debouncing listener drops a click that arrives before the main thread has finished with
    // an earlier one, so a fast double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_more, "method 'onViewClicked'");
    viewImgMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_level1, "method 'onViewClicked'");
    viewImgLevel1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_level2, "method 'onViewClicked'");
    viewImgLevel2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_level3, "method 'onViewClicked'");
    viewImgLevel3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineTeamNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so the null check above is what stops a
    // second unbind.
    this.target = null;

    target.imgLevel = null;
    target.tvMoeny = null;
    target.tvTeamPerson = null;
    target.refresh = null;

    // Removing the listeners cuts the anonymous listeners' links back to the activity once the
    // bindings are released.
    viewImgRule.setOnClickListener(null);
    viewImgRule = null;
    viewImgMore.setOnClickListener(null);
    viewImgMore = null;
    viewImgLevel1.setOnClickListener(null);
    viewImgLevel1 = null;
    viewImgLevel2.setOnClickListener(null);
    viewImgLevel2 = null;
    viewImgLevel3.setOnClickListener(null);
    viewImgLevel3 = null;
  }
}
