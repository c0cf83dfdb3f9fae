package com.samsung.android.sm.ui.uds;

import java.util.Comparator;

/**
 * Comparator to sort apps in ascending order of label.
 */

final class NameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareName((AppInfo)o1, (AppInfo)o2);
    }

    /**
     * Compare application label of 2
     * 
     * @param a AppInfo
     * @param b AppInfo
     * @return compare result
     */
    public int compareName(AppInfo a, AppInfo b) {
        // Case-insensitive ordering by upper-casing both labels in the default locale. A null
        // label throws NullPointerException.
        return a.getLabel().toUpperCase().compareTo(b.getLabel().toUpperCase());
    }
}
