/*
 * Checks that the apps a user picks for the six allowed slots keep background data, while every
 * other app is restricted. Each pick makes the full round trip. A grid tap starts the app list for
 * a result, a row click there sets the list's result, and that result is handed back to the main
 * screen. The test then reads the stored slot list and frees one slot in edit mode. Starting the
 * service writes one policy per app uid into the map the policy fake returns.
 */
package com.samsung.android.sm.ui.uds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.NetworkPolicyManager;
import android.widget.GridView;
import android.widget.ListView;

import com.samsung.android.sm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AllowedAppsTest {
    @After
    public void tearDown() {
        // Resets the shared fake device state between tests.
        UdsTestDevice.reset();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the slot, picks the app from the list and hands the result back to the screen. */
    private void pick(UDSActivity screen, int slot, String label) throws Exception {
        GridView grid = (GridView) screen.findViewById(R.id.uds_apps_grid);
        grid.performItemClick(null, slot, slot);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, request).setup().get();
        // Waits for the list to load. Either 2 or 3 rows is accepted, because three launcher apps
        // are installed and the helper serves more than one pick.
        UdsTestDevice.waitFor(() -> list.adapter.getCount() == 2 || list.adapter.getCount() == 3);
        ListView view = (ListView) list.findViewById(R.id.uds_app_list);
        // Clicks every row whose label matches. The ListView position passed is one past the
        // adapter index, and the id is the index itself.
        for (int i = 0; i < list.adapter.getCount(); i++) {
            if (list.adapter.getApp(i).getLabel().equals(label)) {
                view.performItemClick(list.adapter.getView(i, null, view), i + 1, i);
            }
        }
        // Delivers the list's result intent to the screen as RESULT_OK, which is what fills the
        // slot.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    @Test
    public void pickedAppsKeepBackgroundDataAndTheOthersAreRestricted() throws Exception {
        UdsTestDevice.installEngine(app);
        Map<Integer, Integer> policies = UdsTestDevice.installPolicyService();
        UdsTestDevice.installLauncherApp(app, "com.example.mail", "Mail", 10101);
        UdsTestDevice.installLauncherApp(app, "com.example.chat", "Chat", 10102);
        UdsTestDevice.installLauncherApp(app, "com.example.game", "Game", 10103);
        UdsTestDevice.agreeThroughEula(app);

        UDSActivity screen = Robolectric.buildActivity(UDSActivity.class).setup().get();
        pick(screen, 0, "Mail");
        pick(screen, 1, "Chat");
        // There are always six slots; a free slot holds the literal "Empty".
        assertEquals(Arrays.asList("com.example.mail", "com.example.chat", "Empty", "Empty", "Empty", "Empty"),
                UdsUtils.getAllowedApps(app));

        // Edit mode: a tap frees the slot.
        shadowOf(screen).clickMenuItem(R.id.action_uds_edit);
        ((GridView) screen.findViewById(R.id.uds_apps_grid)).performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("Empty", "com.example.chat", "Empty", "Empty", "Empty", "Empty"),
                UdsUtils.getAllowedApps(app));

        // Starting the service applies the allowed list to the network policy of each installed
        // app's uid.
        ServiceController<UDSService> service = Robolectric.buildService(UDSService.class).create().startCommand(0, 1);
        UdsTestDevice.waitFor(() -> policies.size() == 3);
        // Chat, uid 10102, still holds a slot. Mail, uid 10101, lost its slot in edit mode, so it
        // is restricted like Game, uid 10103, which was never picked.
        assertEquals(NetworkPolicyManager.POLICY_NONE, (int) policies.get(10102));
        assertEquals(NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND, (int) policies.get(10101));
        assertEquals(NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND, (int) policies.get(10103));
        service.destroy();
    }
}
