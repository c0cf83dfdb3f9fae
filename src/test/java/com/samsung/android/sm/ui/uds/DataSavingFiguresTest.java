/*
 * Checks the figures behind the data-saving screen. The first test feeds the engine and a fake
 * network stats service, then reads the saved and used texts from the UDS screen. The second
 * checks that a destroyed service keeps its last stats object even when the engine records more
 * traffic. The third checks that DataUsageUtils keeps its last total and cycle start while the SIM
 * state is UNKNOWN.
 */
package com.samsung.android.sm.ui.uds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import com.opera.max.global.sdk.modes.DataStats;
import com.opera.max.oem.OperaMaxService;
import com.samsung.android.sm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class DataSavingFiguresTest {
    @After
    public void tearDown() {
        UdsTestDevice.reset();
    }

    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void screenShowsDataUsedSinceTheStartAndWhatCompressionSaved() throws Exception {
        OperaMaxService engine = UdsTestDevice.installEngine(app);
        UdsTestDevice.installPolicyService();
        // The stats service reads this counter on each query, so changing it later changes what
        // the phone reports.
        AtomicLong mobileTotal = new AtomicLong(100 * MB);
        UdsTestDevice.installStatsService(mobileTotal);
        UdsTestDevice.installLauncherApp(app, "com.example.video", "Video", 10104);
        UdsTestDevice.agreeThroughEula(app);

        ServiceController<UDSService> service = Robolectric.buildService(UDSService.class).create().startCommand(0, 1);
        // Makes bindService for UDSService hand out the running service's binder, so the screen
        // talks to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UDSService.class),
                service.get().onBind(new Intent()));
        UdsTestDevice.waitFor(engine::isActive);
        // The phone uses 5 MB more; the engine saved 2 MB of the video app's traffic.
        mobileTotal.addAndGet(5 * MB);
        // Received 4 MB, sent 1 MB, saved 2 MB for uid 10104. The engine keeps the saving only
        // while a mode is active and the uid is not excluded.
        engine.recordTraffic(10104, 4 * MB, MB, 2 * MB);

        UDSActivity screen = Robolectric.buildActivity(UDSActivity.class).setup().get();
        TextView saved = (TextView) screen.findViewById(R.id.uds_saved_text);
        String twoMb = Formatter.formatFileSize(app, 2 * MB);
        // waitFor gives up after 3000 rounds of idle plus 10 ms, about 30 s. The assertion below
        // then reports the text if the wait timed out.
        UdsTestDevice.waitFor(() -> saved.getText().toString().equals(twoMb));
        assertEquals(twoMb, saved.getText().toString());
        // The mobile total grew from 100 MB to 105 MB since the start, so the used figure is 5 MB.
        assertEquals(Formatter.formatFileSize(app, 5 * MB),
                ((TextView) screen.findViewById(R.id.uds_used_text)).getText().toString());
        service.destroy();
    }

    @Test
    public void aStoppedServiceGetsNoMoreStatsFromTheEngine() throws Exception {
        OperaMaxService engine = UdsTestDevice.installEngine(app);
        ServiceController<UDSService> service = UdsTestDevice.startWithEngine(app);
        UdsTestDevice.waitFor(engine::isActive);
        engine.recordTraffic(10104, MB, MB, MB);
        // Waits for the first update to reach the service before it is destroyed.
        UdsTestDevice.waitFor(() -> service.get().savedStats != null);
        service.destroy();
        DataStats last = service.get().savedStats;

        engine.recordTraffic(10104, MB, MB, MB);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame compares references, so any new DataStats delivered after destroy would fail
        // the test, even one with equal figures.
        assertSame(last, service.get().savedStats);
    }

    @Test
    public void whileTheSimStateIsUnknownTheLastKnownFiguresAreUsed() {
        UdsTestDevice.installPolicyService();
        AtomicLong mobileTotal = new AtomicLong(50 * MB);
        UdsTestDevice.installStatsService(mobileTotal);
        ShadowSystemProperties.override("gsm.sim.state", "READY");
        // Read while the SIM is READY, so this is the last known cycle start.
        long cycleStart = DataUsageUtils.getCycleStart(app).getTimeInMillis();
        assertEquals(50 * MB, DataUsageUtils.getTotalUsage(app));

        ShadowSystemProperties.override("gsm.sim.state", "UNKNOWN");
        // The counter moves to 80 MB, but with the state UNKNOWN the 50 MB read earlier must still
        // be returned.
        mobileTotal.set(80 * MB);
        assertEquals(50 * MB, DataUsageUtils.getTotalUsage(app));
        assertEquals(cycleStart, DataUsageUtils.getCycleStart(app).getTimeInMillis());
    }
}
