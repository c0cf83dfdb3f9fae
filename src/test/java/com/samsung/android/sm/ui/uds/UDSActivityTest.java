/*
 * Drives the data saving screen's switch. The first tap opens the terms; declining leaves
 * everything off; agreeing enables data saving and starts the service; after a switch-off, the
 * next turn-on asks only for consent. The second test checks that in flight mode the start button
 * only shows a toast and the switch stays off. setUp installs the engine before each test, and
 * tearDown resets the shared test device.
 */
package com.samsung.android.sm.ui.uds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.widget.SwitchBar;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UDSActivityTest {
    @After
    public void tearDown() {
        UdsTestDevice.reset();
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installed before any screen is built, so the screen's bind reaches the fake engine.
        UdsTestDevice.installEngine(app);
    }

    private Intent tapSwitch(UDSActivity activity) {
        ((SwitchBar) activity.findViewById(R.id.uds_switch_bar)).performClick();
        // Takes the next activity start from the shadow's queue, or null if the tap started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void switchAsksForTheEulaFirstThenForConsent() {
        ActivityController<UDSActivity> screen = Robolectric.buildActivity(UDSActivity.class).setup();
        UDSActivity activity = screen.get();
        Intent eula = tapSwitch(activity);
        assertEquals(UDSEulaActivity.class.getName(), eula.getComponent().getClassName());

        // Builds the terms screen from the exact intent the switch sent.
        UDSEulaActivity declined = Robolectric.buildActivity(UDSEulaActivity.class, eula).setup().get();
        declined.findViewById(R.id.dialogButtonCancel).performClick();
        assertFalse(UdsUtils.isUdsEnabled(app));
        assertFalse(UdsUtils.isEulaAgreed(app));

        // A second tap must open the terms again, since declining recorded no agreement.
        UDSEulaActivity agreed = Robolectric.buildActivity(UDSEulaActivity.class, tapSwitch(activity)).setup().get();
        agreed.findViewById(R.id.dialogButtonAllowOnce).performClick();
        assertTrue(UdsUtils.isEulaAgreed(app));
        assertTrue(UdsUtils.isUdsEnabled(app));
        // Looks for a start of UDSService in the started-service queue; the call also empties that
        // queue.
        assertTrue(UdsTestDevice.started(app, UDSService.class));
        // Pausing and resuming lets the screen show the state changed in the other activity.
        screen.pause().resume();
        assertTrue(((SwitchBar) activity.findViewById(R.id.uds_switch_bar)).isChecked());

        // Off from the switch; turning it on again asks for consent, not the terms.
        ((SwitchBar) activity.findViewById(R.id.uds_switch_bar)).performClick();
        assertFalse(UdsUtils.isUdsEnabled(app));
        // With the terms already agreed, turning on again leads to UDSEulaDialogActivity rather
        // than UDSEulaActivity.
        assertEquals(UDSEulaDialogActivity.class.getName(), tapSwitch(activity).getComponent().getClassName());
    }

    @Test
    public void inFlightModeTheSwitchOnlyTellsSo() {
        // Set before the screen is built, so the screen sees flight mode from its first frame.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        UDSActivity activity = Robolectric.buildActivity(UDSActivity.class).setup().get();
        activity.findViewById(R.id.uds_start_button).performClick();
        assertEquals(app.getString(R.string.toast_flight_mode_enabled), ShadowToast.getTextOfLatestToast());
        // Neither the terms nor the consent screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(((SwitchBar) activity.findViewById(R.id.uds_switch_bar)).isChecked());
        // A tap on the switch itself must also leave data saving off.
        tapSwitch(activity);
        assertFalse(UdsUtils.isUdsEnabled(app));
    }
}
