/*
 * Hosts a DonutView in a FrameLayout and drives it as a ring chart. setData turns percentage
 * segments into two angle lists: a detail ring with one segment per model, and a simple ring of
 * the first model against the rest. It also keeps the previous lists so the view can morph from
 * old to new. The animate and show methods pick a DonutView animation from the current state and
 * those lists. setupDonut must run before any method that uses donutView.
 */
package com.samsung.android.sm.ui.visualeffect.graph;

import android.content.Context;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.widget.FrameLayout;

import com.samsung.android.sm.ui.visualeffect.graph.donut.DonutSegment;
import com.samsung.android.sm.ui.visualeffect.graph.donut.DonutView;
import com.samsung.android.sm.ui.visualeffect.graph.donut.GraphSegment;

import java.util.ArrayList;

public class DonutGraphEffect extends FrameLayout {

    private enum State {
        NONE, SIMPLE, DETAIL, CLEAN
    }

    private ArrayList<DonutSegment> oldDetailPies;

    private DonutView donutView = null;
    private ArrayList<DonutSegment> simplePies;
    private ArrayList<DonutSegment> detailPies;
    private ArrayList<DonutSegment> oldSimplePies;

    private DonutSegment selectedPie;
    private State state;
    private int radius;
    /**
     * Set by setData so the next saveCurrentPies keeps the lists setData backed up instead of
     * overwriting them; it is consumed once.
     */
    private boolean skipBackup = false;

    private AnimationEndListener endListener;
    private Context context;

    public interface AnimationEndListener {
        void onFinished();
    }

    public DonutGraphEffect(Context context) {
        super(context);
        Log.secD("secVisualEffect_Donut", "DonutGraphEffect(context)");
        detailPies = new ArrayList<>();
        simplePies = new ArrayList<>();
        this.context = context;
    }

    public DonutGraphEffect(Context context, int left, int top, int radius) {
        super(context);
        Log.secD("secVisualEffect_Donut", "DonutGraphEffect(context)");
        detailPies = new ArrayList<>();
        simplePies = new ArrayList<>();
        this.context = context;
        setupDonut(left, top, radius);
    }

