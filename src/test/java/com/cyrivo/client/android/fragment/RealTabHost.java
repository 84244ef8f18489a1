package com.cyrivo.client.android.fragment;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code: Robolectric's built-in TabHost shadow keeps tabs in a list of its
 * own and never adds the indicators to the TabWidget, which SwftActivity reads back. Register
 * both: {@code @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})}.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The tab spec of TabHost, running its own code too. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
