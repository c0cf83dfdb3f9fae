/*
 * Returns -1 if the view's text fits a box at a candidate size and 1 if not. The size is left on
 * the view's paint, and the text is measured as one line or as a wrapped StaticLayout into one
 * RectF reused across calls.
 */
package com.samsung.android.sm.ui.widget;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;

class TextSizeFitter implements AutoResizeTextView.SizeTester {

    final AutoResizeTextView textView;
    final RectF textBounds;

    TextSizeFitter(AutoResizeTextView textView) {
        this.textView = textView;
        textBounds = new RectF();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int testFit(int suggestedSize, RectF availableSpace) {
        textView.textPaint.setTextSize(suggestedSize);
        final String text = textView.getText().toString();
        // With maxLines 1 no wrapping is done: height is the font spacing and width the full text
        // width.
        final boolean singleline = textView.getMaxLines() == 1;
        if (singleline) {
            textBounds.bottom = textView.textPaint.getFontSpacing();
            textBounds.right = textView.textPaint.measureText(text);
        } else {
            final StaticLayout layout = new StaticLayout(text, textView.textPaint,
                    textView.layoutWidth, Layout.Alignment.ALIGN_NORMAL, textView.lineSpacingMultiplier,
                    textView.lineSpacingAdd, true);
            // return early if we have more lines
            if (textView.getMaxLines() != -1 && layout.getLineCount() > textView.getMaxLines()) {
                return 1;
            }
            textBounds.bottom = layout.getHeight();
            int maxWidth = -1;
            for (int i = 0; i < layout.getLineCount(); i++) {
                if (maxWidth < layout.getLineRight(i) - layout.getLineLeft(i)) {
                    // Each edge is truncated before subtracting, so left 0.4 and right 99.7 give
                    // 99.
                    maxWidth = (int) layout.getLineRight(i) - (int) layout.getLineLeft(i);
                }
            }
            textBounds.right = maxWidth;
        }

        textBounds.offsetTo(0, 0);
        // With the bounds at the origin, a 180 by 48 result fits available space 0,0,200,50 and
        // yields -1; at 220 wide it yields 1.
        return availableSpace.contains(textBounds) ? -1 : 1;
    }

}
