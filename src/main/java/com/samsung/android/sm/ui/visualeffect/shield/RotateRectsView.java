/*
 * Draws a square in two colors, a full background with its top-right and bottom-left quarters
 * painted over it, and can turn it a quarter while moving between three color pairs. initValue
 * must run first, because initRects creates the paints, lists and animator there. initColor then
 * fills the lists, and play or changeRects moves to another index. RotateRectsUpdateListener
 * updates the rotation and paints on each frame, and onDraw draws them.
 */
package com.samsung.android.sm.ui.visualeffect.shield;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.secutil.Log;
import android.view.View;

import com.samsung.android.sm.ui.visualeffect.shield.interpolator.ShieldInterpolator;

import java.util.ArrayList;

public class RotateRectsView extends View {
    /**
     * fullRect covers the whole square; the other two cover its top-right and bottom-left quarters
     * and are drawn over it.
     */
    private Rect fullRect, topRightRect, bottomLeftRect;

    Paint primaryPaint, secondaryPaint;

    /**
     * Parallel lists indexed by color index, holding one entry per ring in ring0..ring2 order
     * after initColor.
     */
    ArrayList<Integer> startRed, startGreen, startBlue;
    ArrayList<Integer> endRed, endGreen, endBlue;

    private ValueAnimator animator;

    int width, height;
    private int offsetX, offsetY;
    float rotation = 0;

    /**
     * This is the side of the drawn square; initValue replaces it with 1.42 times the height.
     */
    private int size = 1000;

    /**
     * currentIndex is the pair an animation starts from and nextIndex the pair it ends on;
     * setNextColor advances both.
     */
    int currentIndex = 0;
    int nextIndex = 0;

    boolean forward = true;

    private String TAG = "secVisualEffect_Shield";

    public RotateRectsView(Context context) {
        super(context);
        Log.secD(TAG, "RotateRects constructor");
    }

    /**
     * Initiate values of rect view
     *
     * @param width
     *         width of view
     * @param height
     *         height of view
     * @param color
     *         set default color
     */
    public void initValue(int width, int height, int color) {
        Log.secD(TAG, "RotateRects initValue (color : " + color + ")");

        // Any value other than 0, 1 or 2 leaves both indices as they were.
        switch (color) {
            case 0:
                nextIndex = 0;
                currentIndex = 0;
                break;
            case 1:
                nextIndex = 1;
                currentIndex = 1;
                break;
            case 2:
                nextIndex = 2;
                currentIndex = 2;
                break;
            default:
                break;
        }

        this.width = width;
        this.height = height;
        // Example: width 100, height 120 gives size 170, offsetX 35 and offsetY 25, which centers
        // the larger square on the view.
        size = (int) (height * 1.42f);
        this.offsetX = (size / 2) - (width / 2);
        this.offsetY = (size / 2) - (height / 2);
        initRects();
    }

    /**
     * Initialize rects
     */
    private void initRects() {
        fullRect = new Rect(0, 0, size, size);
        topRightRect = new Rect(size / 2, 0, size, size / 2);
        bottomLeftRect = new Rect(0, size / 2, size / 2, size);

        animator = new ValueAnimator();
        primaryPaint = new Paint();
        secondaryPaint = new Paint();

        // Calling initValue again replaces these lists with empty ones, so initColor has to follow
        // it.
        startRed = new ArrayList<>();
        startGreen = new ArrayList<>();
        startBlue = new ArrayList<>();

        endRed = new ArrayList<>();
        endGreen = new ArrayList<>();
        endBlue = new ArrayList<>();

        setupAnimator();
    }

