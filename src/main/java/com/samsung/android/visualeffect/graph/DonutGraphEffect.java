/*
 * Hosts a donut chart view and turns percentage data into two rings of arc segments: a detail ring
 * with one arc per entry and a simple ring of two arcs. setupDonut must run first, because it
 * creates the DonutView that every other call forwards to and fixes the radius given to each
 * segment. setSegments rebuilds both rings and keeps copies of the previous ones. animateUpdate,
 * animateStateChange and showDetail then hand old and new segments to the view, and the state
 * field decides which transition animateStateChange plays.
 */
package com.samsung.android.visualeffect.graph;

import android.content.Context;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.widget.FrameLayout;

import com.samsung.android.visualeffect.graph.donut.DonutSegment;
import com.samsung.android.visualeffect.graph.donut.DonutView;
import com.samsung.android.visualeffect.graph.donut.SegmentData;

import java.util.ArrayList;

public class DonutGraphEffect extends FrameLayout {
    /**
     * Null until setupDonut runs and again after release, and the forwarding methods need it set.
     */
    private DonutView donutView = null;

    private ArrayList<DonutSegment> simpleSegments;
    private ArrayList<DonutSegment> detailSegments;
    /**
     * Starting points for transitions. setSegments fills them with copies of the previous rings,
     * and snapshotSegments otherwise points them at the current lists themselves.
     */
    private ArrayList<DonutSegment> oldSimpleSegments;
    private ArrayList<DonutSegment> oldDetailSegments;
    private DonutSegment selectedSegment;

    private Context context;
    private Listener listener;

    /**
     * Null until setupDonut sets NONE. Each showing call sets DETAIL.
     */
    private State state;
    private int radius;
    /**
     * Set by setSegments so the next snapshotSegments keeps the pre-update copies. That snapshot
     * then clears it.
     */
    private boolean updatePending = false;

    public interface Listener {
        public void onFinished();
    }

    private enum State {
        NONE, SIMPLE, DETAIL, CLEAN
    }

