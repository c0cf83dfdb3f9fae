/*
 * Sends broadcasts to the app and checks how its receiver handles them. One test covers the
 * outside data saving switch, boot and the notification's disable button. The other checks that
 * spcm_switch is saved and restored across turning data saving on and off. The sub-features system
 * property enables data saving for the app, so it is set and onCreate rerun first. tearDown clears
 * it again along with the test device.
 */
package com.samsung.android.sm.ui.uds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmDbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UDSReceiverTest {
    private static final String SUB_FEATURES = "CscFeature_SmartManager_ConfigSubFeatures";
    private static final String UDS_CHANGED = "com.samsung.android.sm.app.uds.intent.action_uds_changed";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        UdsTestDevice.reset();
        // A plain Java system property outlives the test unless cleared here.
        System.clearProperty(SUB_FEATURES);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it lets the receiver finish
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void outsideSwitchBootAndNotificationButton() {
        System.setProperty(SUB_FEATURES, "UDS");
        // Rerun so the application sees the property set on the line before.
        app.onCreate();
        ShadowSystemProperties.override("gsm.sim.state", "READY");
        UdsTestDevice.installEngine(app);

        // Turned on from outside before the terms are agreed: the terms open and nothing starts.
        send(new Intent(UDS_CHANGED).putExtra("isUDSEnabled", true));
        Intent eula = shadowOf(app).getNextStartedActivity();
        assertEquals(UDSEulaActivity.class.getName(), eula.getComponent().getClassName());
        assertFalse(UdsTestDevice.started(app, UDSService.class));
        Robolectric.buildActivity(UDSEulaActivity.class, eula).setup().get()
                .findViewById(R.id.dialogButtonAllowOnce).performClick();
        // The service starts only once the terms are agreed.
        assertTrue(UdsTestDevice.started(app, UDSService.class));

        // The previous check emptied the queue, so a start found after boot is a new one made
        // because data saving is still on.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(UdsTestDevice.started(app, UDSService.class));

        // With the terms agreed, an outside turn-on enables data saving and starts the service
        // with no terms screen.
        send(new Intent(UDS_CHANGED).putExtra("isUDSEnabled", false));
        assertFalse(UdsUtils.isUdsEnabled(app));
        send(new Intent(UDS_CHANGED).putExtra("isUDSEnabled", true));
        assertTrue(UdsUtils.isUdsEnabled(app));
        assertTrue(UdsTestDevice.started(app, UDSService.class));

        send(new Intent("com.samsung.android.sm.app.uds.intent.action_notification_disableButton_clicked"));
        // The button acts after a delay. Right after the broadcast data saving is still on; after
        // another second of looper time it is off.
        assertTrue(UdsUtils.isUdsEnabled(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(UdsUtils.isUdsEnabled(app));
    }

    @Test
    public void turningOnTwiceThenOffGivesAppLockingBack() {
        System.setProperty(SUB_FEATURES, "UDS");
        app.onCreate();
        // App locking starts switched on.
        SmDbManager.putStringValue(app.getContentResolver(), "spcm_switch", "1");

        send(new Intent(UDS_CHANGED).putExtra("isUDSEnabled", true));
        // Turning data saving on sets the value to 0. The default of 1 makes a missing value fail
        // this check.
        assertEquals("0", SmDbManager.getStringValue(app.getContentResolver(), "spcm_switch", "1"));
        // A second turn-on while already on must not replace the remembered 1 with the current 0,
        // or the final check fails.
        send(new Intent(UDS_CHANGED).putExtra("isUDSEnabled", true));
        send(new Intent(UDS_CHANGED).putExtra("isUDSEnabled", false));
        // The default is 0 here, so only a stored 1 passes.
        assertEquals("1", SmDbManager.getStringValue(app.getContentResolver(), "spcm_switch", "0"));
    }
}
