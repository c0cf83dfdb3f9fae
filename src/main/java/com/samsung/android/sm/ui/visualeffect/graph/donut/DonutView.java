/*
 * Custom view that paints a segmented donut chart into its own bitmap, with an icon drawn over it,
 * a dot per segment, and an angled connector line from each dot to a label position. The public
 * entry points choose segment lists and start shared ValueAnimators, whose listeners write the
 * progress fields here (arc scale, pointScale, lineProgress, cleanProgress) and then invalidate.
 * onDraw renders from those fields. Fold and spread chain through their end listeners, and the
 * LineCallback is told when the line animation ends without being cancelled. In right-to-left mode
 * the frame is drawn offscreen and mirrored horizontally.
 */
package com.samsung.android.sm.ui.visualeffect.graph.donut;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.secutil.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.interpolator.SineEaseIn;
import android.view.animation.interpolator.SineEaseInOut;
import android.view.animation.interpolator.SineEaseOut;

import com.samsung.android.sm.R;

import java.util.ArrayList;

public class DonutView extends View {
    /**
     * Draws into donutBitmap, which is one diameter square with its origin at the donut's
     * top-left. onDraw never clears it, so pixels persist until resetProgress or
     * FoldUpdateListener wipes them.
     */
    Canvas donutCanvas;
    /**
     * While needsReset is set, this wedge is drawn from its stored start with its animated sweep.
     */
    DonutSegment headSegment;
    private Bitmap donutBitmap;
    private Bitmap lineBitmap;
    private Bitmap flippedBitmap;
    private Bitmap storageIcon;
    private Paint fillPaint;
    private Paint clearPaint;
    private Paint pointPaint;
    private Paint linePaint;
    private RectF arcBounds;
    private int bitmapWidth;
    private int bitmapHeight;
    private Path linePath;
    private Xfermode clearMode;
    private boolean rtl;

    /**
     * Runs from 0 to 1 and scales the segments up; FoldUpdateListener and FoldEndListener handle
     * its frames and its end.
     */
    ValueAnimator spreadAnimator;
    /**
     * Runs from 1 to 0 and scales the segments down; SpreadUpdateListener and SpreadEndListener
     * handle its frames and its end.
     */
    private ValueAnimator foldAnimator;
    private ValueAnimator pointAnimator;
    ValueAnimator endAnimator;
    ValueAnimator cleanAnimator;
    private ValueAnimator deltaAnimator;

    ArrayList<DonutSegment> segments;
    /**
     * The list the fold-and-spread and delta animations move toward; the other entry points set it
     * to the same list as segments.
     */
    ArrayList<DonutSegment> targetSegments;

    /**
     * Has no bitmap until setBitmapSize attaches lineBitmap, and is used only for right-to-left
     * frames.
     */
    private final Canvas maskCanvas;

    /**
     * Selects the scaling mode for spreadAnimator frames: true scales from each arc's start, false
     * from its end.
     */
    boolean isForward;
    /**
     * Selects the scaling mode for foldAnimator frames; startFoldAndSpread sets it opposite to
     * isForward.
     */
    boolean isReverse = false;
    /**
     * When set, onDraw first fills the whole circle with fillPaint, so any part not covered by a
     * scaled arc shows that color.
     */
    boolean showCenter = false;
    /**
     * Set by startFoldAndSpread and cleared by startSpread. While it is true, SpreadEndListener
     * swaps in targetSegments and starts spreadAnimator.
     */
    boolean isSpreading = false;
    boolean animationCancelled = false;

    /**
     * Cleared by cancelAllAnimators. While it is true, onDraw adds the headSegment wedge, and the
     * end of spreadAnimator starts the cleanup instead of the dots.
     */
    boolean needsReset = false;
    private boolean isResetting = false;

    /**
     * The dot radius factor, from 0 to 1, written by StartPointUpdateListener.
     */
    float pointScale = 0f;
    /**
     * The fraction of each connector line drawn, from 0 to 1, written by EndPointUpdateListener.
     */
    float lineProgress = 0f;

