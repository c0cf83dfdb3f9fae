package com.samsung.android.sm.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.samsung.android.sm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SwitchBarTest {

    @Test
    public void tapAndSetCheckedReachTheListenersAndTheLabel() {
        SwitchBar bar = new SwitchBar(RuntimeEnvironment.getApplication());
        TextView label = (TextView) bar.findViewById(R.id.switch_text);
        ArrayList<Boolean> seen = new ArrayList<>();
        SwitchBar.SwitchBarListener listener = (switchView, checked) -> seen.add(checked);
        bar.addSwitchBarListener(listener);

        bar.performClick();
        assertTrue(bar.isChecked());
        assertEquals("On", label.getText().toString());
        bar.setChecked(false);
        assertEquals("Off", label.getText().toString());

        bar.removeSwitchBarListener(listener);
        bar.performClick();
        assertEquals(Arrays.asList(true, false), seen);
    }
}
