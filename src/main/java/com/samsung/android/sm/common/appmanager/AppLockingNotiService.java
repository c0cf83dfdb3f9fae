/*
 * Posts the app-locking notification or handles its "do not show again" action, on the
 * IntentService worker thread. For the default path it first resets "notifiedCount" on AppFreezer
 * rows, then queries rows chosen by AppLockingQuery. It marks those rows through notifiedCountUri
 * and builds a notification whose tap opens the locked-apps screen with the stopped package names.
 * The notification's action button routes back to this service, which sets the do-not-show
 * preference and cancels notification 2354.
 */
package com.samsung.android.sm.common.appmanager;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.text.SpannableString;
import android.util.secutil.Log;

import com.samsung.android.sm.base.BaseFeatures;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.applocking.AppLockingViewActivity;

import java.util.ArrayList;

public class AppLockingNotiService extends IntentService {
    private static final String TAG = AppLockingNotiService.class.getSimpleName();
    /**
     * These three fields are set in onCreate, which runs before any onHandleIntent call.
     */
    private Context context;
    private NotificationManager notificationManager;
    private SharedPreferences prefs;

    public AppLockingNotiService() {
        super(AppLockingNotiService.class.getSimpleName());
    }

    public AppLockingNotiService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs = context.getSharedPreferences("applocking", Context.MODE_PRIVATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null action becomes "", so the receiver's action-less start intent falls through to
        // the default branch.
        String action = intent.getAction() == null ? "" : intent.getAction();
        switch (action) {
            case "com.samsung.android.sm.ACTION_DO_NOT_SHOW_AGAIN_APPLOCK_NOTI":
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("doNotShowAgainApplock_noti", true);
                editor.apply();
                // 2354 is the same ID used when posting, so this removes the visible notification.
                CommonUtils.cancelNotification(2354, context);
                Log.i(TAG, "Do not show again");
                break;
            default:
                showAppLockingNotification();
                break;
        }
    }

