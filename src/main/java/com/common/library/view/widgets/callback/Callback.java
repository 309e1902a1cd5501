/*
 * A no-argument, no-result hook that one piece of code implements and another invokes.
 */
package com.common.library.view.widgets.callback;

public interface Callback {
    void call();
}
