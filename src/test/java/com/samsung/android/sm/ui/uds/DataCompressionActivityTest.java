/*
 * Drives the data compression screen under Robolectric against an engine registered by
 * UdsTestDevice. The first test turns Ultra data saving on through its terms, opens the screen
 * from the UDS screen and flips the switch bar twice. It then sets the image, video and audio
 * levels through their seekbar dialogs and checks each stored value. The second test recreates the
 * activity with the service running and checks that the level preferences still follow the
 * engine's active state.
 */
package com.samsung.android.sm.ui.uds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.opera.max.oem.OperaMaxService;
import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.widget.SwitchBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DataCompressionActivityTest {
    /**
     * The database helper, the data usage wrapper and system property overrides would otherwise
     * carry over into the next test.
     */
    @After
    public void tearDown() {
        UdsTestDevice.reset();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Depth-first search that returns the first SeekBar in the view tree, or null if there is
     * none; a view that is not a ViewGroup ends the loop at once.
     */
    private static SeekBar seekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBar found = seekBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void switchAndThreeLevelsWriteTheirSettings() {
        UdsTestDevice.installEngine(app);
        UdsTestDevice.agreeThroughEula(app);
        assertTrue(UdsUtils.isDataCompressionEnabled(app));

        UDSActivity uds = Robolectric.buildActivity(UDSActivity.class).setup().get();
        // Clicking the row, rather than building the intent here, checks that the UDS screen
        // starts the compression screen; getNextStartedActivity hands back the intent it sent.
        uds.findViewById(R.id.uds_compression_row).performClick();
        Intent open = shadowOf(uds).getNextStartedActivity();
        DataCompressionActivity activity = Robolectric.buildActivity(DataCompressionActivity.class, open).setup().get();

        SwitchBar compression = (SwitchBar) activity.findViewById(R.id.compression_switch_bar);
        // Each click flips the setting, so two clicks go from enabled to disabled and back.
        compression.performClick();
        assertFalse(UdsUtils.isDataCompressionEnabled(app));
        compression.performClick();
        assertTrue(UdsUtils.isDataCompressionEnabled(app));

        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.compression_fragment_container);
        String[] keys = {"key_image_compression", "key_video_compression", "key_audio_compression"};
        // The index is the type passed to getCompressionLevel: 0 image, 1 video, 2 audio. The
        // video level differs from the others so that the summary check below can tell them apart.
        int[] levels = {0, 2, 0};
        for (int type = 0; type < 3; type++) {
            DataCompressionSeekbarFragment level = (DataCompressionSeekbarFragment) fragment.findPreference(keys[type]);
            assertTrue(level.isEnabled());
            // The preference's performClick(PreferenceScreen) is not public, so it is called by
            // reflection; it opens the level dialog that getDialog returns.
            ReflectionHelpers.callInstanceMethod(level, "performClick",
                    ReflectionHelpers.ClassParameter.from(PreferenceScreen.class, fragment.getPreferenceScreen()));
            AlertDialog dialog = (AlertDialog) level.getDialog();
            seekBar(dialog.getWindow().getDecorView()).setProgress(levels[type]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the positive button posted to the main looper, so the level is stored
            // before it is read back.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(levels[type], UdsUtils.getCompressionLevel(app, type));
        }
        // Video was set to 2 above, so its summary must show the high-level text.
        assertEquals(app.getString(R.string.compression_level_high),
                fragment.findPreference("key_video_compression").getSummary().toString());
    }

    @Test
    public void afterARotationTheLevelsStillFollowTheEngine() throws Exception {
        OperaMaxService engine = UdsTestDevice.installEngine(app);
        ServiceController<UDSService> service = UdsTestDevice.startWithEngine(app);
        ActivityController<DataCompressionActivity> controller =
                Robolectric.buildActivity(DataCompressionActivity.class).setup();
        // Recreating only once the engine is active means the new fragment starts from an active
        // engine.
        UdsTestDevice.waitFor(engine::isActive);
        controller.recreate();
        PreferenceFragment fragment = (PreferenceFragment) controller.get().getFragmentManager()
                .findFragmentById(R.id.compression_fragment_container);
        assertTrue(fragment.findPreference("key_image_compression").isEnabled());

        // deactivate calls each mode listener with onTimerToggled(false); idling the looper lets
        // the recreated fragment apply that, so the preference turns disabled.
        engine.deactivate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.findPreference("key_image_compression").isEnabled());
        service.destroy();
    }
}
