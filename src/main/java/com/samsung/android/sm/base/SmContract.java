/*
 * Defines the content URIs that clients use to reach the app's content provider tables. Most
 * nested classes build one URI from the shared base authority. Threat and preference data sit
 * under a separate device security authority. Some tables also expose sub-paths built by appending
 * a segment to their own CONTENT_URI. Each nested class fills its URIs in a static initializer the
 * first time it is accessed.
 */
package com.samsung.android.sm.base;

import android.net.Uri;
import android.provider.BaseColumns;

public class SmContract {
    public static final Uri baseUri = Uri.parse("content://com.samsung.android.sm");

    /**
     * Marker interface that adds no members. Implementers get the _ID and _COUNT column names from
     * BaseColumns.
     */
    public static interface SmColumns extends BaseColumns {
    }

    public static final class AppStartHistoryRecord implements BaseColumns {
        public static final Uri CONTENT_URI;

        static {
            CONTENT_URI = Uri.withAppendedPath(baseUri, "appstart_history_record");
        }
    }

    public static final class AppStartRecord implements BaseColumns {
        public static final Uri CONTENT_URI;

        static {
            CONTENT_URI = Uri.withAppendedPath(baseUri, "appstart_record");
        }
    }

    public static final class ThreatColumns implements BaseColumns {
        public static final Uri CONTENT_URI;

        static {
            // Uses a different authority from baseUri, so queries on this URI go to a separate
            // provider.
            CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider"), "threat");
        }
    }

    public static final class PreferenceColumns implements BaseColumns {
        public static final Uri CONTENT_URI;

        static {
            // Shares the device security authority with ThreatColumns but points at its
            // "preference" path instead of "threat".
            CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://com.samsung.android.sm.security.devicesecurityprovider"), "preference");
        }
    }

    public static final class UltraDataSavingsPackage implements BaseColumns {
        public static final Uri CONTENT_URI;

        static {
            CONTENT_URI = Uri.withAppendedPath(SmContract.baseUri, "ultra_data_savings_package");
        }
    }

    public static final class RogueApps implements SmColumns {
        public static final Uri CONTENT_URI;
        public static final Uri batteryUri;
        public static final Uri crashUri;

        static {
            CONTENT_URI = Uri.withAppendedPath(SmContract.baseUri, "path_rogue_apps");
            batteryUri = Uri.withAppendedPath(CONTENT_URI, "battery");
            crashUri = Uri.withAppendedPath(CONTENT_URI, "crash");
        }
    }

    public static final class PowerConsumingPackage implements BaseColumns {
        public static final Uri CONTENT_URI;

        static {
            CONTENT_URI = Uri.withAppendedPath(SmContract.baseUri, "power_consuming_package");
        }
    }

    /**
     * Table that AppFreezerDb reads and updates by package_name; the three sub-URIs address
     * separate operations under the same path.
     */
    public static final class AppFreezer implements BaseColumns {
        public static final Uri CONTENT_URI;
        public static final Uri notifiedCountUri;
        public static final Uri readCountUri;
        public static final Uri updateAppOptTargetUri;

        static {
            CONTENT_URI = Uri.withAppendedPath(SmContract.baseUri, "AppFreezer");
            readCountUri = Uri.withAppendedPath(CONTENT_URI, "readCount");
            notifiedCountUri = Uri.withAppendedPath(CONTENT_URI, "notifiedCount");
            updateAppOptTargetUri = Uri.withAppendedPath(CONTENT_URI, "updateAppOptTarget");
        }
    }

    public static final class SettingsColumns implements BaseColumns {
        public static final Uri CONTENT_URI;
        public static final Uri batteryPolicyUri;

        static {
            CONTENT_URI = Uri.withAppendedPath(SmContract.baseUri, "settings");
            batteryPolicyUri = Uri.withAppendedPath(CONTENT_URI, "battery_policy");
        }
    }

    public static final class NotificationSummary implements BaseColumns {
        public static final Uri CONTENT_URI;

        static {
            CONTENT_URI = Uri.withAppendedPath(SmContract.baseUri, "notification_summary");
        }
    }

    public static final class CrashInfoSummary implements BaseColumns {
        public static final Uri CONTENT_URI;

        static {
            CONTENT_URI = Uri.withAppendedPath(SmContract.baseUri, "crash_info_summary");
        }
    }

    public static final class CrashInfo implements BaseColumns {
        public static final Uri CONTENT_URI;

        static {
            CONTENT_URI = Uri.withAppendedPath(SmContract.baseUri, "crash_info");
        }
    }

    public static final class ExcludedApp implements SmColumns {
        public static final Uri CONTENT_URI;

        static {
            CONTENT_URI = Uri.withAppendedPath(SmContract.baseUri, "excluded_app");
        }
    }
}
