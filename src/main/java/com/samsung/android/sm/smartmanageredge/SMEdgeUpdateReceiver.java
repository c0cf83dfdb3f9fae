/*
 * Handles the edge panel's broadcasts. For the optimization action it switches the edge
 * RemoteViews to the optimizing state and pushes them to each edge id registered for
 * SmartManagerEdgeProvider while the screen is interactive. It then starts a SmartOptimizer with
 * DrainListener as its callback, logs a survey event and asks StorageHeadsUpService to free
 * storage. Four other actions each open a Smart Manager screen through an implicit activity
 * intent. Every broadcast rebuilds appContext, edgeManager, remoteViews and edgeIds, and
 * updateViews and createOptimizationIntent then work on those fields.
 */
package com.samsung.android.sm.smartmanageredge;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;
import android.widget.RemoteViews;

import com.samsung.android.sdk.a.a.a;
import com.samsung.android.sm.base.AppManagerUtils;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.common.notification.StorageHeadsUpService;
import com.samsung.android.sm.opt.SmartOptimizer;
import com.samsung.android.sm.opt.power.AppPowerEntry;

import java.util.ArrayList;
import java.util.Iterator;

public class SMEdgeUpdateReceiver extends BroadcastReceiver {
    static final String logTag = SMEdgeUpdateReceiver.class.getSimpleName();
    Context appContext;
    /**
     * Read by showOptimizationResultDialog, where null is treated the same as an empty list.
     */
    ArrayList<AppPowerEntry> drainApps;
    a edgeManager;
    int[] edgeIds;
    private SmartOptimizer optimizer;
    /**
     * Built once per receiver instance with a reference to it, and passed to each SmartOptimizer
     * this receiver creates.
     */
    private SmartOptimizer.OptimizeListener drainCallback = new DrainListener(this);
    RemoteViews remoteViews;

