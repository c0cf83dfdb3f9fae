/*
 * Draws a circular progress ring: a full background circle, then a clockwise arc from the top
 * whose length is proportional to a percentage. SmartManagerWidget measures, lays out and draws it
 * into a bitmap, because a custom view cannot be shown directly in RemoteViews.
 */
package com.samsung.android.sm.widgetapp.cstyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.android.sm.widgetapp.R2;

public class PercentageView extends View {
    private Paint progressPaint;
    private Paint backgroundPaint;
    private RectF bounds;
    private float percentage;

    public PercentageView(Context context) {
        this(context, (AttributeSet)null, 0);
        this.initPaints();
    }

    public PercentageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 270 degrees is twelve o'clock in Android's clockwise-from-three-o'clock angles, so both
        // arcs start at the top; the background arc sweeps the full 360.
        canvas.drawArc(this.bounds, 270.0F, 360.0F, false, this.backgroundPaint);
        if (this.percentage > 0.0F) {
            // Maps 0–100 onto degrees, e.g. 25 becomes a 90 degree sweep ending at three o'clock.
            // A value of 0 or less draws only the background circle.
            float scaledPercentage = this.percentage * 3.6F;
            canvas.drawArc(this.bounds, 270.0F, scaledPercentage, false, this.progressPaint);
        }

    }

    public void setPercentage(float percentage) {
        // Does not invalidate the view; the widget calls draw itself right after setting the
        // value.
        this.percentage = percentage;
    }

    private void initPaints() {
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setColor(this.getResources().getColor(R2.color.c_widget_score_bg_color));
        this.backgroundPaint.setStrokeWidth(this.getResources().getDimension(R2.dimen.c_widget_score_stroke_width));
        this.backgroundPaint.setStyle(Style.STROKE);
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setColor(this.getResources().getColor(R2.color.c_widget_score_arc_color));
        this.progressPaint.setStrokeWidth(this.getResources().getDimension(R2.dimen.c_widget_score_stroke_width));
        this.progressPaint.setStyle(Style.STROKE);
        int width = (int)this.getResources().getDimension(R2.dimen.c_widget_score_height);
        int padding = (int)this.getResources().getDimension(R2.dimen.c_widget_score_padding);
        // The ring is inset by padding on every side of a square of c_widget_score_height, e.g. a
        // height of 100 and a padding of 5 give a square from 5 to 95, so the stroke is not
        // clipped.
        this.bounds = new RectF((float)padding, (float)padding, (float)(width - padding), (float)(width - padding));
    }
}
