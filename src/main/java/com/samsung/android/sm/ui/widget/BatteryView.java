/*
 * Draws a battery icon. An outline color fills the cap and body, a level color fills upward from
 * the bottom to a height derived from the percent, and a scaled bitmap is drawn over both. setSize
 * must run first, because it creates the bitmap and the cap and body measures that onDraw needs.
 * setColors, setAnimate and setBatteryPercent choose what is painted, and the first animated draw
 * starts a ValueAnimator whose listener feeds levelHeight.
 */
package com.samsung.android.sm.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.view.View;

import com.samsung.android.sm.R;

public class BatteryView extends View {
    private static final String TAG = BatteryView.class.getSimpleName();
    private Paint paint;
    private float width;
    private float height;
    private float bodyTop;
    private float batteryLevel;
    private int outlineColor;
    private int levelColor;
    private float capWidth;
    private float capLeft;
    private float capBottom;

    private boolean animate;
    float levelHeight;
    private ValueAnimator levelAnimator;
    private int[] cutoffLevels;
    private int[] drawingLevels;

    //RAW IMAGE BITMAP
    private Bitmap batteryBitmap;


    public BatteryView(Context context) {
        super(context);
        initResources(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    private void initResources(Context context) {
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // setBatteryPercent reads indices 0..4 of both arrays, so each needs at least five
        // entries.
        cutoffLevels = context.getResources().getIntArray(R.array.battery_cutoff_level);
        drawingLevels = context.getResources().getIntArray(R.array.battery_drawing_level);
    }

    public void setSize(float w, float h) {
        width = w;
        height = h;
        // The fractions scale the vertical extent w. Example: w 240 gives bodyTop 22 and capBottom
        // 218.
        bodyTop = w * (0.09167f);
        capWidth = h * (0.4074f);
        capLeft = h * (0.2963f);
        capBottom = w * 0.90833f;

        // The bitmap is scaled to h pixels wide and w tall, so the field width holds the vertical
        // extent and height the horizontal one.
        batteryBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sm_img_battery), (int) h, (int) w, true);

    }

    public void setBatteryPercent(float percent) {
        Log.secV(TAG, "Set battery % = " + percent);
        // The first cutoff that the percent does not exceed picks a fixed drawing level. Only the
        // fourth band draws the real percent, capped at drawingLevels[3]. A percent above
        // cutoffLevels[4] leaves batteryLevel at its previous value.
        if (percent <= cutoffLevels[0])
            batteryLevel = drawingLevels[0];
        else if (percent <= cutoffLevels[1])
            batteryLevel = drawingLevels[1];
        else if (percent <= cutoffLevels[2])
            batteryLevel = drawingLevels[2];
        else if (percent <= cutoffLevels[3]) {
            if (percent >= drawingLevels[3])
                batteryLevel = drawingLevels[3];
            else
                batteryLevel = percent;
        } else if (percent <= cutoffLevels[4])
            batteryLevel = drawingLevels[4];

        invalidate();
    }

    public void setColors(int outlineColor, int levelColor) {
        this.outlineColor = outlineColor;
        this.levelColor = levelColor;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    private void drawOutline(Canvas canvas) {
        paint.setColor(outlineColor);
        canvas.drawRect(capLeft, 0, capLeft + capWidth, capBottom, paint);
        canvas.drawRect(0, bodyTop, height, width, paint);
    }

    private void drawLevel(Canvas canvas) {
        paint.setColor(levelColor);
        // The level is a share of the vertical extent; for example, level 50 with width 240 gives
        // 120 pixels.
        float restDrawHeight = batteryLevel * width / 100;
        if (animate && batteryLevel != 0) {
            // The animator is created only once, so only the first animated draw grows from 0.
            // Later draws jump straight to the new height once it has stopped, and while it runs
            // the listener owns levelHeight.
            if (levelAnimator == null) {
                levelAnimator = new ValueAnimator();
                levelAnimator.setFloatValues(0, restDrawHeight);
                levelAnimator.setDuration(500);
                levelAnimator.addUpdateListener(new BatteryAnimationListener(this));
                levelAnimator.start();
            } else if (!levelAnimator.isRunning()) {
                levelHeight = restDrawHeight;

            }

        } else {
            levelHeight = restDrawHeight;
        }

        // The top edge is measured down from the bottom of the vertical extent.
        float batteryLevelTop = width - levelHeight;
        // Past capBottom, the cap strip is filled from the level top to capBottom, and the whole
        // body below it is filled too.
        if (levelHeight > capBottom) {
            canvas.drawRect(capLeft, batteryLevelTop, capLeft + capWidth, capBottom, paint);
            canvas.drawRect(0, bodyTop, height, width, paint);

        } else {
            canvas.drawRect(0, batteryLevelTop, height, width, paint);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before setSize has made the bitmap or after releaseBitmap has recycled
        // it.
        if (batteryBitmap != null && !batteryBitmap.isRecycled()) {
            drawOutline(canvas);
            drawLevel(canvas);
            // The bitmap goes last so it lies over both fills.
            canvas.drawBitmap(batteryBitmap, 0, 0, null);

        }

        super.onDraw(canvas);
    }

    //release bitmap
    public void releaseBitmap() {
        if (batteryBitmap != null && !batteryBitmap.isRecycled()) {
            batteryBitmap.recycle();
        }
    }

}
