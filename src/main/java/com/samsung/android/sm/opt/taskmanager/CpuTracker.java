/*
 * Keeps two system-wide samples of the cpu line and one reading per process id. update shifts the
 * current sample to last before reading a new one. computeTotals turns the difference into tick
 * counts stored for the getters. init must run first, and computeTotals after each update, because
 * the getters only return what the last computeTotals stored.
 */
package com.samsung.android.sm.opt.taskmanager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Samples the CPU times of /proc/stat and of each asked process's /proc/<pid>/stat, and answers
 * the time spent between the last two samples, in clock ticks.
 */
public class CpuTracker {
    private final boolean includeThreads;
    private long[] lastTotals;
    private long[] currentTotals;
    private int userTime;
    private int systemTime;
    private int ioWaitTime;
    private int irqTime;
    private final Map<Integer, long[]> lastProcessTimes = new HashMap<>();

    public static class Stats {
        public int userTime;
        public int systemTime;
    }

    public CpuTracker(boolean includeThreads) {
        this.includeThreads = includeThreads;
    }

    /** Takes the first sample, so the next update measures from now. */
    public void init() {
        // Clearing the per-process readings makes the next getStats call for any pid a baseline
        // with zero times.
        lastProcessTimes.clear();
        currentTotals = readTotals();
        // Both samples are equal after init, so computeTotals before any update gives zeros.
        lastTotals = currentTotals;
    }

    public void update() {
        lastTotals = currentTotals;
        currentTotals = readTotals();
    }

    public void computeTotals() {
        // A failed read leaves a null sample, and then all four totals drop to zero instead of
        // failing.
        if (lastTotals == null || currentTotals == null) {
            userTime = systemTime = ioWaitTime = irqTime = 0;
            return;
        }
        // cpu line: user nice system idle iowait irq softirq
        userTime = (int) ((currentTotals[0] + currentTotals[1]) - (lastTotals[0] + lastTotals[1]));
        systemTime = (int) (currentTotals[2] - lastTotals[2]);
        ioWaitTime = (int) (currentTotals[4] - lastTotals[4]);
        // irq and softirq are summed: with irq going from 10 to 14 and softirq from 20 to 27,
        // irqTime is 4 + 7 = 11.
        irqTime = (int) ((currentTotals[5] + currentTotals[6]) - (lastTotals[5] + lastTotals[6]));
    }

    public int getUserTime() {
        return userTime;
    }

    public int getSystemTime() {
        return systemTime;
    }

    public int getIoWaitTime() {
        return ioWaitTime;
    }

    public int getIrqTime() {
        return irqTime;
    }

    /** The process's user and system time since it was last asked about; null if it is gone. */
    public Stats getStats(int pid) {
        long[] times = readProcessTimes(pid);
        if (times == null) {
            // A vanished process loses its reading, so a later process that reuses the pid starts
            // from a fresh baseline.
            lastProcessTimes.remove(pid);
            return null;
        }
        // put stores the new reading and returns the previous one in one step; on the first call
        // for a pid there is none, so both times stay 0.
        long[] last = lastProcessTimes.put(pid, times);
        Stats stats = new Stats();
        if (last != null) {
            stats.userTime = (int) (times[0] - last[0]);
            stats.systemTime = (int) (times[1] - last[1]);
        }
        return stats;
    }

    private static long[] readTotals() {
        String line = readLine("/proc/stat");
        if (line == null || !line.startsWith("cpu ")) {
            return null;
        }
        // The fields after the cpu label fill the array in order; a shorter line leaves the
        // remaining totals at 0.
        String[] fields = line.trim().split("\\s+");
        long[] totals = new long[7];
        for (int i = 0; i < totals.length && i + 1 < fields.length; i++) {
            totals[i] = Long.parseLong(fields[i + 1]);
        }
        return totals;
    }

    private static long[] readProcessTimes(int pid) {
        String line = readLine("/proc/" + pid + "/stat");
        if (line == null) {
            return null;
        }
        // Fields after the command name: state is the first, utime the 12th, stime the 13th.
        String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
        // The split starts two characters past the last ')', which skips the ") " after the
        // command name even when the name itself holds spaces or parentheses.
        return new long[] {Long.parseLong(fields[11]), Long.parseLong(fields[12])};
    }

    /**
     * Returns only the first line. An I/O error, or a runtime error while opening the file, yields
     * null, which the readers treat as no sample.
     */
    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
