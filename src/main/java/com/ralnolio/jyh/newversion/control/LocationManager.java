/*
 * Reads and writes the last location as JSON under the location preference key. getLocation falls
 * back to the map library's location data when nothing is cached or parsing yields null.
 * saveLocation ignores null.
 */
package com.ralnolio.jyh.newversion.control;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gh.amap.AMapConfig;
import com.gh.amap.lbs.LBSBean;
import com.luck.base.app.BaseApplication;
import com.luck.base.util.PreferenceUtils;

public final class LocationManager {

    public static LBSBean getLocation() {
        String locStr = PreferenceUtils.getString("location", "");
        LBSBean data = null;
        if (!TextUtils.isEmpty(locStr)) {
            data = JSON.parseObject(locStr, LBSBean.class);
        }
        if (data == null) {
            data = AMapConfig.getLocationData(BaseApplication.getAppContext());
        }
        return data;
    }

    public static void saveLocation(LBSBean lbs) {
        if (lbs == null) {
            return;
        }
        String result = JSON.toJSONString(lbs);
        PreferenceUtils.putString("location", result);
    }
}
