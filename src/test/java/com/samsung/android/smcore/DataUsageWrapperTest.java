/*
 * Checks which span DataUsageWrapper sums mobile data over when no data policy is stored. A fake
 * network-stats service hands back a fixed hourly history, and the clock is pinned to April 15.
 * The test captures the cycle bounds through the formatter listener and reads the total and the
 * cycle day. It asserts that only the billing cycle holding the history's last record counts.
 */
package com.samsung.android.smcore;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.time.ZoneId;
import java.time.ZonedDateTime;

@RunWith(RobolectricTestRunner.class)
public class DataUsageWrapperTest {
    /**
     * One hour in milliseconds, the bucket width of the history.
     */
    private static final long HOUR = 3600_000L;

    /**
     * Builds local wall-clock hours in the machine's default zone, so the expected bounds are
     * local midnights in whatever zone the tests run.
     */
    private static long millis(int month, int day, int hour) {
        return ZonedDateTime.of(2026, month, day, hour, 0, 0, 0, ZoneId.systemDefault())
                .toInstant().toEpochMilli();
    }

    @Test
    public void usedBytesCountOnlyTheCycleHoldingTheHistoryEnd() {
        // No policy is stored, so the default one starts its monthly cycle on today's day, the
        // 15th; the range is the cycle that holds the end of the history, not today.
        SystemClock.setCurrentTimeMillis(millis(4, 15, 10));
        // With one-hour buckets, each recordData call below fills exactly one bucket.
        final NetworkStatsHistory history = new NetworkStatsHistory(HOUR);
        // 700 bytes received in the hour before the cycle opens on March 15. The total of 50
        // checks that they are left out; counting them would give 750.
        history.recordData(millis(3, 14, 22), millis(3, 14, 23), 700, 0);
        // 40 bytes received and 2 sent in the first hour of the cycle.
        history.recordData(millis(3, 15, 0), millis(3, 15, 1), 40, 2);
        // 8 bytes sent in a record ending at 10:00 on March 15, the last moment of the history, so
        // this is the end that selects the cycle.
        history.recordData(millis(3, 15, 9), millis(3, 15, 10), 0, 8);
        // Returns the same history for any template and fields, so the subscriber id passed below
        // does not change what is read.
        final INetworkStatsSession session = new INetworkStatsSession.Default() {
            @Override
            public NetworkStatsHistory getHistoryForNetwork(NetworkTemplate template, int fields) {
                return history;
            }
        };
        // Registers the fake under the network-stats service name, so a lookup of that service by
        // the code under test gets this binder, and through openSession the session above.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE,
                INetworkStatsService.class, new INetworkStatsService.Default() {
                    @Override
                    public INetworkStatsSession openSession() {
                        return session;
                    }
                });
        // An array, because the anonymous listener can only write through an effectively final
        // local.
        final long[] bounds = new long[2];

        DataUsageWrapper wrapper = DataUsageWrapper.getInstance(RuntimeEnvironment.getApplication(),
                new DataUsageWrapper.OnFormatterListener() {
                    @Override
                    public void onFormat(long start, long end) {
                        bounds[0] = start;
                        bounds[1] = end;
                    }
                });
        wrapper.updateDataUsage("310260000000001");

        // 40 + 2 + 8 = 50.
        assertEquals(50, wrapper.getTotalUsedBytes());
        // The cycle holding March 15 10:00 runs from March 15 00:00 to April 15 00:00. The cycle
        // holding today would instead start on April 15.
        assertEquals(millis(3, 15, 0), bounds[0]);
        assertEquals(millis(4, 15, 0), bounds[1]);
        // 15 is today's day of the month, which the default policy takes as its cycle day.
        assertEquals(15, wrapper.getCycleDay());
    }
}
