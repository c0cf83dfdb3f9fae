/*
 * Draws a connector line with a filled dot at each end. It picks one of four point sets from two
 * flags, dashboardMode and landscape. The fixed endpoints come from integer resources read once in
 * initialize(), which uses the _RTL variants when the layout is right-to-left. Only the
 * non-dashboard landscape case uses the coordinates given through setStartPoint and setEndPoint.
 * Color and stroke width go straight into the shared Paint, and onDraw ends by invalidating, so
 * each pass draws whatever the fields hold at that moment.
 */
package com.samsung.android.sm.ui.datausage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.android.sm.R;

/**
 * Both flags start false, so until a setter changes them the view draws the fixed udsPort segment.
 */
public class Line extends View {
    /**
     * A single Paint is shared by every circle and line; the FILL style makes the end dots solid,
     * while the stroke width only shapes the lines.
     */
    Paint paint;
    int lineColor;
    float lineWidth;
    /**
     * Radius of each end dot, read from an integer resource in each constructor before
     * initialize() runs and cast to float.
     */
    float pointRadius;
    /**
     * These points start at (0,0) and can be moved by the caller; they are drawn only when
     * dashboardMode is false and landscape is true.
     */
    Point startPoint;
    Point endPoint;
    /**
     * Fixed endpoints loaded from resources in initialize(); the four udsLand points form a
     * three-segment polyline, start to point1 to point2 to end.
     */
    Point dashboardLandStart;
    Point dashboardLandEnd;
    Point udsPortStart;
    Point udsPortEnd;
    Point udsLandStart;
    Point udsLandPoint1;
    Point udsLandPoint2;
    Point udsLandEnd;
    boolean dashboardMode;
    boolean landscape;
    Resources resources;

    public Line(Context context) {
        super(context);
        this.resources = context.getResources();
        // resources must be assigned before initialize(), because initialize() reads every
        // coordinate through it.
        this.pointRadius = (float) this.resources.getInteger(R.integer.uds_screen_dashboard_point_radius);
        initialize();
    }

    public Line(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.resources = context.getResources();
        this.pointRadius = (float) this.resources.getInteger(R.integer.uds_screen_dashboard_point_radius);
        initialize();
    }

    /**
     * Builds a new Paint and resets the caller-set points, then loads all the fixed coordinates
     * once. Calling it again discards any color and width set earlier. A later change of layout
     * direction is only seen if this runs again.
     */
    public void initialize() {
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        // The default stroke width is 2 until setLineWidth replaces it.
        this.paint.setStrokeWidth(2.0f);
        this.startPoint = new Point();
        this.startPoint.set(0, 0);
        this.endPoint = new Point();
        this.endPoint.set(0, 0);
        // Layout direction 1 selects the _RTL resource set, and the early return skips the
        // left-to-right loads below, so each fixed point is assigned exactly once.
        if (this.resources.getConfiguration().getLayoutDirection() == 1) {
            this.dashboardLandStart = new Point();
            this.dashboardLandStart.set(this.resources.getInteger(R.integer.dashboard_land_start_x_RTL), this.resources.getInteger(R.integer.dashboard_land_start_y_RTL));
            this.dashboardLandEnd = new Point();
            this.dashboardLandEnd.set(this.resources.getInteger(R.integer.dashboard_land_end_x_RTL), this.resources.getInteger(R.integer.dashboard_land_end_y_RTL));
            this.udsPortStart = new Point();
            this.udsPortStart.set(this.resources.getInteger(R.integer.uds_screen_port_start_x_RTL), this.resources.getInteger(R.integer.uds_screen_port_start_y_RTL));
            this.udsPortEnd = new Point();
            this.udsPortEnd.set(this.resources.getInteger(R.integer.uds_screen_port_end_x_RTL), this.resources.getInteger(R.integer.uds_screen_port_end_y_RTL));
            this.udsLandStart = new Point();
            this.udsLandStart.set(this.resources.getInteger(R.integer.uds_screen_land_start_x_RTL), this.resources.getInteger(R.integer.uds_screen_land_start_y_RTL));
            this.udsLandPoint1 = new Point();
            this.udsLandPoint1.set(this.resources.getInteger(R.integer.uds_screen_land_point1_end_x_RTL), this.resources.getInteger(R.integer.uds_screen_land_point1_end_y_RTL));
            this.udsLandPoint2 = new Point();
            this.udsLandPoint2.set(this.resources.getInteger(R.integer.uds_screen_land_point2_end_x_RTL), this.resources.getInteger(R.integer.uds_screen_land_point2_end_y_RTL));
            this.udsLandEnd = new Point();
            this.udsLandEnd.set(this.resources.getInteger(R.integer.uds_screen_land_end_x_RTL), this.resources.getInteger(R.integer.uds_screen_land_end_y_RTL));
            return;
        }
        this.dashboardLandStart = new Point();
        this.dashboardLandStart.set(this.resources.getInteger(R.integer.dashboard_land_start_x), this.resources.getInteger(R.integer.dashboard_land_start_y));
        this.dashboardLandEnd = new Point();
        this.dashboardLandEnd.set(this.resources.getInteger(R.integer.dashboard_land_end_x), this.resources.getInteger(R.integer.dashboard_land_end_y));
        this.udsPortStart = new Point();
        this.udsPortStart.set(this.resources.getInteger(R.integer.uds_screen_port_start_x), this.resources.getInteger(R.integer.uds_screen_port_start_y));
        this.udsPortEnd = new Point();
        this.udsPortEnd.set(this.resources.getInteger(R.integer.uds_screen_port_end_x), this.resources.getInteger(R.integer.uds_screen_port_end_y));
        this.udsLandStart = new Point();
        this.udsLandStart.set(this.resources.getInteger(R.integer.uds_screen_land_start_x), this.resources.getInteger(R.integer.uds_screen_land_start_y));
        this.udsLandPoint1 = new Point();
        this.udsLandPoint1.set(this.resources.getInteger(R.integer.uds_screen_land_point1_end_x), this.resources.getInteger(R.integer.uds_screen_land_point1_end_y));
        this.udsLandPoint2 = new Point();
        this.udsLandPoint2.set(this.resources.getInteger(R.integer.uds_screen_land_point2_end_x), this.resources.getInteger(R.integer.uds_screen_land_point2_end_y));
        this.udsLandEnd = new Point();
        this.udsLandEnd.set(this.resources.getInteger(R.integer.uds_screen_land_end_x), this.resources.getInteger(R.integer.uds_screen_land_end_y));
    }

