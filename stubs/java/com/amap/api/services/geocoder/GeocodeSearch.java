// Stand-in for AMap search's GeocodeSearch (com.amap.api:search, whose other classes stay in the build; this class,
// compiled into the app's classes, comes before the jar's on the class path): the real one asks AMap's geocoding
// server, which can't be reached here. This one answers a city name from a table of the centres of the cities in
// assets/cities.json, and no address for a name it doesn't hold (rCode 1000 both, as AMap answers); it holds no
// addresses for points, so a reverse search fails as when the server can't be reached. Answers come on the main
// thread, as AMap calls its listener.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public final class GeocodeSearch {
    /** City, latitude, longitude (the city centre). */
    private static final String CENTRES = "北京 39.9042 116.4074;上海 31.2304 121.4737;广州 23.1291 113.2644;"
            + "深圳 22.5431 114.0579;天津 39.3434 117.3616;重庆 29.5630 106.5516;成都 30.5728 104.0668;"
            + "杭州 30.2741 120.1551;南京 32.0603 118.7969;武汉 30.5928 114.3055;西安 34.3416 108.9398;"
            + "长沙 28.2282 112.9388;郑州 34.7466 113.6254;济南 36.6512 117.1201;青岛 36.0671 120.3826;"
            + "烟台 37.4638 121.4479;潍坊 36.7069 119.1618;威海 37.5131 122.1204;临沂 35.1041 118.3564;"
            + "大连 38.9140 121.6147;沈阳 41.8057 123.4315;哈尔滨 45.8038 126.5350;长春 43.8171 125.3235;"
            + "石家庄 38.0428 114.5149;太原 37.8706 112.5489;合肥 31.8206 117.2272;福州 26.0745 119.2965;"
            + "厦门 24.4798 118.0894;南昌 28.6820 115.8579;昆明 24.8801 102.8329;贵阳 26.6470 106.6302;"
            + "南宁 22.8170 108.3665;海口 20.0440 110.1999;兰州 36.0611 103.8343;苏州 31.2990 120.5853;"
            + "宁波 29.8683 121.5440;无锡 31.4912 120.3119";

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final List<GeocodeAddress> found = new ArrayList<>();
        for (String row : CENTRES.split(";")) {
            String[] c = row.split(" ");
            if (c[0].equals(query.getLocationName())) {
                GeocodeAddress address = new GeocodeAddress();
                address.setCity(c[0]);
                address.setLatLonPoint(new LatLonPoint(Double.parseDouble(c[1]), Double.parseDouble(c[2])));
                found.add(address);
            }
        }
        main.post(() -> {
            if (listener != null) listener.onGeocodeSearched(new GeocodeResult(query, found), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        main.post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(query, null), AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