    private String lineColor = "#105E7A";
    private LineCallback lineCallback;

    private int radius = 0;
    private float pointRadius = 0f;
    private float lineWidth = 0f;

    float cleanProgress = 0f;

    int left;
    int top;
    int right;
    int bottom;

    /**
     * The repaint rectangle for dots and lines; it starts equal to the donut rectangle and only
     * grows, in updateDirtyBounds.
     */
    int dirtyLeft;
    int dirtyTop;
    int dirtyRight;
    int dirtyBottom;

    public DonutView(Context context, int x, int y, int donutRadius) {
        super(context);
        isForward = true;
        Log.secD("secVisualEffect_Donut", "Donut(context, left, top, radius)");

        dirtyLeft = left = x;
        dirtyTop = top = y;
        dirtyRight = right = left + donutRadius * 2;
        dirtyBottom = bottom = top + donutRadius * 2;
        radius = donutRadius;
        pointRadius = context.getResources().getDimension(R.dimen.sub_donut_line_point_radius);
        lineWidth = context.getResources().getDimension(R.dimen.sub_donut_line_width);

        donutBitmap = Bitmap.createBitmap(donutRadius * 2, donutRadius * 2, Bitmap.Config.ARGB_8888);
        donutCanvas = new Canvas(donutBitmap);
        arcBounds = new RectF(0f, 0f, donutRadius * 2, donutRadius * 2);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        spreadAnimator = new ValueAnimator();
        foldAnimator = new ValueAnimator();
        pointAnimator = new ValueAnimator();
        endAnimator = new ValueAnimator();
        cleanAnimator = new ValueAnimator();
        deltaAnimator = new ValueAnimator();

        segments = new ArrayList<>();
        targetSegments = new ArrayList<>();

        clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        clearPaint.setXfermode(clearMode);

        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        // Rounds the elbow where a connector turns from diagonal to horizontal, using a corner
        // radius of one stroke width.
        linePaint.setPathEffect(new CornerPathEffect(lineWidth));
        linePath = new Path();

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        loadStorageIcon(context, donutRadius * 2);
        // The entry points later override durations and interpolators on these same shared
        // instances, so each one sets its own before starting.
        setupAnimators();

        invalidate(left, top, right, bottom);

        maskCanvas = new Canvas();
    }

    private void loadStorageIcon(Context context, int size) {
        Bitmap original = BitmapFactory.decodeResource(context.getResources(), R.drawable.sm_img_storage);
        storageIcon = Bitmap.createScaledBitmap(original, size, size, true);
    }

    /**
     * Blends linearly from the current sweep to the target sweep: progress 0 keeps the segments'
     * sweep and 1 reaches the targetSegments' sweep. For example, sweep 100 and target 60 at
     * progress 0.5 give 60 + 40 × 0.5 = 80.
     */
    void applyFoldProgress(float progress) {
        float baseStart = targetSegments.get(0).getSweepAngle();
        float baseSweep = baseStart + (segments.get(0).getSweepAngle() - baseStart) * (1f - progress);

        segments.get(0).setAnimSweep(baseSweep);
        // Only the first arc moves when either list has two or fewer entries. The second arc needs
        // three or more entries in both lists.
        if (segments.size() <= 2 || targetSegments.size() <= 2) {
            return;
        }

        float startAngle = targetSegments.get(1).getSweepAngle();
        float sweep = startAngle + (segments.get(1).getSweepAngle() - startAngle) * (1f - progress);

        // Keeps the second arc butted against the animated end of the first.
        segments.get(1).setAnimStart(segments.get(0).getAnimStart() + baseSweep);
        segments.get(1).setAnimSweep(sweep);
    }

