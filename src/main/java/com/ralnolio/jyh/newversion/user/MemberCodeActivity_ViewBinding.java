/*
 * Connects MemberCodeActivity's annotated view fields and its back-button handler to the inflated
 * layout. The constructor looks up each id in the given root view, writes the result straight into
 * the activity's package-private fields, then hooks the back view to onClick. unbind reverses this
 * by nulling every field and detaching the listener, and it may run only once.
 */
package com.ralnolio.jyh.newversion.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class MemberCodeActivity_ViewBinding implements Unbinder {
  private MemberCodeActivity target;

  private View backView;

  public MemberCodeActivity_ViewBinding(MemberCodeActivity target, View view) {
    this.target = target;

    // findRequiredView throws when an id is missing from the layout, so every id bound here must
    // exist in it.
    target.mTvHour = Utils.findRequiredViewAsType(view, R.id.tv_hour, "field 'mTvHour'", TextView.class);
    target.mTvSecond = Utils.findRequiredViewAsType(view, R.id.tv_second, "field 'mTvSecond'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(view, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mFlQR = Utils.findRequiredView(view, R.id.fl_qr, "field 'mFlQR'");
    target.mIvQR = Utils.findRequiredViewAsType(view, R.id.iv_qr, "field 'mIvQR'", ImageView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(view, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvUserGrade = Utils.findRequiredViewAsType(view, R.id.tv_user_grade, "field 'mTvUserGrade'", TextView.class);
    target.mTvGradeName = Utils.findRequiredViewAsType(view, R.id.tv_grade_name, "field 'mTvGradeName'", TextView.class);
    target.mLlUserGrade = Utils.findRequiredView(view, R.id.ll_user_grade, "field 'mLlUserGrade'");
    target.mTvUserNo = Utils.findRequiredViewAsType(view, R.id.tv_user_no, "field 'mTvUserNo'", TextView.class);
    backView = Utils.findRequiredView(view, R.id.iv_back, "method 'onClick'");
    // The debouncing listener drops repeat clicks that arrive before the first one settles.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MemberCodeActivity target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHour = null;
    target.mTvSecond = null;
    target.mTvDate = null;
    target.mFlQR = null;
    target.mIvQR = null;
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvUserGrade = null;
    target.mTvGradeName = null;
    target.mLlUserGrade = null;
    target.mTvUserNo = null;

    // Removing the listener drops the back view's reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
