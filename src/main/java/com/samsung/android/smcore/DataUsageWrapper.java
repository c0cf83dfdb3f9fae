/*
 * Reads mobile data usage and the matching network policy for one subscriber through the system
 * network-stats and policy services, and changes per-app background data policy. One shared
 * instance is built on the first getInstance call with a non-null context, and that call's context
 * and listener are kept. updateDataUsage sets the mobile template and the active policy that the
 * usage queries and limit getters read, so it should run before them. Each stats query opens a
 * session, reads history for the template and closes the session in a finally block. The queries
 * are synchronized because they share that session field.
 */
package com.samsung.android.smcore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkPolicy;
import android.net.NetworkPolicyManager;
import android.net.NetworkStats;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Range;
import android.util.RecurrenceRule;
import android.util.secutil.Log;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.ArrayList;

public class DataUsageWrapper {
    private static String TAG = DataUsageWrapper.class.getCanonicalName();

    /**
     * The shared instance; sContext and listener are assigned only when it is first created.
     */
    private static DataUsageWrapper sDataUsageWrapper = null;
    private static Context sContext = null;
    private static OnFormatterListener listener = null;

    private TelephonyManager mTelManager = null;

    private NetworkTemplate mNetWorkTemplate = null;

    private NetworkStatsHistory mNetWorkHistory = null;

    private INetworkStatsSession mStatsSession = null;
    private INetworkStatsService mStatsService = null;
    private NetworkPolicyManager mPolicyManager = null;

    private ArrayList<NetworkPolicy> mPolicies = new ArrayList<NetworkPolicy>();

    /**
     * Last SIM state read by isSimAbsent; it starts as absent.
     */
    private int mSimState = TelephonyManager.SIM_STATE_ABSENT;
    private NetworkPolicy mNetworkPolicy = null;

    /**
     * Cleared by isSimAbsent when no SIM is found and recomputed by isLimitSet.
     */
    private boolean mIsLimitSet = false;
    private String mActiveSubscriberId = null;

    /**
     * Slot indexes passed to getSimState for the first and second SIM.
     */
    private static final int SOLT_1 = 0;
    private static final int SOLT_2 = 1;

    /**
     * Called by getTotalUsedBytes with the millisecond range it is about to sum, before the sum is
     * taken.
     */
    public interface OnFormatterListener {
        public void onFormat(long start, long end);
    }

    /**
     * Private, so the instance comes only from getInstance; sContext must already be set when this
     * runs.
     */
    private DataUsageWrapper() {
        mTelManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        mStatsService = INetworkStatsService.Stub.asInterface(ServiceManager
                .getService(Context.NETWORK_STATS_SERVICE));
        mPolicyManager = NetworkPolicyManager.from(sContext);
    }

    public static DataUsageWrapper getInstance(Context context) {
        return getInstance(context, null);
    }

    public static DataUsageWrapper getInstance(Context context, OnFormatterListener ofListener) {
        // A null context returns null even when an instance already exists.
        if (context == null) {
            return null;
        }
        // Not synchronized; the first successful call wins, e.g. a later getInstance(ctx, l2)
        // returns the existing instance and leaves the earlier listener in place.
        if (sDataUsageWrapper == null) {
            sContext = context;
            listener = ofListener;
            sDataUsageWrapper = new DataUsageWrapper();
        }
        return sDataUsageWrapper;
    }

    public void updateDataUsage(String activeSubId) {
        // The template covers all mobile traffic of the given subscriber; every stats query and
        // policy lookup below matches against it.
        mNetWorkTemplate = NetworkTemplate.buildTemplateMobileAll(activeSubId);

        // mPolicies is refreshed first so getPolicy searches the current system policies.
        readPolicy();
        Log.secD(TAG, "updateDataUsage called");
        mNetworkPolicy = getPolicy(mNetWorkTemplate);
        // With no stored policy for this template, a default one is used so the getters and
        // getTotalUsedBytes still have a cycle to work with.
        if (mNetworkPolicy == null) {
            mNetworkPolicy = buildDefaultPolicy(mNetWorkTemplate);
        }
    }

