/*
 * Holds one arc of the donut: its fixed start and sweep in degrees, its fill paint, the end point
 * of its connector line, and a separate animated start and sweep. DonutView's scaling and easing
 * write the animated values, and its drawing reads them. The point getters place the arc's dot
 * midway across the outer quarter of the radius, in coordinates relative to the donut center.
 */
package com.samsung.android.sm.ui.visualeffect.graph.donut;

import android.graphics.Color;
import android.graphics.Paint;

public class DonutSegment {
    private float startAngle;
    private float sweepAngle;
    private String colorHex;
    private int lineX;
    private int lineY;
    private float animStart = 0f;
    private float animSweep = 0f;
    private boolean isValid = true;
    private Paint paint;
    private int pointX;
    private int pointY;

    private int radius = 0;

    public DonutSegment(float startAngle, float sweepAngle, String colorHex, int lineX, int lineY, int radius) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.colorHex = colorHex;
        this.lineX = lineX;
        this.lineY = lineY;
        this.radius = radius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        applyColor();
    }

    private void applyColor() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // colorHex fails the constructor.
        paint.setColor(Color.parseColor(colorHex));
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public void setAnimStart(float animStart) {
        this.animStart = animStart;
    }

    public void setAnimSweep(float animSweep) {
        this.animSweep = animSweep;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    /**
     * This is start plus sweep minus a full turn: start 300 and sweep 60 give 0, while start 0 and
     * sweep 90 give -270.
     */
    public float getEndAngle() {
        return startAngle + sweepAngle - 360f;
    }

    public float getNegativeSweep() {
        return -sweepAngle;
    }

    public String getColorHex() {
        return colorHex;
    }

    public float getAnimStart() {
        return animStart;
    }

    public float getAnimSweep() {
        return animSweep;
    }

    public Paint getPaint() {
        return paint;
    }

    public int getPointX() {
        // Takes the mid-arc angle shifted by -90 so that angle 0 points up, at distance 0.875 ×
        // radius. With radius 100, start 0 and sweep 90, the angle is -45° and x = (int)61.87 =
        // 61.
        double angleRad = Math.toRadians(startAngle + sweepAngle / 2f - 90f);
        double distance = radius * 0.75f + (radius - radius * 0.75f) / 2f;
        pointX = (int) (Math.cos(angleRad) * distance);
        return pointX;
    }

    /**
     * Gives the same placement for an explicit angle and sweep, without updating pointX.
     */
    public int getPointXAt(float angle, float sweep) {
        double angleRad = Math.toRadians(angle + sweep / 2f - 90f);
        double distance = radius * 0.75f + (radius - radius * 0.75f) / 2f;
        return (int) (Math.cos(angleRad) * distance);
    }

    public int getPointY() {
        double angleRad = Math.toRadians(startAngle + sweepAngle / 2f - 90f);
        double distance = radius * 0.75f + (radius - radius * 0.75f) / 2f;
        pointY = (int) (Math.sin(angleRad) * distance);
        return pointY;
    }

    public int getPointYAt(float angle, float sweep) {
        double angleRad = Math.toRadians(angle + sweep / 2f - 90f);
        double distance = radius * 0.75f + (radius - radius * 0.75f) / 2f;
        return (int) (Math.sin(angleRad) * distance);
    }

    public int getLineX() {
        return lineX;
    }

    public int getLineY() {
        return lineY;
    }

    public boolean isValid() {
        // A segment counts as valid unless both line coordinates are -1; a single -1 alone still
        // counts as valid.
        isValid = (lineX != -1 || lineY != -1);
        return isValid;
    }
}
