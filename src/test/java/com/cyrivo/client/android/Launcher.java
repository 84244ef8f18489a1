package com.cyrivo.client.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.view.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command: launches the app from its launcher (SplashActivity) as a first run, doing the
 * host's part (the user agrees, the system grants, time passes, the user taps on), and prints each
 * screen it passes through and the tabs SwftActivity shows. Not a test: run it with
 * mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        System.out.println("Replacement server at " + AppTestRunner.server().getBaseUrl());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screen(splash);
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("  dialog \"" + shadowOf(consent).getTitle() + "\": Agree");
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        System.out.println("  permissions asked and granted: " + String.join(", ", asked.requestedPermissions));
        shadowOf(splash.getApplication()).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        TextView count = splash.findViewById(R.id.count_time);
        AppTests.waitFor(() -> count.getText().toString().endsWith(" s") || next(splash, false) != null);
        System.out.println("  startup calls answered: show trade " + AppSession.getInstance().isShowTrade()
                + ", signed in " + AppSession.getInstance().isLoggedIn());
        while (count.getVisibility() == View.VISIBLE && next(splash, false) == null) {
            System.out.println("  splash countdown " + count.getText());
            idle(Duration.ofSeconds(1));
        }

        Activity nav = open(next(splash, true));
        ((ViewPager) nav.findViewById(R.id.navi_pager)).setCurrentItem(2);
        idle(Duration.ofSeconds(1));
        System.out.println("  swiped to the last page, tap \"" + ((TextView) nav.findViewById(R.id.navi_but)).getText() + "\"");
        nav.findViewById(R.id.navi_but).performClick();

        Activity guide = open(next(nav, true));
        idle(Duration.ofSeconds(1));
        System.out.println("  tap \"" + ((TextView) guide.findViewById(R.id.guid_go)).getText() + "\"");
        guide.findViewById(R.id.guid_go).performClick();

        Activity main = open(next(guide, true));
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getChildTabViewAt(i).performClick();
            idle(Duration.ofSeconds(1));
            String title = ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_tv_text)).getText().toString();
            Fragment f = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(title);
            System.out.println("  tab " + title + ": " + (f == null ? "no fragment" : f.getClass().getSimpleName()
                    + (f.isVisible() ? " shown" : " not shown")));
        }
    }

    private static Activity open(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent);
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        screen(a);
        return a;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void screen(Activity a) {
        System.out.println("Screen: " + a.getClass().getSimpleName());
    }

    /** The next screen the activity started (skipping the system's permission dialog). */
    private static Intent next(Activity from, boolean take) {
        for (Intent i; (i = shadowOf(from).peekNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                return take ? shadowOf(from).getNextStartedActivity() : i;
            }
            shadowOf(from).getNextStartedActivity();
        }
        if (take) {
            throw new IllegalStateException(from.getClass().getSimpleName() + " started no screen");
        }
        return null;
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }
}
