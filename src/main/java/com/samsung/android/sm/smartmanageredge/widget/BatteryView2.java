/*
 * Draws a battery level as a filled rectangle inset in the view and caches it in a bitmap. Any
 * change of size, level or colour throws the bitmap away, so the next onDraw rebuilds it.
 */
package com.samsung.android.sm.smartmanageredge.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The edge panel's battery: inside the outline set as its background, a fill in the battery colour
 * rises from the bottom to the battery level. The fill is drawn once into a bitmap that
 * recycleBitmap frees.
 */
public class BatteryView2 extends View {
    private final Paint fillPaint = new Paint();
    private int viewWidth;
    private int viewHeight;
    private int percent;
    private Bitmap fill;

    public BatteryView2(Context context) {
        super(context);
    }

    /** height is the battery's breadth and width its length, as the caller measures it. */
    public void setSize(float width, int height) {
        viewHeight = (int) width;
        viewWidth = height;
        recycleBitmap();
    }

    public void setBatteryPercent(int percent) {
        // Clamped to 0..100, so 150 draws full and -5 draws empty.
        this.percent = Math.max(0, Math.min(100, percent));
        recycleBitmap();
    }

    public void setBatteryColor(int color) {
        fillPaint.setColor(color);
        recycleBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setSize has given both sides a positive length.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        if (fill == null) {
            fill = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            // The fill stays inside the outline: an eighth of the breadth free on every side.
            int inset = viewWidth / 8;
            int inner = viewHeight - 2 * inset;
            // Example: width 40, height 80 and 50 percent give inset 5 and inner 70, so the
            // rectangle runs from (5, 40) to (35, 75); the top edge rises with the percent.
            new Canvas(fill).drawRect(inset, viewHeight - inset - inner * percent / 100f,
                    viewWidth - inset, viewHeight - inset, fillPaint);
        }
        canvas.drawBitmap(fill, 0, 0, null);
    }

    public void recycleBitmap() {
        if (fill != null) {
            // A recycled bitmap can't be drawn again, so the field is cleared and onDraw creates a
            // new one.
            fill.recycle();
            fill = null;
        }
    }
}
