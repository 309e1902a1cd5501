package com.ralnolio.jyh.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays AMap's geocoding server, which can't be reached here: a city name the test taught it is answered
 * with its point, any other name with no address (AMap answers both with rCode 1000).
 */
@Implements(GeocodeSearch.class)
public class ShadowGeocodeSearch {
    static final Map<String, double[]> POINTS = new HashMap<>();

    private GeocodeSearch.OnGeocodeSearchListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void getFromLocationNameAsyn(GeocodeQuery query) {
        double[] point = POINTS.get(query.getLocationName());
        new Handler(Looper.getMainLooper()).post(() -> {
            List<GeocodeAddress> found = new ArrayList<>();
            if (point != null) {
                GeocodeAddress address = new GeocodeAddress();
                address.setLatLonPoint(new LatLonPoint(point[0], point[1]));
                found.add(address);
            }
            listener.onGeocodeSearched(new GeocodeResult(query, found), 1000);
        });
    }
}
