/*
 * Callback interface with two no-argument hooks, one for opening location and one for failure.
 */
package com.ralnolio.jyh.callback;

public interface LocationCallback {

    void openLocation();

    void onFail();

}