    private void showAppLockingNotification() {
        // Here the default is "0", so a missing setting means off and nothing is posted; the
        // receiver and activity default to "1".
        if(!"1".equals(CommonUtils.getSettingString(getContentResolver(), "spcm_switch", "0"))) {
            return;
        }

        ArrayList<String> stopAppIds = new ArrayList<>();
        ArrayList<String> stopPackageNames = new ArrayList<>();
        // Chooses selection 2 or 8 for AppLockingQuery.getSelection.
        boolean forceNotified = prefs.getBoolean("sm_applocking_notify_always", false);

        ContentValues values = new ContentValues();
        values.put("notifiedCount", 0);
        // Resets notifiedCount to 0 on every row whose extras is NULL or not 1, before the query
        // runs.
        getContentResolver().update(SmContract.AppFreezer.CONTENT_URI, values, "extras IS NULL OR (extras!= 1)", null);

        Cursor c = getContentResolver().query(SmContract.AppFreezer.CONTENT_URI,
                new String[] {"_id", "notifiedCount", "package_name"},
                AppLockingQuery.getSelection(forceNotified ? 2 : 8),
                null,
                null);

        int stopCount;
        if(c != null) {
            // A null cursor is treated as zero stopped apps.
            stopCount = c.getCount();
            while(c.moveToNext()) {
                stopAppIds.add(String.valueOf(c.getLong(c.getColumnIndex("_id"))));
                stopPackageNames.add(c.getString(c.getColumnIndex("package_name")));
            }

            c.close();
        } else {
            stopCount = 0;
        }
        if (stopCount == 0) {
            Log.secI(TAG, "No stopped apps");
            return;
        } else {
            Log.secI(TAG, "Stopped apps which are not notified yet : " + stopCount);
            // Marks the queried rows as notified before the notification is built.
            updateNotifiedApps(stopAppIds);
            String periodLabel = CommonUtils.getSettingString(context.getContentResolver(), "spcm_locking_time", "72");
            // Both reads use "spcm_locking_time"; only the default differs, 168 with RAM view and
            // 72 without.
            String num = BaseFeatures.isRamViewEnabled() ? CommonUtils.getSettingString(context.getContentResolver(), "spcm_locking_time", "168") : periodLabel;
            // Integer division turns hours into days: 72 gives 3, 168 gives 7, 100 gives 4. A
            // non-numeric setting makes parseInt throw NumberFormatException.
            SpannableString appLockingNotiDescription = buildNotiDescription(stopCount, Integer.parseInt(num)/24);
            Intent appLockingView = new Intent(this, AppLockingViewActivity.class);
            if (BaseFeatures.isRamViewEnabled()) {
                // Replaces the explicit activity intent with an implicit ACTION_RAM intent, so the
                // "stop_packages" extra goes to whichever activity handles that action.
                appLockingView = new Intent();
                appLockingView.setAction("com.samsung.android.sm.ACTION_RAM");
                appLockingView.putExtra("fromnotiservice", "true");
            }
            appLockingView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appLockingView.putStringArrayListExtra("stop_packages", stopPackageNames);
            // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of an existing matching
            // PendingIntent with the latest package list.
            PendingIntent pi = PendingIntent.getActivity(this, 0, appLockingView, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent doNotShowAgainIntent = new Intent(this, AppLockingNotiService.class);
            doNotShowAgainIntent.setAction("com.samsung.android.sm.ACTION_DO_NOT_SHOW_AGAIN_APPLOCK_NOTI");
            PendingIntent doNotShowAgainPI = PendingIntent.getService(this, 0, doNotShowAgainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification AppLockingNotiBuilder = (new Notification.Builder(context))
                    .setSmallIcon(R.drawable.stat_notify_smart_manager)
                    .setContentTitle(getString(R.string.applocking_smart_power_saving))
                    .setContentText(appLockingNotiDescription)
                    .setContentIntent(pi)
                    .setStyle(new Notification.BigTextStyle().bigText(appLockingNotiDescription).setBigContentTitle(getString(R.string.applocking_smart_power_saving)))
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .addAction(0, context.getResources().getString(R.string.do_not_show_again), doNotShowAgainPI)
                    .addAction(0, context.getResources().getString(R.string.detail_text), pi)
                    .build();
            // FLAG_AUTO_CANCEL dismisses it on tap; FLAG_LOCAL_ONLY keeps it from being bridged to
            // other devices.
            AppLockingNotiBuilder.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_LOCAL_ONLY;
            notificationManager.notify(2354, AppLockingNotiBuilder);

            SharedPreferences.Editor editor = prefs.edit();
            // Records when a notification was last posted; skipped when nothing was stopped.
            editor.putLong("last_notified_time", System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * Builds "_id=" followed by one "?" per ID separated by commas; three IDs give "_id=?,?,?".
     * The IDs are passed as selection args to notifiedCountUri. An empty list makes no update.
     */
    private void updateNotifiedApps(ArrayList<String> stopAppIds) {
        if (stopAppIds.size() > 0) {
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("_id=");
            for (String id : stopAppIds) {
                whereClause.append("?,");
            }
            // The list is non-empty here, so the last comma always sits after "_id=" and index is
            // always positive.
            int index = whereClause.lastIndexOf(",");
            if (index > 0) {
                whereClause.deleteCharAt(index);
            }
            ContentResolver resolver = getContentResolver();
            if (resolver != null) {
                resolver.update(SmContract.AppFreezer.notifiedCountUri, null, whereClause.toString(), stopAppIds.toArray(new String[stopAppIds.size()]));
            }
        }
    }

    private SpannableString buildNotiDescription(int stopCount, int period) {
        // Only the period in days goes into the string resource.
        String text = context.getResources().getString(R.string.applocking_noti_description, period);
        return new SpannableString(text);
    }
}