    public DonutGraphEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.secD("secVisualEffect_Donut", "DonutGraphEffect(context, attrs)");
        detailPies = new ArrayList<>();
        simplePies = new ArrayList<>();
        this.context = context;
    }

    public DonutGraphEffect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.secD("secVisualEffect_Donut", "DonutGraphEffect(context, attrs, defStyle)");
        detailPies = new ArrayList<>();
        simplePies = new ArrayList<>();
        this.context = context;
    }

    /**
     * Resets state to NONE and binds the completion callback before adding the view; the radius is
     * also passed to every segment built later.
     */
    public void setupDonut(int measuredWidth, int measuredHeight, int radius) {
        Log.secD("secVisualEffect_Donut", "set Donut(left:" + measuredWidth + ", top:" + measuredHeight + ", radius:" + radius);
        donutView = new DonutView(context, measuredWidth, measuredHeight, radius);
        state = State.NONE;
        this.radius = radius;
        bindCallback();
        addView(donutView);
    }

    public void setCenter(int donutWidth, int donutHeight) {
        donutView.setBitmapSize(donutWidth, donutHeight);
    }

    public void setDirectionRTL(boolean rtl) {
        donutView.setDirectionRTL(rtl);
    }

    /**
     * Percents 40, 35 and 25 give detail sweeps of 144, 126 and 90 degrees, starting at 0, 144 and
     * 270. The simple ring gets 144 degrees in the first color and 216 in the third model's color,
     * since index 2 overwrites index 1. With one model the detail ring is a full 360 and the
     * remainder uses #fafafa; an empty list yields only a zero-sweep simple segment.
     */
    public void setData(ArrayList<GraphSegment> dataModels, String memoryManagerColor) {
        skipBackup = true;
        String reagentsColor = "#fafafa";
        donutView.setLineColor(memoryManagerColor);

        // Copies are needed because saveCurrentPies may have made the old lists the same objects
        // as the current ones, which clear() below would empty.
        oldSimplePies = new ArrayList<>(simplePies);
        oldDetailPies = new ArrayList<>(detailPies);
        Log.secD("secVisualEffect_Donut", "oldSimplePie : " + oldSimplePies.size() );
        simplePies.clear();
        detailPies.clear();

        float detailTemp = 0f;
        float simpleTemp = 0f;
        for(int i=0; i<dataModels.size(); i++) {
            // The last detail segment takes 100 minus the sum of the others, so the ring closes at
            // 360 degrees even when the percentages do not add up to 100.
            if(i < dataModels.size() - 1) {
                addDetailPie(detailPies, dataModels.get(i).getPercent(), dataModels.get(i).getColor(), dataModels.get(i).getX(), dataModels.get(i).getY());
                detailTemp += dataModels.get(i).getPercent();
            }else {
                addDetailPie(detailPies, 100f - detailTemp, dataModels.get(i).getColor(), dataModels.get(i).getX(), dataModels.get(i).getY());
            }

            if(i == 0) {
                addSimplePie(simplePies, dataModels.get(i).getPercent(), dataModels.get(i).getColor());
                simpleTemp = 100f - dataModels.get(i).getPercent();
            }else if (i == 1) {
                reagentsColor = dataModels.get(i).getColor();

            }else if (i == 2) {
                reagentsColor = dataModels.get(i).getColor();
            }
        }
        addSimplePie(simplePies, simpleTemp, reagentsColor);
    }

    /**
     * Folds the old detail ring into the new one only when callback is true; it neither saves
     * lists nor changes state.
     */
    public void animateTransition(boolean callback, long duration) {
        if(callback)
            donutView.startFoldDelta(oldDetailPies, detailPies, true, duration);
    }

    /**
     * With callback set, the state picks the animation. NONE spreads the new detail ring, DETAIL
     * folds old detail into new, and SIMPLE folds the old simple ring into new detail. CLEAN does
     * the same with the flag false, but only when no segment is selected; otherwise state and view
     * stay untouched. Without callback, the detail ring is drawn at once.
     */
    public void animateToDetail(boolean callback, long duration) {
        saveCurrentPies();
        if(callback) {
            if(state == State.NONE) {
                donutView.startSpread(detailPies);
                state = State.DETAIL;
            } else if(state == State.DETAIL) {
                donutView.startFoldAndSpread(oldDetailPies, detailPies, true, duration);
                state = State.DETAIL;
            } else if(state == State.SIMPLE) {
                donutView.startFoldAndSpread(oldSimplePies, detailPies, true, duration);
                state = State.DETAIL;
            }else {
                if(state == State.CLEAN) {
                    if (selectedPie == null) {
                        donutView.startFoldAndSpread(oldSimplePies, detailPies, false, duration);
                        state = State.DETAIL;
                    }
                }
            }
        } else {
            donutView.drawDonutWithoutAnimation(detailPies);
            state = State.DETAIL;
        }
    }

    public void showDetail() {
        saveCurrentPies();
        donutView.displayLineWithoutAnimation(detailPies);
        state = State.DETAIL;
    }

    public void startDrawLine() {
        Log.secD("secVisualEffect_Donut", "animateDrawLine");
        donutView.playPointAnimator();
    }

    public void pauseAnimation() {
        donutView.deleteLine();
    }

    /**
     * With no pending setData backup, the old lists become the very objects of the current lists,
     * so a later fold starts from the current segments.
     */
    private void saveCurrentPies() {
        if(skipBackup) {
            skipBackup = false;
        } else {
            oldDetailPies = detailPies;
            oldSimplePies = simplePies;
        }
    }

    private void addSimplePie(ArrayList<DonutSegment> pies , float percent, String strColor) {
        float startAngle = 0f;
        if(pies.size() != 0 ) {
            DonutSegment last = pies.get(pies.size() - 1);
            startAngle = last.getStartAngle() + last.getSweepAngle();
        }
        // 360 / 100f is float division, 3.6 degrees per percent, so 25 percent gives 90 degrees.
        // Each segment starts where the previous one ends, and the first starts at 0.
        float sweepAngle = ( 360 / 100f ) * percent;
        DonutSegment pie = new DonutSegment(startAngle, sweepAngle, strColor, -1, -1, radius);
        pies.add(pie);
        Log.secD("secVisualEffect_Donut", "Added simple pie StartAngle : " + startAngle + " SweepAngle : " + sweepAngle);
    }

    private void addDetailPie(ArrayList<DonutSegment> pies, float percent, String strColor, int pointX, int pointY) {
        float startAngle = 0f;
        if(pies.size() != 0 ) {
            DonutSegment last = pies.get(pies.size() - 1);
            startAngle = last.getStartAngle() + last.getSweepAngle();
        }
        float sweepAngle = ( 360 / 100f ) * percent;
        DonutSegment pie = new DonutSegment(startAngle, sweepAngle, strColor, pointX, pointY, radius);
        pies.add(pie);
        Log.secD("secVisualEffect_Donut", "Added detail pie StartAngle : " + startAngle + " SweepAngle : " + sweepAngle);
    }

    private void bindCallback() {
        donutView.setLineCallback(new DonutAnimationCallback(this));
    }


    final void notifyAnimationEnd() {
        if (endListener != null) {
            endListener.onFinished();
        }
    }

    /**
     * A second call does nothing; methods that use donutView need setupDonut again after this.
     */
    public void release() {
        if(donutView != null) {
            donutView.recycleBitmaps();
            donutView = null;
        }
    }
}
