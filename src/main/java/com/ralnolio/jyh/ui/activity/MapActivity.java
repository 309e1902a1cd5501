/*
 * Shows a destination from the launching Intent on an AMap 2D map, locates the user, and draws a
 * driving route between the two. The flow runs: initView parses the destination and sets up the
 * map, then starts the location client. Each location fix in onLocationChanged stores userPoint
 * and calls searchRoute. The asynchronous result comes back in onDriveRouteSearched, which draws
 * the first path. A button hands the same destination to an installed AMap or Baidu Maps app for
 * turn-by-turn navigation.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.luck.base.util.Logger;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.newall.base.wrappers.ToastWrapper;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.DrivingRouteOverlay;
import com.ralnolio.jyh.util.LogUtil;

import java.net.URISyntaxException;
import java.util.List;

public class MapActivity extends BaseActivity
        implements View.OnClickListener, AMapLocationListener, LocationSource, RouteSearch.OnRouteSearchListener {

    /**
     * Intent extra keys for the destination; latitude and longitude arrive as strings and initView
     * parses them with Double.parseDouble, so callers must supply numeric text.
     */
    public static String latitudeKey = "supplier_latitude";
    public static String longitudeKey = "supplier_longitude";
    public static String addressKey = "supplier_address";

    private MapView mapView;
    private AMap aMap;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private RouteSearch routeSearch;
    private LatLonPoint destPoint;
    private LatLonPoint userPoint;
    private String destLatitude, destLongitude, destAddress;
    private TextView navigationButton;

    /**
     * Builds a Baidu Maps intent URI with the destination as "latlng:lat,lng", a URI-encoded name
     * and driving mode. A URISyntaxException is only logged, so the user sees nothing in that
     * case; a missing app produces a toast instead.
     */
    private void navigateBaidu(Activity activity, String destLatitude, String destLongitude, String address) {
        if (isPackageInstalled("com.baidu.BaiduMap")) {
            try {
                Intent intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" + destLatitude + "," + destLongitude +"|name:"+Uri.encode(address)+  // 终点
                        "&mode=driving&" +          // 导航路线方式
                        "region=" +
                        "&src=#Intent;" +
                        "scheme=bdapp;" +
                        "package=com.baidu.BaiduMap;" +
                        "end");
                activity.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                Logger.logError(this, e.getMessage());
            }
        } else {
            ToastWrapper.show("您尚未安装百度地图");
        }
    }

    private void navigateAmap(Activity activity, String destLatitude, String destLongitude, String address) {
        if (isPackageInstalled("com.autonavi.minimap")) {

            try {
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=" +
                        ""+"&poiname="+Uri.encode(address)+"&lat="+ destLatitude +"&lon=" + destLongitude + "&dev=0");
                activity.startActivity(intent);
            } catch (URISyntaxException e) {
                Logger.logError(this, e.getMessage());
            }
        } else {
            ToastWrapper.show("您尚未安装高德地图");
        }
    }

    /**
     * Creates and starts the location client only when none exists, so repeated calls do not stack
     * clients; deactivate nulls the field, which allows a fresh client to be created later.
     */
    private void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            locationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 10 * 60 * 1000 = 600000 ms, so after the first fix the client reports again about
            // every ten minutes, and each report triggers a new route search.
            mLocationOption.setInterval(10*60*1000);
            //设置定位参数
            locationClient.setLocationOption(mLocationOption);
            //启动定位
            locationClient.startLocation();
            showToastMessage("正在定位");
        }
    }

    /**
     * Called by the map when its location layer is turned off, and from onDestroy. Clearing the
     * listener stops fixes being forwarded to the blue dot, and destroying the client ends
     * updates.
     */
    @Override
    public void deactivate() {
        LogUtil.logInfo("AmapErr","deactivate--" );
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        LogUtil.logInfo("AmapErr","activate--" );
        locationChangedListener = listener;

    }



    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * Handles the asynchronous reply to searchRoute and hides the loading indicator either way.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        LogUtil.logInfo("AmapErr","onDriveRouteSearched errorCode"+errorCode );
        hideLoadingHud();
        // Success needs the success code, a non-null result and a non-null path list. An empty
        // list still clears the map, including the destination marker from initView, but draws
        // nothing and shows no error.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getPaths() != null) {
            aMap.clear();// 清理地图上的所有覆盖物
            if (result.getPaths().size() > 0) {
                // Only the first returned path is drawn; its start and end come from the result
                // rather than from userPoint and destPoint.
                DrivePath drivePath = result.getPaths().get(0);

                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                        aMap, drivePath,
                        new LatLng(result.getStartPos().getLatitude(), result.getStartPos().getLongitude()),
                        new LatLng(result.getTargetPos().getLatitude(), result.getTargetPos().getLongitude()),
                        null);
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();
                if (drivingRouteOverlay.startMarker != null) {
                    // Both marker titles show the path's duration, cast to int and formatted by
                    // DateUtil.formatDuration.
                    int distance = (int) drivePath.getDuration();
                    drivingRouteOverlay.startMarker.setTitle("起点：您的位置\n时长：" + DateUtil.formatDuration(distance));
                }
                if (drivingRouteOverlay.endMarker != null) {
                    int distance = (int) drivePath.getDuration();
                    drivingRouteOverlay.endMarker.setTitle("终点：\n时长：" + DateUtil.formatDuration(distance));
                }
            }
        } else {
            showErrorMessage("规划路线失败");
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Linear scan of all installed packages; onClick can run it twice per tap, once for each map
     * app.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        List<PackageInfo> info = pm.getInstalledPackages(0);
        for (int i = 0; i < info.size(); i++)
            if (info.get(i).packageName.equals(packagename))
                return true;
        return false;
    }

    /**
     * The extras must be present and numeric, because Double.parseDouble throws on null or
     * non-numeric text.
     */
    @Override
    protected void initView() {
        Intent intent = getIntent();
        destLatitude = intent.getStringExtra(latitudeKey);
        destLongitude = intent.getStringExtra(longitudeKey);
        destAddress = intent.getStringExtra(addressKey);
        destPoint = new LatLonPoint(Double.parseDouble(destLatitude), Double.parseDouble(destLongitude));
        // The null check makes the map, route search and location setup run once, even if initView
        // is invoked again.
        if (aMap == null) {
            LogUtil.logInfo("AmapErr","getMap--" );
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
            aMap = mapView.getMap();
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.navigation));
            // Alpha 0 makes the accuracy circle's fill and stroke invisible, so only the
            // navigation icon marks the user.
            myLocationStyle.radiusFillColor((Color.argb(0, 0, 0, 0)));
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            aMap.setMyLocationStyle(myLocationStyle);
            MarkerOptions markerOption = new MarkerOptions().position(new LatLng(destPoint.getLatitude(), destPoint.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.position_map));
            aMap.addMarker(markerOption);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            // Registering this activity as the location source makes the map call activate and
            // deactivate. Enabling the my-location layer is what drives activate.
            aMap.setLocationSource(this);
            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            aMap.setMyLocationEnabled(true);
            startLocation();
        }
    }

    @Override
    protected void initData() {
        // The navigation button is hidden unless at least one supported app is installed, so
        // onClick's two-branch check normally finds one.
        boolean isOpenNavigation = isPackageInstalled("com.autonavi.minimap") || isPackageInstalled("com.baidu.BaiduMap");
        navigationButton.setVisibility(isOpenNavigation ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                exitActivity();
                break;

            case R.id.tv_navigation:
                // When both apps are installed, AMap is preferred over Baidu.
                if (isPackageInstalled("com.autonavi.minimap")) {
                    navigateAmap(this, destLatitude, destLongitude, destAddress);
                }else if (isPackageInstalled("com.baidu.BaiduMap")) {
                    navigateBaidu(this, destLatitude, destLongitude, destAddress);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The layout, mapView and navigationButton are set up before super.onCreate. mapView.onCreate
     * must receive the saved state before the map is used in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_map);
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        navigationButton = findViewById(R.id.tv_navigation);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_navigation).setOnClickListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // deactivate stops and destroys the location client before the map view itself is
        // destroyed.
        super.onDestroy();
        deactivate();
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LogUtil.logInfo("AmapErr","onLocationChanged--" );
        hideLoadingHud();
        // Fixes are ignored until activate has supplied a listener. An error code of 0 means
        // success; on failure only a log entry is written and no route is searched.
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                // 显示系统小蓝点
                locationChangedListener.onLocationChanged(amapLocation);
                // userPoint is set before searchRoute runs, which needs it as the route origin.
                userPoint=new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                LogUtil.logInfo("AmapErr","onLocationChanged--" +amapLocation.getLatitude()+amapLocation.getLongitude());
                searchRoute();
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                LogUtil.logInfo("AmapErr",errText);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts updates that onSaveInstanceState stopped; the client is null only before
        // initView or after deactivate.
        mapView.onResume();
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This stops location updates; onResume starts them again.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        mapView.onSaveInstanceState(outState);
    }
    /**
     * 开始搜索路径规划方案
     */
    public void searchRoute() {

        showToastMessage("正在搜索");

        // Origin is the latest fix and the target is the parsed destination; this is reached only
        // from onLocationChanged, so userPoint is non-null here.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(userPoint, destPoint);

        // Uses the default driving strategy with no waypoints or avoid-areas (null) and an empty
        // avoid-road string. calculateDriveRouteAsyn returns at once and the result arrives in
        // onDriveRouteSearched.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault,null,
                null,"");
        routeSearch.calculateDriveRouteAsyn(query);
    }
}
