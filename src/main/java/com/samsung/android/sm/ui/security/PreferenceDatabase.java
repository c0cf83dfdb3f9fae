/*
 * Carries device-security settings forward from older storage layouts. The constructor reads EULA
 * agreement through DeviceSecurityPreferences and calls detectVersion, which picks a
 * DatabaseVersion from the old database and shared-preference files that exist. migrate then loads
 * the chosen layout's keys into the in-memory values map under current key names, after a reset
 * that seeds false defaults. cleanupOldData deletes those same sources, so it must run after
 * migrate. isFunctionUsageEnabled reads only the map, so it reports false until a load stores that
 * key.
 */
package com.samsung.android.sm.ui.security;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;

public class PreferenceDatabase {
    /**
     * Results of detectVersion. migrate loads SM_V1, SM_1_TABLET, SM_V2 and DS_V1, and returns
     * false for UNKNOWN and DS_V5.
     */
    public enum DatabaseVersion {
        UNKNOWN,
        SM_V1,
        SM_1_TABLET,
        SM_V2,
        DS_V1,
        DS_V5
    }

    private Context context;

    private boolean agreed;
    private DeviceSecurityPreferences devicePrefs;
    private HashMap<String, ContentValues> pendingValues;
    private static final String[] preferenceNames = {"com.samsung.android.sm.sharedPref.first_launch", "com.samsung.android.sm.sharedPref.malware", "com.samsung.android.sm.sharedPref.threat_database"};
    private DatabaseVersion version = DatabaseVersion.UNKNOWN;
    /**
     * Current key names mapped to text values. Every load begins with reset, so the map holds data
     * from only one source at a time.
     */
    private HashMap<String, String> values;

    public PreferenceDatabase(Context context) {
        this.context = context;
        this.devicePrefs = new DeviceSecurityPreferences(this.context);
        this.agreed = this.devicePrefs.isEulaAgreed();
        this.values = new HashMap<>();
        this.pendingValues = new HashMap<>();
        this.version = detectVersion();
    }

    public final boolean isFunctionUsageEnabled() {
        return readFunctionUsage("permission_function_usage");
    }

    /**
     * SM_1_TABLET, SM_V2 and DS_V1 still return true when their database file is absent, leaving
     * only reset's defaults in values.
     */
    public final boolean migrate(DatabaseVersion source) {
        switch (source) {
            case SM_V1 /*1*/:
                loadFromSharedPreferences();
                return true;
            case SM_1_TABLET /*2*/:
                loadFromPreferenceDatabase();
                return true;
            case SM_V2 /*3*/:
                loadFromDatabase(this.context.getDatabasePath("seatbelt.db"), "preference");
                return true;
            case DS_V1 /*4*/:
                loadFromDatabase(this.context.getDatabasePath("device_security.db"), "preference");
                return true;
            default:
                SeatbeltLog.logWarning("Unsupported version " + this.version);
                return false;
        }
    }

    /**
     * Deletes the four legacy databases, the two EULA keys in pref_sm_security and the three
     * legacy shared-preference XML files. SQLiteDatabase.deleteDatabase also removes the files
     * SQLite keeps beside each database. migrate reads from these sources, so calling this first
     * would leave it nothing to load.
     */
    public void cleanupOldData() {
        File dbSM = this.context.getDatabasePath("device_security.db");
        File dbSM11 = this.context.getDatabasePath("seatbelt-preference.db");
        File dbSM12 = this.context.getDatabasePath("seatbelt-threat.db");
        File dbSM2 = this.context.getDatabasePath("seatbelt.db");
        if (dbSM.exists()) {
            SQLiteDatabase.deleteDatabase(dbSM);
        }
        if (dbSM11.exists()) {
            SQLiteDatabase.deleteDatabase(dbSM11);
        }
        if (dbSM12.exists()) {
            SQLiteDatabase.deleteDatabase(dbSM12);
        }
        if (dbSM2.exists()) {
            SQLiteDatabase.deleteDatabase(dbSM2);
        }
        removeEulaKeys();
        deleteOldPreferenceFile("com.samsung.android.sm.sharedPref.first_launch");
        deleteOldPreferenceFile("com.samsung.android.sm.sharedPref.malware");
        deleteOldPreferenceFile("com.samsung.android.sm.sharedPref.threat_database");
    }

