/*
 * Draws a score ring as an arc inside the largest square centred in the drawable's bounds, with an
 * optional 90 degree roller arc painted on top using a sweep gradient that fades from transparent
 * to opaque. Progress is kept in degrees: in determinate mode setProgress turns a 0..1 fraction
 * into a sweep from the top, and in indeterminate mode the value is the start angle of a fixed 90
 * degree arc. An animator drives the roller through setRollerPosition, and the first and end cycle
 * flags pick how the roller is clipped at the top of the ring. Score text is passed to a
 * ResultCallback listener through setScore rather than drawn.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

public class ScoreRingDrawable extends Drawable {
    private final Paint basePaint;
    private final Paint rollerPaint;
    private final Paint ringPaint;
    protected int outlineColor;
    protected int ringColor;
    private int gradientStartColor;
    private int gradientEndColor;
    /**
     * Start angle in degrees of the roller arc, in canvas angles where 0 is three o'clock and -90
     * is twelve o'clock.
     */
    private float rollerPosition;
    private int alpha = 255;
    private SweepGradient rollerShader;
    private boolean showRoller;
    private boolean firstCycleAnimation;
    private boolean endCycleAnimation;
    private String scoreText;
    /**
     * Degrees: the sweep from the top in determinate mode, or the start angle in indeterminate
     * mode.
     */
    protected float progress;
    /**
     * Reused on every draw and recomputed there before drawRoller reads it, so the roller always
     * matches the current bounds.
     */
    protected final RectF arcBounds;
    protected final int strokeWidth;
    protected boolean indeterminate;
    private boolean visible;

    public ResultCallback textScoreListener;

    public void setRingVisible(boolean visible, boolean invalidate) {
        this.visible = visible;
        if (invalidate)
            invalidateSelf();
    }

    ScoreRingDrawable(int strokeWidth, int outlineColor, int sweepColor) {
        // Both gradient ends share the same RGB; the start has alpha 00 and the end alpha ff,
        // giving the roller its fade-in.
        this.gradientStartColor = Color.parseColor("#00fafafa");
        this.gradientEndColor = Color.parseColor("#fffafafa");
        this.alpha = 255;
        this.scoreText = "100";
        this.showRoller = false;
        this.firstCycleAnimation = false;
        this.endCycleAnimation = false;
        this.visible = true;
        this.progress = 0.0F;
        // Replaces the earlier "100", so scoreText starts as "0" from the zero progress.
        this.scoreText = String.valueOf((int) this.progress);
        this.outlineColor = outlineColor;
        this.ringColor = sweepColor;
        this.basePaint = new Paint();
        this.basePaint.setAntiAlias(true);
        this.rollerPaint = new Paint();
        this.rollerPaint.setAntiAlias(true);
        this.rollerPaint.setStyle(Paint.Style.STROKE);
        this.rollerPaint.setStrokeWidth((float) strokeWidth);
        this.rollerPaint.setStrokeCap(Paint.Cap.ROUND);
        this.ringPaint = new Paint();
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokeWidth = strokeWidth;
        this.arcBounds = new RectF();
        this.indeterminate = false;
    }

    @Override
    public void draw(Canvas canvas) {

        Rect r = getBounds();
        // Integer division runs before the float conversion, so odd sizes round down: bounds 101
        // by 200 give size 50, x 0.5 and y 50.
        float size = (float) (Math.min(r.height(), r.width()) / 2);
        float x = ((float) r.width() - size * 2.0F) / 2.0F;
        float y = ((float) r.height() - size * 2.0F) / 2.0F;
        int halfStroke = this.strokeWidth / 2;
        this.ringPaint.setColor(this.ringColor);
        this.ringPaint.setAlpha(this.alpha);
        this.ringPaint.setStrokeWidth((float) this.strokeWidth);
        // Insetting by half the stroke keeps the whole stroke inside the square; a stroke of 10
        // pulls each edge in by 5.
        this.arcBounds.set((float) halfStroke + x,
                (float) halfStroke + y,
                x + size * 2.0F - (float) halfStroke,
                y + size * 2.0F - (float) halfStroke);
        // In indeterminate mode the progress value is the start angle of a fixed 90 degree arc
        if (this.visible && this.indeterminate)
            canvas.drawArc(this.arcBounds, this.progress, 90.0F, false, this.ringPaint);
        else if (this.visible)
            canvas.drawArc(this.arcBounds, -90.0F, this.progress, false, this.ringPaint);
        // The roller is drawn after the ring so it always lies on top, and it is drawn even when
        // the ring is hidden.
        if (this.showRoller)
            this.drawRoller(canvas);
    }

    public void setTextScoreListener(ResultCallback textScoreListener) {
        this.textScoreListener = textScoreListener;
    }

    @Override
    public int getOpacity() {
        return 1 - this.basePaint.getAlpha();
    }

    // Draws the fading 90 degree roller arc, split where the gradient would wrap around the sweep origin
    private void drawRoller(Canvas canvas) {
        float width = this.arcBounds.width();
        float height = this.arcBounds.height();
        float[] stops;
        int toColor = 0;
        int fromColor = 0;
        // First cycle with the roller starting before the top: only the part from -90 to the
        // roller end (rollerPosition + 90) is drawn. At -120 the sweep is 60, and the start colour
        // takes the alpha of the point on the ramp at -90, which is one third of the way, 85.
        if (this.firstCycleAnimation && this.rollerPosition < -90.0F) {
            stops = this.sweepStops(-90.0F, this.rollerPosition + 90.0F + 90.0F);
            fromColor = this.interpolateColor(this.rollerPosition, this.rollerPosition + 90.0F, this.gradientStartColor, this.gradientEndColor);
            toColor = this.gradientEndColor;
            this.rollerShader = new SweepGradient(width / 2.0F, height / 2.0F, new int[]{fromColor, toColor}, stops);
            this.rollerPaint.setShader(this.rollerShader);
            canvas.drawArc(this.arcBounds, -90.0F, this.rollerPosition + 90.0F + 90.0F, false, this.rollerPaint);
        } else if (this.endCycleAnimation && this.rollerPosition < -90.0F) {
            stops = this.sweepStops(this.rollerPosition, -90.0F - this.rollerPosition);
            toColor = this.interpolateColor(this.rollerPosition, this.rollerPosition + 90.0F, this.gradientStartColor, this.gradientEndColor);
            fromColor = this.gradientStartColor;
            this.rollerShader = new SweepGradient(width / 2.0F, height / 2.0F, new int[]{fromColor, toColor}, stops);
            this.rollerPaint.setShader(this.rollerShader);
            canvas.drawArc(this.arcBounds, this.rollerPosition, -90.0F - this.rollerPosition, false, this.rollerPaint);
        } else if (this.rollerPosition < 0.0F && this.rollerPosition + 90.0F > 0.0F) {
            stops = this.sweepStops(this.rollerPosition, -this.rollerPosition);
            toColor = this.interpolateColor(this.rollerPosition, this.rollerPosition + 90.0F, this.gradientStartColor, this.gradientEndColor);
            this.rollerShader = new SweepGradient(width / 2.0F, height / 2.0F, new int[]{this.gradientStartColor, toColor}, stops);
            this.rollerPaint.setShader(this.rollerShader);
            canvas.drawArc(this.arcBounds, this.rollerPosition, -this.rollerPosition, false, this.rollerPaint);
            float[] nextStops = this.sweepStops(0.0F, this.rollerPosition + 90.0F);
            this.rollerShader = new SweepGradient(width / 2.0F, height / 2.0F, new int[]{toColor, this.gradientEndColor}, nextStops);
            this.rollerPaint.setShader(this.rollerShader);
            canvas.drawArc(this.arcBounds, 0.0F, this.rollerPosition + 90.0F, false, this.rollerPaint);
        } else {
            stops = this.sweepStops(this.rollerPosition, 90.0F);
            this.rollerShader = new SweepGradient(width / 2.0F, height / 2.0F, new int[]{this.gradientStartColor, this.gradientEndColor}, stops);
            this.rollerPaint.setShader(this.rollerShader);
            canvas.drawArc(this.arcBounds, this.rollerPosition, 90.0F, false, this.rollerPaint);
        }

    }

    // Converts an arc given in degrees into gradient positions in the 0..1 range of a full turn
    private float[] sweepStops(float start, float sweep) {
        float[] stops = null;
        // Null is returned for a sweep outside (0, 90] or an arc ending before -90; SweepGradient
        // then spreads its two colours evenly around the whole circle.
        if (sweep <= 0.0F || sweep > 90.0F || start < -90.0F - sweep) {
            return null;
        }
        stops = new float[2];
        float end = start + sweep;
        // Arcs ending at or before 0 are shifted one full turn so the positions are not negative:
        // start -120 with sweep 60 gives 240/360 and 300/360, about 0.667 and 0.833.
        if (end <= 0.0F) {
            start += 360.0F;
            end += 360.0F;
        }
        stops[0] = start / 360.0F;
        stops[1] = end / 360.0F;
        return stops;
    }

    /**
     * Returns the colour where a linear alpha ramp from start to end crosses -90 or, failing that,
     * 0, keeping startColor's RGB. It returns -1, which is opaque white, when the alpha does not
     * rise or the arc crosses neither angle.
     */
    private int interpolateColor(float start, float end, int startColor, int endColor) {
        int startAlpha = Color.alpha(startColor);
        int endAlpha = Color.alpha(endColor);
        int color;
        if (startAlpha >= endAlpha) {
            color = -1;
        } else if (start < -90.0F && end > -90.0F) {
            color = Color.argb((int) ((-90.0F - start) / (end - start) * (float) (endAlpha - startAlpha) + startAlpha), Color.red(startColor), Color.green(startColor), Color.blue(startColor));
        } else if (start < 0.0F && end > 0.0F) {
            color = Color.argb((int) ((0.0F - start) / (end - start) * (float) (endAlpha - startAlpha) + startAlpha), Color.red(startColor), Color.green(startColor), Color.blue(startColor));
        } else {
            color = -1;
        }

        return color;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only basePaint changes; the ring is painted with the alpha field, which stays 255.
        this.basePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.basePaint.setColorFilter(colorFilter);
    }


    public float getProgress() {
        // Gives the 0..1 fraction in determinate mode; in indeterminate mode it is the start angle
        // divided by 360.
        return this.progress / 360.0F;
    }

    public int getScore() {
        return (int) this.progress / 360 * 100;
    }

    public void setScore(int score) {
        // Scores outside 0..100 are reported as "0", so 150 yields "0".
        if (score < 0 || score > 100)
            score = 0;
        this.scoreText = String.valueOf(score);
        // The listener must be set before this call, or the call fails with a
        // NullPointerException.
        textScoreListener.onResult(scoreText);
    }

    public void setProgress(float progress) {
        if (this.indeterminate)
            this.progress = progress;
        else
            this.progress = progress * 360.0F;

        invalidateSelf();
    }

    public void setProgressStr(String progress) {
        this.scoreText = progress;
        invalidateSelf();
    }

    public void setIndeterminate(boolean indeterminate) {
        // Neither redraws nor converts the stored progress, so call it before setProgress for the
        // new mode to apply.
        this.indeterminate = indeterminate;
    }

    public int getOutlineColor() {
        return this.outlineColor;
    }

    public int getRingColor() {
        return this.ringColor;
    }

    public void setOutlineColor(int color) {
        this.outlineColor = color;
        this.invalidateSelf();
    }

    public void setRingColor(int color) {
        // There is no invalidate here; the colour shows on the next draw.
        this.ringColor = color;
    }

    public float getRollerPosition() {
        return this.rollerPosition;
    }

    public void setRollerPosition(float roller) {
        this.rollerPosition = roller;
        invalidateSelf();
    }

    public void setShowRoller(boolean show) {
        // Like the two cycle flags below, this only takes effect on the next redraw, for example
        // the one setRollerPosition triggers.
        this.showRoller = show;
    }

    public void setIsFirstCycleAnimation(boolean isFirstCycleAnimation) {
        this.firstCycleAnimation = isFirstCycleAnimation;
    }

    public void setIsEndCycleAnimation(boolean isEndCycleAnimation) {
        this.endCycleAnimation = isEndCycleAnimation;
    }


    public static class Builder {
        int strokeWidth;
        int outlineColor;
        int ringColor;

        public Builder strokeWidth(int width) {
            this.strokeWidth = width;
            return this;
        }

        public Builder outlineColor(int color) {
            this.outlineColor = color;
            return this;
        }

        /**
         * No Builder method sets ringColor, so it stays 0, which is transparent, unless code in
         * the package assigns it; setRingColor can change it after building.
         */
        public ScoreRingDrawable build() {
            return new ScoreRingDrawable(this.strokeWidth, this.outlineColor, this.ringColor);
        }
    }
}
