/*
 * Runs a permission check before VipActivity places a call for a message. callWithPermission calls
 * at once when PERMISSIONS are held. Otherwise it stores a pending request with the message, then
 * either hands it to the activity for a rationale or asks the system under request code 2.
 * onRequestPermissionsResult, which the activity must forward results to, grants the pending
 * request on success and otherwise shows a never-ask or denied message. The static pending request
 * allows one waiting call at a time, and a newer call overwrites it.
 */
package com.ralnolio.jyh.ui.activity;


import java.lang.ref.WeakReference;

final class VipPermissionHelper {
    private static final String[] PERMISSIONS = {""};

    /**
     * Set by callWithPermission and reset to null after every code-2 result, granted or not.
     */
    private static permissions.dispatcher.GrantableRequest pendingRequest;

    static void onRequestPermissionsResult(VipActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                    // A result can arrive with no stored request, and then no call is placed.
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                } else if (!permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                    target.showPermissionNeverAsk();
                } else {
                    target.showPermissionDenied();
                }
                pendingRequest = null;
                break;
            default:
                break;
        }

    }

    static void callWithPermission(VipActivity target, String message) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.callPhone(message);
        } else {
            // Stored first so the message survives until the system answers.
            pendingRequest = new VipPermissionRequest(target, message);
            if (permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                target.requestCameraPermission(pendingRequest);
            } else {
                android.support.v4.app.ActivityCompat.requestPermissions(target, PERMISSIONS, 2);
            }
        }
    }

    private static final class VipPermissionRequest implements permissions.dispatcher.GrantableRequest {
        private final WeakReference<VipActivity> weakTarget;

        private final String message;

        private VipPermissionRequest(VipActivity target, String message) {
            this.weakTarget = new WeakReference<>(target);
            this.message = message;
        }

        @Override
        public void proceed() {
            VipActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            android.support.v4.app.ActivityCompat.requestPermissions(target, PERMISSIONS, 2);
        }

        @Override
        public void cancel() {
            VipActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.showPermissionDenied();
        }

        @Override
        public void grant() {
            VipActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.callPhone(message);
        }
    }
}
