/*
 * Exposes low-power context logs through a ContentProvider under one authority, mapping each path
 * to an integer code with a UriMatcher. Writes through insert or bulkInsert turn each
 * ContentValues into a typed record, collect the records into a list, and hand the whole batch to
 * a ContextDataManager in one call. Reads build an in-memory MatrixCursor from data-manager
 * queries. The AFP and sleep-detection results take a numeric last path segment as their filter.
 * The data manager is created, given the database and started in onCreate, and every insert and
 * query path depends on it. update and delete change nothing.
 */
package com.samsung.android.sm.database.lowpowercontext;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LowpowerContextProvider extends ContentProvider {
    /**
     * The public URIs are built by appending paths to this base, so its authority must stay
     * identical to the literal used in every addURI call.
     */
    private static final Uri BASE_URI = Uri.parse("content://com.samsung.android.sm.lowpowercontext");
    private static final int URI_CODE_LOG_APP_USAGE = 1;
    private static final int URI_CODE_LOG_SERVICE_RUNNING = 2;
    private static final int URI_CODE_LOG_SERVICE_RUNNING_LAST = 3;
    private static final int URI_CODE_LOG_NOTIFICATION = 4;
    private static final int URI_CODE_LOG_USAGE_STATS = 5;
    private static final int URI_CODE_LOG_AFP_RESULT = 6;
    private static final int URI_CODE_SCREEN_STATE = 7;
    private static final int URI_CODE_SLEEP_DETECTION_RESULT = 8;

    /**
     * Paths that were never registered match as NO_MATCH. Those fall into the default branch of
     * each switch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final Uri APP_USAGE_URI;
    private static final Uri SERVICE_RUNNING_URI;
    private static final Uri SERVICE_RUNNING_LAST_URI;
    private static final Uri NOTIFICATION_URI;
    public static final Uri USAGE_STATS_URI;
    public static final Uri AFP_RESULT_URI;

    public static final Uri SCREEN_STATE_URI;
    public static final Uri SLEEP_DETECTION_RESULT_URI;

    /**
     * Assigned only in onCreate; the insert helpers and query dereference it without a null check.
     */
    private ContextDataManager dataManager;

    static {
        URI_MATCHER.addURI("com.samsung.android.sm.lowpowercontext",
                "/log/app/usage", URI_CODE_LOG_APP_USAGE);
        URI_MATCHER.addURI("com.samsung.android.sm.lowpowercontext",
                "/log/service/running", URI_CODE_LOG_SERVICE_RUNNING);
        URI_MATCHER.addURI("com.samsung.android.sm.lowpowercontext",
                "/log/service/running/last", URI_CODE_LOG_SERVICE_RUNNING_LAST);
        URI_MATCHER.addURI("com.samsung.android.sm.lowpowercontext",
                "/log/notification", URI_CODE_LOG_NOTIFICATION);
        URI_MATCHER.addURI("com.samsung.android.sm.lowpowercontext",
                "/log/usage/stats", URI_CODE_LOG_USAGE_STATS);
        // The "#" wildcard matches digits only, so /log/afp/result/abc is not matched, but an
        // over-long number such as 3000000000 is matched and later fails to parse as an int.
        URI_MATCHER.addURI("com.samsung.android.sm.lowpowercontext",
                "/log/afp/result/#", URI_CODE_LOG_AFP_RESULT);
        URI_MATCHER.addURI("com.samsung.android.sm.lowpowercontext",
                "/log/screenstate", URI_CODE_SCREEN_STATE);
        URI_MATCHER.addURI("com.samsung.android.sm.lowpowercontext",
                "/log/sleepdetection/result/#",
                URI_CODE_SLEEP_DETECTION_RESULT);

        // AFP_RESULT_URI and SLEEP_DETECTION_RESULT_URI are built without the numeric segment
        // their patterns require, so callers must append one, for example "/1002"; used as they
        // stand they match nothing, and query throws.
        APP_USAGE_URI = Uri.parse(BASE_URI + "/log/app/usage");
        SERVICE_RUNNING_URI = Uri.parse(BASE_URI + "/log/service/running");
        SERVICE_RUNNING_LAST_URI = Uri.parse(BASE_URI + "/log/service/running/last");
        NOTIFICATION_URI = Uri.parse(BASE_URI + "/log/notification");
        USAGE_STATS_URI = Uri.parse(BASE_URI + "/log/usage/stats");
        AFP_RESULT_URI = Uri.parse(BASE_URI + "/log/afp/result");
        SCREEN_STATE_URI = Uri.parse(BASE_URI + "/log/screenstate");
        SLEEP_DETECTION_RESULT_URI =
                Uri.parse(BASE_URI + "/log/sleepdetection/result");
    }
    /**
     * Always reports zero rows deleted and ignores its arguments.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        return 0;
    }

    @Override
    public String getType(Uri uri) {
        final String type;
        // Unknown URIs throw here, whereas insert and bulkInsert only log them.
        switch (URI_MATCHER.match(uri)) {
            case URI_CODE_LOG_APP_USAGE:
                type = "vnd.android.cursor.dir/com.samsung.android.sm.database.lowpowercontext.LowPowerContextContract.LogAppUsage";
                break;

            case URI_CODE_LOG_NOTIFICATION:
                type = "vnd.android.cursor.dir/com.samsung.android.sm.database.lowpowercontext.LowPowerContextContract.LogNotification";
                break;

            case URI_CODE_LOG_SERVICE_RUNNING:
                type = "vnd.android.cursor.dir/com.samsung.android.sm.database.lowpowercontext.LowPowerContextContract.LogServiceRunning";
                break;

            case URI_CODE_LOG_SERVICE_RUNNING_LAST:
                // The running-last URI is typed as a single item because query answers it with
                // exactly one row.
                type = "vnd.android.cursor.item/java.lang.Long";
                break;

            case URI_CODE_LOG_USAGE_STATS:
                type = "vnd.android.cursor.dir/com.samsung.android.sm.database.lowpowercontext.LowPowerContextContract.LogUsageStats";
                break;

            case URI_CODE_LOG_AFP_RESULT:
                type = "vnd.android.cursor.dir/com.samsung.android.sm.database.lowpowercontext.LowPowerContextContract.LogAFPResult";
                break;

            case URI_CODE_SCREEN_STATE:
                type = "vnd.android.cursor.dir/com.samsung.android.sm.database.lowpowercontext.LowPowerContextContract.ScreenState";
                break;

            case URI_CODE_SLEEP_DETECTION_RESULT:
                type = "vnd.android.cursor.dir/com.samsung.android.sm.database.lowpowercontext.LowPowerContextContract.SleepDetectionResult";
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return type;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // toSafeString is used so that the logged URI omits sensitive parts of the URI.
        LowpowerLogger.d("LowpowerContextProvider", "bulkInsert uri=" + uri.toSafeString());

        int insertNumber = 0;
        // Usage stats, AFP results, sleep detection and running-last are not accepted here. Those,
        // like unmatched URIs, return 0; unmatched URIs are also logged as errors.
        switch (URI_MATCHER.match(uri)) {

            case URI_CODE_LOG_APP_USAGE:
                insertNumber = insertAppUsage(values);
                break;

            case URI_CODE_LOG_NOTIFICATION:
                insertNumber = insertNotifications(values);
                break;

            case URI_CODE_LOG_SERVICE_RUNNING:
                insertNumber = insertRunningServices(values);
                break;

            case URI_CODE_SCREEN_STATE:
                insertNumber = insertScreenState(values);
                break;

            default:
                LowpowerLogger.e("LowpowerContextProvider", "unknown uri=" + uri.toSafeString());
                break;
        }

        return insertNumber;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        LowpowerLogger.d("LowpowerContextProvider", "insert uri=" + uri.toSafeString());
        // Wrapping the single row in a one-element array lets insert reuse the batch helpers.
        // Their counts are discarded, and insert always returns null.
        ContentValues[] valueArray = new ContentValues[1];
        valueArray[0] = values;

        switch (URI_MATCHER.match(uri)) {
            case URI_CODE_LOG_APP_USAGE:
                insertAppUsage(valueArray);
                break;

            case URI_CODE_LOG_NOTIFICATION:
                insertNotifications(valueArray);
                break;

            case URI_CODE_LOG_SERVICE_RUNNING:
                insertRunningServices(valueArray);
                break;

            case URI_CODE_LOG_USAGE_STATS:
                // Nothing is stored for usage stats; an insert on that URI only tells observers
                // that the usage-stats data has changed.
                notifyChanged();
                break;

            case URI_CODE_SCREEN_STATE:
                insertScreenState(valueArray);
                break;

            default:
                LowpowerLogger.e("LowpowerContextProvider", "unknown uri=" + uri.toSafeString());
                break;
        }

        return null;
    }

    /**
     * On a ClassCastException the error is logged and the record is still added and counted,
     * holding whatever fields were set before the throw. Because getAsLong returns null for a
     * missing key, an absent postedDate fails when unboxed into Date, and that failure is not
     * caught here.
     */
    private int insertNotifications(ContentValues[] values) {
        int insertNumber = 0;

        List<NotificationRecord> records = new ArrayList<>(values.length);
        NotificationRecord record;
        for (ContentValues value : values) {
            record = new NotificationRecord();
            try {
                record.setPackageName(value.getAsString("packageName"));
                record.setPostedDate(new Date(value.getAsLong("postedDate")));
                record.setPostedCount(value.getAsLong("postedCount"));
                record.setClearable(value.getAsInteger("clearable"));
            } catch (ClassCastException e) {
                LowpowerLogger.e("LowpowerContextProvider", "Cannot insert data");
            }
            records.add(record);
            insertNumber++;
        }

        // The batch is saved once, after every value has been converted.
        dataManager.saveNotifications(records);
        return insertNumber;
    }

    /**
     * Follows the same log-and-continue rule as notifications, so a record that failed mid-way is
     * still saved and counted.
     */
    private int insertRunningServices(ContentValues[] values) {
        int insertNumber = 0;

        List<ProcessMemoryRecord> records = new ArrayList<>(values.length);
        ProcessMemoryRecord record;
        for (ContentValues value : values) {
            record = new ProcessMemoryRecord();
            try {
                record.setPackageName(value.getAsString("packageName"));
                record.setCapturedTime(new Date(value.getAsLong("capturedTime")));
                record.setUploaded(value.getAsInteger("uploaded"));
                record.setTotalPss(value.getAsInteger("totalPss"));
            } catch (ClassCastException e) {
                LowpowerLogger.e("LowpowerContextProvider", "Cannot insert data");
            }
            records.add(record);
            insertNumber++;
        }

        dataManager.saveProcessMemory(records);
        return insertNumber;
    }

    /**
     * Unlike notifications and running services, a ClassCastException is logged and then rethrown.
     * The loop stops, and none of the batch reaches saveAppUsage.
     */
    private int insertAppUsage(ContentValues[] values) {
        int insertNumber = 0;

        List<AppUsageRecord> records = new ArrayList<>(values.length);
        AppUsageRecord record;
        for (ContentValues value : values) {
            record = new AppUsageRecord();
            try {
                record.setPackageName(value.getAsString("packageName"));
                record.setStartTime(new Date(value.getAsLong("startTime")));
                record.setEndTime(new Date(value.getAsLong("endTime")));
                record.setUploaded(value.getAsInteger("uploaded"));
                record.setLocationId(value.getAsString("locationId"));
            } catch (ClassCastException e) {
                LowpowerLogger.e("LowpowerContextProvider", "Cannot insert data");
                throw e;
            }
            records.add(record);
            insertNumber++;
        }

        dataManager.saveAppUsage(records);
        return insertNumber;
    }

    private int insertScreenState(ContentValues[] values) {
        int insertNumber = 0;
        // With the feature off, the values are dropped and 0 is reported, so bulkInsert on this
        // URI returns 0.
        if (!AasaLowpowerFeature.isScreenStateLogEnabled()) {
            return insertNumber;
        }

        List<ScreenStateRecord> records = new ArrayList<>(values.length);
        ScreenStateRecord record;
        for (ContentValues value : values) {
            record = new ScreenStateRecord();
            try {
                record.setTime(new Date(value.getAsLong("time")));
                record.setScreenState(value.getAsBoolean("screenState"));
                record.setUserPresent(value.getAsBoolean("userPresent"));
                record.setUseKeyGuard(value.getAsBoolean("useKeyGuard"));
            } catch (ClassCastException e) {
                LowpowerLogger.e("LowpowerContextProvider", "Cannot insert data");
                // As for app usage, a ClassCastException aborts the whole batch before
                // saveScreenStates is reached.
                throw e;
            }
            records.add(record);
            insertNumber++;
        }

        dataManager.saveScreenStates(records);
        return insertNumber;
    }

    @Override
    public boolean onCreate() {
        // The database is attached before start() is called. Returning true reports that the
        // provider loaded.
        dataManager = new ContextDataManager();
        dataManager.setDatabase(DatabaseHolder.getInstance(getContext()));
        dataManager.start();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        LowpowerLogger.d("LowpowerContextProvider","uri="+uri+", selection="+selection);

        Cursor cursor = null;
        switch (URI_MATCHER.match(uri)) {
            case URI_CODE_LOG_SERVICE_RUNNING_LAST:
                // One column named "Value" and one row holding the data manager's last
                // service-running time; getType types this URI as a single item.
                MatrixCursor matrixCursor; List<Object> matrixRow;
                matrixCursor = new MatrixCursor(new String[] {
                        "Value"}, 1);
                matrixRow = new ArrayList<>();
                matrixRow.add(dataManager.getLastServiceRunningTime());
                matrixCursor.addRow(matrixRow);
                cursor = matrixCursor;

                break;

            case URI_CODE_LOG_USAGE_STATS:
                MatrixCursor usageStatsCursor = new MatrixCursor(new String[]{
                        "packageName",
                        "date",
                        "app_start_date",
                        "last_used_time",
                        "running_days",
                        "point"}, 1);

                // The fixed argument 1101 is passed straight to getUsageStats. Each record becomes
                // one row, and any null date is written as -1L; for example, a record with no app
                // start date yields app_start_date = -1.
                List<UsageStatsRecord> usageStatsRecords
                        = dataManager.getUsageStats(1101);
                for (UsageStatsRecord record : usageStatsRecords) {
                    usageStatsCursor.addRow(new Object[]{
                            String.valueOf(record.getAppUsage().getPackageName()),
                            record.getDate() != null ? record.getDate().getTime() : -1L,
                            record.getAppStartDate() != null ? record.getAppStartDate().getTime() : -1L,
                            record.getLastUsedTime() != null ? record.getLastUsedTime().getTime() : -1L,
                            record.getRunningDays(),
                            record.getPoint()
                    });
                }
                cursor = usageStatsCursor;
                break;
            case URI_CODE_LOG_AFP_RESULT:
                MatrixCursor afpResultCursor = new MatrixCursor(new String[]{
                        "dayType",
                        "startTime",
                        "endTime",
                        "afpType",
                        "prob"}, 1);
                // The cursor is assigned before any check, so a null result list, missing stats or
                // too small a stats size all return this empty cursor. Only a parse failure closes
                // it and returns null.
                cursor = afpResultCursor;

                int afpType;
                try {
                    // The segment is known to be digits, but a value outside int range, such as
                    // 3000000000, throws NumberFormatException and is handled below.
                    afpType = Integer.valueOf(uri.getLastPathSegment());
                } catch (NumberFormatException e) {
                    afpResultCursor.close();
                    LowpowerLogger.e("LowpowerContextProvider", e.getLocalizedMessage());

                    cursor = null;
                    break;
                }

                List<AfpResultRecord> afpResultRecords = dataManager.getAfpResults(afpType);
                if (afpResultRecords == null) {
                    break;
                }

                // Minimum stats size required before results of this AFP type are returned
                int requiredSize;
                // For example, type 1001 needs a stats size of at least 5, so a first stats record
                // of size 4 returns an empty cursor. Any type other than 1001 or 1002 needs 7.
                if (afpType == 1002) {
                    requiredSize = 2;
                } else if (afpType == 1001) {
                    requiredSize = 5;
                } else {
                    requiredSize = 7;
                }

                // Only the first returned stats record is checked. The arguments 2101 and -1 are
                // fixed and passed through unchanged.
                List<AfpStatsRecord> afpStatsRecords =
                        dataManager.getAfpStats(2101, afpType, -1);
                if (afpStatsRecords == null || afpStatsRecords.size() <= 0) {
                    LowpowerLogger.i("LowpowerContextProvider", "afpStats is null or size is zero");
                    break;
                }

                AfpStatsRecord afpStats = afpStatsRecords.get(0);
                if (afpStats.getSize() < requiredSize) {
                    LowpowerLogger.i("LowpowerContextProvider", "afpStats size is not enough, size=" + afpStats.getSize());
                    break;
                }

                // Rows are copied only after the size threshold is met, in the order the data
                // manager returned them.
                for (AfpResultRecord record : afpResultRecords) {
                    afpResultCursor.addRow(new Object[]{
                            record.getDayType(), record.getStartTime(), record.getEndTime(), record.getAfpType(), record.getProb()
                    });
                }
                break;
            case URI_CODE_SLEEP_DETECTION_RESULT:
                MatrixCursor sleepDetectionsCursor = new MatrixCursor(new String[]{
                        "isWeekend",
                        "startTime",
                        "endTime",
                        "analyzedTime"}, 1);
                cursor = sleepDetectionsCursor;

                boolean isWeekend;
                try {
                    // Any positive segment selects weekend results, and "0" selects weekday
                    // results; an int overflow is handled as for AFP.
                    isWeekend = Integer.valueOf(uri.getLastPathSegment()) > 0;
                } catch (NumberFormatException e) {
                    sleepDetectionsCursor.close();
                    LowpowerLogger.e("LowpowerContextProvider", e.getLocalizedMessage());

                    cursor = null;
                    break;
                }

                List<SleepDetectionRecord> sleepDetections = dataManager.getSleepDetections(isWeekend);
                if (sleepDetections == null) {
                    break;
                }

                for (SleepDetectionRecord record : sleepDetections) {
                    // isWeekend is written as 1 or 0, and analyzedTime as epoch milliseconds.
                    // getAnalyzedTime() is dereferenced, so every record needs a non-null analyzed
                    // time.
                    sleepDetectionsCursor.addRow(new Object[]{
                            record.isWeekend() ? 1 : 0, record.getStartTime(), record.getEndTime(), record.getAnalyzedTime().getTime()
                    });
                }
                break;
            default:
                // Unmatched URIs throw here, unlike the log-only handling in insert.
                throw new IllegalArgumentException("Unknown uri " + uri.toString());
        }

        return cursor;
    }

    /**
     * Always reports zero rows updated and ignores its arguments.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Always signals USAGE_STATS_URI with no observer to skip. Any exception from obtaining the
     * resolver or notifying is logged rather than propagated to the caller.
     */
    public void notifyChanged() {
        try {
            getContext().getContentResolver().notifyChange(LowpowerContextProvider.USAGE_STATS_URI, null);
        } catch (Exception e) {
            LowpowerLogger.e("LowpowerContextProvider", e.getLocalizedMessage());
        }
    }
}