    public boolean isSimAbsent() {
        boolean absent = true;
        // Single-SIM phones read the only slot; multi-SIM phones check SOLT_1 and fall back to
        // SOLT_2 only if the first is absent, so the result is absent only when both are.
        if (!isSupportMultiSIM()) {
            mSimState = mTelManager.getSimState();
        } else {
            mSimState = mTelManager.getSimState(SOLT_1);
            if (mSimState == TelephonyManager.SIM_STATE_ABSENT) {
                mSimState = mTelManager.getSimState(SOLT_2);
            }
        }

        // Any state other than absent counts as present.
        if (mSimState == TelephonyManager.SIM_STATE_ABSENT) {
            mIsLimitSet = false;
        } else {
            absent = false;
        }
        return absent;
    }

    private void readPolicy() {
        NetworkPolicy[] policies = mPolicyManager.getNetworkPolicies();
        // Cleared before the null check so a null result leaves the list empty rather than stale.
        mPolicies.clear();
        if (policies == null)
            return;
        for (NetworkPolicy policy : policies) {
            // Values below the disabled sentinel are raised to it, so later code sees either a
            // byte count or exactly the sentinel; the returned policy objects are changed in
            // place.
            if (policy.limitBytes < NetworkPolicy.LIMIT_DISABLED) {
                policy.limitBytes = NetworkPolicy.LIMIT_DISABLED;
            }
            if (policy.warningBytes < NetworkPolicy.WARNING_DISABLED) {
                policy.warningBytes = NetworkPolicy.WARNING_DISABLED;
            }
            mPolicies.add(policy);
        }
    }

    /**
     * Returns the first policy whose template equals the given one, or null when none match.
     */
    private NetworkPolicy getPolicy(NetworkTemplate template) {
        for (NetworkPolicy policy : mPolicies) {
            if (policy.template.equals(template)) {
                return policy;
            }
        }
        return null;
    }

    public boolean isSupportMultiSIM() {
        if (mTelManager == null) {
            mTelManager = TelephonyManager.from(sContext);
        }
        // A phone count above one is treated as multi-SIM.
        if (mTelManager.getPhoneCount() > 1) {
            return true;
        }
        return false;
    }

    private NetworkPolicy buildDefaultPolicy(NetworkTemplate template) {
        Log.secD(TAG, "policy is null, go to build a default policy");
        // The default cycle is anchored on today's day of month in the device time zone, e.g.
        // built on the 14th it resets on the 14th; every byte and snooze value is LIMIT_DISABLED.
        final Time time = new Time();
        time.setToNow();

        return new NetworkPolicy(template, time.monthDay, time.timezone,
                NetworkPolicy.LIMIT_DISABLED, NetworkPolicy.LIMIT_DISABLED,
                NetworkPolicy.LIMIT_DISABLED, NetworkPolicy.LIMIT_DISABLED, true, true);
    }

    /**
     * Returns 0 when no policy is loaded, while getLimitBytes returns -1 in that case.
     */
    public long getWarningBytes() {
        return mNetworkPolicy == null ? 0 : mNetworkPolicy.warningBytes;
    }

    public boolean isLimitSet() {
        // Compares against -1, which is also what getLimitBytes returns with no policy; updates
        // mIsLimitSet as a side effect.
        mIsLimitSet = true;
        if (getLimitBytes() == -1) {
            mIsLimitSet = false;
        }
        return mIsLimitSet;
    }