    /**
     * Writes the animated start and sweep of every segment at the given factor, so 0 collapses all
     * arcs to angle 0 and 1 restores their stored span. With fromStart false, it uses the end
     * angle and a negative sweep, describing each arc from its end backward.
     */
    final void scaleSegments(ArrayList<DonutSegment> segments, float scaleFactor, boolean fromStart) {
        for (int i = 0; i < segments.size(); i++) {
            float start;
            float sweep;
            if (fromStart) {
                start = segments.get(i).getStartAngle();
                sweep = segments.get(i).getSweepAngle();
            } else {
                start = segments.get(i).getEndAngle();
                sweep = segments.get(i).getNegativeSweep();
            }
            // Extends the arc by half a degree toward its neighbour: all but the last in forward
            // mode, all but the first in backward mode. This makes adjacent arcs overlap instead
            // of leaving a seam.
            if (fromStart) {
                if (i != segments.size() - 1) {
                    sweep += 0.5f;
                }
            } else if (i != 0) {
                sweep -= 0.5f;
            }

            // In forward mode, a non-last segment with start 90 and sweep 60 at factor 0.5 becomes
            // start 45 and sweep 30.25.
            start *= scaleFactor;
            sweep *= scaleFactor;
            segments.get(i).setAnimStart(start);
            segments.get(i).setAnimSweep(sweep);
        }
    }

    /**
     * Restarts the ease from 0 toward the given sweep. If cleanAnimator is already running, it
     * keeps running and simply chases the new value.
     */
    void startCleanup(float sweep) {
        cleanProgress = 0f;
        isResetting = true;
        headSegment.setSweepAngle(sweep);
        startAnimator(cleanAnimator);
    }

    private void setupAnimators() {
        Log.secD("secVisualEffect_Donut", "setAnimator");

        spreadAnimator = ValueAnimator.ofFloat(0f, 1f);
        spreadAnimator.setInterpolator(new SineEaseOut());
        spreadAnimator.setDuration(500);
        spreadAnimator.addUpdateListener(new FoldUpdateListener(this));
        spreadAnimator.addListener(new FoldEndListener(this));

        foldAnimator = ValueAnimator.ofFloat(1f, 0f);
        foldAnimator.setInterpolator(new SineEaseIn());
        foldAnimator.setDuration(500);
        foldAnimator.addUpdateListener(new SpreadUpdateListener(this));
        foldAnimator.addListener(new SpreadEndListener(this));

        deltaAnimator = ValueAnimator.ofFloat(0f, 1f);
        deltaAnimator.setInterpolator(new SineEaseOut());
        deltaAnimator.setDuration(500);
        deltaAnimator.addUpdateListener(new AngleUpdateListener(this));
        deltaAnimator.addListener(new DeltaEndListener(this));

        pointAnimator = ValueAnimator.ofFloat(0f, 1f);
        pointAnimator.setInterpolator(new LinearInterpolator());
        pointAnimator.setDuration(100);
        pointAnimator.addUpdateListener(new StartPointUpdateListener(this));
        pointAnimator.addListener(new PointEndListener(this));

        endAnimator = ValueAnimator.ofFloat(0f, 1f);
        endAnimator.setInterpolator(new SineEaseOut());
        endAnimator.setDuration(350);
        endAnimator.addUpdateListener(new EndPointUpdateListener(this));
        endAnimator.addListener(new LineCompleteListener(this));

        cleanAnimator = ValueAnimator.ofFloat(0f, 1f);
        cleanAnimator.setInterpolator(new LinearInterpolator());
        // Repeats indefinitely with an hour-long cycle; it is stopped by CleanUpdateListener once
        // cleanProgress converges, or by cancelAllAnimators.
        cleanAnimator.setRepeatCount(-1);
        cleanAnimator.setDuration(3600000);
        cleanAnimator.addUpdateListener(new CleanUpdateListener(this));
    }

