/*
 * Animates a spinner by rotating the canvas around the view's centre in fixed steps. One Runnable
 * reposts itself through the view's message queue while spinning is true. Attach, detach and
 * setState start or stop that loop, and onDraw applies the current angle only in state 1.
 */
package com.common.library.view.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that turns its drawable 30 degrees every 83 ms while attached, in state 1 (the
 * default). Any other state shows the drawable still.
 */
@SuppressLint("AppCompatCustomView")
public class SpinView extends ImageView {

    private float rotation;
    private boolean spinning;
    private int state = 1;
    private final int frameTime = 83;

    private final Runnable spinRunnable = new Runnable() {
        @Override
        public void run() {
            rotation += 30f;
            // Keeps the angle between 0 and 330: after 330 the next step gives 360, which wraps to
            // 0. A full turn therefore takes 12 frames, about one second at 83 ms each.
            rotation = rotation < 360f ? rotation : rotation - 360f;
            invalidate();
            if (spinning) {
                postDelayed(this, frameTime);
            }
        }
    };

    public SpinView(Context context) {
        super(context);
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 1 rotates; other values stop the rotation.
     */
    public void setState(int state) {
        this.state = state;
        if (state != 1) {
            spinning = false;
            removeCallbacks(spinRunnable);
            rotation = 0;
            invalidate();
        } else if (isAttachedToWindow() && !spinning) {
            spinning = true;
            post(spinRunnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state == 1) {
            spinning = true;
            post(spinRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop while detached. onAttachedToWindow restarts it if the state is still 1,
        // and the angle carries on from where it stopped.
        spinning = false;
        removeCallbacks(spinRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 1) {
            canvas.rotate(rotation, getWidth() / 2f, getHeight() / 2f);
        }
        super.onDraw(canvas);
    }
}
