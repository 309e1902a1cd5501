/*
 * Wraps one AMapLocationClient. Builder copies its settings into an AMapLocationClientOption, and
 * build creates the helper, which creates the client with that option. start installs the listener
 * and begins locating, stop halts updates, and destroy releases the client. The listener converts
 * each AMapLocation into an LBSBean and passes it to the LocationCallback last given to start,
 * either as a success or as an error with a hint.
 */
package com.gh.amap.lbs;

import android.app.Notification;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper {

    private Context context;
    private boolean debug;
    /**
     * Set true by start; the listener drops any result that arrives while it is false.
     */
    private boolean locating = false;
    private boolean stopped = false;

    private AMapLocationClient client;

    private Notification notification;
    private LocationCallback callback;
    /**
     * When debug is on, every delivered location is logged, including ones the locating check then
     * drops.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (debug) {
                LocationUtils.logLocation(aMapLocation);
            }
            if (!locating) {
                return;
            }
            // A null location is reported with an empty bean rather than one built by toLBSBean.
            if (aMapLocation == null) {
                if (null != callback) {
                    callback.onLocationError(new LBSBean(), "定位失败，AMapLocation is null");
                }
                return;
            }
            // On any code other than LOCATION_SUCCESS the bean is still filled from the location
            // so the caller sees the code and info. The hint is "" for codes getErrorHint does not
            // map.
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                if (null != callback) {
                    callback.onLocation(LocationUtils.toLBSBean(aMapLocation));
                }
            } else {
                if (null != callback) {
                    callback.onLocationError(LocationUtils.toLBSBean(aMapLocation), LocationUtils.getErrorHint(aMapLocation.getErrorCode()));
                }
            }
        }
    };

    private LocationHelper(Builder builder) {
        this.context = builder.context;
        // The client is created first and then configured with the builder's option, so each
        // helper owns its own client.
        this.client = new AMapLocationClient(this.context);
        this.client.setLocationOption(builder.option);
        this.debug = builder.debug;
        this.notification = builder.notification;
    }

    /**
     * Only halts updates; the client and callback are kept, so a later start reuses the same
     * client.
     */
    public void stop() {
        this.stopped = true;
        if (this.client != null) {
            this.client.stopLocation();
            if (this.debug) {
                LocationUtils.log("停止定位");
            }
        }
    }

    /**
     * Each call replaces the callback; after destroy the client is null, so this only records the
     * callback and returns without locating.
     */
    public void start(LocationCallback callback) {
        this.callback = callback;
        this.locating = true;
        this.stopped = false;
        if (this.client == null) {
            return;
        }
        // The listener is installed before startLocation so that the first result already has a
        // receiver.
        this.client.setLocationListener(this.locationListener);
        this.client.startLocation();
        if (this.debug) {
            LocationUtils.log("启动定位");
        }
    }

    /**
     * Releases the client through onDestroy and drops the reference, so the helper cannot locate
     * again; a second call does nothing.
     */
    public void destroy() {
        this.stopped = false;
        if (this.client != null) {
            this.client.onDestroy();
            this.client = null;
            if (this.debug) {
                LocationUtils.log("销毁定位");
            }
        }
    }

    /**
     * Defaults: high-accuracy mode, HTTP protocol, default geo language, a 2000 ms interval and a
     * 30000 ms HTTP timeout; address, Wi-Fi scan and location cache are on, while GPS-first,
     * single-fix, latest single-fix and sensors are off. Only debug and onceLocation have setters.
     */
    public static class Builder {
        private Context context;
        private boolean debug;
        private AMapLocationClientOption option;
        private Notification notification;

        private AMapLocationClientOption.AMapLocationMode locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        private AMapLocationClientOption.GeoLanguage geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT;
        private AMapLocationClientOption.AMapLocationProtocol protocol = AMapLocationClientOption.AMapLocationProtocol.HTTP;

        private boolean gpsFirst;
        private long httpTimeout = 30000L;
        private int interval = 2000;
        private boolean needAddress = true;
        private boolean onceLocation;
        private boolean onceLocationLatest;
        private boolean sensorEnable;
        private boolean wifiScan = true;
        private boolean locationCacheEnable = true;

        public Builder(Context context) {
            this.context = context;
            this.option = new AMapLocationClientOption();
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setOnceLocation(boolean onceLocation) {
            this.onceLocation = onceLocation;
            return this;
        }

        public LocationHelper build() {
            this.option.setLocationMode(this.locationMode);
            this.option.setGeoLanguage(this.geoLanguage);
            // The protocol is set through a static method, so it applies to the option class as a
            // whole, not just this builder's option.
            AMapLocationClientOption.setLocationProtocol(this.protocol);
            this.option.setGpsFirst(this.gpsFirst);
            this.option.setHttpTimeOut(this.httpTimeout);
            this.option.setInterval(this.interval);
            this.option.setNeedAddress(this.needAddress);
            this.option.setOnceLocation(this.onceLocation);
            this.option.setOnceLocationLatest(this.onceLocationLatest);
            this.option.setSensorEnable(this.sensorEnable);
            this.option.setWifiScan(this.wifiScan);
            this.option.setLocationCacheEnable(this.locationCacheEnable);
            // The option object belongs to the builder, so calling build twice gives two helpers
            // that share one option instance.
            return new LocationHelper(this);
        }
    }
}