    public void startFoldDelta(
            ArrayList<DonutSegment> segments,
            ArrayList<DonutSegment> targetSegments,
            boolean fromStart,
            long duration) {

        Log.secD("secVisualEffect_Donut", "startAnimatorFoldDelta");

        // Wipes the donut bitmap and progress before the lists are swapped; deltaAnimator itself
        // is cancelled in playDeltaAnimator.
        cancelAllAnimators();
        this.segments = segments;
        this.targetSegments = targetSegments;
        setBackgroundDonut(fromStart);

        deltaAnimator.setInterpolator(new SineEaseOut());
        deltaAnimator.setDuration(duration);

        showCenter = true;
        playDeltaAnimator();
    }

    /**
     * Folds the current segments away with foldAnimator; then SpreadEndListener swaps in
     * targetSegments and spreadAnimator spreads them. Both phases use the given duration.
     */
    public void startFoldAndSpread(
            ArrayList<DonutSegment> segments,
            ArrayList<DonutSegment> targetSegments,
            boolean fromStart,
            long duration) {

        Log.secD("secVisualEffect_Donut", "startAnimatorFoldnSpread");
        isSpreading = true;

        cancelAllAnimators();
        this.segments = segments;
        this.targetSegments = targetSegments;
        setBackgroundDonut(fromStart);

        spreadAnimator.setInterpolator(new SineEaseOut());
        spreadAnimator.setDuration(duration);
        foldAnimator.setInterpolator(new SineEaseIn());
        foldAnimator.setDuration(duration);

        showCenter = true;

        // The two phases use opposite scaling modes: with fromStart true, the fold works from the
        // arc ends and the spread from the arc starts.
        if (fromStart) {
            isForward = true;
            isReverse = false;
        } else {
            isForward = false;
            isReverse = true;
        }

        playFoldAnimator();
    }

    /**
     * Spreads a single list from zero, with no background fill and no chained second spread. The
     * end of spreadAnimator then calls playPointAnimator, unless needsReset has been set
     * meanwhile.
     */
    public void startSpread(ArrayList<DonutSegment> segments) {
        Log.secD("secVisualEffect_Donut", "startAnimatorSpread");
        isSpreading = false;

        cancelAllAnimators();
        this.segments = segments;
        this.targetSegments = segments;
        spreadAnimator.setInterpolator(new SineEaseInOut());
        spreadAnimator.setDuration(700);
        showCenter = false;
        isForward = false;
        playSpreadAnimator();
    }

    /**
     * Starts the dot animation only when no dot or line animation is running and at least one
     * segment is valid. An empty list starts nothing, because 0 invalid equals a size of 0.
     */
    public void playPointAnimator() {
        Log.secD("secVisualEffect_Donut", "playPointAnimator");

        int invalidCount = 0;
        for (DonutSegment segment : segments) {
            if (!segment.isValid()) {
                invalidCount++;
            }
        }

        if (pointAnimator != null && !pointAnimator.isRunning()
                && endAnimator != null && !endAnimator.isRunning()
                && invalidCount != segments.size()) {
            // Wipes the bitmap and zeroes the progress, then widens the repaint rectangle to the
            // line ends before the first frame.
            cancelPointAnimators();
            updateDirtyBounds();
            startAnimator(pointAnimator);
        }
    }

    /**
     * Shows the arcs, dots and lines at full size at once; the dirty bounds are widened so the
     * lines fall inside the repaint.
     */
    public void displayLineWithoutAnimation(ArrayList<DonutSegment> segments) {
        Log.secD("secVisualEffect_Donut", "displayDonutLineWithoutAnimation");

        this.segments = segments;
        this.targetSegments = segments;
        cancelAllAnimators();
        showCenter = false;

        for (DonutSegment segment : segments) {
            float start = segment.getStartAngle();
            float sweep = segment.getSweepAngle();
            segment.setAnimStart(start);
            segment.setAnimSweep(sweep);
        }

        updateDirtyBounds();
        lineProgress = 1f;
        pointScale = 1f;
        invalidate(dirtyLeft, dirtyTop, dirtyRight, dirtyBottom);
    }

