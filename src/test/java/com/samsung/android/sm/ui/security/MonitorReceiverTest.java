/*
 * Checks that a package-removed broadcast deletes that package's threat row only when the removal
 * is not part of a replace. One threat row is inserted directly through the content provider, and
 * the same removal is sent first with EXTRA_REPLACING set to true and then without it.
 */
package com.samsung.android.sm.ui.security;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.sm.ManifestBroadcast;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonitorReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A removed app leaves the threat list; an app being replaced keeps its row. */
    @Test
    public void removedThreatLeavesTheListUnlessReplaced() throws Exception {
        SecurityTestDevice.agree(app);
        ContentValues threat = new ContentValues();
        threat.put("package_name", "com.example.flashlight");
        threat.put("threat_name", "Trojan.AndroidOS.Torch");
        app.getContentResolver().insert(DeviceSecurityUris.threatUri, threat);
        // The package: data URI is what carries the package name of the removed app.
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.flashlight"));

        // The copy constructor keeps the replacing extra off the plain removal intent that is sent
        // afterwards.
        ManifestBroadcast.send(app, new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
        // With replacing set, the single row must survive.
        assertEquals(1, new ThreatRepository(app).countThreats());

        ManifestBroadcast.send(app, removed);
        assertEquals(0, new ThreatRepository(app).countThreats());
    }
}
