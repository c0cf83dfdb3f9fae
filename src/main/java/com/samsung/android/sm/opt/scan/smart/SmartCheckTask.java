/*
 * In the background, checks whether a consent status is enabled and, only then, fetches the
 * power-consuming package names. It hands both results to the callback on the UI thread unless the
 * task was cancelled. setCallback must run before execute, because it also creates the empty list
 * that is reported when the status is off.
 */
package com.samsung.android.sm.opt.scan.smart;

import android.content.Context;
import android.os.AsyncTask;

import com.samsung.android.sm.base.SmartManagerUtils;

import java.util.ArrayList;

public class SmartCheckTask extends AsyncTask<Void, Void, Void> {
    private final static String TAG = "TAG-SMART" + ": " + SmartCheckTask.class.getSimpleName();

    private Context context;

    private SmartCheckCallback callback;

    private ArrayList<String> smartApps;
    private boolean smartEnabled;

    public void setCallback(SmartCheckCallback callback) {
        this.callback = callback;
        // notifyResult calls the callback directly and reports this list, so this setter is what
        // gives both of them a value.
        this.smartApps = new ArrayList<>();
    }

    public SmartCheckTask(Context context) {

        if (context == null) {
            throw new IllegalArgumentException("Context is null.");
        }

        this.context = context;
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyResult(result);
    }

    protected void notifyResult(Void voids) {
        super.onPostExecute(voids);
        if (!isCancelled()) {
            callback.onSmartResult(smartApps, smartEnabled);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // When the status is off, smartApps keeps the empty list created in setCallback.
        smartEnabled = isSmartEnabled();
        if (smartEnabled) {
            smartApps = getSmartApps();
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public void cancelCheck() {
        cancel(true);
    }

    public boolean isSmartEnabled() {
        return SmartManagerUtils.getEulaStatus(context);
    }

    public ArrayList<String> getSmartApps() {
        return SmartManagerUtils.getPowerConsumingPackageNames(context);
    }

    public interface SmartCheckCallback {
        void onSmartResult(ArrayList<String> smartApps, boolean smartEnabled);
    }

}
