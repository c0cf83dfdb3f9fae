/*
 * Checks that buildAppPowerList turns raw power-usage records into entries sorted from the largest
 * consumer down, leaving out any package that is not installed on the test device.
 */
package com.samsung.android.sm.opt.power;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.samsung.android.sm.base.PowerConsumingInfo;
import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatisticsTest {
    @Test
    public void appsThatUsedPowerAreListedMostFirstWithoutUninstalledOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only map and game are set up here, so the three records differ in whether their package
        // is present; gone is never set up.
        OptTestDevice.appCache(app, "com.example.map", 0);
        OptTestDevice.appCache(app, "com.example.game", 0);
        ArrayList<PowerConsumingInfo> used = new ArrayList<>(Arrays.asList(
                new PowerConsumingInfo("com.example.map", 2.5, 0L, 0L, 0, 0),
                new PowerConsumingInfo("com.example.gone", 9.0, 0L, 0L, 0, 0),
                new PowerConsumingInfo("com.example.game", 7.25, 0L, 0L, 0, 0)));

        ArrayList<AppPowerEntry> list = new BatteryStatistics(app).buildAppPowerList(used);

        // Of 2.5, 9.0 and 7.25, the 9.0 record belongs to gone and is dropped, which leaves game
        // (7.25) ahead of map (2.5).
        assertEquals(2, list.size());
        assertEquals("com.example.game", list.get(0).getPackageName());
        assertEquals("com.example.map", list.get(1).getPackageName());
    }
}