    public void onReceive(Context context, Intent intent) {
        this.appContext = context.getApplicationContext();
        String action = intent.getAction();
        Log.secD(logTag, "onReceive of EdgeUpdateReceiver" + action);
        // edgeManager must be set before getEdgeIds runs, because that method queries it.
        this.edgeManager = a.a(context);
        // A new RemoteViews is built on every broadcast, so view changes from earlier broadcasts
        // are not carried over; updateViews depends on it being set.
        this.remoteViews = new RemoteViews(this.appContext.getPackageName(),
                SmartManagerEdgeResources.Layouts.smart_manager_edge_layout);
        this.edgeIds = getEdgeIds(context);
        // Only this action is matched ignoring case, while the other four need an exact match; a
        // null action matches none of them, and nothing happens.
        if ("com.samsung.android.sm.edge.ACTION_OPTIMIZATION"
                .equalsIgnoreCase(action)) {
            // With no edge ids the loop does nothing, but the optimizer and storage request below
            // still run.
            for (int edgeId : this.edgeIds) {
                updateViews(true);
                // When the screen is not interactive, the view push is skipped and only logged,
                // and optimization still goes ahead.
                if (CommonUtils.isScreenInteractive(context)) {
                    this.edgeManager.a(edgeId,
                            new a.a_2.a_3(this.remoteViews)
                                    .a(159).b(1).a());
                } else {
                    Log.secD(logTag, "screen is not interactive1");
                }
            }
            // Created lazily and reused if this receiver instance already holds one.
            if (this.optimizer == null) {
                this.optimizer = new SmartOptimizer(this.appContext, this.drainCallback);
            }
            this.optimizer.startOptimize(false);
            SmartManagerUtils.sendFeatureSurveyLog(context, "0727");
            Intent freeStorageIntent = new Intent(context, StorageHeadsUpService.class);
            freeStorageIntent.putExtra("task_type", 4097);
            freeStorageIntent.putExtra("fromWidget", true);
            // The storage request is dropped with a log line when the service's static isReady
            // flag is not set, and it is not retried.
            if (StorageHeadsUpService.isReady) {
                context.startService(freeStorageIntent);
            } else {
                Log.secD(logTag, "Please wait to complete process");
            }
        } else if ("com.samsung.android.sm.edge.ACTION_OPEN_BATTERY_EDGE"
                .equals(action)) {
            Intent openBatteryIntent = new Intent("com.samsung.android.sm.ACTION_BATTERY");
            openBatteryIntent.setFlags(268468224);
            try {
                // A missing target activity is printed and ignored, so the receiver does not
                // crash; the other three open-screen actions follow the same pattern.
                context.startActivity(openBatteryIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if ("com.samsung.android.sm.edge.ACTION_OPEN_STORAGE_EDGE"
                .equals(action)) {
            Intent openStorageIntent = new Intent("com.samsung.android.sm.ACTION_STORAGE");
            openStorageIntent.setFlags(268468224);
            try {
                context.startActivity(openStorageIntent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        } else if ("com.samsung.android.sm.edge.ACTION_OPEN_RAM_EDGE"
                .equals(action)) {
            Intent openRamIntent = new Intent("com.samsung.android.sm.ACTION_RAM");
            openRamIntent.setFlags(268468224);
            try {
                context.startActivity(openRamIntent);
            } catch (ActivityNotFoundException e3) {
                e3.printStackTrace();
            }
        } else if ("com.samsung.android.sm.edge.ACTION_OPEN_SECURITY_EDGE"
                .equals(action)) {
            Intent openSecurityIntent = new Intent("com.samsung.android.sm.ACTION_SECURITY");
            openSecurityIntent.setFlags(268468224);
            try {
                context.startActivity(openSecurityIntent);
            } catch (ActivityNotFoundException e4) {
                e4.printStackTrace();
            }
        }
    }

    /**
     * Puts the layout in the optimizing or idle state: the progress view and the clean label get
     * opposite visibility values. Example: true gives progress 0 and label 8; false gives progress
     * 8 and label 0. The clear button's click intent is then rebuilt.
     */
    void updateViews(boolean isOptimizing) {
        int visibility;
        RemoteViews views = this.remoteViews;
        int progressViewId = SmartManagerEdgeResources.Ids.optimizationProgressEdge;
        if (isOptimizing) {
            visibility = 0;
        } else {
            visibility = 8;
        }
        views.setViewVisibility(progressViewId, visibility);
        // The icon gets 8 whatever isOptimizing is.
        this.remoteViews.setViewVisibility(SmartManagerEdgeResources.Ids.icon_iv_edge, 8);
        RemoteViews cleanViews = this.remoteViews;
        int cleanViewId = SmartManagerEdgeResources.Ids.clean_tv_edge;
        if (isOptimizing) {
            visibility = 8;
        } else {
            visibility = 0;
        }
        cleanViews.setViewVisibility(cleanViewId, visibility);
        // createOptimizationIntent already attaches the same PendingIntent to this view, so the
        // click intent is set twice with one value.
        this.remoteViews.setOnClickPendingIntent(SmartManagerEdgeResources.Ids.clear_btn_layout_edge,
                createOptimizationIntent(this.appContext, isOptimizing));
    }

    private int[] getEdgeIds(Context context) {
        // Asks edgeManager for the ids tied to SmartManagerEdgeProvider in this package.
        int[] edgeIds = this.edgeManager.a(new ComponentName(context.getPackageName(),
                SmartManagerEdgeProvider.class.getName()));
        Log.secD(logTag, "edge id length: " + edgeIds.length);
        return edgeIds;
    }

    // The intent is cancelled while an optimization is running
    private PendingIntent createOptimizationIntent(Context context, boolean withCancel) {
        Intent intent = new Intent("com.samsung.android.sm.edge.ACTION_OPTIMIZATION");
        // Request code 0 and flags 0 return the existing PendingIntent for an equal intent, so
        // cancel() also disables the one already on the edge button. A later call with withCancel
        // false creates a new, working PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        if (withCancel) {
            pendingIntent.cancel();
        }
        this.remoteViews.setOnClickPendingIntent(SmartManagerEdgeResources.Ids.clear_btn_layout_edge,
                pendingIntent);
        return pendingIntent;
    }

    /**
     * The dashboard.rogue.alert property picks the path. When it is off, the rogue dialog opens
     * only if the dashboard badge count is above zero. When it is on, the threat count broadcast
     * is always sent, and the battery malware dialog opens only if some drainApps package is still
     * installed. Example: property off and badge count 0 means nothing is shown.
     */
    final void showOptimizationResultDialog() {
        Log.secD(logTag, "showSimpleOptimizationResultDialog");
        if (!SmApplication.isPropertyEnabled("dashboard.rogue.alert")) {
            if (CommonUtils.getDashboardBadgeCount(this.appContext) > 0) {
                Intent openRogueDialogIntent = new Intent("com.samsung.android.sm.ACTION_ROGUE_DLG");
                openRogueDialogIntent.setFlags(276824064);
                try {
                    this.appContext.startActivity(openRogueDialogIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // true if any of the draining apps is still installed
            boolean hasDrainingApp = false;
            // The loop stops at the first package still installed, so uninstalled entries are
            // skipped. Example: an uninstalled entry followed by an installed one gives true.
            if (this.drainApps != null) {
                Iterator<AppPowerEntry> iterator = this.drainApps.iterator();
                while (iterator.hasNext()) {
                    if (AppManagerUtils.isInstalled(this.appContext, iterator.next().getPackageName())) {
                        hasDrainingApp = true;
                        break;
                    }
                }
            }
            // The malware count in this log is fixed text, not a computed value.
            Log.secD(logTag, "Draining app  = " + hasDrainingApp + ", malware count = 0");
            Log.secD(logTag, "Sending broadcasts to show current threat counts");
            Intent currentThreaNumIntent = new Intent("com.samsung.android.sm.ACTION_CURRENT_THREAT_NUM");
            // Sent before the draining check, so it goes out even when no draining app is found.
            this.appContext.sendBroadcast(currentThreaNumIntent);
            if (hasDrainingApp) {
                Intent openBatteryMalwareDialogIntent = new Intent("com.samsung.android.sm.edge.ACTION_OPEN_BATT_MALWARE_DIALOG");
                openBatteryMalwareDialogIntent.setFlags(276824064);
                try {
                    this.appContext.startActivity(openBatteryMalwareDialogIntent);
                } catch (ActivityNotFoundException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }
}
