/*
 * A task that MessageHandler posts to the UI thread; it animates the activity's score by the
 * stored amount under the dramatic_score key.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

class DramaticScoreRunnable implements Runnable {
    final MessageHandler handler;
    final int score;

    DramaticScoreRunnable(MessageHandler handler, int i) {
        this.handler = handler;
        this.score = i;
    }

    @Override
    public void run() {
        this.handler.activity.animateScoreChange(this.score, "dramatic_score");
    }
}
