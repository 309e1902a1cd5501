// Stand-in for the load-more part of an ultra-ptr fork (1.0.11 on Central lacks it): only the members this app calls.
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * A PtrHandler with load-more callbacks. Note that ultra-ptr 1.0.11's PtrFrameLayout never calls
 * them; only the refresh callbacks of PtrHandler are driven.
 */
public interface PtrHandler2 extends PtrHandler {

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
