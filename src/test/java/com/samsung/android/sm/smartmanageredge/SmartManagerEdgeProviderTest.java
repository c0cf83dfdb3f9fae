/*
 * Covers the edge panel provider. Once a panel is bound, its content shows the battery, storage
 * and RAM figures, and its buttons start the matching screens. Its clear button runs an
 * optimisation that ends in EdgeOptimizeCompleteActivity. The provider starts SMEdgeService; once
 * that service runs, the panel follows battery broadcasts while the screen is on and catches up
 * when the screen turns back on. The panel is read back by building a fresh view from the content
 * held for panel 7 each time. The device state set by WidgetTestDevice is forgotten after each
 * test.
 */
package com.samsung.android.sm.smartmanageredge;

import static com.samsung.android.sm.widgetapp.WidgetTestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.sdk.a.a.a;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.common.notification.StorageHeadsUpService;
import com.samsung.android.sm.opt.OptTestDevice;
import com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids;
import com.samsung.android.sm.widgetapp.WidgetTestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OptTestDevice.ProcessMemory.class)
public class SmartManagerEdgeProviderTest {
    @After
    public void forgetTheDevice() {
        WidgetTestDevice.forget();
    }

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles first so the provider's pending updates land, then builds a new view. Callers call
     * this again after every change, because a view built earlier keeps the old figures.
     */
    View panel() {
        shadowOf(Looper.getMainLooper()).idle();
        return a.a(app).getContent(7).apply(app, new FrameLayout(app));
    }

    /**
     * Posts a sticky battery broadcast on a scale of 50, so the shown percent is twice the level:
     * 45 gives 90 %, 20 gives 40 % and 30 gives 60 %. Status 3 is BatteryManager's discharging
     * value.
     */
    void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
                .putExtra("scale", 50).putExtra("status", 3));
    }

    @Test
    public void panelShowsTheDeviceItsButtonsWorkAndItFollowsTheBattery() throws Exception {
        OptTestDevice.reset();
        OptTestDevice.installCleaner(app);
        WidgetTestDevice.device(app, 25, 40);
        OptTestDevice.install(app, "com.example.drainer", 0);
        ContentValues drainer = new ContentValues();
        drainer.put("package_name", "com.example.drainer");
        drainer.put("battery", 9.0);
        app.getContentResolver().insert(SmContract.PowerConsumingPackage.CONTENT_URI, drainer);
        // 45 out of 50 is the 90 % checked below.
        battery(45);

        // The edge-screen host binds a panel to the provider, which sets its content.
        a.a(app).bind(new ComponentName(app, SmartManagerEdgeProvider.class), 7);
        View panel = panel();
        assertEquals("90%", text(panel, Ids.battery_percent_edge));
        assertEquals("75%", text(panel, Ids.storage_used_edge));
        assertEquals("60%", text(panel, Ids.ram_used_percent_edge));
        // Binding the panel starts SMEdgeService; its intent is kept so the service can be run
        // later.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SMEdgeService.class.getName(), service.getComponent().getClassName());

        String[] screens = {"ACTION_BATTERY", "ACTION_STORAGE", "ACTION_RAM"};
        int[] buttons = {Ids.battery_btn_layout_edge, Ids.storage_btn_layout_edge, Ids.ram_btn_layout_edge};
        // Each button in turn must start an activity whose action is the package prefix plus the
        // matching screen name.
        for (int i = 0; i < 3; i++) {
            panel.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("com.samsung.android.sm." + screens[i], shadowOf(app).getNextStartedActivity().getAction());
        }

        panel.findViewById(Ids.clear_btn_layout_edge).performClick();
        // The progress shows as soon as the clear button is tapped; a new panel view picks up the
        // change.
        assertEquals(View.VISIBLE, panel().findViewById(Ids.optimizationProgressEdge).getVisibility());
        OptTestDevice.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(View.GONE, panel().findViewById(Ids.optimizationProgressEdge).getVisibility());
        // The junk is cleaned by the storage service, asked with the keys it reads.
        Intent storage = shadowOf(app).getAllStartedServices().stream().filter(intent ->
                new ComponentName(app, StorageHeadsUpService.class).equals(intent.getComponent())).findFirst().get();
        // The storage service intent is picked out of all started services by its component,
        // because other services start before and after it.
        assertEquals(4097, storage.getIntExtra("task_type", 0));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(EdgeOptimizeCompleteActivity.class.getName(),
                app.getPackageManager().resolveActivity(result, 0).activityInfo.name);
        Robolectric.buildActivity(EdgeOptimizeCompleteActivity.class, result).setup();
        // The drainer row with 9.0 of battery use makes the abnormal battery title visible.
        assertEquals(View.VISIBLE, org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()
                .findViewById(Ids.title_abnormal_battery_edge).getVisibility());

        // The panel's service follows the battery while the screen is on.
        Robolectric.buildService(SMEdgeService.class, service).create().startCommand(0, 1);
        // Level 20 out of 50 now shows as 40 % with SMEdgeService running.
        battery(20);
        assertEquals("40%", text(panel(), Ids.battery_percent_edge));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // With the screen off, the new level is not shown: the panel still reads 40 %.
        battery(30);
        assertEquals("40%", text(panel(), Ids.battery_percent_edge));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Turning the screen on brings the panel to 60 %, from the last sticky level of 30.
        assertEquals("60%", text(panel(), Ids.battery_percent_edge));
    }

    @Test
    public void batteryTileTellsChargingLowAndUnknown() {
        // There is no reset or device setup here, because only the battery tile is read.
        a.a(app).bind(new ComponentName(app, SmartManagerEdgeProvider.class), 7);
        // Pairs of level and status, where status 2 is charging, 3 discharging and 1 unknown.
        // Level 2 out of 50 is 4 %, which together with discharging gives the low-battery text.
        int[][] states = {{45, 2}, {2, 3}, {45, 1}};
        String[] texts = {"Charging", "Charge your device", "Unknown"};
        for (int i = 0; i < states.length; i++) {
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", states[i][0])
                    .putExtra("scale", 50).putExtra("status", states[i][1]));
            // The update broadcast makes the tile redraw from the sticky battery state just
            // posted.
            app.sendBroadcast(new Intent("com.samsung.android.sm.edge.UPDATE_BATTERY_EDGE"));
            View panel = panel();
            assertEquals(texts[i], text(panel, Ids.battery_status_tv_edge));
            assertEquals(View.VISIBLE, panel.findViewById(Ids.battery_mode_img_edge).getVisibility());
            // In each of these states the tile shows an icon in place of the percent.
            assertEquals(View.GONE, panel.findViewById(Ids.battery_percent_edge).getVisibility());
        }
    }
}
