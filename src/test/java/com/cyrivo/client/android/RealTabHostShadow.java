package com.cyrivo.client.android;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code: Robolectric's default shadow keeps tab specs in a list and never
 * adds the indicators to the TabWidget, so SwftActivity's tab bar would have no children. Use with
 * {@code @Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.Spec.class})} on tests that
 * open SwftActivity.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** TabSpec with its own code (the default shadow keeps the indicator to itself). */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
