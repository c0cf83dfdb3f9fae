/*
 * Checks that the definitions update does nothing before the user agrees and, once they have,
 * rebuilds the database from the bundled file. `UpdateService.init` is called twice on the same
 * app. The first call, before `SecurityTestDevice.agree`, must start no service. The second must
 * start `INIT_DATABASE`, which the test then runs itself. The result is read back three ways: the
 * completion broadcast's extra, the stored last-updated value, and the database version an opened
 * `AmEngine` reports.
 */
package com.samsung.android.sm.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.lib.seatbelt.am.AmEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Job 6: after activation the first update restores the definitions from the bundled sdb.dat; before it nothing starts. */
    @Test
    public void initRestoresTheBundledDefinitionsOnlyAfterActivation() throws Exception {
        UpdateService.init(app);
        assertNull(shadowOf(app).getNextStartedService());

        SecurityTestDevice.agree(app);
        UpdateService.init(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.samsung.android.sm.security.action.INIT_DATABASE", start.getAction());
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().get();
        // Robolectric records a started service but does not run it, so the command is delivered
        // here directly with start id 1.
        service.onStartCommand(start, 0, 1);
        SecurityTestDevice.await(() -> !shadowOf(app).getBroadcastIntents().isEmpty()
                && "com.samsung.android.sm.security.action.UPDATE_DATABASE_COMPLETED".equals(
                        shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction()));

        // The await above guarantees that the newest broadcast is the completion one.
        Intent done = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(true, done.getBooleanExtra("is_initialized", false));
        assertEquals(1L, UpdateService.getLastUpdated(app));
        AmEngine engine = new AmEngine();
        // The engine has to be opened before its info can be read, and is closed so the database
        // is released.
        engine.open(app);
        assertEquals("1", engine.getInfo().getDatabaseVersion());
        engine.close();
    }
}
