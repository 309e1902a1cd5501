/*
 * Declares two operations: one takes a driving route query, the other a RouteSearch.b listener.
 */
package com.amap.api.services.b;

import com.amap.api.services.route.RouteSearch;

public interface b {
    void b(RouteSearch.DriveRouteQuery driveRouteQuery);

    void a(RouteSearch.b listener);
}
