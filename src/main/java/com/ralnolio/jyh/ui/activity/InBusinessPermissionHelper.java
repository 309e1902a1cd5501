/*
 * Runs the camera permission check before InBusinessActivity shows its image source dialog.
 * requestPermissions shows the dialog at once when the camera permission is held. Otherwise it
 * either hands the activity a request object so it can explain the need first, or asks the system
 * directly under request code 0. The activity must forward its permission results to
 * onRequestPermissionsResult, which maps code 0 to the dialog, a denial or a cancellation. No
 * state is kept between calls.
 */
package com.ralnolio.jyh.ui.activity;


import java.lang.ref.WeakReference;

final class InBusinessPermissionHelper {
    private static final String[] PERMISSIONS = {android.Manifest.permission.CAMERA};

    static void requestPermissions(InBusinessActivity target) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.showImageSourceDialog();
        } else if (permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            target.requestCameraPermission(new InBusinessPermissionRequest(target));
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(target, PERMISSIONS, 0);
        }
    }

    /**
     * Request code 0 is the code used both here and in proceed; any other code is ignored, so
     * results meant for other callers pass through untouched.
     */
    static void onRequestPermissionsResult(InBusinessActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                    target.showImageSourceDialog();
                } else if (!permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                    target.onCameraPermissionDenied();
                } else {
                    target.onCameraPermissionCancelled();
                }
                break;
            default:
                break;
        }
    }

    private static final class InBusinessPermissionRequest implements permissions.dispatcher.PermissionRequest {
        /**
         * The activity is held weakly so a waiting request does not keep a destroyed activity
         * alive; each callback returns silently once it has been collected.
         */
        private final WeakReference<InBusinessActivity> weakTarget;

        private InBusinessPermissionRequest(InBusinessActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            InBusinessActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            android.support.v4.app.ActivityCompat.requestPermissions(target, PERMISSIONS, 0);
        }

        @Override
        public void cancel() {
            InBusinessActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.onCameraPermissionCancelled();
        }
    }
}
