/*
 * Checks SmApplication's static property flags. The first test reads them as the manifest's
 * application published them with no sub-feature list. The second sets the list as a system
 * property and calls onCreate again so the flags are published from it. tearDown clears the
 * property so later tests see the defaults.
 */
package com.samsung.android.sm.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmApplicationTest {
    private static final String SUB_FEATURES = "CscFeature_SmartManager_ConfigSubFeatures";

    @After
    public void tearDown() {
        System.clearProperty(SUB_FEATURES);
    }

    @Test
    public void applicationFromManifestPublishesDefaultFlags() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(SmApplication.class, app.getClass());
        assertTrue(SmApplication.isPropertyEnabled("storage.junk.autoclean"));
        assertTrue(SmApplication.isPropertyEnabled("user.owner"));
        assertFalse(SmApplication.isPropertyEnabled("cstyle"));
        assertFalse(SmApplication.isPropertyEnabled("ind.uds"));
    }

    @Test
    public void flagsFollowTheCscSubFeatures() {
        // DISABLEAUTOCLEAN turns off a flag that is on by default, so the list can clear flags as
        // well as set them.
        System.setProperty(SUB_FEATURES, "cstyle,UDS3,DISABLEAUTOCLEAN");
        // The application Robolectric built read its flags before this property existed, so
        // onCreate is called again to publish them from the new value.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(SmApplication.isPropertyEnabled("cstyle"));
        // "UDS" is matched inside "UDS3", so both UDS flags come on.
        assertTrue(SmApplication.isPropertyEnabled("ind.uds"));
        assertTrue(SmApplication.isPropertyEnabled("ind.uds3"));
        assertFalse(SmApplication.isPropertyEnabled("storage.junk.autoclean"));
    }
}
