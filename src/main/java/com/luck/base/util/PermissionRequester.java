package com.luck.base.util;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

/**
 * Asks for a set of permissions and reports granted, denied or denied for good.
 */
public final class PermissionRequester {

    public interface PermissionCallback {
        void onGranted();

        void onDenied(List<String> denied);

        void onNeverAskAgain(List<String> neverAskAgain);
    }

    public static void requestPermissions(final PermissionCallback callback, RxPermissions rxPermissions,
                                          String[] permissions) {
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
                callback.onNeverAskAgain(denied);
            }
        });
    }
}
