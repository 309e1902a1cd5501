/*
 * Paints the scan overlay from CameraManager's framing rectangle: translucent bands around it,
 * L-shaped marks at its corners, and a thin line that steps 4 dp down each frame and wraps back to
 * the top. Each onDraw schedules a redraw of the framing area, so the animation keeps itself
 * running.
 */
package com.ralnolio.jyh.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ralnolio.jyh.zxing.camera.CameraManager;

/**
 * Overlay over the camera preview: darkens everything outside the scan square, marks its corners
 * and sweeps a line down through it.
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 20L;
    /**
     * Black with an alpha of 0x60, about 38% opaque.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = Color.parseColor("#00C853");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int scanLineTop = -1;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        // Nothing is drawn until CameraManager.init has created the manager.
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        paint.setColor(MASK_COLOR);
        // The four bands cover the view outside the frame without overlapping: full width above
        // and below, and the side strips only between frame.top and frame.bottom.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        float density = getResources().getDisplayMetrics().density;
        int cornerLength = (int) (16 * density);
        int cornerWidth = (int) (3 * density);
        paint.setColor(CORNER_COLOR);
        // Each corner is two bars, cornerLength long and cornerWidth thick; at density 2 that is
        // 32 by 6 px.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // Resets to the top on the first draw, since the field starts at -1, and once the line
        // would pass the bottom bar. At density 2 the line steps 8 px, so a 400 px frame takes
        // about 50 frames per sweep.
        if (scanLineTop < frame.top || scanLineTop > frame.bottom - cornerWidth) {
            scanLineTop = frame.top;
        }
        canvas.drawRect(frame.left + cornerWidth, scanLineTop, frame.right - cornerWidth,
                scanLineTop + (int) (2 * density), paint);
        scanLineTop += (int) (4 * density);

        // Only the frame area is invalidated, 20 ms later, which keeps the line moving.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * Redraws the overlay, e.g. when scanning starts again.
     */
    public void drawViewfinder() {
        invalidate();
    }
}
