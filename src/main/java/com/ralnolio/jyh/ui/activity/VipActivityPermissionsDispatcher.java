/*
 * Gates a phone call behind the CALL_PHONE permission for VipActivity. callWithCheck dials at once
 * when the permission is held. Otherwise it parks the number in the static pendingCall and either
 * hands that request to the activity's requestCameraPermission or asks the system directly. The
 * activity must pass its permission result to onRequestPermissionsResult, which places the parked
 * call on a grant, reports a refusal otherwise, and then clears the slot.
 */
package com.ralnolio.jyh.ui.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class VipActivityPermissionsDispatcher {
    private static final int REQUEST_CALL = 0;

    private static final String[] PERMISSION_CALL = new String[]{Manifest.permission.CALL_PHONE};

    /**
     * Only one slot, so a second callWithCheck made before the result arrives replaces the first
     * number.
     */
    private static GrantableRequest pendingCall;

    private VipActivityPermissionsDispatcher() {
    }

    static void callWithCheck(VipActivity target, String number) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALL)) {
            target.callPhone(number);
        } else {
            pendingCall = new CallPermissionRequest(target, number);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALL)) {
                target.requestCameraPermission(pendingCall);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
            }
        }
    }

    static void onRequestPermissionsResult(VipActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCall != null) {
                        pendingCall.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALL)) {
                    // Refused, and no rationale is due any more, so the user has asked not to be
                    // asked again.
                    target.showPermissionNeverAsk();
                } else {
                    target.showPermissionDenied();
                }
                // Cleared after every REQUEST_CALL result, so a later grant cannot dial an old
                // number.
                pendingCall = null;
                break;
            default:
                break;
        }
    }

    private static final class CallPermissionRequest implements GrantableRequest {
        /**
         * Weak, so a parked request does not keep a finished activity alive. Each method below
         * does nothing once the activity has been collected.
         */
        private final WeakReference<VipActivity> weakTarget;
        private final String number;

        private CallPermissionRequest(VipActivity target, String number) {
            this.weakTarget = new WeakReference<>(target);
            this.number = number;
        }

        @Override
        public void proceed() {
            VipActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
        }

        @Override
        public void cancel() {
            VipActivity target = weakTarget.get();
            if (target == null) return;
            target.showPermissionDenied();
        }

        @Override
        public void grant() {
            VipActivity target = weakTarget.get();
            if (target == null) return;
            target.callPhone(number);
        }
    }
}
