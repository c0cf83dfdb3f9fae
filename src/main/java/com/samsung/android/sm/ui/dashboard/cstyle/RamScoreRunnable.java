/*
 * A task that MessageHandler posts to the UI thread; it animates the activity's score by the
 * stored amount under the ram_score key.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

class RamScoreRunnable implements Runnable {
    final MessageHandler handler;
    final int score;

    RamScoreRunnable(MessageHandler handler, int i) {
        this.handler = handler;
        this.score = i;
    }

    @Override
    public void run() {
        this.handler.activity.animateScoreChange(this.score, "ram_score");
    }
}
