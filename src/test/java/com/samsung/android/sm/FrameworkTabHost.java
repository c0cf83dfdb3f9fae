/*
 * Neither shadow declares a method, so every TabHost and TabSpec call runs the framework's own
 * code. Extending ShadowViewGroup keeps the shadow chain for the ViewGroup methods that TabHost
 * inherits.
 */
package com.samsung.android.sm;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows replace the widget (no tab views, and a TabWidget
 * only through the activity's finished view tree); these shadows, with no implementations, let the
 * framework's TabHost run. robolectric.properties names them.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }
}
