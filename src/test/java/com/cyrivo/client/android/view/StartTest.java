package com.cyrivo.client.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start from the launcher: consent, permissions, startup calls, splash, guides, main tabs. */
@RunWith(AppTestRunner.class)
public class StartTest {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void firstRunAgreesGrantsAndWalksTheGuidesToTheTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Privacy terms", shadowOf(consent).getTitle().toString());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        assertEquals(1, AppSession.getInstance().getPriState());

        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(asked.requestedPermissions));
        shadowOf(splash.getApplication()).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[PERMISSIONS.length]);

        // The server's open-screen image shows with its countdown; then the guides start.
        TextView count = splash.findViewById(R.id.count_time);
        AppTests.waitFor(() -> count.getText().toString().equals("3 s") && AppSession.getInstance().isShowTrade());
        assertEquals(null, nextScreen(splash, null));
        idle(Duration.ofSeconds(5));
        Intent next = nextScreen(splash, NavigationActivity.class);

        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        ((ViewPager) nav.findViewById(R.id.navi_pager)).setCurrentItem(2);
        idle(Duration.ofSeconds(1));
        nav.findViewById(R.id.navi_but).performClick();
        next = nextScreen(nav, GuideActivity.class);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        idle(Duration.ofSeconds(1));
        guide.findViewById(R.id.guid_go).performClick();
        next = nextScreen(guide, SwftActivity.class);

        assertEquals(Arrays.asList("Home", "Wallet", "Trade", "Market", "Help"), openTabs(next));
    }

    @Test
    public void laterRunGoesStraightToTheTabsWithoutTradeWhenTheServerHidesIt() {
        AppTestRunner.server().state().setSetting("polymerization_flag", "N");
        try {
            SplashActivity splash = laterRun();
            TextView count = splash.findViewById(R.id.count_time);
            AppTests.waitFor(() -> count.getText().toString().equals("3 s"));
            idle(Duration.ofSeconds(5));
            assertFalse(AppSession.getInstance().isShowTrade());
            assertEquals(Arrays.asList("Home", "Wallet", "Market", "Help"), openTabs(nextScreen(splash, SwftActivity.class)));
        } finally {
            AppTestRunner.server().state().setSetting("polymerization_flag", "Y");
        }
    }

    @Test
    public void unreachableServerSkipsTheSplashImageAndKeepsTheSession() {
        AppTests.signIn("start@example.com");
        AppTestRunner.whileServerDown(() -> {
            SplashActivity splash = laterRun();
            AppTests.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(View.GONE, splash.findViewById(R.id.count_time).getVisibility());
            nextScreen(splash, SwftActivity.class);
            assertTrue(AppSession.getInstance().isLoggedIn());
            assertFalse(AppSession.getInstance().isShowTrade());
        });
    }

    @Test
    public void eachTabChosenAgainSetsTheScreensColoursForThatTab() {
        AppSession.getInstance().setShowTrade(false);
        SwftActivity main = Robolectric.buildActivity(SwftActivity.class).setup().get();
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        View screen = main.findViewById(R.id.home_linear);
        int white = main.getColor(R.color.white);
        int blue = main.getColor(R.color.color_blue);
        // Market (white), then Home and Wallet (blue), then Market again
        int[][] taps = {{2, white}, {0, blue}, {1, blue}, {2, white}};
        for (int[] tap : taps) {
            tabs.getChildTabViewAt(tap[0]).performClick();
            idle(Duration.ofSeconds(1));
            assertEquals("tab " + tap[0], tap[1], ((ColorDrawable) screen.getBackground()).getColor());
        }
    }

    /** A user who agreed and granted before, past the guides, starting the app again. */
    private static SplashActivity laterRun() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("FIRST", Context.MODE_PRIVATE).edit().putBoolean("FIRST", false).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        AppSession.getInstance().setPriState(1);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Opens SwftActivity, taps every tab and checks that its fragment is created with its view. */
    static List<String> openTabs(Intent intent) {
        SwftActivity main = Robolectric.buildActivity(SwftActivity.class, intent).setup().get();
        idle(Duration.ofSeconds(1));
        TabHost host = main.findViewById(android.R.id.tabhost);
        TabWidget tabs = host.getTabWidget();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getChildTabViewAt(i).performClick();
            idle(Duration.ofSeconds(1));
            String title = ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_tv_text)).getText().toString();
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(title);
            assertNotNull(title, f);
            assertTrue(title, f.isAdded() && f.getView() != null && f.isVisible());
            titles.add(title);
        }
        return titles;
    }

    /** The next screen the activity started, skipping the permission dialog; checks its class. */
    static Intent nextScreen(Activity from, Class<?> expected) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        if (expected != null) {
            assertNotNull(next);
            assertEquals(expected.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }
}
