/*
 * Checks that the dual dashboard shows the figures left by a finished data-saving session. The
 * test sets the dual-dashboard and UDS feature properties, re-runs the application's onCreate, and
 * fakes a ready SIM and the data partition's size. It then runs UDSService against a fake engine
 * and fake stats and policy services, and lets UDSActivity bind and pull the saved total. Saving
 * is switched off before the dashboard opens, and its text views and click target are checked.
 * close() undoes the fakes and properties so that later tests start without them.
 */
package com.samsung.android.sm.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.opera.max.oem.OperaMaxService;
import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.uds.UDSActivity;
import com.samsung.android.sm.ui.uds.UDSService;
import com.samsung.android.sm.ui.uds.UdsTestDevice;
import com.samsung.android.sm.ui.uds.UdsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UdsDashboardFragmentTest {
    /**
     * 1,048,576 bytes. Expected strings are built with Formatter.formatFileSize on these values,
     * so 6 * MB is compared in the same units and locale the view uses.
     */
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SmartManagerDashBoardActivity> controller;

    @After
    public void close() {
        UdsTestDevice.reset();
        controller.pause().stop().destroy();
        // Runs the messages posted while the activity is destroyed, so they do not spill into the
        // next test.
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared after every test because they are plain JVM properties and would otherwise stay
        // set for other test classes.
        System.clearProperty("CscFeature_SmartManager_ConfigDashboard");
        System.clearProperty("CscFeature_SmartManager_ConfigSubFeatures");
    }

    @Test
    public void secondPageShowsTheDataSavingFigures() throws Exception {
        System.setProperty("CscFeature_SmartManager_ConfigDashboard", "dual_dashboard");
        System.setProperty("CscFeature_SmartManager_ConfigSubFeatures", "UDS");
        app.onCreate();
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        // The data directory gets 1000 blocks, 300 of them free and 250 available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);

        // A session of data saving: 6 MB used while it ran, 3 MB saved by the engine's compression.
        OperaMaxService engine = UdsTestDevice.installEngine(app);
        UdsTestDevice.installPolicyService();
        // The stats service reads this counter. Raising it from 40 MB to 46 MB after the engine is
        // active gives the 6 MB of use asserted at the end. It is atomic because service threads
        // read it while the test writes it.
        AtomicLong mobileTotal = new AtomicLong(40 * MB);
        UdsTestDevice.installStatsService(mobileTotal);
        // Uid 10104 is the same uid the engine's traffic is recorded under below.
        UdsTestDevice.installLauncherApp(app, "com.example.video", "Video", 10104);
        UdsTestDevice.agreeThroughEula(app);
        ServiceController<UDSService> service = Robolectric.buildService(UDSService.class).create().startCommand(0, 1);
        // startCommand brings the engine up asynchronously, so the test waits for it to be active
        // before any traffic is added.
        UdsTestDevice.waitFor(engine::isActive);
        mobileTotal.addAndGet(6 * MB);
        // Only the last figure, 3 MB, is asserted later, as the data saved by compression.
        engine.recordTraffic(10104, 5 * MB, MB, 3 * MB);
        // The user looks at the data-saving screen meanwhile, which asks the service for the figures.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UDSService.class),
                service.get().onBind(new Intent()));
        // UDSActivity binds through the binder registered just above. The poll ends once the
        // stored saved-by-compression total reaches exactly 3 MB.
        Robolectric.buildActivity(UDSActivity.class).setup();
        UdsTestDevice.waitFor(() -> UdsUtils.getDataSavedByCompression(app) == 3 * MB);
        // The session is ended here, before the dashboard is built, so the figures asserted below
        // come from the stored results.
        UdsUtils.setUdsEnabled(app, false);
        service.destroy();

        controller = Robolectric.buildActivity(SmartManagerDashBoardActivity.class).setup();
        // One second of main-looper time lets the dashboard's posted and delayed work fill its
        // text views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity activity = controller.get();
        TextView used = (TextView) activity.findViewById(R.id.used_with_uds_data);
        assertEquals(View.VISIBLE, used.getVisibility());
        assertEquals(Formatter.formatFileSize(app, 6 * MB), used.getText().toString());
        assertEquals(Formatter.formatFileSize(app, 3 * MB),
                ((TextView) activity.findViewById(R.id.operamax_info)).getText().toString());

        // The tap on the data-usage tile must lead to UDSActivity, which Robolectric records as
        // the next started activity.
        activity.findViewById(R.id.layout_data_usage).performClick();
        assertEquals(UDSActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
