package com.ralnolio.jyh.wallet;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralnolio.jyh.Phone;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** What a finger and an eye do on the wallet screens. */
final class Taps {
    private Taps() {
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap; the main thread then runs what the tap posted (ButterKnife lets the next tap through). */
    static void click(View v) {
        v.performClick();
        Phone.idle(0);
    }

    /** The row of a list at a position, laid out as on a phone screen. */
    static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap on a row (some lists report rows through a touch listener, not clicks). */
    static void touchRow(RecyclerView rv, int position) {
        View row = row(rv, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Phone.idle(0);
    }

    /** The text of the tip the screen showed last (view.tip.TipDialog is a centred toast), or null. */
    static String tip() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() instanceof TextView) return ((TextView) t.getView()).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }

    static void untilTip(String text) {
        Phone.until(() -> text.equals(tip()));
    }

    /** The top window (popup or dialog) holding a view with this id. */
    @SuppressWarnings("unchecked")
    static View window(int id) {
        try {
            Class<?> c = Class.forName("android.view.WindowManagerGlobal");
            Object g = c.getMethod("getInstance").invoke(null);
            Field f = c.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = (List<View>) f.get(g);
            for (int i = views.size() - 1; i >= 0; i--) {
                if (views.get(i).findViewById(id) != null) return views.get(i);
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
