/*
 * Runs a permission check before MineSetActivity starts a download for a message.
 * callWithPermission downloads at once when all PERMISSIONS are held. Otherwise it stores a
 * pending request carrying the message, then either gives that request to the activity for a
 * rationale or asks the system under request code 1. The activity must forward results to
 * onRequestPermissionsResult, which grants the pending request on success and otherwise reports
 * never-ask-again or denial. The pending request is static, so only one download can wait at a
 * time and a newer call replaces an older one.
 */
package com.ralnolio.jyh.ui.activity;


import java.lang.ref.WeakReference;

final class MineSetPermissionHelper {
    private static final String[] PERMISSIONS = {"",
            ""};

    /**
     * Set by callWithPermission and cleared after every code-1 result, whatever its outcome.
     */
    private static permissions.dispatcher.GrantableRequest pendingRequest;

    static void onRequestPermissionsResult(MineSetActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                    // A result may arrive with no request stored; in that case nothing is started.
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                } else if (!permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                    target.onDownloadPermissionNeverAskAgain();
                } else {
                    target.onDownloadPermissionDenied();
                }
                pendingRequest = null;
                break;
            default:
                break;
        }

    }

    static void callWithPermission(MineSetActivity target, String message) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.startDownload(message);
        } else {
            // Stored before asking, so the grant path can still reach the message once the result
            // arrives.
            pendingRequest = new MineSetPermissionRequest(target, message);
            if (permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                target.requestCameraPermission(pendingRequest);
            } else {
                android.support.v4.app.ActivityCompat.requestPermissions(target, PERMISSIONS, 1);
            }
        }
    }

    private static final class MineSetPermissionRequest implements permissions.dispatcher.GrantableRequest {
        private final WeakReference<MineSetActivity> weakTarget;

        /**
         * Kept so grant can pass the same message to startDownload after the user allows access.
         */
        private final String message;

        private MineSetPermissionRequest(MineSetActivity target, String message) {
            this.weakTarget = new WeakReference<>(target);
            this.message = message;
        }

        @Override
        public void proceed() {
            MineSetActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            android.support.v4.app.ActivityCompat.requestPermissions(target, PERMISSIONS, 1);
        }

        @Override
        public void cancel() {
            MineSetActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.onDownloadPermissionDenied();
        }

        @Override
        public void grant() {
            MineSetActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.startDownload(message);
        }
    }
}
