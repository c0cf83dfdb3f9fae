/*
 * Collects battery diagnostics into timestamped folders under the app's private "logs" directory,
 * then zips and uploads them. Each intent handled by onHandleIntent picks one flow: a full system
 * dump plus a copy of the LPC database, a daily database copy followed by an upload if new folders
 * exist, a report of the top power-consuming apps, or a dump alone. Folder names are millisecond
 * timestamps, and the upload name reuses the newest one. Shared preferences under "data mining"
 * hold the last database copy time and the last sync time that decide what counts as new.
 */
package com.samsung.android.sm.contextagent;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.sm.base.AppManager;
import com.samsung.android.sm.base.PowerConsumingInfo;
import com.samsung.swc.ist.lpc.communication.android.AndroidUploader;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;

/**
 * Runs on the IntentService worker thread, so intents are handled one after another and the
 * context field is never touched by two flows at once.
 */
public class ReportService extends IntentService {
    /**
     * Error code attached to every package reported by reportAbnormalBattery.
     */
    private final String reportCode = "0414";
    private final int maxEntries = 10;
    /**
     * Set from getApplicationContext at the start of each handled intent; reportAbnormalBattery
     * does nothing while it is still null.
     */
    private Context context;

    public ReportService() {
        super("ReportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored; otherwise the action string chooses the flow.
        if (intent != null) {
            String action = intent.getAction();
            Log.secI("SM_DUMP_SERVICE", "action : " + action);
            // Assigned before the switch so that every branch that reads the field sees a value.
            context = getApplicationContext();
            switch (action) {
                case "com.samsung.android.sm.common.action.report_battery_log":
                    String extra = intent.getStringExtra("PARAM_MSG");
                    // The database copy and the dump each make their own timestamped folder; if
                    // both land in the same millisecond, the second one finds the folder already
                    // there and reuses it.
                    copyLpcDatabase();
                    reportBatteryLog(extra);
                    break;
                case "com.samsung.android.sm.common.action.periodic_report":
                    // The database copy runs at most about once a day, but the upload check below
                    // runs on every periodic trigger.
                    if (isInactiveSyncDue()) {
                        copyLpcDatabase();
                    }
                    sendPeriodicReport();
                    break;
                case "com.samsung.android.sm.common.action.report_abnormal_battery":
                    reportAbnormalBattery();
                    break;
                case "com.samsung.android.sm.common.action.take_dump":
                    dumpSystemState(null);
                    break;
                default:
                    Log.secW("SM_DUMP_SERVICE", "no action in report service");
            }
        }
    }

    /**
     * Reports at most the first ten entries returned by AppManager, in the order given. For
     * example, a list of 4 apps gives arrays of length 4, and a list of 25 gives length 10. A null
     * list reports nothing.
     */
    private void reportAbnormalBattery() {
        if (context != null) {
            ArrayList<PowerConsumingInfo> infoArrayList = AppManager.getPowerConsumingApps(context, null);
            if (infoArrayList == null) return;
            int appNum = 10;
            if (infoArrayList.size() < appNum) {
                appNum = infoArrayList.size();
            }
            String[] errorCode = new String[appNum];
            String[] pkgs = new String[appNum];
            long[] usage = new long[appNum];

            for (int i = 0; i < appNum; i++) {
                errorCode[i] = reportCode;
                pkgs[i] = infoArrayList.get(i).getPackageName();
                // The cast to long drops any fractional part of the power usage value.
                usage[i] = (long) infoArrayList.get(i).getPowerUsage();
            }

            AppManager.reportAbnormalApps(context, errorCode, pkgs, usage);
        }
    }

    /**
     * Writes a fresh dump with the caller's message as its summary, then zips the whole log
     * directory and uploads it. A failed zip returns null, which sendZip ignores.
     */
    private void reportBatteryLog(String summary) {
        dumpSystemState(summary);
        String zippedFile = zipLogs();
        sendZip(zippedFile);
    }

    /**
     * Uploads only when some timestamped folder is newer than the stored "last sync timestamp".
     */
    private void sendPeriodicReport() {
        if (hasNewLogs()) {
            String zippedFile = zipLogs();
            sendZip(zippedFile);
        } else {
            Log.secI("SM_DUMP_SERVICE", "Nothing to send to sever");
        }
    }

    /**
     * Creates <logs>/<now in ms> and writes one file per command into it. Returns false only when
     * the folder cannot be created; a failing command just leaves its file missing or partial.
     */
    private boolean dumpSystemState(String summary) {
        final long timeStamp = System.currentTimeMillis();
        String targetDir = getLogDirectory() + "/" + String.valueOf(timeStamp);
        File mFile = new File(targetDir);
        if (mFile.exists() == false) {
            if (mFile.mkdir() == false) {
                Log.e("SM_DUMP_SERVICE", "Directory creation failed : " + targetDir);
                return false;
            }
        }
        captureCommandOutput("dumpsys CustomFrequencyManagerService", targetDir);
        captureCommandOutput("dumpsys batterystats", targetDir);
        captureCommandOutput("dumpsys alarm", targetDir);
        captureCommandOutput("uptime", targetDir);
        captureCommandOutput("dumpsys activity service com.google.android.gms", targetDir);
        captureCommandOutput("dumpsys content", targetDir);
        captureCommandOutput("dumpsys cpuinfo", targetDir);
        captureCommandOutput("dumpsys display", targetDir);
        captureCommandOutput("cat /d/wakeup_sources", targetDir);
        captureCommandOutput("dmesg", targetDir);
        captureCommandOutput("getprop", targetDir);
        // The summary file is written only for a non-empty message, so a plain dump request
        // produces no summary.
        if (!TextUtils.isEmpty(summary)) {
            writeSummary(targetDir, summary);
        }
        return true;
    }

    /**
     * Overwrites <targetDir>/summary with the message encoded in the platform default charset.
     * Errors are printed and swallowed, and the stream is closed in finally.
     */
    private void writeSummary(String targetDir, String summary) {
        OutputStream mOutputStream = null;
        StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append(targetDir).append("/").append("summary");
        try {
            mOutputStream = new BufferedOutputStream(new FileOutputStream(mStringBuilder.toString(), false));
            mOutputStream.write(summary.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (mOutputStream != null) {
                    mOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the command and copies its standard output line by line into a file named after the
     * command inside targetDir. Returns true once the output stream ends. A command with no mapped
     * name returns false and writes no file.
     */
    private boolean captureCommandOutput(String cmd, String targetDir) {
        boolean result = false;
        StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append(targetDir);
        OutputStream mOutputStream = null;
        Process mProcess;
        BufferedReader mBufferedReader = null;
        try {
            mProcess = Runtime.getRuntime().exec(cmd);
            mStringBuilder.append("/");
            // Each command string must match a case exactly, so any command added to
            // dumpSystemState needs a matching case here.
            switch (cmd) {
                case "dumpsys CustomFrequencyManagerService":
                    mStringBuilder.append("CustomFrequencyManagerService");
                    break;
                case "dumpsys batterystats":
                    mStringBuilder.append("batterystats");
                    break;
                case "dumpsys alarm":
                    mStringBuilder.append("alarm");
                    break;
                case "uptime":
                    mStringBuilder.append("uptime");
                    break;
                case "dumpsys activity service com.google.android.gms":
                    mStringBuilder.append("google");
                    break;
                case "dumpsys content":
                    mStringBuilder.append("content");
                    break;
                case "dumpsys cpuinfo":
                    mStringBuilder.append("cpuinfo");
                    break;
                case "dumpsys display":
                    mStringBuilder.append("display");
                    break;
                case "cat /d/wakeup_sources":
                    mStringBuilder.append("wakeup_sources");
                    break;
                case "dmesg":
                    mStringBuilder.append("dmesg");
                    break;
                case "getprop":
                    mStringBuilder.append("system_properties");
                    break;
                default:
                    Log.w("SM_DUMP_SERVICE", "skipped command : " + cmd);
                    return false;
            }
            mOutputStream = new BufferedOutputStream(new FileOutputStream(mStringBuilder.toString(), false));
            mBufferedReader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
            String line;
            while ((line = mBufferedReader.readLine()) != null) {
                // Lines are rejoined with "\n" because readLine strips the line terminators. Each
                // line is also sent to the log.
                mOutputStream.write(line.getBytes());
                mOutputStream.write("\n".getBytes());
                Log.e("SM_DUMP_SERVICE", line);
            }
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            try {
                if (mBufferedReader != null) {
                    mBufferedReader.close();
                }
                if (mOutputStream != null) {
                    mOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * True when more than one day has passed between now and the stored database copy time. The
     * absolute difference is used, so a stored time in the future also counts. With nothing
     * stored, the default 0 makes the difference equal to the current time, so the first call
     * returns true.
     */
    private boolean isInactiveSyncDue() {
        boolean result = false;
        try {
            SharedPreferences sharedPreference = getSharedPreferences("data mining", Context.MODE_PRIVATE);
            long lastInactiveSync = sharedPreference.getLong("last inactive sync timestamp", 0);
            Log.i("SM_DUMP_SERVICE", "lastInactiveSync=" + lastInactiveSync);
            long now = System.currentTimeMillis();
            long diff = ((now > lastInactiveSync) ? (now - lastInactiveSync) : (lastInactiveSync - now));
            if (diff > 86400000L) { // one day
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * apply() writes the preference asynchronously, so a read straight after this call in the same
     * process still sees the new value from memory.
     */
    private void saveInactiveSyncTime(long time) {
        try {
            SharedPreferences sharedPreference = getSharedPreferences("data mining", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putLong("last inactive sync timestamp", time);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the app's "lowpowercontext-system-db" database into <logs>/<now>/LPCDatabase.db. Only
     * on success is the time stored that isInactiveSyncDue compares against, so a failed copy is
     * retried on the next periodic trigger.
     */
    private boolean copyLpcDatabase() {
        boolean result = false;
        try {
            Log.i("SM_DUMP_SERVICE", "copyLPCDatabaseFile");
            long timeStamp = System.currentTimeMillis();
            String targetDir = getLogDirectory() + "/" + timeStamp;
            File mFile = new File(targetDir);
            if (mFile.exists() == false) {
                if (mFile.mkdir() == false) {
                    Log.e("SM_DUMP_SERVICE", "Directory creation failed : " + targetDir);
                    return false;
                }
            }
            String fromFileName = "/data/data/" + getApplicationContext().getApplicationInfo().packageName + "/databases/lowpowercontext-system-db";
            String toFileName = targetDir + "/" + "LPCDatabase.db";
            result = copyFile(fromFileName, toFileName);

            if (result == true) {
                saveInactiveSyncTime(new Date().getTime());
            }
        } catch (Exception e) {
            Log.e("SM_DUMP_SERVICE", "Lptcp", e);
        }
        return result;
    }

    /**
     * Copies the whole source file through FileChannel.transferTo. Returns false for a null name,
     * a missing source or any exception, since all of these are caught here rather than thrown.
     */
    private static boolean copyFile(String fromFileName, String toFileName) throws IOException {
        Log.i("SM_DUMP_SERVICE", "copyFile, from=" + fromFileName + ", to=" + toFileName);
        boolean result = false;
        FileInputStream input = null;
        FileOutputStream output = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {

            if (fromFileName == null || toFileName == null) {
                Log.e("SM_DUMP_SERVICE", "fromFileName == null || toFileName == null");
                return result;
            }
            File fromFile = new File(fromFileName);
            if (fromFile == null || fromFile.exists() == false) {
                Log.e("SM_DUMP_SERVICE", "fromFile == null || fromFile.exists() == false");
                return result;
            }
            input = new FileInputStream(fromFile);
            File toFile = new File(toFileName);
            output = new FileOutputStream(toFile);
            inputChannel = input.getChannel();
            outputChannel = output.getChannel();
            long byteTransferred = inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            // An empty source file still counts as a successful copy; the zero-byte transfer is
            // only logged.
            if (byteTransferred == 0) {
                Log.d("SM_DUMP_SERVICE", "There was no byte transferred");
            }
            result = true;
            Log.i("SM_DUMP_SERVICE", "successfully copied");
        } catch (Exception e) {
            Log.e("SM_DUMP_SERVICE", e.getLocalizedMessage());
        } finally {
            // Each channel and stream is closed separately so that one failed close does not stop
            // the others.
            if (inputChannel != null) {
                try {
                    inputChannel.close();
                } catch (Exception ignored) {

                }
            }
            if (outputChannel != null) {
                try {
                    outputChannel.close();
                } catch (Exception ignored) {

                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {

                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {

                }
            }
        }
        return result;
    }

    /**
     * Returns the largest of the stored "last sync timestamp" and all numeric folder names in the
     * log directory. For example, a stored 1000 with folders 900 and 2500 gives 2500. Plain files
     * such as earlier zips are skipped.
     */
    private long getLatestLogTimestamp() {
        long timeStamp = 0;
        final SharedPreferences mSharedPreference = getSharedPreferences("data mining", Context.MODE_PRIVATE);
        timeStamp = mSharedPreference.getLong("last sync timestamp", 0);
        try {
            File mFile = new File(getLogDirectory().getCanonicalPath());
            File[] files = mFile.listFiles();

            if (files != null && files.length > 0) {
                for (File tempFile : files) {
                    if (tempFile.isDirectory()) {
                        long temp = Long.valueOf(tempFile.getName());
                        timeStamp = (temp > timeStamp) ? temp : timeStamp;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * Zips the whole log directory into <logs>/<latest timestamp>.zip and returns that path, or
     * null if LogZipper throws.
     */
    private String zipLogs() {
        String sourceDirName = getLogDirectory().toString();
        String targetFile = getLogDirectory() + "/" + String.valueOf(getLatestLogTimestamp()) + ".zip";
        String result = targetFile;
        try {
            LogZipper.zip(sourceDirName, targetFile);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Returns true as soon as any folder whose name is larger than the stored "last sync
     * timestamp" is found. An empty or unreadable directory gives false.
     */
    private boolean hasNewLogs() {
        boolean result = false;
        final SharedPreferences mSharedPreference = getSharedPreferences("data mining", Context.MODE_PRIVATE);
        final long timeStamp = mSharedPreference.getLong("last sync timestamp", 0);
        try {
            File mFile = new File(getLogDirectory().getCanonicalPath());
            File[] files = mFile.listFiles();
            if (files != null && files.length > 0) {
                for (File tempFile : files) {
                    if (tempFile.isDirectory() && Long.valueOf(tempFile.getName()) > timeStamp) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True only when the log directory is not empty and every plain file, at the top level or one
     * folder down, has ".db" or ".zip" somewhere in its name. Dump outputs such as batterystats
     * have no extension, so any dump folder makes this false. A log directory holding only
     * database copies and zips makes it true.
     */
    private boolean hasOnlyArchivedLogs() {
        boolean result = false;
        try {
            File mFile = new File(getLogDirectory().getCanonicalPath());
            File[] files = mFile.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    Log.i("SM_DUMP_SERVICE", f.toString());
                    if (!f.isDirectory() && ((f.getName().lastIndexOf(".db") == -1) && (f.getName().lastIndexOf(".zip") == -1))) {
                        return false;
                    } else if (f.isDirectory()) {
                        File dirFile = new File(f.getPath());
                        File[] subFiles = dirFile.listFiles();
                        if (subFiles != null && subFiles.length > 0) {
                            for (File subFile : subFiles) {
                                Log.i("SM_DUMP_SERVICE", subFile.toString());
                                if (!subFile.isDirectory() && subFile.getName().lastIndexOf(".db") == -1 && ((subFile.getName().lastIndexOf(".zip") == -1))) {
                                    return false;
                                }
                            }
                        }
                    }
                }
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Accepts only an existing file whose name ends in ".zip" and parses the timestamp back out of
     * the name, for example "2500.zip" gives 2500. When only database copies are present, -1 is
     * passed in place of the timestamp.
     */
    private void sendZip(String zipFile) {
        // zipping may have failed
        if (zipFile == null) return;
        File f = new File(zipFile);
        if (f != null && f.exists() && f.getName().endsWith(".zip")) {
            long timestamp = Long.valueOf(f.getName().substring(0, f.getName().lastIndexOf(".zip")));
            uploadFile(f, (hasOnlyArchivedLogs() ? -1 : timestamp));
        }
    }

    /**
     * Returns <filesDir>/logs and creates it on first use. Returns null if it cannot be created.
     */
    final File getLogDirectory() {
        StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append(getFilesDir());
        mStringBuilder.append("/");
        mStringBuilder.append("logs");
        File mFile = new File(mStringBuilder.toString());
        if (mFile.exists() == false) {
            if (mFile.mkdir() == false) {
                Log.e("SM_DUMP_SERVICE", "Directory creation failed : " + mStringBuilder.toString());
                return null;
            }
        }
        return mFile;
    }

    /**
     * Deletes the children first and the folder last, because File.delete only removes empty
     * directories. The method returns early when listFiles gives null or an empty array.
     */
    final void deleteRecursively(String fileName) {
        File f = new File(fileName);
        File[] files = f.listFiles();
        if (files == null) return;
        if (files.length == 0) {
            return;
        } else {
            for (File tempFile : files) {
                if (tempFile.isDirectory()) {
                    deleteRecursively(tempFile.getAbsolutePath());
                } else {
                    tempFile.delete();
                }
            }
            f.delete();
        }
    }

    /**
     * Returns the line number reported by TelephonyManager. It returns the string "NULL" when the
     * number is missing or empty, or when the lookup throws, for example for lack of permission.
     */
    public static String getPhoneNumber(Context context) {
        String mPhoneNumber = "NULL";
        try {
            TelephonyManager mTelphoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelphoneMgr != null && mTelphoneMgr.getLine1Number() != null && !mTelphoneMgr.getLine1Number().equals("")) {
                mPhoneNumber = mTelphoneMgr.getLine1Number();
            }
        } catch (Exception e) {
        }
        return mPhoneNumber;
    }

    /**
     * Returns the current Wi-Fi MAC address, or "NULL" if there is no connection info or the
     * lookup throws. getMacAddress itself may still return null, which uploadFile handles.
     */
    public static String getWifiMacAddress(Context context) {
        String mac = "NULL";
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            mac = (wifiInfo != null) ? wifiInfo.getMacAddress() : "NULL";
        } catch (Exception e) {
        }
        return mac;
    }

    /**
     * Reads the whole zip into memory, choosing the buffer size from available(), and uploads it.
     * The upload path is "UT/<id>/<name>", and the name gets an "LPCDatabase_" prefix when the
     * timestamp is negative. The timestamp and the file are passed to the two callbacks that
     * AndroidUploader is given.
     */
    private void uploadFile(File file, long timestamp) {
        byte[] data = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            data = new byte[fis.available()];
            // A single read call fills the buffer. If reading fails, data may be null or only
            // partly filled, and the upload still goes ahead.
            if (fis.read(data) == -1) {
                Log.d("SM_DUMP_SERVICE", "Can not read file to send");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The phone number is the preferred id. The Wi-Fi MAC address is the fallback, and the
        // literal "NULL" is used when neither is available.
        String id = getPhoneNumber(getApplicationContext());
        if (id == null || "NULL".equals(id)) {
            id = getWifiMacAddress(getApplicationContext());
            if (id == null)
                id = "NULL";
        }

        new AndroidUploader(getApplicationContext(), "BATTERY_DRAIN", "UT/" + id + "/" + ((timestamp < 0) ? "LPCDatabase_" : "") + file.getName(), data,
                new SyncTimestampCallback(this, timestamp), new DeleteFileCallback(this, file)).execute();
    }
}
