package com.samsung.android.sm.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;

import com.samsung.android.sm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SecurityActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstOpenAsksForTheEulaCancelClosesTheScreenAgreeActivatesProtection() {
        ActivityController<SecurityActivity> screen = Robolectric.buildActivity(SecurityActivity.class).setup();
        SecurityTestDevice.answerEula(screen.get(), 0);
        assertTrue(screen.get().isFinishing());
        DeviceSecurityPreferences prefs = new DeviceSecurityPreferences(app);
        assertFalse(prefs.isEulaAgreed());
        assertFalse(prefs.isFunctionUsage());

        screen = Robolectric.buildActivity(SecurityActivity.class).setup();
        SecurityTestDevice.answerEula(screen.get(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(screen.get().isFinishing());
        assertTrue(prefs.isFunctionUsage());
        assertEquals(View.GONE, screen.get().findViewById(R.id.ll_anti_malware_activation).getVisibility());
        assertTrue(screen.get().findViewById(R.id.bt_check_security).isEnabled());
    }
}
