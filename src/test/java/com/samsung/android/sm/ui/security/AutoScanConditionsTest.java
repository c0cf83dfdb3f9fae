/*
 * Calls the monitor receiver directly with the auto scan action under three device states and
 * expects that no scan is carried out. Unplugged, no service start is queued at all. Plugged in,
 * the watchdog and scan service are started, but the watchdog stops itself within five seconds and
 * leaves no binding. That holds both before the EULA is agreed and after it, since the screen is
 * never switched off.
 */
package com.samsung.android.sm.ui.security;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AutoScanConditionsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The auto scan waits for power, the EULA and the screen off: otherwise nothing scans. */
    @Test
    public void autoScanNeedsPowerTheEulaAndTheScreenOff() throws Exception {
        Intent autoScan = new Intent("com.samsung.android.sm.security.action.AUTO_SCAN");
        SecurityTestDevice.charging(app, false);
        // A fresh receiver instance is used each time, so the test reads only state kept outside
        // the receiver.
        new MonitorReceiver().onReceive(app, autoScan);
        assertNull(shadowOf(app).getNextStartedService());

        SecurityTestDevice.charging(app, true);
        new MonitorReceiver().onReceive(app, autoScan);
        ServiceController<WatchDogService> unaccepted = SecurityTestDevice.watchDog(app);
        // Five seconds of main-looper time are given for the watchdog's checks; the assertions
        // expect its decision to fall within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(unaccepted.get()).isStoppedBySelf());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        SecurityTestDevice.agree(app);
        new MonitorReceiver().onReceive(app, autoScan);
        // Power and the EULA now hold, but the screen stays interactive, so the screen is the only
        // unmet condition.
        ServiceController<WatchDogService> screenOn = SecurityTestDevice.watchDog(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(screenOn.get()).isStoppedBySelf());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
