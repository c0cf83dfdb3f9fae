/*
 * Runs on an IntentService worker: a block-autorun intent sets autoRun to 0 for the listed
 * packages, and any other intent is treated as a crash report. For a crash, the "tag" and "time"
 * extras locate the matching DropBox entry, which is parsed for the package name, and the tag
 * becomes a CrashType ordinal. Unknown, unrestrictable or excluded packages are dropped; otherwise
 * the crash is inserted into the CrashInfo provider and the package's summed crash count is
 * checked against a threshold scaled by how often the user was already notified. Crossing it
 * starts a heads-up service and raises that notified count. The context field is set in onCreate
 * and shared by both paths.
 */
package com.samsung.android.sm.common.notification;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.DropBoxManager;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.sm.base.AppFreezerDb;
import com.samsung.android.sm.base.AppManagerUtils;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.common.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CrashedAppLoggingService extends IntentService {
    /**
     * Ordinals are what gets stored in crash_type, and the lowercase DropBox tag maps by
     * upper-casing it, e.g. "data_app_anr" becomes DATA_APP_ANR with ordinal 1, so reordering the
     * constants changes what stored values mean.
     */
    public enum CrashType {
        DATA_APP_CRASH,
        DATA_APP_ANR,
        SYSTEM_APP_CRASH,
        SYSTEM_APP_ANR,
        SYSTEM_TOMBSTONE
    }

    private static final String TAG = "SM-" + CrashedAppLoggingService.class.getSimpleName();
    /**
     * Application context taken in onCreate, which runs before any onHandleIntent call, so every
     * handler can use it.
     */
    private Context context;

    public CrashedAppLoggingService() {
        super("CrashedApp Logging Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The base call queues the intent for onHandleIntent; START_NOT_STICKY keeps the system
        // from recreating the service with no intent after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if ("com.samsung.android.sm.ACTION_BLOCK_AUTORUN".equals(intent.getAction())) {
            blockAutoRun(intent);
        } else {
            handleCrash(intent);
        }
    }

    /**
     * Each step gates the next: a failed insert, a count below threshold or an already blocked or
     * frozen package all end the method without a notification.
     */
    public void handleCrash(Intent intent) {
        Log.secD(TAG, "onHandleIntent > app crash logging ");
        String tag = getTag(intent);
        String process = getProcessName(context, intent, tag);
        int errType = getCrashTypeOrdinal(tag);
        if (!shouldSkipCrash(context, process, errType)) {
            Log.secD(TAG, "condition : " + errType + ", process : " + process);
            Uri insertResult = insertCrashRecord(context, process, errType);
            if (insertResult != null) {
                String[] appList = getTopCrashedApp(context, process);
                if (appList != null && appList.length > 0) {
                    // On devices with the chn.autorun property, a package that already has an
                    // autoRun=0 row (set by blockAutoRun) gets no further notice, and a null
                    // cursor also ends the method.
                    if (SmApplication.isPropertyEnabled("chn.autorun")) {
                        Uri uri = SmContract.AppFreezer.CONTENT_URI;
                        Cursor cursor = context.getContentResolver()
                                                      .query(uri,
                                                                      null,
                                                                      "package_name=? AND autoRun=0",
                                                                      new String[]{process},
                                                                      null);
                        if (cursor == null) {
                            return;
                        }
                        if (cursor.getCount() > 0) {
                            cursor.close();
                            return;
                        }
                        cursor.close();
                    } else if (AppFreezerDb.getFreezeState(context, process) == 1) {
                        return;
                    }
                    // The notified count only rises when a heads-up is really sent, so disabling
                    // the preference does not raise the package's future threshold; the badge
                    // below is refreshed either way.
                    if (SmPreferences.getInstance(context).isAbnormalAppNotiEnabled()) {
                        sendCrashHeadUp(context, appList);
                        updateUserTouchedCount(context, process);
                    }
                    CommonUtils.updateDashboardBadge(context);
                }
            }
        }
    }

    /**
     * Increments the per-package count in CrashInfoSummary that getTopCrashedApp uses as its
     * correction factor, creating the row with 1 on first use; a stored 2 becomes 3.
     */
    public void updateUserTouchedCount(Context context, String packageName) {
        // Issues a delete on the CrashInfo URI with the appended segment 7 before the count is
        // touched; which rows it removes is decided by the provider.
        Uri uri = SmContract.CrashInfo.CONTENT_URI.buildUpon().appendEncodedPath(String.valueOf(7)).build();
        context.getContentResolver().delete(uri, null, null);
        ContentValues values = new ContentValues();
        String[] selectionArgs = new String[] {packageName};
        Cursor cursor = context.getContentResolver()
                                .query(
                                               SmContract.CrashInfoSummary.CONTENT_URI,
                                               new String[] {"user_touched_cnt"},
                                               "package_name_touched=?",
                                               selectionArgs,
                                               null);
        // A null cursor or an empty result both take the insert branch, so the first notification
        // for a package starts its count at 1.
        if (cursor == null || !cursor.moveToFirst()) {
            values.put("package_name_touched", packageName);
            values.put("user_touched_cnt", 1);
            context.getContentResolver().insert(SmContract.CrashInfoSummary.CONTENT_URI, values);
        } else {
            values.put("user_touched_cnt", cursor.getInt(0) + 1);
            context.getContentResolver()
                    .update(SmContract.CrashInfoSummary.CONTENT_URI, values, "package_name_touched=?", selectionArgs);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns null for an empty process name or when the provider throws IllegalArgumentException,
     * and handleCrash treats null as "stop here".
     */
    public Uri insertCrashRecord(Context context, String process, int errType) {
        if (TextUtils.isEmpty(process)) {
            return null;
        }
        Uri insertResult = null;
        ContentValues values = new ContentValues();
        values.put("crash_type", errType);
        values.put("package_name", process);
        try {
            insertResult = context.getContentResolver().insert(SmContract.CrashInfo.CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
            Log.secD(TAG, "IllegalArgumentException - fail to insert to DB");
        }
        return insertResult;
    }

    /**
     * Queries the CrashInfo URI extended with 7/count/10, limited to this one package, and picks
     * the row whose crash_count clears the scaled threshold. The result is a one-element array
     * "package#count" for sendCrashHeadUp, or null when no row qualifies or the query throws.
     */
    public String[] getTopCrashedApp(Context context, String process) {
        String[] result = null;
        try {
            int crashCountThreshold = getCrashThreshold();
            int crashCount = 0;
            String packageName = null;
            Uri uri = SmContract.CrashInfo.CONTENT_URI.buildUpon()
                              .appendEncodedPath(String.valueOf(7))
                              .appendEncodedPath("count")
                              .appendEncodedPath("10")
                              .build();
            String[] projection = {"package_name",
                                          "crash_count",
                                          "user_touched_cnt"};
            String selection = "package_name" + " IN (?)";
            String[] selectionArgs = new String[] {process};
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    int count = cursor.getInt(1);
                    int correctionFactor = cursor.getInt(2);
                    Log.secD(TAG, " error count = " + count);
                    Log.secD(TAG, " package name = " + name);
                    Log.secD(TAG, " correctionFactor = " + correctionFactor);
                    // Threshold grows with each past notification: with the base of 10 and a
                    // user_touched_cnt of 1, a count of 19 fails and 20 passes.
                    boolean exceedsThreshold = count >= ((correctionFactor + 1) * crashCountThreshold);
                    // Keeps the highest qualifying count; since crashCount starts at 0, a row with
                    // count 0 is never chosen.
                    if (exceedsThreshold && count > crashCount) {
                        packageName = name;
                        crashCount = count;
                    }
                }
                cursor.close();
            }
            if (!TextUtils.isEmpty(packageName)) {
                result = new String[]{packageName + "#" + crashCount};
            }
        } catch (IllegalArgumentException e) {
            Log.secD(TAG, "IllegalArgumentException - fail to insert or delete to DB");
        }
        return result;
    }

    /**
     * Base crash count used as the multiplier in getTopCrashedApp.
     */
    public int getCrashThreshold() {
        return 10;
    }

    /**
     * True means the crash is not recorded at all. That covers an unknown tag (ordinal -1), an
     * empty name or the "Not Available" value that getProcessName returns on failure, packages not
     * eligible for restriction on ship builds, and packages in the excluded list that SmDbManager
     * returns for argument 20.
     */
    public boolean shouldSkipCrash(Context context, String process, int errType) {
        if (errType < 0 || TextUtils.isEmpty(process)
                || "Not Available".equals(process)) {
            Log.secW(TAG, "Skip. ErrorType : " + errType + ", Process : " + process);
            return true;
        }
        if (CommonUtils.isProductShipBuild()
                && !AppManagerUtils.isEligibleForRestriction(context, process)) {
            Log.secW(TAG, process + " can not be uninstalled. skip inserting crash app info to db");
            return true;
        }
        ArrayList<String> mBlackList = SmDbManager.getExcludedPackages(context.getContentResolver(), 20);
        if (mBlackList != null && mBlackList.contains(process)) {
            Log.secW(TAG, "Skip. " + process + "is in exclude list");
            return true;
        }
        return false;
    }

    /**
     * Enum.valueOf throws for names outside CrashType and toUpperCase throws on a null tag; both
     * are caught and yield -1, which shouldSkipCrash rejects.
     */
    public int getCrashTypeOrdinal(String crashType) {
        try {
            CrashType type = Enum.valueOf(CrashType.class, crashType.toUpperCase());
            if (type != null) {
                return type.ordinal();
            }
        } catch (Exception e) {
            Log.secW(TAG, "enum exception", e);
        }
        return -1;
    }

    public String getTag(Intent intent) {
        return intent.getStringExtra("tag");
    }

    /**
     * Returns -1 when the intent carries no time extra.
     */
    public long getTime(Intent intent) {
        return intent.getLongExtra("time", -1);
    }

    public String getProcessName(Context context, Intent intent, String tag) {
        DropBoxManager dropbox = (DropBoxManager) context.getSystemService(Context.DROPBOX_SERVICE);
        // getNextEntry returns the first entry strictly after its time argument, so passing
        // intentTime - 1 lets an entry stamped exactly at intentTime match; a missing time gives
        // -2 and thus the oldest entry for the tag.
        long intentTime = getTime(intent);
        String processName = "Not Available";

        // search dropbox to get process name entry
        DropBoxManager.Entry crashEntry = dropbox.getNextEntry(tag, intentTime - 1);

        if (crashEntry != null) {
            String processIdTag = null;
            String processIdTagFirst7 = null;
            // For the four app crash and ANR tags the whole entry is read and cut at the first
            // "---"; if reading fails, or for other tags such as system_tombstone, only the first
            // 3000 characters are used.
            if (tag.equals("data_app_anr") ||
                    tag.equals("system_app_anr") ||
                    tag.equals("system_app_crash") ||
                    tag.equals("data_app_crash")) {
                try {
                    processIdTag = readStream(crashEntry.getInputStream());
                    int anrSuffix = processIdTag.indexOf("---");
                    if (anrSuffix >= 0) {
                        processIdTag = processIdTag.substring(0, anrSuffix);
                    }

                    Log.secD(TAG, "DROPBOX ENTRY EXISTS");
                } catch (IOException e) {
                    processIdTag = crashEntry.getText(3000);
                }
            } else {
                processIdTag = crashEntry.getText(3000);
            }

            crashEntry.close();

            if (processIdTag != null) {
                // Text beginning with "Process" is parsed for a "Package:" line; any other text is
                // parsed for a name between ">>>" and "<<<".
                processIdTagFirst7 = processIdTag.substring(0, 7);
                if ("Process".equals(processIdTagFirst7)) {
                    processName = "Not Available";
                    Log.secD(TAG, "processName: " + processName);
                    int startIndex = processIdTag.indexOf("Package:");
                    if (startIndex == -1) {
                        Log.secD(TAG, "No Package info in dropbox file");
                        return processName;
                    }
                    String toParse = processIdTag.substring(startIndex, processIdTag.indexOf('\n', startIndex));
                    StringTokenizer st = new StringTokenizer(toParse);
                    if (st.hasMoreTokens() && "Package:".equals(st.nextToken())) {
                        // Takes the first token after "Package:", so "Package: com.foo v12 (1.2)"
                        // yields "com.foo".
                        processName = st.nextToken();
                        Log.secD(TAG, "Package: " + processName);
                    }
                    // Falls back to the rest of the first line after the 8-character "Process:"
                    // prefix.
                    if (TextUtils.isEmpty(processName)) {
                        processName = processIdTag.substring(8, processIdTag.indexOf('\n'));
                    }
                } else {
                    int startIndex = processIdTag.indexOf(">>>");
                    int endIndex = processIdTag.indexOf("<<<");
                    if (endIndex > startIndex && startIndex > 0) {
                        // Skips ">>> " and drops the character before "<<<", so "pid: 12 >>>
                        // com.foo <<<" gives "com.foo".
                        processName = processIdTag.substring(startIndex + 4, endIndex - 1);
                        Log.secD(TAG, "processName:" + processName);
                    } else {
                        Log.secD(TAG, "failed to find process name");
                        processName = "Not Available";
                    }
                }
            }
            // Trims surrounding whitespace so the name matches package_name values in the
            // providers.
            processName = processName != null ? processName.trim() : "Not Available";
        } else {
            Log.secD(TAG, "NO DROPBOX ENTRY for :" + tag + " " + intentTime);
        }
        return processName;
    }

    /**
     * Reads the stream as UTF-8 lines and rejoins them with "\n", so every line, including the
     * last, ends in a newline. The stream is closed in the finally block even when reading throws,
     * and a null stream returns "".
     */
    public String readStream(InputStream is) throws IOException {
        String newLine = "\n";
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append(newLine);
                }
            } finally {
                is.close();
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Sends the "package#count" array to the crash heads-up service by explicit class name; a null
     * list sends nothing.
     */
    public void sendCrashHeadUp(Context context, String[] crashList) {
        if (crashList != null) {
            Intent popup = new Intent("com.samsung.android.sm.ACTION_SHOW_HEADUP_CRASHAPP");
            popup.setClassName(context.getApplicationContext(),
                    "com.samsung.android.sm.ui.notification.CrashedAppHeadUpNotificationService");
            popup.putExtra("crashapp_list", crashList);
            context.startService(popup);
        }
    }

    /**
     * Sets autoRun to 0 only on rows whose isAppOptTarget is "1" for each listed package; those
     * rows then match the autoRun=0 check in handleCrash, which suppresses later crash notices on
     * chn.autorun devices.
     */
    public void blockAutoRun(Intent intent) {
            Log.secD(TAG, "onHandleIntent > block auto run ");
            String[] blockList = intent.getStringArrayExtra("problematic_packages");
            if (blockList != null) {
                Log.secD(TAG, "block AutoRun");
                for (int i = 0; i < blockList.length; i++) {
                    Log.secD(TAG, "block packageName: " + blockList[i]);

                    ContentValues values = new ContentValues();
                    values.put("autoRun", 0);
                    context.getContentResolver().update(SmContract.AppFreezer.CONTENT_URI, values,
                            "isAppOptTarget=? AND package_name=?",
                            new String[] { "1", blockList[i] });
                }
            }
        }
}
