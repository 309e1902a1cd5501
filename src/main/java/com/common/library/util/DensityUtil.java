/*
 * Converts dp to pixels using the current screen density.
 */
package com.common.library.util;

import com.common.library.session.ApplicationHolder;

public class DensityUtil {
    /*
    * 将dp值转换为px值
    */
    public static int dp2px(float dp) {
        float density = ApplicationHolder.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds the result: 10dp at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (int) (dp * density + 0.5f);
    }
}
