/*
 * Stand-in for the device-security app (package com.samsung.android.sm.devicesecurity, another
 * app on a phone): its provider at com.samsung.android.sm.security.devicesecurityprovider and the
 * scan service behind it. It stores the preference, service, history, threat and scan-in-progress
 * rows that the security screens read and write; an update of service/foreground_scan scans the
 * installed apps with the seatbelt engine (AmEngine), writes progress and result rows and sends
 * the service status broadcasts; a delete of service/package/<pkg> uninstalls that package and
 * drops its threat row; an update of app_verification/<id>/<result> answers the package manager.
 * Its receiver judges install verification requests with the same engine.
 * Changes are notified as <table>/<insert|update|delete>/<key>.
 */
package com.samsung.android.sm.devicesecurity;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.SystemClock;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmScanCallback;
import com.samsung.android.lib.seatbelt.am.AmScanResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceSecurityProvider extends ContentProvider {
    static final String AUTHORITY = "com.samsung.android.sm.security.devicesecurityprovider";
    static final String SERVICE = "com.samsung.android.sm.security.service.";
    private static final String[][] TABLES = {
            {"preference", "key", "key TEXT PRIMARY KEY, value TEXT"},
            {"service", "name", "name TEXT PRIMARY KEY, status TEXT"},
            {"history", "package_name", "package_name TEXT PRIMARY KEY, time INTEGER"},
            {"threat", "package_name", "package_name TEXT PRIMARY KEY, threat_name TEXT, category INTEGER,"
                    + " risk INTEGER, url TEXT, time INTEGER"},
            {"scan_in_progress", "package_name", "package_name TEXT PRIMARY KEY"},
    };

    private SQLiteOpenHelper helper;
    private AmEngine scan;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "devicesecurity_provider.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String[] table : TABLES) {
                    db.execSQL("CREATE TABLE " + table[0] + " (" + table[2] + ")");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String keyColumn(String table) {
        for (String[] t : TABLES) {
            if (t[0].equals(table)) {
                return t[1];
            }
        }
        throw new IllegalArgumentException("Unknown table " + table);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table = path.get(0);
        if (path.size() > 1) {
            selection = keyColumn(table) + " = ?";
            selectionArgs = new String[] {path.get(1)};
        } else {
            keyColumn(table);
        }
        return helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        String key = values.getAsString(keyColumn(table));
        helper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        notify(table, "insert", key);
        return Uri.withAppendedPath(uri, key);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        String table = path.get(0);
        if (table.equals("app_verification") && path.size() == 3) {
            getContext().getPackageManager().verifyPendingInstall(Integer.parseInt(path.get(1)),
                    path.get(2).equals("VERIFICATION_ALLOW") ? PackageManager.VERIFICATION_ALLOW
                            : PackageManager.VERIFICATION_REJECT);
            return 1;
        }
        if (table.equals("service") && path.size() == 2 && path.get(1).equals("foreground_scan")) {
            return startScan();
        }
        String key = path.size() > 1 ? path.get(1) : values.getAsString(keyColumn(table));
        int count = helper.getWritableDatabase().update(table, values, keyColumn(table) + " = ?", new String[] {key});
        if (count > 0) {
            notify(table, "update", key);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        String table = path.get(0);
        if (table.equals("service") && path.size() == 2 && path.get(1).equals("foreground_scan")) {
            return cancelScan();
        }
        if (table.equals("service") && path.size() == 3 && path.get(1).equals("package")) {
            return uninstall(path.get(2));
        }
        if (path.size() > 1) {
            return remove(table, path.get(1));
        }
        return helper.getWritableDatabase().delete(table, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private int remove(String table, String key) {
        int count = helper.getWritableDatabase().delete(table, keyColumn(table) + " = ?", new String[] {key});
        if (count > 0) {
            notify(table, "delete", key);
        }
        return count;
    }

    private void notify(String table, String action, String key) {
        getContext().getContentResolver().notifyChange(
                Uri.parse("content://" + AUTHORITY + "/" + table + "/" + action + "/" + key), null);
    }

    private void put(String table, ContentValues values) {
        insert(Uri.parse("content://" + AUTHORITY + "/" + table), values);
    }

    private String preference(String key) {
        Cursor cursor = query(Uri.parse("content://" + AUTHORITY + "/preference/" + key), null, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("value")) : null;
        } finally {
            cursor.close();
        }
    }

    private void setPreference(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        put("preference", values);
    }

    private void setStatus(String name, String status) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("status", status);
        put("service", values);
        getContext().sendBroadcast(new Intent(SERVICE + "ACTION_SERVICE_STATUS_CHANGED")
                .putExtra(SERVICE + "EXTRA_SERVICE_NAME", name)
                .putExtra(SERVICE + "EXTRA_SERVICE_STATUS", status));
    }

    /** Scans the installed non-system apps, unless a scan runs or protection is off (the EULA's activation). */
    private synchronized int startScan() {
        if (scan != null || !Boolean.parseBoolean(preference("permission_function_usage"))) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("history", null, null);
        db.delete("scan_in_progress", null, null);
        final Map<String, String> packages = new HashMap<String, String>();
        for (ApplicationInfo app : getContext().getPackageManager().getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && app.sourceDir != null) {
                packages.put(app.sourceDir, app.packageName);
            }
        }
        final Set<String> found = new HashSet<String>();
        final AmEngine engine = new AmEngine();
        engine.open(getContext());
        scan = engine;
        setStatus("foreground_scan", "started");
        try {
            engine.scanLocal(packages.keySet().toArray(new String[0]), new AmScanCallback() {
                @Override
                public void onFileScanned(String path) {
                    ContentValues values = new ContentValues();
                    values.put("package_name", packages.get(path));
                    values.put("time", System.currentTimeMillis());
                    put("history", values);
                }

                @Override
                public void onDetected(AmScanResult result) {
                    String pkg = packages.get(result.getPath());
                    found.add(pkg);
                    ContentValues values = new ContentValues();
                    values.put("package_name", pkg);
                    values.put("threat_name", result.getDetectedName());
                    values.put("category", result.getCategory());
                    values.put("risk", result.getRisk());
                    values.put("url", result.getDetailedUrl());
                    values.put("time", result.getTimestamp());
                    put("threat", values);
                    values = new ContentValues();
                    values.put("package_name", pkg);
                    put("scan_in_progress", values);
                    getContext().sendBroadcast(new Intent(SERVICE + "ACTION_THREAT_PACKAGE_ADDED")
                            .putExtra("package_name", pkg));
                }

                @Override
                public void onError(int errorCode) {
                    end(engine, "canceled");
                }

                @Override
                public void onCanceled() {
                    end(engine, "canceled");
                }

                @Override
                public void onCompleted() {
                    // A package that is no longer judged a threat loses its threat row.
                    for (String pkg : packages.values()) {
                        if (!found.contains(pkg)) {
                            remove("threat", pkg);
                        }
                    }
                    setPreference("last_scanned_time", Long.toString(System.currentTimeMillis()));
                    setPreference("local_database_version", engine.getInfo().getDatabaseVersion());
                    end(engine, "completed");
                }
            });
        } catch (Exception e) {
            end(engine, "canceled");
            return 0;
        }
        return 1;
    }

    private synchronized void end(AmEngine engine, String status) {
        engine.close();
        scan = null;
        setStatus("foreground_scan", status);
    }

    private synchronized int cancelScan() {
        if (scan == null) {
            return 0;
        }
        try {
            scan.cancelScan();
        } catch (Exception e) {
            return 0;
        }
        return 1;
    }

    private int uninstall(final String pkg) {
        try {
            getContext().getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
        getContext().getPackageManager().deletePackage(pkg, new IPackageDeleteObserver.Stub() {
            @Override
            public void packageDeleted(String packageName, int returnCode) {
                if (returnCode == PackageManager.DELETE_SUCCEEDED && remove("threat", pkg) > 0) {
                    remove("scan_in_progress", pkg);
                    getContext().sendBroadcast(new Intent(SERVICE + "ACTION_THREAT_PACKAGE_REMOVED")
                            .putExtra("package_name", pkg));
                }
            }
        }, 0);
        return 1;
    }

    /**
     * The package verifier: judges the APK of an install verification request with the engine,
     * allows it when nothing is found (or protection is off) and otherwise asks the user through
     * the app's verification prompt, which answers through app_verification/<id>/<result>.
     */
    public static class VerificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            final int id = intent.getIntExtra(PackageManager.EXTRA_VERIFICATION_ID, 0);
            final Uri apk = intent.getData();
            final PackageManager pm = context.getPackageManager();
            Cursor cursor = context.getContentResolver().query(
                    Uri.parse("content://" + AUTHORITY + "/preference/permission_function_usage"), null, null, null, null);
            boolean activated = cursor != null && cursor.moveToFirst()
                    && Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("value")));
            if (cursor != null) {
                cursor.close();
            }
            if (!activated || apk == null) {
                pm.verifyPendingInstall(id, PackageManager.VERIFICATION_ALLOW);
                return;
            }
            final AmEngine engine = new AmEngine();
            engine.open(context);
            final AmScanResult[] threat = new AmScanResult[1];
            AmScanCallback callback = new AmScanCallback() {
                @Override
                public void onFileScanned(String path) {
                }

                @Override
                public void onDetected(AmScanResult result) {
                    threat[0] = result;
                }

                @Override
                public void onError(int errorCode) {
                    onCompleted();
                }

                @Override
                public void onCanceled() {
                    onCompleted();
                }

                @Override
                public void onCompleted() {
                    engine.close();
                    if (threat[0] == null) {
                        pm.verifyPendingInstall(id, PackageManager.VERIFICATION_ALLOW);
                        return;
                    }
                    pm.extendVerificationTimeout(id, PackageManager.VERIFICATION_REJECT, 60000L);
                    String extra = "com.samsung.android.sm.security.appverification.";
                    context.startActivity(new Intent()
                            .setClassName(context, "com.samsung.android.sm.ui.security.AppVerificationDialog")
                            .setData(apk)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(PackageManager.EXTRA_VERIFICATION_ID, id)
                            .putExtra(extra + "EXTRA_THREAT_NAME", threat[0].getDetectedName())
                            .putExtra(extra + "EXTRA_THREAT_URL", threat[0].getDetailedUrl())
                            .putExtra(extra + "EXTRA_THREAT_DETECTED_TIME", threat[0].getTimestamp())
                            .putExtra(extra + "EXTRA_VERIFICATION_PENDING_EXPIRATION_TIME",
                                    SystemClock.elapsedRealtime() + 60000L));
                }
            };
            try {
                engine.scanLocal(apk.getPath(), callback);
            } catch (Exception e) {
                callback.onCompleted();
            }
        }
    }
}
