/*
 * A task that MessageHandler posts to the UI thread; it animates the activity's score by the
 * stored amount under the auto_run_score key.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

class AutoRunScoreRunnable implements Runnable {
    final MessageHandler handler;
    final int score;

    AutoRunScoreRunnable(MessageHandler handler, int i) {
        this.handler = handler;
        this.score = i;
    }

    @Override
    public void run() {
        this.handler.activity.animateScoreChange(this.score, "auto_run_score");
    }
}
