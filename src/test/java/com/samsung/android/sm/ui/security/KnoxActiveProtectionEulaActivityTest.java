/*
 * Checks that the EULA activity's two restart buttons start disabled and become enabled after the
 * checkbox is clicked, and that the later-restart button then finishes the activity.
 */
package com.samsung.android.sm.ui.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.samsung.android.sm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnoxActiveProtectionEulaActivityTest {
    @Test
    public void restartButtonsWorkOnlyOnceTheCheckboxIsTicked() {
        Activity eula = Robolectric.buildActivity(KnoxActiveProtectionEulaActivity.class).setup().get();
        assertFalse(eula.findViewById(R.id.btn_reboot_now).isEnabled());
        assertFalse(eula.findViewById(R.id.btn_next_reboot).isEnabled());

        // One click moves the checkbox from its initial unticked state to ticked.
        eula.findViewById(R.id.kap_checkbox).performClick();
        assertTrue(eula.findViewById(R.id.btn_reboot_now).isEnabled());
        assertTrue(eula.findViewById(R.id.btn_next_reboot).isEnabled());
        eula.findViewById(R.id.btn_next_reboot).performClick();
        // Only the later-restart button is pressed; isFinishing shows that finish was called.
        assertTrue(eula.isFinishing());
    }
}
