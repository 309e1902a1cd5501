// Stand-in for the load-more part of an ultra-ptr fork (1.0.11 on Central lacks it): only the members this app calls.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {

    /** True when content cannot scroll further down, i.e. it shows its end and may be pulled up. */
    public static boolean checkContentCanBePulledUp(PtrFrameLayout frame, View content, View footer) {
        return content != null && !content.canScrollVertically(1);
    }
}