    /**
     * Stores the color and applies it to the shared paint at once, so it affects both the dots and
     * the lines on the next pass.
     */
    public void setLineColor(int color) {
        this.lineColor = color;
        this.paint.setColor(this.lineColor);
    }

    /**
     * The width goes into the shared paint and only changes the lines; the dots keep pointRadius.
     */
    public void setLineWidth(float width) {
        this.lineWidth = width;
        this.paint.setStrokeWidth(this.lineWidth);
    }

    /**
     * The flags are read only in onDraw. Because onDraw keeps invalidating, a new value shows on
     * the next pass once the view is drawing.
     */
    public void setDashboardMode(boolean dashboard) {
        this.dashboardMode = dashboard;
    }

    public void setLandscape(boolean land) {
        this.landscape = land;
    }

    /**
     * Updates the existing Point in place; the change only shows in the non-dashboard landscape
     * branch.
     */
    public void setStartPoint(int x, int y) {
        this.startPoint.set(x, y);
    }

    public void setEndPoint(int x, int y) {
        this.endPoint.set(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // dashboardMode is checked first, so in dashboard mode the caller-set points are ignored
        // whatever landscape holds.
        if (this.dashboardMode) {
            if (this.landscape) {
                canvas.drawCircle((float) this.dashboardLandStart.x, (float) this.dashboardLandStart.y, this.pointRadius, this.paint);
                canvas.drawLine((float) this.dashboardLandStart.x, (float) this.dashboardLandStart.y, (float) this.dashboardLandEnd.x, (float) this.dashboardLandEnd.y, this.paint);
                canvas.drawCircle((float) this.dashboardLandEnd.x, (float) this.dashboardLandEnd.y, this.pointRadius, this.paint);
            } else {
                canvas.drawCircle((float) this.udsLandStart.x, (float) this.udsLandStart.y, this.pointRadius, this.paint);
                canvas.drawLine((float) this.udsLandStart.x, (float) this.udsLandStart.y, (float) this.udsLandPoint1.x, (float) this.udsLandPoint1.y, this.paint);
                canvas.drawLine((float) this.udsLandPoint1.x, (float) this.udsLandPoint1.y, (float) this.udsLandPoint2.x, (float) this.udsLandPoint2.y, this.paint);
                canvas.drawLine((float) this.udsLandPoint2.x, (float) this.udsLandPoint2.y, (float) this.udsLandEnd.x, (float) this.udsLandEnd.y, this.paint);
                canvas.drawCircle((float) this.udsLandEnd.x, (float) this.udsLandEnd.y, this.pointRadius, this.paint);
            }
        } else if (this.landscape) {
            canvas.drawCircle((float) this.startPoint.x, (float) this.startPoint.y, this.pointRadius, this.paint);
            canvas.drawLine((float) this.startPoint.x, (float) this.startPoint.y, (float) this.endPoint.x, (float) this.endPoint.y, this.paint);
            canvas.drawCircle((float) this.endPoint.x, (float) this.endPoint.y, this.pointRadius, this.paint);
        } else {
            canvas.drawCircle((float) this.udsPortStart.x, (float) this.udsPortStart.y, this.pointRadius, this.paint);
            canvas.drawLine((float) this.udsPortStart.x, (float) this.udsPortStart.y, (float) this.udsPortEnd.x, (float) this.udsPortEnd.y, this.paint);
            canvas.drawCircle((float) this.udsPortEnd.x, (float) this.udsPortEnd.y, this.pointRadius, this.paint);
        }
        // Requests another draw after every pass, so onDraw runs again and again while the view is
        // shown.
        invalidate();
    }
}