    /**
     * Used for SM_V2 and DS_V1, whose tables already use current key names. Only five known keys
     * are copied, and any other row is skipped.
     */
    private void loadFromDatabase(File sourceDbFile, String preferenceTableName) {
        // reset(false) leaves permission_function_usage out of the map, so the check after the
        // loop can tell whether the source held that row.
        reset(false);
        if (sourceDbFile.exists()) {
            SQLiteDatabase sourceDb = SQLiteDatabase.openDatabase(sourceDbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = sourceDb.query(preferenceTableName, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(cursor.getColumnIndex("key"));
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    if (key.equals("initialization_completed_time")) {
                        this.values.put("initialization_completed_time", value);
                    } else if (key.equals("last_scanned_time")) {
                        this.values.put("last_scanned_time", value);
                    } else if (key.equals("last_updated_time")) {
                        this.values.put("last_updated_time", value);
                    } else if (key.equals("permission_wifi_usage")) {
                        this.values.put("permission_wifi_usage", value);
                    } else if (key.equals("permission_function_usage")) {
                        this.values.put(key, value);
                    }
                }
                cursor.close();
            }
            sourceDb.close();
            // A source that stored function usage at all, even as "false", counts as having
            // answered the agreement, so agreement becomes "true". Otherwise both flags become
            // "false". Example: rows last_scanned_time=1500 and permission_function_usage=false
            // give usage "false", agreement "true", wifi "false" and last_scanned_time "1500".
            if (this.values.containsKey("permission_function_usage")) {
                this.values.put("permission_function_agree_or_disagree", Boolean.toString(true));
            } else {
                this.values.put("permission_function_usage", Boolean.toString(false));
                this.values.put("permission_function_agree_or_disagree", Boolean.toString(false));
            }
        }
    }

    /**
     * Used for SM_V1. Takes the EULA and WLAN flags from pref_sm_security and timestamps from
     * three legacy files, renaming their keys to the current ones.
     */
    private void loadFromSharedPreferences() {
        reset(true);
        boolean isActivated = isEulaActivated();
        this.values.put("permission_wifi_usage", Boolean.toString(isWlanAccepted()));
        this.values.put("permission_function_usage", Boolean.toString(isActivated));
        // An activated function implies agreement. Otherwise the stored confirmation decides, and
        // it is false when absent.
        if (isActivated) {
            this.values.put("permission_function_agree_or_disagree", Boolean.toString(true));
        } else {
            this.values.put("permission_function_agree_or_disagree", Boolean.toString(isEulaConfirmed()));
        }
        SharedPreferences threatSharedPreferences = this.context.getSharedPreferences("com.samsung.android.sm.sharedPref.threat_database", 0);
        // Timestamps are copied only when positive, so an absent or zero entry leaves the key
        // unset instead of storing "0".
        if (threatSharedPreferences.getLong("last_updated", 0) > 0) {
            this.values.put("last_updated_time", Long.toString(threatSharedPreferences.getLong("last_updated", 0)));
        }
        SharedPreferences malwareSharedPreferences = this.context.getSharedPreferences("com.samsung.android.sm.sharedPref.malware", 0);
        if (malwareSharedPreferences.getLong("lastScanTime", 0) > 0) {
            this.values.put("last_scanned_time", Long.toString(malwareSharedPreferences.getLong("lastScanTime", 0)));
        }
        SharedPreferences lastLaunchSharedPreferences = this.context.getSharedPreferences("com.samsung.android.sm.sharedPref.first_launch", 0);
        if (lastLaunchSharedPreferences.getLong("first_launch", 0) > 0) {
            this.values.put("initialization_completed_time", Long.toString(lastLaunchSharedPreferences.getLong("first_launch", 0)));
        }
    }

