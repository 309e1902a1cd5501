/*
 * Keeps every map object it adds so they can be taken off again. addToMap draws the line and
 * markers and stores them, removeFromMap removes and forgets them, and zoomToSpan fits the camera
 * to the same point list. routePoints builds the line and the zoom bounds from start, each step's
 * polyline points and end. Pass-by points only get their own yellow markers, and start and end are
 * marked in green and red.
 */
package com.ralnolio.jyh.util;

import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one driving path on a 2D map: the start point, every step's points, optional pass-by
 * points and the end point joined as one polyline, with a marker at each end.
 */
public class DrivingRouteOverlay {
    private static final int ROUTE_COLOR = Color.parseColor("#4B8BF4");
    private static final float ROUTE_WIDTH = 12f;

    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLng start;
    private final LatLng end;
    private final List<LatLonPoint> throughPoints;

    /**
     * Null until addToMap runs, and null again after removeFromMap.
     */
    public Marker startMarker;
    public Marker endMarker;
    private Polyline routeLine;
    /**
     * addToMap adds one marker here per pass-by point, and removeFromMap empties the list.
     */
    private final List<Marker> throughMarkers = new ArrayList<>();

    public DrivingRouteOverlay(AMap aMap, DrivePath drivePath, LatLng start, LatLng end,
                               List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        this.drivePath = drivePath;
        this.start = start;
        this.end = end;
        this.throughPoints = throughPoints;
    }

    /**
     * Each call adds new objects and overwrites the line and end-marker fields, so removeFromMap
     * should run before this is called again.
     */
    public void addToMap() {
        List<LatLng> points = routePoints();
        routeLine = aMap.addPolyline(new PolylineOptions().addAll(points)
                .color(ROUTE_COLOR).width(ROUTE_WIDTH));
        startMarker = aMap.addMarker(new MarkerOptions().position(start).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        endMarker = aMap.addMarker(new MarkerOptions().position(end).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        // A null pass-by list adds no extra markers.
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                throughMarkers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(point))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW))));
            }
        }
    }

    /**
     * Fields are nulled after removal, so a second call, or a call before addToMap, does nothing.
     */
    public void removeFromMap() {
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (Marker marker : throughMarkers) {
            marker.remove();
        }
        throughMarkers.clear();
    }

    /**
     * Moves the camera so the whole route fits with some padding.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : routePoints()) {
            builder.include(point);
        }
        // 50 is the padding kept around the bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    /**
     * Points in drawing order: start, then each step's polyline points in step order, then end. A
     * null path or step list gives just start and end, and a step with no polyline is skipped.
     */
    private List<LatLng> routePoints() {
        List<LatLng> points = new ArrayList<>();
        points.add(start);
        if (drivePath != null && drivePath.getSteps() != null) {
            for (DriveStep step : drivePath.getSteps()) {
                if (step.getPolyline() == null) {
                    continue;
                }
                for (LatLonPoint point : step.getPolyline()) {
                    points.add(toLatLng(point));
                }
            }
        }
        points.add(end);
        return points;
    }

    /**
     * The route search and the map use different coordinate classes, so each point is copied field
     * by field.
     */
    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
