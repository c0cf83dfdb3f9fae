/*
 * Keeps a user zoom matrix built from the gestures. On each change or resize it combines that
 * matrix with a fresh fit-to-view matrix that centres the drawable, and sets the product as the
 * image matrix. Both gesture detectors see every touch event.
 */
package com.samsung.android.sm.ui.uds.uploadcompression;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The full-screen preview's image: pinch to zoom, drag to pan, double tap to fit again; a single
 * tap is a click.
 */
public class ZoomableView extends ImageView {
    /**
     * The user's pinch and pan in view coordinates, applied after fitting; the identity matrix
     * means a plain fit.
     */
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling is about the pinch focus, so the point under the fingers stays put;
                // factors multiply, so 1.2 then 1.5 gives 1.8.
                zoom.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom.reset();
                applyZoom();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The scroll distance is the last position minus the current one, so it is negated
                // to move the image with the finger.
                zoom.postTranslate(-dx, -dy);
                applyZoom();
                return true;
            }
        });
    }

    private void applyZoom() {
        // Nothing can be fitted until a drawable is set.
        if (getDrawable() == null) {
            return;
        }
        // The fitted picture, then the user's zoom on top of it.
        Matrix fit = new Matrix();
        fit.setRectToRect(new android.graphics.RectF(0, 0, getDrawable().getIntrinsicWidth(),
                        getDrawable().getIntrinsicHeight()), new android.graphics.RectF(0, 0, getWidth(), getHeight()),
                Matrix.ScaleToFit.CENTER);
        // postConcat applies zoom after fit, so pan and pinch act in screen pixels whatever the
        // picture's size.
        fit.postConcat(zoom);
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(fit);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is rebuilt when the size changes.
        applyZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always returning true makes this view receive the rest of each gesture after
        // ACTION_DOWN.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
