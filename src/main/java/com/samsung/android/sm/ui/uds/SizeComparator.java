package com.samsung.android.sm.ui.uds;

import java.util.Comparator;

/**
 * Comparator to sort apps in descending order of data usage.
 */

final class SizeComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareSize((AppInfo)o1, (AppInfo)o2);
    }

    public int compareSize(AppInfo a, AppInfo b) {
        // Arguments are swapped for a descending order, and Long.compare avoids the overflow that
        // subtraction would risk.
        return Long.compare(b.size, a.size);
    }
}
