/*
 * Receives LocationHelper's results, as a success or as an error with a hint.
 */
package com.gh.amap.lbs;

public interface LocationCallback {

    void onLocation(LBSBean lbsBean);

    void onLocationError(LBSBean lbsBean, String msg);
}