    /**
     * Used for SM_1_TABLET. Reads the preferences table of seatbelt-preference.db and maps six old
     * key names onto current ones; other rows are skipped.
     */
    private void loadFromPreferenceDatabase() {
        reset(true);
        File securityDbFile = this.context.getDatabasePath("seatbelt-preference.db");
        if (securityDbFile.exists()) {
            SQLiteDatabase securityDb = SQLiteDatabase.openDatabase(securityDbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = securityDb.query("preferences", null, null, null, null, null, null);
            if (cursor != null) {
                // moveToFirst guards the do-while, so an empty table runs no iteration.
                if (cursor.moveToFirst()) {
                    do {
                        String key = cursor.getString(cursor.getColumnIndex("key"));
                        String value = cursor.getString(cursor.getColumnIndex("value"));
                        if (key.equals("first_launch")) {
                            this.values.put("initialization_completed_time", value);
                        } else if (key.equals("last_scan_time")) {
                            this.values.put("last_scanned_time", value);
                        } else if (key.equals("last_updated")) {
                            this.values.put("last_updated_time", value);
                        } else if (key.equals("key_use_wlan_accepted")) {
                            this.values.put("permission_wifi_usage", value);
                        } else if (key.equals("key_eula_confirmed")) {
                            this.values.put("permission_function_agree_or_disagree", value);
                        } else if (key.equals("key_eula_activated")) {
                            this.values.put("permission_function_usage", value);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            securityDb.close();
        }
        // Runs even when the file is missing. If usage is "true", agreement is forced to "true",
        // overriding any stored key_eula_confirmed value.
        if (Boolean.parseBoolean(this.values.get("permission_function_usage"))) {
            this.values.put("permission_function_agree_or_disagree", Boolean.toString(true));
        }
    }

    /**
     * Each of these three helpers reads one boolean from the pref_sm_security file, returning
     * false when the key is absent.
     */
    private boolean isWlanAccepted() {
        return this.context.getSharedPreferences("pref_sm_security", 0).getBoolean("key_use_wlan_accepted", false);
    }

    private boolean isEulaActivated() {
        return this.context.getSharedPreferences("pref_sm_security", 0).getBoolean("key_eula_activated", false);
    }

    private boolean isEulaConfirmed() {
        return this.context.getSharedPreferences("pref_sm_security", 0).getBoolean("key_eula_confirmed", false);
    }

    /**
     * Removes only the two EULA keys and leaves key_use_wlan_accepted. commit writes synchronously
     * and returns whether the write succeeded.
     */
    private boolean removeEulaKeys() {
        SharedPreferences.Editor preferences = this.context.getSharedPreferences("pref_sm_security", 0).edit();
        preferences.remove("key_eula_activated");
        preferences.remove("key_eula_confirmed");
        return preferences.commit();
    }

    /**
     * Checks dataDir/shared_prefs/<name>.xml for each legacy name and stops at the first one that
     * exists.
     */
    private boolean hasOldPreferenceFiles() {
        boolean fileExists = false;
        for (String fileName : preferenceNames) {
            if (new File(this.context.getApplicationInfo().dataDir + "/shared_prefs/" + fileName + ".xml").exists()) {
                fileExists = true;
                break;
            }
        }
        return fileExists;
    }

    private boolean deleteOldPreferenceFile(String fileName) {
        boolean result = true;
        File oldFile = new File(this.context.getApplicationInfo().dataDir + "/shared_prefs/" + fileName + ".xml");
        // An absent path, or one that is not a regular file such as a directory, counts as success
        // and is left alone. Otherwise the result is whether delete succeeded.
        if (!oldFile.exists() || !oldFile.isFile()) {
            return true;
        }
        SeatbeltLog.logDebug("PreferenceDatabase: Removing old preference file = " + oldFile.getPath());
        result = oldFile.delete();
        return result;
    }

    /**
     * Clears all earlier entries, then seeds agreement and WLAN as "false". Function usage is
     * seeded only when the caller asks for it.
     */
    private void reset(boolean includingFunctionUsage) {
        this.values.clear();
        if (includingFunctionUsage) {
            this.values.put("permission_function_usage", Boolean.toString(false));
        }
        this.values.put("permission_function_agree_or_disagree", Boolean.toString(false));
        this.values.put("permission_wifi_usage", Boolean.toString(false));
    }

    // Always reads the function usage flag, whatever key is passed
    private boolean readFunctionUsage(String key) {
        // An absent entry reads as false.
        String value = this.values.get("permission_function_usage");
        return value == null ? false : Boolean.parseBoolean(value);
    }

    /**
     * Checks sources in priority order, and the first one present decides: device_security.db,
     * then seatbelt.db, then the separate preference or threat databases, then the legacy
     * shared-preference files. The result is also stored in the version field.
     */
    public final DatabaseVersion detectVersion() {
        boolean useOldPreferences = false;
        File deviceSecurityDbFile = this.context.getDatabasePath("device_security.db");
        File securityPreferenceDbFile = this.context.getDatabasePath("seatbelt-preference.db");
        File securityThreatDbFile = this.context.getDatabasePath("seatbelt-threat.db");
        File seatbeltDbFile = this.context.getDatabasePath("seatbelt.db");
        DatabaseVersion version = DatabaseVersion.UNKNOWN;
        if (deviceSecurityDbFile.exists()) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(deviceSecurityDbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            // getVersion reads the database's user version: below 2 gives DS_V1, and 2 or above
            // gives DS_V5. Example: user version 1 maps to DS_V1, which migrate can load.
            if (db.getVersion() < 2) {
                version = DatabaseVersion.DS_V1;
            } else {
                version = DatabaseVersion.DS_V5;
            }
            db.close();
        } else if (seatbeltDbFile.exists()) {
            SQLiteDatabase db2 = SQLiteDatabase.openDatabase(seatbeltDbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            int seatbeltVersion = db2.getVersion();
            // Version 1 is split by whether a separate preference or threat database also exists.
            // Any version other than 1 or 2 stays UNKNOWN.
            if (seatbeltVersion == 1) {
                if (securityThreatDbFile.exists() || securityPreferenceDbFile.exists()) {
                    version = DatabaseVersion.SM_1_TABLET;
                } else {
                    version = DatabaseVersion.SM_V1;
                }
            } else if (seatbeltVersion == 2) {
                version = DatabaseVersion.SM_V2;
            }
            db2.close();
        } else {
            // With neither main database present, a separate preference or threat database alone
            // still means SM_1_TABLET.
            if (securityThreatDbFile.exists() || securityPreferenceDbFile.exists()) {
                version = DatabaseVersion.SM_1_TABLET;
            } else if (hasOldPreferenceFiles()) {
                useOldPreferences = true;
            }
        }
        // Set only when no database file exists but a legacy shared-preference XML does.
        if (useOldPreferences) {
            version = DatabaseVersion.SM_V1;
        }
        SeatbeltLog.logDebug("Version is " + version);
        this.version = version;
        return this.version;
    }
}