    public synchronized long getTotalUsedBytes() {
        long startTime = 0;
        long endTime = 0;
        long start = 0;
        long end = 0;
        long now = 0;
        long usedBytes = 0;

        try {

            // The session is kept in the field so closeStatsSession in finally can close it.
            mStatsSession = mStatsService.openSession();

            mNetWorkHistory = mStatsSession.getHistoryForNetwork(mNetWorkTemplate,
                    NetworkStatsHistory.FIELD_RX_BYTES | NetworkStatsHistory.FIELD_TX_BYTES);

            // A null history yields -1 and a RemoteException yields 0, so callers can tell the two
            // failures apart.
            if (mNetWorkHistory == null) {
                Log.secD(TAG, "fail to get data used bytes");
                usedBytes = -1;
            } else {
                // start and end default to the whole recorded history and are narrowed to the
                // policy cycle below when possible.
                start = mNetWorkHistory.getStart();
                end = mNetWorkHistory.getEnd();
                now = System.currentTimeMillis();
                startTime = mNetWorkHistory.getStart();
                endTime = mNetWorkHistory.getEnd();
                // Long.MAX_VALUE as start and Long.MIN_VALUE as end are replaced by now and now +
                // 1, so getCycle receives a real time.
                if (startTime == Long.MAX_VALUE)
                    startTime = now;
                if (endTime == Long.MIN_VALUE)
                    endTime = now + 1;
                // The cycle holding the end of history is used, e.g. with a monthly cycle on day
                // 14 and history ending May 20, start and end become May 14 and June 14.
                if (mNetworkPolicy != null) {
                    final Range<ZonedDateTime> cycle = getCycle(mNetworkPolicy, endTime);
                    final long cycleEnd = cycle.getUpper().toInstant().toEpochMilli();
                    // If that whole cycle ends at or before the history start, the full history
                    // range is kept.
                    if (cycleEnd > startTime) {
                        start = cycle.getLower().toInstant().toEpochMilli();
                        end = cycleEnd;
                    }
                }
                // The listener receives exactly the range that is summed next.
                if (listener != null) {
                    listener.onFormat(start, end);
                }
                NetworkStatsHistory.Entry entry;
                entry = mNetWorkHistory
                        .getValues(start, end, now, null);
                // Received plus transmitted bytes over the range is the reported usage.
                long rxtxTotal = entry.rxBytes + entry.txBytes;
                usedBytes = rxtxTotal;
            }
        } catch (RemoteException e) {
            Log.secD(TAG, "fail to get data used bytes");
            e.printStackTrace();
            usedBytes = 0;
        } finally {
            // Runs on success, on a null history and after an exception alike.
            closeStatsSession();
        }

        return usedBytes;
    }

    /**
     * The policy's cycle [start, end) that holds time. The cycle rule's iterator begins at the
     * cycle with start < anchor <= end, compared in whole seconds, so the anchor is one second on.
     */
    private static Range<ZonedDateTime> getCycle(NetworkPolicy policy, long time) {
        final RecurrenceRule rule = policy.cycleRule;
        // Built in the rule's own time zone, the same zone as its start.
        final ZonedDateTime anchor = ZonedDateTime.ofInstant(Instant.ofEpochMilli(time + 1000),
                rule.start.getZone());
        return new RecurrenceRule(rule.start, anchor, rule.period).cycleIterator().next();
    }

    /**
     * A close failure is only logged, and the field is cleared either way so the next query opens
     * a fresh session.
     */
    private void closeStatsSession() {
        if (mStatsSession != null) {
            try {
                mStatsSession.close();
            } catch (RemoteException e) {
                Log.secD(TAG, "fail to close stats session");
            }
            mStatsSession = null;
        }
    }

    /**
     * Total mobile bytes for one uid across its default and foreground sets over the whole
     * recorded history.
     */
    public synchronized long getAppUsageData(int uid, Context context) {
        long usedData = 0;

        try {

            mStatsSession = mStatsService.openSession();

            // Traffic is split into default and foreground sets, so both are read and added.
            NetworkStatsHistory uidHistory = mStatsSession.getHistoryForUid(mNetWorkTemplate, uid,
                    NetworkStats.SET_DEFAULT, NetworkStats.TAG_NONE,
                    NetworkStatsHistory.FIELD_RX_BYTES | NetworkStatsHistory.FIELD_TX_BYTES);

            NetworkStatsHistory uidHistoryTag = mStatsSession.getHistoryForUid(mNetWorkTemplate,
                    uid, NetworkStats.SET_FOREGROUND, NetworkStats.TAG_NONE,
                    NetworkStatsHistory.FIELD_RX_BYTES | NetworkStatsHistory.FIELD_TX_BYTES);

            // If either history is missing the result is -1.
            if (uidHistory == null || uidHistoryTag == null) {
                Log.secD(TAG, "fail to get data used bytes");
                usedData = -1;
            } else if (uidHistory != null) {
                // Both histories are summed over the default-set history's own start and end, so
                // foreground buckets outside that range are not counted.
                final long start = uidHistory.getStart();
                final long end = uidHistory.getEnd();
                long now = System.currentTimeMillis();
                final NetworkStatsHistory.Entry uidEntry = uidHistory
                        .getValues(start, end, now, null);
                // Read before uidEntry is handed to getValues below, which reuses that object.
                final long rx = uidEntry.rxBytes + uidEntry.txBytes;
                // the first entry is reused for the foreground values
                final NetworkStatsHistory.Entry entry = uidHistoryTag.getValues(start,
                        end, now, uidEntry);
                final long newTag = entry.rxBytes + entry.txBytes;
                // For example, 300 default-set bytes plus 200 foreground bytes gives 500.
                usedData = newTag + rx;
            } else {
                usedData = 0;
            }
        } catch (RemoteException e) {
            Log.secD(TAG, "fail to get data used bytes");
            e.printStackTrace();
            usedData = 0;
        } finally {
            closeStatsSession();
        }
        return usedData;
    }

