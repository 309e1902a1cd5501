// Stand-in for Fresco (its AARs ship native code): only the members this app calls; it loads no images.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public final class Fresco {

    private Fresco() {
    }

    /** Does nothing: this stand-in has no image pipeline. */
    public static void initialize(Context context) {
    }
}
