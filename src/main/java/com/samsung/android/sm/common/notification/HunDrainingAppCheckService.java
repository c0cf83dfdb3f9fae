/*
 * Responds to the battery-abuse action that ActionResolver returns by running OptTargetCountTask;
 * its listener callback then does the real work. That callback drops recently stopped packages,
 * filters the rest through BatteryStatistics and, on "cstyle" devices, sends the heaviest battery
 * package to a heads-up service as "package#percent". The context field is set from the base
 * context in onHandleIntent before the task starts and is read later by the callback, which also
 * refreshes the dashboard badge and stops the service.
 */
package com.samsung.android.sm.common.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

import com.samsung.android.sm.base.PowerConsumingInfo;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.base.sysinfo.ActionResolver;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.power.BatteryStatistics;
import com.samsung.android.sm.opt.power.OptTargetCountTask;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HunDrainingAppCheckService extends IntentService {
    private static final String TAG = HunDrainingAppCheckService.class.getSimpleName();
    private Context context;

    /**
     * Runs checkDrainingApps once the task reports its count, so the check happens only after the
     * task finishes.
     */
    private OptTargetCountTask.Listener listener = new OptTargetCountTask.Listener() {
        @Override
        public void onCounted(OptTargetCountTask task) {
            checkDrainingApps(task);
        }
    };

    /**
     * The stopped-package list is read before the stored power-consuming packages are cleared,
     * then passed to getPowerConsumingInfos, which builds the new list. The badge refresh and
     * stopSelf run on every branch, whether or not a notice was sent.
     */
    private void checkDrainingApps(OptTargetCountTask task) {
        ArrayList<String> recentlyStoppedList = SmDbManager.getStoppedPackages(context.getContentResolver(), 1);
        SmartManagerUtils.deleteAllPowerConsumingPackages(context);
        ArrayList<PowerConsumingInfo> appList = SmartManagerUtils.getPowerConsumingInfos(context, recentlyStoppedList);
        BatteryStatistics batteryStats = new BatteryStatistics(context);
        if (appList != null) {
            Log.secV(TAG, "Drained app size = " + appList.size());
            ArrayList<PowerConsumingInfo> appData = batteryStats.buildAppPowerListForNotification(appList);
            if (appData != null && appData.size() > 0) {
                Log.secV(TAG, "Final Drained app size = " + appData.size());
                notifyTopDrainingApp(appData);
            } else {
                Log.secV(TAG, "appData is null or appData.size()<=0");
            }
        } else {
            Log.secV(TAG, "appList is null");
        }

        CommonUtils.updateDashboardBadge(context);

        stopSelf();
    }

    public HunDrainingAppCheckService() {
        super("HunDraningAppCheckService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Must be set before the task starts because the listener callback reads this field.
        context = getBaseContext();
        if (intent != null) {
            String action = intent.getAction();
            String batteryAbuseAction = ActionResolver
                    .getBatteryAbuseAction("sec.intent.action.BATTERY_ABUSE");
            Log.secV(TAG, "onHandleIntent action = " + action);

            // Comparing from the resolved value avoids a null action; when the system defines no
            // such action, only a warning is logged.
            if (batteryAbuseAction != null && batteryAbuseAction.equals(action)) {
                    OptTargetCountTask task = new OptTargetCountTask(context);
                    task.setListener(listener);
                    task.execute();
            } else {
                Log.secW(TAG, "Battery abuse action is not defined in system");
            }
        }
    }

    /**
     * Only on "cstyle" devices: keeps entries whose package is in the battery package list, sorts
     * them by power usage from high to low and reports only the first one.
     */
    public void notifyTopDrainingApp(ArrayList<PowerConsumingInfo> appData) {
        if (SmApplication.isPropertyEnabled("cstyle")) {
            ArrayList<PowerConsumingInfo> forHunInfo = new ArrayList<>();
            ArrayList<String> batteryPackages = SmDbManager.getBatteryPackages(context);
            for (PowerConsumingInfo powerInfo : appData) {
                if (batteryPackages.contains(powerInfo.getPackageName())) {
                    forHunInfo.add(powerInfo);
                }
            }

            if (forHunInfo.size() > 0) {
                if (forHunInfo.size() > 1) {
                    // Sorts by power usage, highest first.
                    Collections.sort(forHunInfo, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            PowerConsumingInfo p1 = (PowerConsumingInfo) o1;
                            PowerConsumingInfo p2 = (PowerConsumingInfo) o2;
                            return Long.compare(p2.getPowerUsage(), p1.getPowerUsage());
                        }
                    });
                }
                String packageName = forHunInfo.get(0).getPackageName();
                double averagePercent = forHunInfo.get(0).getAveragePercent();
                DecimalFormat decimalFormat = null;
                // Values under 10 keep up to two decimals and larger ones keep none, both
                // truncated by RoundingMode.DOWN: 3.456 becomes "3.45", 7.0 becomes "7" and 12.9
                // becomes "12".
                if (averagePercent < 10) {
                    decimalFormat = new DecimalFormat("0.##");
                } else {
                    decimalFormat = new DecimalFormat("##0");
                }
                decimalFormat.setRoundingMode(RoundingMode.DOWN);

                // One entry such as "com.foo#3.45", the same "name#value" shape the crash heads-up
                // uses.
                String[] draiingList = new String[] { packageName + "#"
                        + decimalFormat.format(averagePercent) };

                startHeadUpService(draiingList);
            }
        }
    }

    /**
     * Starts the battery heads-up service by explicit class name with the list as the
     * "draining_list" extra; a null list does nothing.
     */
    public void startHeadUpService(String[] drainingList) {
        if (drainingList != null) {
            Intent popup = new Intent("com.samsung.android.sm.ACTION_SHOW_HEADUP_BATT_DRAIN");
            popup.setClassName(context.getApplicationContext(),
                    "com.samsung.android.sm.ui.notification.BatteryHeadUpNotificationService");
            popup.putExtra("draining_list", drainingList);
            context.startService(popup);
        }
    }
}
