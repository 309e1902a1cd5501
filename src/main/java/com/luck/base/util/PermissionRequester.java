package com.luck.base.util;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

/**
 * Asks for a set of permissions and reports granted, denied or denied for good, through PermissionHelper.
 */
public final class PermissionRequester {

    public interface PermissionCallback extends PermissionHelper.Callback {
        @Override
        void onNeverAskAgain(List<String> neverAskAgain);
    }

    public static void requestPermissions(PermissionCallback callback, RxPermissions rxPermissions,
                                          String[] permissions) {
        PermissionHelper.requestPermissions(callback, rxPermissions, permissions);
    }
}
