/*
 * Adapts PermissionUtil's three outcomes to the Callback interface: granted, denied but askable
 * again, and denied forever. The default methods let a caller handle the never-ask case in either
 * onNeverAskAgain or onRejected, and onRejected does nothing unless overridden.
 */
package com.luck.base.util;

import android.Manifest;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

/**
 * Permission requests with a Callback; storage is the common case.
 */
public final class PermissionHelper {

    public interface Callback {
        void onGranted();

        /**
         * Denied, but the permissions may be asked again.
         */
        void onDenied(List<String> permissions);

        /**
         * Denied with "don't ask again". Implementations may override this or onRejected.
         */
        default void onNeverAskAgain(List<String> permissions) {
            onRejected(permissions);
        }

        default void onRejected(List<String> permissions) {
        }
    }

    public static void requestStorage(Callback callback, RxPermissions rxPermissions) {
        requestPermissions(callback, rxPermissions,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * callback must be non-null, because each outcome calls it without a check.
     */
    public static void requestPermissions(final Callback callback, RxPermissions rxPermissions, String... permissions) {
        PermissionUtil.request(rxPermissions, permissions, new PermissionUtil.Outcome() {
            @Override
            public void granted() {
                callback.onGranted();
            }

            @Override
            public void denied(List<String> denied) {
                callback.onDenied(denied);
            }

            @Override
            public void deniedForever(List<String> denied) {
                // Goes through onNeverAskAgain, whose default forwards to onRejected, so
                // overriding either one receives the list of permanently denied permissions.
                callback.onNeverAskAgain(denied);
            }
        });
    }
}
