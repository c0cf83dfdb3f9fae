/*
 * Sorts records for the notification list by multiplying each power by ten, truncating it to int
 * and subtracting. For example, 5.0 and 3.0 give 30 − 50 = −20, so 5.0 comes first, while 3.27 and
 * 3.21 both become 32 and tie.
 */
package com.samsung.android.sm.opt.power;

import com.samsung.android.sm.base.PowerConsumingInfo;

import java.util.Comparator;

class NotifyPowerComparator implements Comparator {
    final BatteryStatistics batteryStatistics;

    NotifyPowerComparator(BatteryStatistics batteryStatistics) {
        this.batteryStatistics = batteryStatistics;
    }

    @Override
    public int compare(Object object, Object object2) {
        return comparePower((PowerConsumingInfo) object, (PowerConsumingInfo) object2);
    }

    // Orders by power, highest first, at a resolution of 0.1
    public int comparePower(PowerConsumingInfo pai1, PowerConsumingInfo pai2) {
        return ((int) (10.0d * pai2.getPower())) - ((int) (10.0d * pai1.getPower()));
    }
}
