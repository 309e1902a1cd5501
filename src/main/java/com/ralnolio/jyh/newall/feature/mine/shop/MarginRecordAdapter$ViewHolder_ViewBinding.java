/*
 * Fills a record row holder's entry, date and amount text views from the row view; each id must be
 * present. unbind nulls the three fields and throws if called a second time.
 */
package com.ralnolio.jyh.newall.feature.mine.shop;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class MarginRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MarginRecordAdapter.ViewHolder target;

  public MarginRecordAdapter$ViewHolder_ViewBinding(MarginRecordAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvEntry = Utils.findRequiredViewAsType(source, R.id.tv_margin_entry, "field 'tvEntry'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_margin_date, "field 'tvDate'", TextView.class);
    target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_money_sum, "field 'tvSum'", TextView.class);
  }

  @Override
  public void unbind() {
    MarginRecordAdapter.ViewHolder target = this.target;
    // The null target marks a binding that has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEntry = null;
    target.tvDate = null;
    target.tvSum = null;
  }
}
