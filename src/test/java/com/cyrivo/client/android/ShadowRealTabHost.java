package com.cyrivo.client.android;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list and adds each indicator to the TabHost
 * itself, never to its TabWidget. This shadow (registered in robolectric.properties) replaces it
 * and implements nothing, so the framework's TabHost and TabSpec run as on a device.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    /** Pass-through shadow of TabHost.TabSpec. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
