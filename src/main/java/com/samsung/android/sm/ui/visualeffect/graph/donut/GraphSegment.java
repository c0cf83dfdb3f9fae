/*
 * Holds one donut share that never changes after construction. The two-argument constructor passes
 * -1 for x and y, so such a segment always reads back as having no connector line. Nothing here
 * checks the percent's range or the colour's format, and each getter returns exactly what was
 * given.
 */
package com.samsung.android.sm.ui.visualeffect.graph.donut;

/**
 * One share of a donut as the screens give it to DonutGraphEffect.setData: a percent, a colour as
 * "#RRGGBB" or "#AARRGGBB", and the connector line's end point in view coordinates, where -1 means
 * no line.
 */
public class GraphSegment {
    private final float percent;
    private final String color;
    private final int x;
    private final int y;

    public GraphSegment(float percent, String color) {
        this(percent, color, -1, -1);
    }

    public GraphSegment(float percent, String color, int x, int y) {
        this.percent = percent;
        this.color = color;
        this.x = x;
        this.y = y;
    }

    public float getPercent() {
        return percent;
    }

    public String getColor() {
        return color;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
