/*
 * Each move rebuilds the matrix from a snapshot taken when the gesture began plus the finger
 * change since then, so steps never compound. ACTION_DOWN first maps the touch back into bitmap
 * pixels and declines the gesture on a miss, which lets FrameLayout offer it to lower children.
 * Every accepted event also feeds the GestureDetector, whose long press reads the static transs at
 * that moment and rebuilds the paint's colour filter from a running brightness total.
 */
package com.belmetia.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * One layer of photoBg: draws its bitmap through its own matrix and paint, centred at first, and
 * nothing else, so the layers stack and a save crops to the pictures. One finger drags the
 * picture, two fingers scale and turn it about their midpoint, and holding it steps its
 * brightness down when FaceChange_Activity.transs is true, up when it is false.
 */
public class SandboxView extends View {

    /**
     * Added to the red, green and blue offsets on each hold. The total has no bound, but channel
     * results clamp to 0 to 255, so after two darkening holds (-80) a red of 255 draws as 175.
     */
    private static final float BRIGHTNESS_STEP = 40;

    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Set after the first size change, so later resizes keep the picture where the user put it.
     */
    private boolean placed = false;

    private final GestureDetector holdDetector;
    private float brightness = 0;

    // The matrix and the fingers as they stood when the current gesture began.
    private final Matrix savedMatrix = new Matrix();
    /**
     * 0 means no gesture, 1 a drag and 2 a pinch; ACTION_MOVE acts only on 1 and 2.
     */
    private int fingers = 0;
    private float startX, startY, midX, midY, startSpread, startAngle;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        holdDetector = new GestureDetector(context, new HoldClass());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed) {
            // Example: a 64 x 64 bitmap in a 320 x 160 view starts translated by (128, 48).
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch beside the picture goes on to the layers below.
                float[] point = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                inverse.mapPoints(point);
                // With that start translation, a touch at (130, 50) maps to pixel (2, 2) and hits.
                // Transparent pixels inside the bounds also count as hits. Returning false here
                // means this view gets none of the rest of the gesture, and the hold detector
                // never sees it.
                if (point[0] < 0 || point[1] < 0 || point[0] >= bitmap.getWidth() || point[1] >= bitmap.getHeight())
                    return false;
                savedMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                fingers = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third leaves the running one alone. The
                // midpoint is fixed here as the pivot, so moving both fingers together does not
                // shift the picture.
                if (event.getPointerCount() == 2) {
                    savedMatrix.set(matrix);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    startSpread = spread(event);
                    startAngle = angle(event);
                    fingers = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (fingers == 1) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                } else if (fingers == 2 && startSpread > 0) {
                    float scale = spread(event) / startSpread;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                    matrix.postRotate(angle(event) - startAngle, midX, midY);
                }
                invalidate();
                break;
            // After a pinch, the finger still down no longer drags, because only a fresh
            // ACTION_DOWN sets fingers back to 1.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting a finger ends the gesture until the next touch.
                fingers = 0;
                break;
        }
        holdDetector.onTouchEvent(event);
        return true;
    }

    private float spread(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private float angle(MotionEvent event) {
        // Degrees run in (-180, 180] with y growing downward, so an increase turns clockwise on
        // screen, as postRotate does. A jump across 180, say 170 to -170, gives -340, which draws
        // the same as 20.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    class HoldClass extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            // The colours shift by the same amount; the alpha row stays, so the crop still holds.
            if (FaceChange_Activity.transs) {
                brightness -= BRIGHTNESS_STEP;
            } else {
                brightness += BRIGHTNESS_STEP;
            }
            // A fresh filter is built from the running total instead of being stacked on the old
            // one, so only the field carries earlier holds.
            paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                    1, 0, 0, 0, brightness,
                    0, 1, 0, 0, brightness,
                    0, 0, 1, 0, brightness,
                    0, 0, 0, 1, 0})));
            invalidate();
        }
    }
}
