/*
 * Binds the brand item's only ImageView to the holder's ivImg field. The lookup fails if that view
 * is missing or is not an ImageView. unbind nulls the field and throws if it is called a second
 * time.
 */
package com.ralnolio.jyh.newall.feature.home.banner;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class BrandAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BrandAdapter.ViewHolder target;

  public BrandAdapter$ViewHolder_ViewBinding(BrandAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_brand, "field 'ivImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    BrandAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
  }
}
