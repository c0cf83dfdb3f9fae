/*
 * Filled pie gauge: a wedge from twelve o'clock whose angle is proportional to a fill percentage,
 * drawn over a tinted background drawable. Callers set the centre and radius and call
 * setIsRamDonut before setFillPercent. setFillPercent picks the colour scheme by comparing the
 * percentage with a threshold and stores an end angle, which onDraw turns back into a sweep.
 */
package com.samsung.android.sm.widgetapp.donut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.samsung.android.sm.widgetapp.R2;

public class DonutView extends View {
    /**
     * Selects the threshold passed by setFillPercent: 101 when true, 91 otherwise.
     */
    private boolean ramDonut;
    private Paint clearPaint;
    protected Context context;
    private RectF bounds;
    private float fillPercent;
    private float centerX;
    private float centerY;
    private float circleRadius;
    /**
     * Absolute end angle, 270 plus the sweep; onDraw subtracts 270 again.
     */
    private float endAngle;
    protected Paint paint;

    protected void setEndAngle(float endAngle) {
        this.endAngle = this.normalizeAngle(endAngle);
    }

    /**
     * Only negative angles are shifted, by one full turn; values above 360 are kept, e.g. 450
     * stays 450.
     */
    private float normalizeAngle(float endAngle) {
        return endAngle < 0.0F ? endAngle + 360.0F : endAngle;
    }

    private void initPaints() {
        this.paint = new Paint();
        this.paint.setStrokeWidth(0.0F);
        this.paint.setStyle(Style.FILL);
        this.paint.setAntiAlias(true);
        this.clearPaint = new Paint();
        this.clearPaint.setAntiAlias(true);
        Xfermode xMode = new PorterDuffXfermode(Mode.DST_OUT);
        this.clearPaint.setXfermode(xMode);
        this.bounds = new RectF();
    }

    /**
     * At or above per, the high-usage drawable and colours are used, otherwise the fine ones. The
     * background is tinted with SRC_ATOP and the wedge paint gets the matching graph colour. Reads
     * fillPercent, so that field must be set first.
     */
    protected void setDonutValues(float per) {
        int color = 0;
        if (this.fillPercent >= per) {
            color = this.context.getResources().getColor(R2.color.widget_status_high_usage_graph_bg_color);
            Drawable d = this.getResources().getDrawable(R2.drawable.smart_manager_img_graph_bg_02);
            d.setColorFilter(color, Mode.SRC_ATOP);
            this.setBackground(d);
            color = this.context.getResources().getColor(R2.color.widget_status_high_usage_graph_color);
        } else {
            color = this.context.getResources().getColor(R2.color.widget_status_fine_graph_bg_color);
            Drawable d = this.getResources().getDrawable(R2.drawable.smart_manager_img_graph_bg_01);
            d.setColorFilter(color, Mode.SRC_ATOP);
            this.setBackground(d);
            color = this.context.getResources().getColor(R2.color.widget_status_fine_graph_color);
        }
        this.paint.setColor(color);
        // SRC_ATOP keeps the wedge only where pixels are already drawn beneath it.
        Xfermode xMode = new PorterDuffXfermode(Mode.SRC_ATOP);
        this.paint.setXfermode(xMode);
    }

    public DonutView(Context context) {
        super(context);
        this.context = context;
        this.initPaints();
    }

    public void setFillPercent(float p) {
        this.fillPercent = p;
        if (this.ramDonut) {
            this.setDonutValues(101.0F);
        } else {
            this.setDonutValues(91.0F);
        }
        // E.g. 50 percent gives 270 + 180 = 450, which onDraw turns into a 180 degree sweep; 0
        // percent gives 270 and an empty sweep.
        this.setEndAngle(270.0F + this.fillPercent * 3.6F);
    }

    public void setIsRamDonut(boolean isRamDonut) {
        this.ramDonut = isRamDonut;
    }

    public void setCircleRadius(float r) {
        this.circleRadius = r;
    }

    public void setCenter(float x, float y) {
        this.centerX = x;
        this.centerY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.bounds.set(this.centerX - this.circleRadius,
                this.centerY - this.circleRadius, this.centerX + this.circleRadius,
                this.centerY + this.circleRadius);
        float sweepAngle = this.endAngle - 270.0F;
        sweepAngle = sweepAngle < 0.0F ? sweepAngle + 360.0F : sweepAngle;
        // useCenter set to true closes the arc through the centre, giving a filled wedge.
        canvas.drawArc(this.bounds, 270.0F, sweepAngle, true, this.paint);
    }
}