    /**
     * Initialize colors
     *
     * @param ring0Start
     *         ring0's start color
     * @param ring0End
     *         ring0's end color
     * @param ring1Start
     *         ring1's start color
     * @param ring1End
     *         ring1's end color
     * @param ring2Start
     *         ring2's start color
     * @param ring2End
     *         ring2's end color
     */
    public void initColor(int ring0Start, int ring0End, int ring1Start, int ring1End, int ring2Start, int ring2End) {
        Log.secD(TAG, "RotateRects initColor");
        // Clearing first keeps each list at exactly three entries, so index 0..2 always maps to
        // ring0..ring2.
        startRed.clear();
        startGreen.clear();
        startBlue.clear();

        endRed.clear();
        endGreen.clear();
        endBlue.clear();

        addStartColor(Color.red(ring0Start), Color.green(ring0Start), Color.blue(ring0Start));
        addStartColor(Color.red(ring1Start), Color.green(ring1Start), Color.blue(ring1Start));
        addStartColor(Color.red(ring2Start), Color.green(ring2Start), Color.blue(ring2Start));

        addEndColor(Color.red(ring0End), Color.green(ring0End), Color.blue(ring0End));
        addEndColor(Color.red(ring1End), Color.green(ring1End), Color.blue(ring1End));
        addEndColor(Color.red(ring2End), Color.green(ring2End), Color.blue(ring2End));

        // At rest the current pair shows unrotated, with its start color in the two quarters and
        // its end color behind them.
        primaryPaint.setColor(
                Color.rgb(startRed.get(currentIndex), startGreen.get(currentIndex), startBlue.get(currentIndex)));

        secondaryPaint.setColor(
                Color.rgb(endRed.get(currentIndex), endGreen.get(currentIndex), endBlue.get(currentIndex)));
        invalidate(0, 0, width, height);
    }

    /**
     * Start animation, after set next index
     *
     * @param next
     *         next color index
     * @param forward
     *         if true, the rects rotate clockwise; otherwise counterclockwise
     */
    public void play(int next, boolean forward) {
        Log.secD(TAG, "RotateRects play");
        this.forward = forward;
        // The indices shift before the animator starts, so the first frame blends from the old
        // target to the new one. Example: with both at 0, play(2) sets currentIndex 0 and
        // nextIndex 2.
        setNextColor(next);
        animator.start();
    }

    /**
     * Change view color from current color to next color
     *
     * @param next
     *         next color index
     */
    public void changeRects(int next) {
        Log.secD(TAG, "RotateRects changeRects");
        // An index with no entry, such as 3, is caught and logged; the paints keep their old
        // colors, but the indices still advance.
        try {
            primaryPaint.setColor(
                    Color.rgb(startRed.get(next), startGreen.get(next), startBlue.get(next)));

            secondaryPaint.setColor(
                    Color.rgb(endRed.get(next), endGreen.get(next), endBlue.get(next)));
        } catch (Exception e) {
            Log.secD(TAG, "exception occured");
        }

        setNextColor(next);
        invalidate(0, 0, width, height);
    }

    /**
     * Set next color
     * @param nextIndex
     *         next color index
     */
    private void setNextColor(int nextIndex) {
        // The previous target becomes the new start, so the calls play(1) and play(2) animate 0 to
        // 1 and then 1 to 2.
        currentIndex = this.nextIndex;
        this.nextIndex = nextIndex;
    }

    public void setAnimationDuration(long animDuration) {
        // This replaces the 500 ms default set in setupAnimator; ValueAnimator rejects negative
        // durations with IllegalArgumentException.
        animator.setDuration(animDuration);
    }

    private void setupAnimator() {
        // The animator produces the 0..1 fraction that the listener scales into degrees and color
        // blends.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new ShieldInterpolator());
        animator.setDuration(500);
        animator.addUpdateListener(new RotateRectsUpdateListener(this));
    }

    private void addStartColor(int mRed, int mGreen, int mBlue) {
        startRed.add(mRed);
        startGreen.add(mGreen);
        startBlue.add(mBlue);
    }

    private void addEndColor(int mRed, int mGreen, int mBlue) {
        endRed.add(mRed);
        endGreen.add(mGreen);
        endBlue.add(mBlue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The shift lines the square's center up with the view's center; the rotation then turns
        // about that shared center.
        canvas.translate(-offsetX, -offsetY);
        canvas.rotate(rotation, size / 2, size / 2);
        // The full rectangle must be drawn first, because the two quarters are painted over it.
        canvas.drawRect(fullRect, secondaryPaint);
        canvas.drawRect(topRightRect, primaryPaint);
        canvas.drawRect(bottomLeftRect, primaryPaint);
        canvas.restore();
    }
}