    public DonutGraphEffect(Context context) {
        super(context);
        Log.secD("secVisualEffect_Donut", "DonutGraphEffect(context)");
        simpleSegments = new ArrayList<DonutSegment>();
        detailSegments = new ArrayList<DonutSegment>();
        this.context = context;
    }
    public DonutGraphEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.secD("secVisualEffect_Donut", "DonutGraphEffect(context, attrs)");
        simpleSegments = new ArrayList<DonutSegment>();
        detailSegments = new ArrayList<DonutSegment>();
        this.context = context;
    }

    /**
     * The only constructor that creates the DonutView. With the other constructors, setupDonut
     * must be called before anything else.
     */
    public DonutGraphEffect(Context context, int centerX, int centerY, int radius) {
        super(context);
        Log.secD("secVisualEffect_Donut", "DonutGraphEffect(context)");
        simpleSegments = new ArrayList<DonutSegment>();
        detailSegments = new ArrayList<DonutSegment>();
        this.context = context;
        setupDonut(centerX, centerY, radius);
    }

    public DonutGraphEffect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.secD("secVisualEffect_Donut", "DonutGraphEffect(context, attrs, defStyle)");
        simpleSegments = new ArrayList<DonutSegment>();
        detailSegments = new ArrayList<DonutSegment>();
        this.context = context;
    }

    /**
     * Each call builds and adds a new DonutView and resets state to NONE, so the next
     * animateStateChange with showDetailPie true plays the initial animation.
     */
    public void setupDonut(int centerX, int centerY, int radius) {
        Log.secD("secVisualEffect_Donut", "set Donut" + "(left:" + centerX + ", " + "top:" + centerY + ", " + "radius:"
                + radius);
        donutView = new DonutView(context, centerX, centerY, radius);
        state = State.NONE;
        this.radius = radius;
        setViewListener();
        addView(donutView);
    }

    public void setCenter(int centerX, int centerY) {
        donutView.setCenter(centerX, centerY);
    }

    public void setOffset(Context Context, int offsetX, int offsetY) {
        donutView.setOffset(Context, offsetX, offsetY);
    }

    public void setDirectionRTL(boolean isDirectionRTL) {
        donutView.setDirectionRTL(isDirectionRTL);
    }

    /**
     * Values are percentages, and the detail ring always closes at 360 degrees because the last
     * entry takes the remainder. For values 40, 30, 20, 10 the detail arcs are 0+144, 144+108,
     * 252+72 and 324+36 degrees. The simple ring is 40% in the first entry's colour plus 60% in
     * the third entry's colour. An empty list yields no detail arcs and a single white simple arc
     * of zero sweep.
     */
    public void setSegments(ArrayList<SegmentData> colorSegments, String lineColor) {
        updatePending = true;
        float sumOfMiddleSegments = 0.0f;
        float detailSegValue = 0.0f;
        String simpleColor = "#ffffff";
        donutView.setLineColor(lineColor);

        // Copies, not aliases, because the clear calls below empty the current lists in place.
        oldSimpleSegments = new ArrayList<DonutSegment>(simpleSegments);
        oldDetailSegments = new ArrayList<DonutSegment>(detailSegments);

        Log.secD("secVisualEffect_Donut", "oldSimplePie : " + oldSimpleSegments.size());

        simpleSegments.clear();
        detailSegments.clear();

        for (int i = 0; i < colorSegments.size(); i++) {
            if (i < colorSegments.size() - 1) {
                addDetailSegment(detailSegments, colorSegments.get(i).getValue(), colorSegments.get(i).getColor(),
                        colorSegments.get(i).getId(), colorSegments.get(i).getOption());
                sumOfMiddleSegments += colorSegments.get(i).getValue();
            } else {
                // The last detail segment takes whatever remains of 100%
                addDetailSegment(detailSegments, 100 - sumOfMiddleSegments, colorSegments.get(i).getColor(),
                        colorSegments.get(i).getId(), colorSegments.get(i).getOption());
            }

            // The simple ring's second arc uses the colour of entry 2 when there are at least
            // three entries, entry 1 when there are exactly two, and white when there is only one.
            if (i == 0) {
                addSimpleSegment(simpleSegments, colorSegments.get(i).getValue(), colorSegments.get(i).getColor());
                detailSegValue = 100 - colorSegments.get(i).getValue();
            } else if (i == 1)
                simpleColor = colorSegments.get(i).getColor();
            else if (i == 2)
                simpleColor = colorSegments.get(i).getColor();
        }

        addSimpleSegment(simpleSegments, detailSegValue, simpleColor);
    }

    /**
     * With useAnimation false nothing is drawn or changed. Otherwise the view animates from
     * oldDetailSegments to the current detail ring, so setSegments should have run first.
     */
    public void animateUpdate(boolean useAnimation, long duration) {
        if (!useAnimation)
            return;
        donutView.animateSegmentUpdate(oldDetailSegments, detailSegments, true, duration);
    }

    /**
     * With showDetailPie true, the start ring depends on state: NONE plays the initial animation,
     * DETAIL starts from the old detail ring, and SIMPLE starts from the old simple ring. CLEAN
     * starts from the old simple ring only when no segment is selected. If CLEAN has a selection,
     * or state is unset, the method returns with state unchanged.
     */
    public void animateStateChange(boolean showDetailPie, long duration) {
        snapshotSegments();
        if (showDetailPie) {
            if (state == State.NONE)
                donutView.animateInitial(detailSegments);
            else if (state == State.DETAIL)
                donutView.animateTransition(oldDetailSegments, detailSegments, true, duration);
            else if (state == State.SIMPLE)
                donutView.animateTransition(oldSimpleSegments, detailSegments, true, duration);
            else if (state == State.CLEAN) {
                if (selectedSegment == null)
                    donutView.animateTransition(oldSimpleSegments, detailSegments, false, duration);
                else
                    return;
            } else {
                return;
            }
            state = State.DETAIL;
        } else {
            // Without animation, the detail ring is shown at once from any state.
            donutView.showSegmentsImmediately(detailSegments);
            state = State.DETAIL;
        }
    }

    public void showDetail() {
        snapshotSegments();
        donutView.showDetailSegments(detailSegments);
        state = State.DETAIL;
    }

    public void startLineAnimation() {
        Log.secD("secVisualEffect_Donut", "animateDrawLine");
        donutView.startLineAnimation();
    }

    public void stopLineAnimation() {
        donutView.stopLineAnimation();
    }

    /**
     * Outside a pending update, the old lists become the very same lists as the current ones, so a
     * transition starts from what is already shown. Right after setSegments, the copies it made
     * are kept so the change itself is animated.
     */
    private void snapshotSegments() {
        if (!updatePending) {
            oldDetailSegments = detailSegments;
            oldSimpleSegments = simpleSegments;
        } else {
            updatePending = false;
        }
    }

    /**
     * Arcs are laid end to end: each starts where the previous one's start plus sweep ends. The
     * sweep is 3.6 degrees per percent, so 25 becomes 90 degrees. Simple arcs carry -1 as id and
     * option.
     */
    private void addSimpleSegment(ArrayList<DonutSegment> segList, float value, String color) {
        float startAngle = 0;
        if (segList.size() == 0) {
            startAngle = 0;
        } else {
            DonutSegment prevSeg = segList.get(segList.size() - 1);
            startAngle = prevSeg.getStartAngle() + prevSeg.getSweepAngle();
        }

        float sweepAngle = 3.6f * value;
        segList.add(new DonutSegment(startAngle, sweepAngle, color, -1, -1, radius));
        Log.secD("secVisualEffect_Donut", "Added simple pie" + " StartAngle : " + startAngle + " SweepAngle : "
                + sweepAngle);
    }

    /**
     * Same layout as addSimpleSegment, but it keeps the entry's id and option.
     */
    private void addDetailSegment(ArrayList<DonutSegment> segList, float value, String color, int id, int option) {
        float startAngle = 0;
        if (segList.size() == 0) {
            startAngle = 0;
        } else {
            DonutSegment prevSeg = segList.get(segList.size() - 1);
            startAngle = prevSeg.getStartAngle() + prevSeg.getSweepAngle();
        }

        float sweepAngle = 3.6f * value;
        segList.add(new DonutSegment(startAngle, sweepAngle, color, id, option, radius));
        Log.secD("secVisualEffect_Donut", "Added detail pie" + " StartAngle : " + startAngle + " SweepAngle : "
                + sweepAngle);
    }

    private void setViewListener() {
        donutView.setCallback(new ViewCallback(this));
    }

    /**
     * Does nothing while no listener is set.
     */
    final void notifyListener() {
        if (listener != null)
            listener.onFinished();
    }

    /**
     * A second call does nothing because the view reference is already null. Using the forwarding
     * methods afterwards needs setupDonut again.
     */
    public void release() {
        if (donutView != null) {
            donutView.release();
            donutView = null;
        }
    }
}
