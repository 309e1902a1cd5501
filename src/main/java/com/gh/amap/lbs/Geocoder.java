/*
 * Turns a place name into coordinates with GeocodeSearch. geocode registers a listener and starts
 * an asynchronous query. The listener later reports, through GeocodeCallback, either the first
 * matching address's latitude, longitude and area code or an error text. The callback may be null,
 * in which case nothing is reported to the caller.
 */
package com.gh.amap.lbs;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

public final class Geocoder {

    /**
     * locationName must be non-null because it is trimmed before the query is built; this method
     * returns at once and the callback runs later from the search listener.
     */
    public static void geocode(Context context, final String locationName, final GeocodeCallback callback) {
        final GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            // Only forward geocoding is requested here, so this reverse-geocode handler does
            // nothing.
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                // Only CODE_AMAP_SUCCESS counts as success. Any other code goes to onError as
                // "错误ID=" followed by the code.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    // A success code with a null result or an empty address list is still reported
                    // as an error ("地址名出错").
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                            && geocodeResult.getGeocodeAddressList().size() > 0) {
                        // Only the first address is used; any further matches are ignored.
                        GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                        double lat = address.getLatLonPoint().getLatitude();
                        double lng = address.getLatLonPoint().getLongitude();
                        String adCode = address.getAdcode();
                        LocationUtils.log(String.format("纬度=%s|经度=%s|区域编码=%s", lat, lng, adCode));
                        if (null != callback) {
                            callback.onSuccess(lat, lng, adCode);
                        }
                    } else {
                        LocationUtils.log("地址名出错");
                        if (null != callback) {
                            callback.onError("地址名出错");
                        }
                    }
                } else {
                    if (null != callback) {
                        callback.onError("错误ID=" + rCode);
                    }
                }
            }
        });
        // The trimmed name is the first argument, and an empty city is passed as the second.
        GeocodeQuery geocodeQuery = new GeocodeQuery(locationName.trim(), "");
        geocoderSearch.getFromLocationNameAsyn(geocodeQuery);
    }

    public interface GeocodeCallback {
        void onSuccess(double latitude, double longitude, String adCode);

        void onError(String msg);
    }
}
