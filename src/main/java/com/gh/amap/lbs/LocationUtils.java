/*
 * Static helpers for the location classes. getErrorHint maps an error code to a user hint, and
 * toLBSBean copies an AMapLocation and its quality report into an LBSBean. describeLocation builds
 * a multi-line text report, which both logLocation and toLBSBean's lbsLog use. Each text mapper
 * returns "" for codes it does not list, and getLocationPermissions picks a permission set by API
 * level. All logging goes to Log.i under the tag "MAP_LOG".
 */
package com.gh.amap.lbs;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationQualityReport;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class LocationUtils {

    /**
     * Only four codes get a hint: connection failure, missing permission, airplane mode with Wi-Fi
     * off, and no SIM with Wi-Fi off. Every other code, success included, gives "".
     */
    static String getErrorHint(int errorCode) {
        String hint = "";
        switch (errorCode) {
            case AMapLocation.ERROR_CODE_FAILURE_CONNECTION:
                hint = "请检查设备网络是否通畅";
                break;
            case AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION:
                hint = "请开启定位权限";
                break;
            case AMapLocation.ERROR_CODE_AIRPLANEMODE_WIFIOFF:
                hint = "请关闭飞行模式后再试";
                break;
            case AMapLocation.ERROR_CODE_NOCGI_WIFIOFF:
                hint = "请插入SIM卡后再试";
                break;
        }
        return hint;
    }

    /**
     * Takes milliseconds since the epoch and renders them in the default time zone as
     * year-month-day hour:minute:second; a new formatter is built on each call, so no instance is
     * shared.
     */
    private static String formatTime(long time) {
        SimpleDateFormat recordTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        recordTimeFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        return recordTimeFormat.format(time);
    }

    /**
     * Logs the full describeLocation text, so a null location logs just the failure line.
     */
    static void logLocation(AMapLocation location) {
        Log.i("MAP_LOG", describeLocation(location));
    }

    static void log(String message) {
        Log.i("MAP_LOG", message);
    }

    public static String[] getLocationPermissions(Context context) {
        // A separate permission set applies when both the device and the target SDK are above 28
        if (Build.VERSION.SDK_INT > 28) {
            // Example: a device on API 30 running an app whose targetSdkVersion is 28 gets
            // forLegacy; forApi29 is returned only when both values exceed 28.
            if (context.getApplicationInfo().targetSdkVersion > 28) {
                return LocationPermissions.forApi29;
            } else {
                return LocationPermissions.forLegacy;
            }
        } else {
            return LocationPermissions.forLegacy;
        }
    }

    /**
     * A null location yields a bean carrying only the failure text in errorInfo. Otherwise every
     * field is copied whatever the error code, so a failed fix still carries its code, info and
     * detail.
     */
    static LBSBean toLBSBean(AMapLocation aMapLocation) {
        LBSBean lbsBean = new LBSBean();
        if (aMapLocation == null) {
            lbsBean.errorInfo = "定位失败，AMapLocation is null";
            return lbsBean;
        }
        lbsBean.resultCode = aMapLocation.getErrorCode();
        lbsBean.locationType = aMapLocation.getLocationType();
        lbsBean.longitude = aMapLocation.getLongitude();
        lbsBean.latitude = aMapLocation.getLatitude();
        lbsBean.accuracy = aMapLocation.getAccuracy();
        lbsBean.provider = aMapLocation.getProvider();
        lbsBean.speed = aMapLocation.getSpeed();
        lbsBean.bearing = aMapLocation.getBearing();
        lbsBean.satellites = aMapLocation.getSatellites();
        lbsBean.country = aMapLocation.getCountry();
        lbsBean.province = aMapLocation.getProvince();
        lbsBean.city = aMapLocation.getCity();
        lbsBean.cityCode = aMapLocation.getCityCode();
        lbsBean.district = aMapLocation.getDistrict();
        lbsBean.adCode = aMapLocation.getAdCode();
        lbsBean.address = aMapLocation.getAddress();
        lbsBean.poiName = aMapLocation.getPoiName();
        lbsBean.time = aMapLocation.getTime();
        lbsBean.errorInfo = aMapLocation.getErrorInfo();
        lbsBean.lbsDetail = aMapLocation.getLocationDetail();

        // The quality-report values are copied raw; their text forms appear only in lbsLog.
        lbsBean.wifiAble = aMapLocation.getLocationQualityReport().isWifiAble();
        lbsBean.gpsStatus = aMapLocation.getLocationQualityReport().getGPSStatus();
        lbsBean.gpsSatellites = aMapLocation.getLocationQualityReport().getGPSSatellites();
        lbsBean.networkType = aMapLocation.getLocationQualityReport().getNetworkType();
        lbsBean.netUseTime = aMapLocation.getLocationQualityReport().getNetUseTime();
        // lbsLog holds the same report that logLocation prints, so the caller gets the readable
        // text without any logging.
        lbsBean.lbsLog = LocationUtils.describeLocation(aMapLocation);
        return lbsBean;
    }


    /**
     * An unlisted status gives "", so its report line ends right after the label.
     */
    private static String getGpsStatusText(int status) {
        String gpsStatusText = "";
        switch (status) {
            case AMapLocationQualityReport.GPS_STATUS_OK:
                gpsStatusText = "GPS状态正常";
                break;
            case AMapLocationQualityReport.GPS_STATUS_NOGPSPROVIDER:
                gpsStatusText = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case AMapLocationQualityReport.GPS_STATUS_OFF:
                gpsStatusText = "GPS关闭，建议开启GPS，提高定位质量";
                break;
            case AMapLocationQualityReport.GPS_STATUS_MODE_SAVING:
                gpsStatusText = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case AMapLocationQualityReport.GPS_STATUS_NOGPSPERMISSION:
                gpsStatusText = "没有GPS定位权限，建议开启gps定位权限";
                break;
            default:
                break;
        }
        return gpsStatusText;
    }

    private static String getLocationTypeText(int locationType) {
        String locationTypeText = "";
        switch (locationType) {
            // Type 0 is mapped explicitly to failure; any unlisted type gives "".
            case 0:
                locationTypeText = "定位失败";
                break;
            case AMapLocation.LOCATION_TYPE_GPS:
                locationTypeText = "GPS定位结果";
                break;
            case AMapLocation.LOCATION_TYPE_SAME_REQ:
                locationTypeText = "前次定位结果";
                break;
            case AMapLocation.LOCATION_TYPE_FIX_CACHE:
                locationTypeText = "缓存定位结果";
                break;
            case AMapLocation.LOCATION_TYPE_WIFI:
                locationTypeText = "Wifi定位结果";
                break;
            case AMapLocation.LOCATION_TYPE_CELL:
                locationTypeText = "基站定位结果";
                break;
            case AMapLocation.LOCATION_TYPE_OFFLINE:
                locationTypeText = "离线定位结果";
                break;
            case AMapLocation.LOCATION_TYPE_LAST_LOCATION_CACHE:
                locationTypeText = "最后位置缓存";
                break;
            default:
                break;
        }
        return locationTypeText;
    }

    /**
     * A null location returns only the failure line, with no quality report. Otherwise the success
     * branch lists position, address and fix time, and the failure branch lists code, info and
     * detail. Both branches then share the quality-report trailer.
     */
    private static String describeLocation(AMapLocation location) {
        StringBuilder sb = new StringBuilder();
        if (location == null) {
            return "定位失败，AMapLocation is null";
        } else if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            sb.append("定位成功").append("\n");
            sb.append("定位类型: ").append(getLocationTypeText(location.getLocationType())).append("\n");
            sb.append("经        度: ").append(location.getLongitude()).append("\n");
            sb.append("纬        度: ").append(location.getLatitude()).append("\n");
            sb.append("精        度: ").append(location.getAccuracy()).append("米").append("\n");
            sb.append("提   供   者: ").append(location.getProvider()).append("\n");
            sb.append("速        度: ").append(location.getSpeed()).append("米/秒").append("\n");
            sb.append("角        度: ").append(location.getBearing()).append("\n");

            sb.append("星        数: ").append(location.getSatellites()).append("\n");
            sb.append("国        家: ").append(location.getCountry()).append("\n");
            sb.append("省            : ").append(location.getProvince()).append("\n");
            sb.append("市            : ").append(location.getCity()).append("\n");
            sb.append("城市编码: ").append(location.getCityCode()).append("\n");
            sb.append("区            : ").append(location.getDistrict()).append("\n");
            sb.append("区   域   码: ").append(location.getAdCode()).append("\n");
            sb.append("地        址: ").append(location.getAddress()).append("\n");
            sb.append("兴   趣   点: ").append(location.getPoiName()).append("\n");
            // The fix time comes from the location, while the trailer's callback time is the
            // current clock, so the two differ by the delay before this report is built.
            sb.append("定位时间: ").append(formatTime(location.getTime()));
        } else {
            sb.append("定位失败").append("\n");
            sb.append("错误码:").append(location.getErrorCode()).append("\n");
            sb.append("错误信息:").append(location.getErrorInfo()).append("\n");
            sb.append("错误描述:").append(location.getLocationDetail());
        }
        // The Wi-Fi flag prints as 开启 or 关闭, and the GPS status goes through getGpsStatusText; the
        // other report values print raw.
        return sb.append("\n").append("***定位质量报告***").append("\n")
                .append("* WIFI开关：").append(location.getLocationQualityReport().isWifiAble() ?
                        "开启" : "关闭").append("\n")
                .append("* GPS状态：").append(getGpsStatusText(location.getLocationQualityReport().getGPSStatus())).append("\n")
                .append("* GPS星数：").append(location.getLocationQualityReport().getGPSSatellites()).append("\n")
                .append("* 网络类型：").append(location.getLocationQualityReport().getNetworkType()).append("\n")
                .append("* 网络耗时：").append(location.getLocationQualityReport().getNetUseTime()).append("\n")
                .append("****************").append("\n")
                .append("回调时间: ").append(formatTime(System.currentTimeMillis())).append("\n")
                .toString();
    }
}
