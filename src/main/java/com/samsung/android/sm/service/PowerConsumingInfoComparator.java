/*
 * Sorts PowerConsumingInfo entries by ascending power consumption using Double.compare, and puts
 * null entries after non-null ones. The raw Comparator casts each argument, so any element that is
 * not a PowerConsumingInfo throws ClassCastException.
 */
package com.samsung.android.sm.service;

import com.samsung.android.sm.base.PowerConsumingInfo;

import java.util.Comparator;

class PowerConsumingInfoComparator implements Comparator {
    final ContextAgentReceiver contextAgentReceiver;

    PowerConsumingInfoComparator(ContextAgentReceiver contextAgentReceiver) {
        this.contextAgentReceiver = contextAgentReceiver;
    }

    @Override
    public int compare(Object x0, Object x1) {
        return comparePowerConsumingInfo((PowerConsumingInfo) x0, (PowerConsumingInfo) x1);
    }

    /**
     * A null first argument returns 1 before p2 is checked, which sends nulls to the end. For
     * non-null entries, 2.5 against 4.0 gives a negative value, so the order is ascending.
     */
    public int comparePowerConsumingInfo(PowerConsumingInfo p1, PowerConsumingInfo p2) {
        if (p1 == null) {
            return 1;
        }
        if (p2 == null) {
            return -1;
        }
        return Double.compare(p1.getPowerConsumption(), p2.getPowerConsumption());
    }
}
