// Stand-in for hjq ToastUtils (JitPack only): only the members this app calls.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Shows short android.widget.Toast messages; init must run first. */
public final class ToastUtils {

    private static Application application;
    private static IToastStyle style;
    private static Toast toast;

    private ToastUtils() {
    }

    public static void init(Application app, IToastStyle toastStyle) {
        application = app;
        style = toastStyle;
    }

    /** Shows text as a short toast, on the main thread; empty text is ignored. */
    public static void show(final CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("ToastUtils.init(Application, IToastStyle) has not been called");
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable showIt = () -> {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showIt.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showIt);
        }
    }
}