    public void deleteLine() {
        Log.secD("secVisualEffect_Donut", "deleteLine");
        cancelPointAnimators();
        invalidate(dirtyLeft, dirtyTop, dirtyRight, dirtyBottom);
    }

    /**
     * Shows the arcs at full span. pointScale and lineProgress stay at 0 from the reset, so the
     * dots have zero radius; showCenter is left as it was.
     */
    public void drawDonutWithoutAnimation(ArrayList<DonutSegment> segments) {
        Log.secD("secVisualEffect_Donut", "drawDonutWithoutAnimation");

        this.segments = segments;
        this.targetSegments = segments;
        cancelAllAnimators();

        for (DonutSegment segment : segments) {
            float start = segment.getStartAngle();
            float sweep = segment.getSweepAngle();
            segment.setAnimStart(start);
            segment.setAnimSweep(sweep);
        }

        invalidate(dirtyLeft, dirtyTop, dirtyRight, dirtyBottom);
    }

    private void playSpreadAnimator() {
        Log.secD("secVisualEffect_Donut", "playSpreadAnimator");
        cancelAnimator(foldAnimator);
        invalidate(dirtyLeft, dirtyTop, dirtyRight, dirtyBottom);
        startAnimator(spreadAnimator);
    }

    private void playFoldAnimator() {
        Log.secD("secVisualEffect_Donut", "playFoldAnimator");
        cancelAnimator(spreadAnimator);
        invalidate(dirtyLeft, dirtyTop, dirtyRight, dirtyBottom);
        startAnimator(foldAnimator);
    }

    private void playDeltaAnimator() {
        cancelAnimator(deltaAnimator);
        invalidate(dirtyLeft, dirtyTop, dirtyRight, dirtyBottom);
        startAnimator(deltaAnimator);
    }

    void startAnimator(Animator animator) {
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    void cancelAnimator(Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Stops every animator except deltaAnimator, clears needsReset, and wipes the donut bitmap and
     * progress.
     */
    private void cancelAllAnimators() {
        Log.secD("secVisualEffect_Donut", "cancelAllAnimator");
        needsReset = false;
        cancelAnimator(foldAnimator);
        cancelAnimator(spreadAnimator);
        cancelAnimator(pointAnimator);
        cancelAnimator(endAnimator);
        cancelAnimator(cleanAnimator);
        resetProgress();
    }

    final void cancelPointAnimators() {
        cancelAnimator(pointAnimator);
        cancelAnimator(endAnimator);
        resetProgress();
    }

    /**
     * CLEAR mode wipes donutBitmap to transparent; the arcs reappear only when the next onDraw
     * repaints them.
     */
    private void resetProgress() {
        donutCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        pointScale = 0f;
        lineProgress = 0f;
    }

    /**
     * The background takes the last segment's color when spreading from the starts, and the first
     * segment's otherwise. An empty list makes get() throw IndexOutOfBoundsException.
     */
    private void setBackgroundDonut(boolean fromStart) {
        if (fromStart) {
            int lastIndex = segments.size() - 1;
            fillPaint.setColor(Color.parseColor(segments.get(lastIndex).getColorHex()));
        } else {
            fillPaint.setColor(Color.parseColor(segments.get(0).getColorHex()));
        }
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * Uses the stored start with the animated sweep, so the wedge grows from a fixed edge. The -90
     * moves Canvas's 3 o'clock zero to 12 o'clock, and useCenter true fills a pie wedge down to
     * the center.
     */
    private void drawSegmentArc(Canvas canvas, DonutSegment segment) {
        canvas.drawArc(arcBounds,
                segment.getStartAngle() - 90f,
                segment.getAnimSweep(),
                true,
                segment.getPaint());
    }

    private void drawSegmentArcs(Canvas canvas, ArrayList<DonutSegment> segments) {
        for (DonutSegment segment : segments) {
            if (segment.getAnimSweep() > 0f) {
                canvas.drawArc(arcBounds,
                        segment.getAnimStart() - 90f,
                        segment.getAnimSweep(),
                        true,
                        segment.getPaint());
            }
        }
    }

    /**
     * Dots go onto donutBitmap rather than the view canvas, and their centers are relative to the
     * donut center, hence the added radius. A segment with either line coordinate at -1 gets no
     * dot.
     */
    private void drawPoints(String colorHex) {
        pointPaint.setColor(Color.parseColor(colorHex));

        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).getLineX() != -1 && segments.get(i).getLineY() != -1) {
                // A first segment of 120 degrees or more puts its dot at the middle of 0 to 120.
                // With radius 100 the angle is -30° and the offset is (75, -43), giving the center
                // (175, 57).
                if (i == 0 && segments.get(i).getSweepAngle() >= 120f) {
                    donutCanvas.drawCircle(
                            segments.get(i).getPointXAt(0f, 120f) + radius,
                            segments.get(i).getPointYAt(0f, 120f) + radius,
                            pointScale * pointRadius,
                            pointPaint);
                } else {
                    donutCanvas.drawCircle(
                            segments.get(i).getPointX() + radius,
                            segments.get(i).getPointY() + radius,
                            pointScale * pointRadius,
                            pointPaint);
                }
            }
        }
    }

