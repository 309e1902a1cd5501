/*
 * Callback interface with two setup steps, one taking a Bundle of data and one taking the page's
 * View.
 */
package com.ralnolio.jyh.callback;

import android.os.Bundle;
import android.view.View;

public interface PageInitializer {

    void initData(Bundle bundle);

    void initView(View view);
}
