/*
 * Counts app-freezer rows marked as optimisation targets off the main thread and reports the
 * totals to a listener. AsyncTask's doInBackground hands off to runInBackground, which queries
 * only when the "battery.app.powersaving" property is enabled; otherwise both counts stay 0.
 * onPostExecute hands off to finish, which calls the listener on the main thread. The getters hold
 * their final values once onCounted has fired.
 */
package com.samsung.android.sm.opt.power;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmContract;

public class OptTargetCountTask extends AsyncTask {
    private Context context;
    private int targetCount = 0;
    private int frozenCount = 0;
    private OptTargetCountTask self;
    private Listener listener;
    final String targetSelection = "isAppOptTarget=1 ";

    public interface Listener {
        void onCounted(OptTargetCountTask optTargetCountTask);
    }

    public OptTargetCountTask(Context context) {
        this.context = context;
    }

    protected Void runInBackground(Void... params) {
        if (SmApplication.isPropertyEnabled("battery.app.powersaving")) {
            queryCounts();
        }
        return null;
    }

    /**
     * The listener is called without a null check, so setListener must be called before the task
     * is executed.
     */
    protected void finish(Void result) {
        super.onPostExecute(result);
        this.self = this;
        this.listener.onCounted(this.self);
    }

    /**
     * targetCount counts rows with isSMFreezed=0, extras='1' and isAppOptTarget=1, and frozenCount
     * counts rows with isSMFreezed=1 and isAppOptTarget=1. A null cursor leaves that count at 0.
     */
    private void queryCounts() {
        Cursor cursor = this.context.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI, null, "(isSMFreezed=0 AND extras='1') AND isAppOptTarget=1 ", null, null);
        if (cursor != null) {
            this.targetCount = cursor.getCount();
            cursor.close();
        }
        cursor = this.context.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI, null, "isSMFreezed=1 AND isAppOptTarget=1 ", null, null);
        if (cursor != null) {
            this.frozenCount = cursor.getCount();
            cursor.close();
        }
    }

    public int getTargetCount() {
        return this.targetCount;
    }

    public int getFrozenCount() {
        return this.frozenCount;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return runInBackground();
    }

    @Override
    protected void onPostExecute(Object obj) {
        finish((Void) obj);
    }
}