    /**
     * Each line runs from its dot, in view coordinates, to (lineX, lineY): first at 40 degrees
     * until it reaches the end's height, then horizontally. lineProgress advances the tip's x.
     */
    private void drawConnectorLines(Canvas canvas, String colorHex) {
        linePaint.setColor(Color.parseColor(colorHex));
        for (int i = 0; i < segments.size(); i++) {
            int startX = segments.get(i).getPointX() + radius + left;
            int startY = segments.get(i).getPointY() + radius + top;
            int endX = segments.get(i).getLineX();
            int endY = segments.get(i).getLineY();

            if (i == 0 && segments.get(i).getSweepAngle() >= 120f) {
                startX = left + segments.get(i).getPointXAt(0f, 120f) + radius;
                startY = top + segments.get(i).getPointYAt(0f, 120f) + radius;
            }

            if (endX == -1 || endY == -1) {
                continue;
            }

            float angle = 40f;
            // This is the x where the 40-degree diagonal reaches the end's height: a start at
            // (100,100) with end y 160 gives 100 + 60 / tan 40° ≈ 171.5.
            float endRestX = (float) startX + (float) Math.abs((endY - startY) / Math.tan(Math.toRadians(angle)));
            float endRestY = (float) endY;

            // The tip's x grows linearly with lineProgress, and its y follows the diagonal,
            // downward when the end is lower on screen and upward otherwise.
            float endProgressX = (float) startX + (endX - startX) * lineProgress;
            float endProgressY;
            if (endY >= startY) {
                endProgressY = (float) startY + (float) (Math.tan(Math.toRadians(angle)) * ((endX - startX) * lineProgress));
            } else {
                endProgressY = (float) startY - (float) (Math.tan(Math.toRadians(angle)) * ((endX - startX) * lineProgress));
            }

            // Before the elbow the tip lies on the diagonal; after it, the full diagonal and then
            // the flat run are drawn. In the example with end x 300, progress 0.25 gives tip x 150
            // on the diagonal, while 0.5 gives 200, past the elbow.
            if (endProgressX < endRestX) {
                canvas.drawLine(startX, startY, endProgressX, endProgressY, linePaint);
            } else {
                linePath.rewind();
                linePath.moveTo(startX, startY);
                linePath.lineTo(endRestX, endRestY);
                linePath.lineTo(endProgressX, endY);
                canvas.drawPath(linePath, linePaint);
            }
        }
    }

