package com.gh.amap.lbs;

import android.Manifest;

/**
 * Permissions asked before locating. From Android 10 (API 29) the phone-state and storage
 * permissions give the location SDK nothing more, so only the location pair is asked there.
 */
final class LocationPermissions {

    static final String[] forApi29 = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    static final String[] forLegacy = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
}
