/*
 * Finds APK files indexed by the media store, reads each archive's package info, icon, label and
 * size, and reports the entries split into installed and other lists. onPreExecute creates the
 * lists, doInBackground fills the entry list through scanApks, and completion is posted as a
 * message to ApkScanHandler rather than going through onPostExecute. The handler then runs
 * splitInstalled and calls the listener on the thread that built the task. That thread therefore
 * needs a Looper, and setListener must be called before the scan ends.
 */
package com.samsung.android.sm.opt.storage.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.storage.media.MediaUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ApkScanTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "SMART-TAG:" + ApkScanTask.class.getName();
    /**
     * Media store Files table for external storage; loadApkPaths queries it for rows matching the
     * APK selection.
     */
    private static final Uri filesUri = MediaStore.Files.getContentUri("external");

    private Context context;
    private PackageManager packageManager;

    /**
     * Every parsed archive, filled on the background thread and split only after scanning ends.
     */
    private ArrayList<AppEntry> apkList;
    private ArrayList<String> apkPaths;
    ArrayList<AppEntry> installedList;
    /**
     * Replaced by a copy of apkList in splitInstalled, so the list the listener receives is not
     * the one created in onPreExecute.
     */
    ArrayList<AppEntry> otherList;

    ApkScanListener listener;
    /**
     * Created with the task, so it binds to the constructing thread's Looper, and messages sent
     * from the background thread are handled there.
     */
    Handler handler = new ApkScanHandler(this);

    public ApkScanTask(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return scanApks(params);
    }

    public void setListener(ApkScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // Fresh lists for each run, made before doInBackground starts; the empty-result message
        // delivers these lists as they are.
        apkList = new ArrayList<>();
        installedList = new ArrayList<>();
        otherList = new ArrayList<>();
        super.onPreExecute();
    }

    /**
     * Reads the paths, then builds one AppEntry per archive. Archives that do not parse, or that
     * have no application info, are skipped silently. It returns null in every case, and the
     * result is signalled through notifyResult.
     */
    protected Void scanApks(Void... params) {
        loadApkPaths();
        // A failed or empty query lands here, so the listener gets two empty lists.
        if (apkPaths == null || apkPaths.size() == 0) {
            notifyResult(true);
        } else {
            PackageManager pm = context.getPackageManager();
            for (String apkPath : apkPaths) {
                PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
                if (packageInfo == null) {
                    continue;
                }
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                String packageName = packageInfo.packageName;
                if (appInfo == null) {
                    continue;
                }
                // The parsed ApplicationInfo does not point at the archive; setting both source
                // fields lets the icon and label lookups load resources from the APK file itself.
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                Drawable icon = packageManager.getApplicationIcon(appInfo);
                String label = appInfo.loadLabel(pm).toString();
                // Size on disk in bytes; File.length gives 0 if the file is gone since the media
                // store indexed it.
                long size = new File(apkPath).length();
                int versionCode = packageInfo.versionCode;
                String versionName = packageInfo.versionName;
                AppEntry entry;
                // The two branches differ only in the installed flag, which splitInstalled later
                // uses to route the entry.
                if (isSameVersion(packageName, pm, versionCode)) {
                    entry = new AppEntry(icon, label, apkPath, packageName, size, versionName, versionCode, false, true, false, null);
                } else {
                    entry = new AppEntry(icon, label, apkPath, packageName, size, versionName, versionCode, false, false, false, null);
                }
                apkList.add(entry);
                Log.secD(TAG, "mApkList.size(): " + apkList.size());
            }
            // Sent even when every archive was skipped; splitInstalled then leaves both lists
            // empty.
            notifyResult(false);
        }
        return null;
    }

    /**
     * True only when a package with this name is installed and its versionCode equals the
     * archive's. For an archive at 12, an installed 12 gives true, an installed 11 gives false,
     * and no installed package gives false through NameNotFoundException.
     */
    private boolean isSameVersion(String packageName, PackageManager pm, int versionCode) {
        boolean isSameVersion = false;
        try {
            pm.getApplicationInfo(packageName, 0);
            PackageInfo installedInfo = pm.getPackageInfo(packageName, 0);
            if (installedInfo != null) {
                Log.secD(TAG, "versionCode: " + installedInfo.versionCode + ", versionName: " + installedInfo.versionName);
                if (installedInfo.versionCode == versionCode) {
                    isSameVersion = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // package is not installed
        }
        return isSameVersion;
    }

    /**
     * Collects the DATA column, the file path, of every row matching MediaUtils' APK selection;
     * null or empty paths are dropped, and a null cursor leaves the list empty.
     */
    private void loadApkPaths() {
        apkPaths = new ArrayList<>();
        apkPaths.clear();
        String selection = MediaUtils.getApkSelection(context);
        Cursor cursor = context.getContentResolver().query(filesUri, null, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                if (path != null && path.length() > 0) {
                    apkPaths.add(path);
                }
            }
            cursor.close();
        }
    }

    /**
     * Only posts the message; the listener runs later on the handler's thread, not on the
     * background thread.
     */
    private void notifyResult(boolean isEmpty) {
        if (isEmpty) {
            Message msgEmpty = new Message();
            msgEmpty.what = ApkScanHandler.MSG_NO_APK;
            handler.sendMessage(msgEmpty);
        } else {
            Message msg = new Message();
            msg.what = ApkScanHandler.MSG_RESULT_ONLY;
            handler.sendMessage(msg);
        }
    }

    /**
     * Sorts the entries by size, largest first, copies the whole list into otherList, then moves
     * each installed entry into installedList, so both lists keep size order. For example, 30 MB
     * installed, 20 MB not installed and 10 MB installed give installedList [30, 10] and otherList
     * [20].
     */
    final void splitInstalled() {
        if (!apkList.isEmpty()) {
            Collections.sort(apkList, new ApkSizeComparator());
            otherList = (ArrayList<AppEntry>) apkList.clone();
            for (AppEntry entry : apkList) {
                if (entry.isInstalled()) {
                    Log.secD(TAG, "Installed app: " + entry.getLabel());
                    installedList.add(entry);
                    // AppEntry does not override equals, so this removes this exact object from
                    // the copy.
                    otherList.remove(entry);
                }
            }
        }
    }

    /**
     * Long.compare gets its arguments swapped so that larger sizes sort first: 5 MB comes before 3
     * MB, and equal sizes compare as 0.
     */
    public static class ApkSizeComparator implements Serializable, Comparator<AppEntry> {
        @Override
        public int compare(AppEntry lhs, AppEntry rhs) {
            return compareSize(lhs, rhs);
        }

        public int compareSize(AppEntry lhs, AppEntry rhs) {
            return Long.compare(rhs.getSize(), lhs.getSize());
        }

    }

    /**
     * Called on the handler's thread with installed and not-installed entries, each ordered
     * largest first; both are empty when no archive was found.
     */
    public interface ApkScanListener {
        void onResult(ArrayList<AppEntry> installedList, ArrayList<AppEntry> otherList);
    }
}