    /**
     * Moves dirtyRight, dirtyTop or dirtyBottom to a line end plus lineWidth when that end lies
     * outside it. dirtyLeft is never changed.
     */
    private void updateDirtyBounds() {
        for (DonutSegment segment : segments) {
            if (segment.getLineX() > dirtyRight) {
                dirtyRight = (int) (segment.getLineX() + lineWidth);
            }
            if (segment.getLineY() < dirtyTop) {
                dirtyTop = (int) (segment.getLineY() + lineWidth);
            }
            if (segment.getLineY() > dirtyBottom) {
                dirtyBottom = (int) (segment.getLineY() + lineWidth);
            }
        }
    }

    /**
     * LineCompleteListener calls this after the line animation ends without being cancelled; with
     * no callback set, nothing happens.
     */
    final void notifyLineComplete() {
        Log.secD("secVisualEffect_Donut", "lineCallbackListener = " + lineCallback);
        if (lineCallback != null) {
            lineCallback.onComplete();
        }
    }

    public interface LineCallback {
        void onComplete();
    }

    public void setLineCallback(LineCallback lineCallback) {
        this.lineCallback = lineCallback;
    }

    public void recycleBitmaps() {
        if (storageIcon != null && !storageIcon.isRecycled()) {
            storageIcon.recycle();
        }
        if (donutBitmap != null && !donutBitmap.isRecycled()) {
            donutBitmap.recycle();
        }
        if (lineBitmap != null && !lineBitmap.isRecycled()) {
            lineBitmap.recycle();
        }
        if (flippedBitmap != null && !flippedBitmap.isRecycled()) {
            flippedBitmap.recycle();
        }
    }

    /**
     * Allocates the full-frame offscreen bitmap for right-to-left drawing. Call this before the
     * first RTL onDraw, which reads its width and height.
     */
    public void setBitmapSize(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;
        lineBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        maskCanvas.setBitmap(lineBitmap);
    }

    public void setDirectionRTL(boolean rtl) {
        this.rtl = rtl;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rtl) {
            // RTL: draw everything into an offscreen bitmap, then flip it horizontally
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            super.onDraw(canvas);

            // Both branches use the same layer order: the background circle, arcs, dots and head
            // wedge go into donutBitmap, then that bitmap, the icon and the lines are drawn on
            // top.
            if (showCenter) {
                donutCanvas.drawCircle(radius, radius, radius, fillPaint);
            }

            drawSegmentArcs(donutCanvas, segments);
            drawPoints(lineColor);

            if (needsReset) {
                drawSegmentArc(donutCanvas, headSegment);
            }

            // The donut sits at left, top inside the full-frame bitmap, so after mirroring it
            // lands at the width minus left minus the diameter.
            maskCanvas.drawBitmap(donutBitmap, left, top, null);
            maskCanvas.drawBitmap(storageIcon, left, top, null);
            drawConnectorLines(maskCanvas, lineColor);

            if (flippedBitmap != null && !flippedBitmap.isRecycled()) {
                flippedBitmap.recycle();
            }

            // Mirrors around the vertical axis. createBitmap allocates a new bitmap on every
            // frame, which is why the previous one is recycled first.
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
            flippedBitmap = Bitmap.createBitmap(lineBitmap, 0, 0, lineBitmap.getWidth(), lineBitmap.getHeight(), matrix, true);
            canvas.drawBitmap(flippedBitmap, 0, 0, null);
        } else {
            // LTR: draw directly onto the view canvas
            super.onDraw(canvas);

            if (showCenter) {
                donutCanvas.drawCircle(radius, radius, radius, fillPaint);
            }

            drawSegmentArcs(donutCanvas, segments);
            drawPoints(lineColor);

            if (needsReset) {
                drawSegmentArc(donutCanvas, headSegment);
            }

            canvas.drawBitmap(donutBitmap, left, top, null);
            canvas.drawBitmap(storageIcon, left, top, null);
            drawConnectorLines(canvas, lineColor);
        }
    }
}
