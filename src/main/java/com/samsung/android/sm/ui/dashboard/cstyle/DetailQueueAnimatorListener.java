/*
 * Runs a queue of score entries one after another. Each animation colors the score text from
 * startValue to endValue when it starts. When it ends, the finished entry is removed from the
 * activity's scanItems list and the head of the list is animated next. The list, isScanning,
 * scanType and scanTarget are activity state shared with other code. RollerAnimatorListener waits
 * for scanTarget to reach zero or below.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.animation.Animator;

import java.util.Iterator;

class DetailQueueAnimatorListener implements Animator.AnimatorListener {
    final SmartManagerDashBoardActivity activity;
    final int endValue;
    final int startValue;
    final String tag;

    DetailQueueAnimatorListener(final SmartManagerDashBoardActivity activity, final int startValue, final int endValue, final String tag) {
        this.activity = activity;
        this.startValue = startValue;
        this.endValue = endValue;
        this.tag = tag;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        activity.animateTextColor(this.startValue, this.endValue);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // The target is set to startValue, not endValue.
        activity.targetScore = this.startValue;
        // A null tag stops the chain: nothing is removed and no next entry is started.
        if (tag != null) {
            // Drop the finished entry from the queue, then animate the next one
            if (activity.scanItems != null && !activity.isScanning) {
                final Iterator iterator = activity.scanItems.iterator();
                while (iterator.hasNext()) {
                    final SmartManagerDashBoardActivity.ScoreEntry item = (SmartManagerDashBoardActivity.ScoreEntry)iterator.next();
                    if (tag.equals(item.label)) {
                        // The break right after remove() is required, because continuing with the
                        // same iterator after a list remove would throw
                        // ConcurrentModificationException. Only the first entry with a matching
                        // label is removed.
                        activity.scanItems.remove(item);
                        if (activity.scanType == 0) {
                            // scanTarget counts down only for scan type 0. For example, with three
                            // entries it goes 3, 2, 1, 0 as each one finishes.
                            activity.scanTarget--;
                        }
                        break;
                    }
                }
            }
            // For example, with entries [A, B] and tag A, A is removed and B starts. With [A]
            // alone, the list empties and the chain stops.
            if (activity.scanItems != null && activity.scanItems.size() > 0) {
                final SmartManagerDashBoardActivity.ScoreEntry item = (SmartManagerDashBoardActivity.ScoreEntry)activity.scanItems.get(0);
                activity.animateScoreChange(item.score, item.label);
            }
        }
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }
}
