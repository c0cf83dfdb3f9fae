/*
 * A task that MessageHandler posts to the UI thread; it animates the activity's score by the
 * stored amount under the app_lock_score key.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

class AppLockScoreRunnable implements Runnable {
    final MessageHandler handler;
    final int score;

    AppLockScoreRunnable(MessageHandler handler, int i) {
        this.handler = handler;
        this.score = i;
    }

    @Override
    public void run() {
        this.handler.activity.animateScoreChange(this.score, "app_lock_score");
    }
}
