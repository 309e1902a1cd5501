/*
 * Turns RxPermissions results into one of three callbacks. requestCamera and requestPermissions
 * each wrap their caller's callback in an Outcome and pass it to request. request collects every
 * per-permission result into one list, sorts the refused names by whether the system would still
 * show a rationale, and calls exactly one Outcome method. The two public callback types differ
 * only in naming: PermissionCallback gets the for-good case in onNeverAskAgain, PermissionListener
 * gets it in onPermanentlyDenied.
 */
package com.luck.base.util;

import android.Manifest;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests through RxPermissions. The outcome is one of: all granted; some
 * denied but may be asked again; some denied for good ("don't ask again"), which wins when both
 * kinds are present.
 */
public final class PermissionUtil {

    public interface PermissionCallback {
        void onGranted();

        void onDenied(List<String> permissions);

        /**
         * Denied for good. Implementations may override this or onDeniedForever.
         */
        default void onNeverAskAgain(List<String> permissions) {
            // The default forwards to onDeniedForever, so an implementation that overrides neither
            // method silently ignores the for-good case, and one that overrides onNeverAskAgain
            // never reaches onDeniedForever.
            onDeniedForever(permissions);
        }

        default void onDeniedForever(List<String> permissions) {
        }
    }

    public interface PermissionListener {
        void onGranted();

        void onDenied(List<String> permissions);

        void onPermanentlyDenied(List<String> permissions);
    }

    /**
     * Package-private adapter that request reports to; each public method translates it into its
     * own caller's callback names.
     */
    interface Outcome {
        void granted();

        void denied(List<String> permissions);

        void deniedForever(List<String> permissions);
    }

    /**
     * Asks only for CAMERA; the for-good case goes to onNeverAskAgain, which the interface default
     * passes on to onDeniedForever unless it is overridden.
     */
    public static void requestCamera(final PermissionCallback callback, RxPermissions rxPermissions) {
        request(rxPermissions, new String[]{Manifest.permission.CAMERA}, new Outcome() {
            @Override
            public void granted() {
                callback.onGranted();
            }

            @Override
            public void denied(List<String> permissions) {
                callback.onDenied(permissions);
            }

            @Override
            public void deniedForever(List<String> permissions) {
                callback.onNeverAskAgain(permissions);
            }
        });
    }

    public static void requestPermissions(final PermissionListener listener, RxPermissions rxPermissions,
                                          String... permissions) {
        request(rxPermissions, permissions, new Outcome() {
            @Override
            public void granted() {
                listener.onGranted();
            }

            @Override
            public void denied(List<String> denied) {
                listener.onDenied(denied);
            }

            @Override
            public void deniedForever(List<String> denied) {
                listener.onPermanentlyDenied(denied);
            }
        });
    }

    /**
     * Asks for every permission once and reports a single outcome. Nothing to ask counts as
     * granted.
     */
    static void request(RxPermissions rxPermissions, String[] permissions, final Outcome outcome) {
        // toList waits for every per-permission result and emits them once as a list, so the
        // decision is made on the whole set; a stream error only logs its message and then no
        // Outcome method runs.
        rxPermissions.requestEach(permissions)
                .toList()
                .subscribe(results -> {
                    List<String> denied = new ArrayList<>();
                    List<String> deniedForever = new ArrayList<>();
                    for (Permission permission : results) {
                        if (!permission.granted) {
                            // A refused permission for which the system would still show a
                            // rationale can be asked again; one with no rationale counts as denied
                            // for good.
                            if (permission.shouldShowRequestPermissionRationale) {
                                denied.add(permission.name);
                            } else {
                                deniedForever.add(permission.name);
                            }
                        }
                    }
                    // Denials for good take precedence: with A denied for good and B merely
                    // denied, only deniedForever([A]) is called and B is never reported.
                    if (!deniedForever.isEmpty()) {
                        outcome.deniedForever(deniedForever);
                    } else if (!denied.isEmpty()) {
                        outcome.denied(denied);
                    } else {
                        outcome.granted();
                    }
                }, throwable -> Logger.logError("PermissionUtil", String.valueOf(throwable.getMessage())));
    }
}
