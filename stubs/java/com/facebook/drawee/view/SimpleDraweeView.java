// Stand-in for Fresco (its AARs ship native code): only the members this app calls; it loads no images.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that keeps the uri given to setImageURI(String) but loads nothing remote. */
public class SimpleDraweeView extends ImageView {

    private String uri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Keeps uri; no image is fetched or shown. */
    public void setImageURI(String uri) {
        this.uri = uri;
    }
}
