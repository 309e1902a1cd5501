package com.gh.amap.lbs;

import java.io.Serializable;

/**
 * One location result, copied from AMapLocation by LocationUtils.toLBSBean. Stored as JSON
 * (Gson in AMapConfig, fastjson in LocationManager), so the fields are public and plain.
 */
public class LBSBean implements Serializable {
    /** 0 on success, otherwise the AMap error code */
    public int resultCode;
    public int locationType;
    public double longitude;
    public double latitude;
    public float accuracy;
    public String provider;
    public float speed;
    public float bearing;
    public int satellites;
    public String country;
    public String province;
    public String city;
    public String cityCode;
    public String district;
    public String adCode;
    public String address;
    public String poiName;
    /** location time, epoch milliseconds */
    public long time;
    public String errorInfo;
    public String lbsDetail;

    public boolean wifiAble;
    public int gpsStatus;
    public int gpsSatellites;
    public String networkType;
    public long netUseTime;
    /** the readable report that the debug log prints */
    public String lbsLog;
}