    /**
     * Sets one package's uid policy to reject metered background data or to none; any failure,
     * including an unknown package name, is logged and swallowed.
     */
    public void setDataBackgroundPolicy(Context context, boolean restrict,
            String packageName) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);

            if (mPolicyManager == null)
                mPolicyManager = NetworkPolicyManager.from(context);

            mPolicyManager.setUidPolicy(ai.uid, restrict ?
                    NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND :
                    NetworkPolicyManager.POLICY_NONE);
        } catch (Exception e) {
            Log.secD(TAG, "fail to set Data Background Policy");
            e.printStackTrace();
        }
    }

    public void setDataBackgroundPolicyAll(Context context, boolean restrict) {
        try {

            if (mPolicyManager == null)
                mPolicyManager = NetworkPolicyManager.from(context);

            // Only uids that already hold the reject-metered-background policy are visited, so
            // restrict=true leaves them as they are and restrict=false sets each to POLICY_NONE;
            // no new uid gets restricted.
            for (int uid : mPolicyManager
                    .getUidsWithPolicy(NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND)) {
                mPolicyManager.setUidPolicy(uid, restrict ?
                        NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND :
                        NetworkPolicyManager.POLICY_NONE);
            }
        } catch (Exception e) {
            Log.secD(TAG, "fail to set Data Background Policy");
            e.printStackTrace();
        }
    }

    /**
     * Returns the first time in the mobile history, -1 for a null history or 0 after any
     * exception; an empty history's start is returned without the substitution getTotalUsedBytes
     * applies.
     */
    public synchronized long getStartTime() {
        long startTime = 0;
        try {
            mStatsSession = mStatsService.openSession();

            mNetWorkHistory = mStatsSession.getHistoryForNetwork(mNetWorkTemplate,
                    NetworkStatsHistory.FIELD_RX_BYTES | NetworkStatsHistory.FIELD_TX_BYTES);

            if (mNetWorkHistory == null) {
                Log.secD(TAG, "fail to get data used bytes");
                // Returning inside try still runs the finally block, so the session is closed here
                // too.
                return -1L;
            } else {
                startTime = mNetWorkHistory.getStart();
            }
        } catch (Exception e) {
            Log.secD(TAG, "fail to get Start Time");
            e.printStackTrace();
        } finally {
            closeStatsSession();
        }
        Log.secD(TAG, "getStartTime: " + startTime);
        return startTime;
    }

    /**
     * Gives the day of month a monthly cycle starts on, e.g. 14 for a default policy built on the
     * 14th, CYCLE_NONE for other rules, and -1 before any policy is loaded.
     */
    public int getCycleDay() {
        if (mNetworkPolicy == null) {
            return -1;
        }
        return mNetworkPolicy.cycleRule.isMonthly() ? mNetworkPolicy.cycleRule.start.getDayOfMonth()
                : NetworkPolicy.CYCLE_NONE;
    }

    public long getLimitBytes() {
        return mNetworkPolicy != null ? mNetworkPolicy.limitBytes : -1L;
    }

    public String getActiveSubscriberId() {
        return mActiveSubscriberId;
    }

    public void setActiveSubscriberId(String activeSubscriberId) {
        this.mActiveSubscriberId = activeSubscriberId;
    }

}
