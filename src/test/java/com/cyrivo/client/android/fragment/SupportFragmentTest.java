package com.cyrivo.client.android.fragment;

import static com.cyrivo.client.android.view.LoginActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.view.HelpActivity;
import com.cyrivo.client.android.view.LanguageRegionActivity;
import com.cyrivo.client.android.view.LoginActivity;
import com.cyrivo.client.android.view.LoginActivityTest;
import com.cyrivo.client.android.view.MessageActivity;
import com.cyrivo.client.android.view.MyAccountActivity;
import com.cyrivo.client.android.view.OTCPromiseTypeActivity;
import com.cyrivo.client.android.view.SelectLanguageActivity;
import com.cyrivo.client.android.view.SelectRegionActivity;
import com.cyrivo.client.android.view.SettingActivity;
import com.cyrivo.client.android.view.SettingActivityTest;
import com.cyrivo.client.android.view.ShareBDAwardActivity;
import com.cyrivo.client.android.view.SwftActivity;
import com.cyrivo.client.android.view.WebActivity;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The support tab of the main screen and the screens it leads to (help, language, region). */
@RunWith(AppTestRunner.class)
public class SupportFragmentTest {

    private SwftActivity main;

    @Before
    public void setUp() {
        LoginActivityTest.prepareDevice("dev-" + UUID.randomUUID());
    }

    /** The main screen with its last tab (support) picked. */
    private View openSupportTab() {
        main = Robolectric.buildActivity(SwftActivity.class).setup().get();
        TabHost host = main.findViewById(android.R.id.tabhost);
        tap(host.getTabWidget().getChildTabViewAt(host.getTabWidget().getTabCount() - 1));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupportFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no support tab");
    }

    private static Intent next(Activity from, Class<?> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T open(Intent i, Class<T> type) {
        return Robolectric.buildActivity(type, i).setup().get();
    }

    @Test
    public void supportTabLeadsToAccountMessagesSettingsHelpLanguageAndRegion() {
        String account = LoginActivityTest.newAccount("support");
        AppTests.signIn(account);
        View tab = openSupportTab();
        TextView name = tab.findViewById(R.id.support_user_name);
        AppTests.waitFor(() -> FormatUtils.maskEmail(account).contentEquals(name.getText()));

        tap(tab.findViewById(R.id.my_account));
        next(main, MyAccountActivity.class);
        tap(tab.findViewById(R.id.message_view));
        next(main, MessageActivity.class);
        tap(tab.findViewById(R.id.swft_settings));
        assertTrue(next(main, SettingActivity.class).hasExtra("b"));

        tap(tab.findViewById(R.id.question));
        HelpActivity help = open(next(main, HelpActivity.class), HelpActivity.class);
        tap(help.findViewById(R.id.help_faq));
        Intent page = next(help, WebActivity.class);
        assertTrue(page.getStringExtra(WebActivity.EXTRA_URL).startsWith(AppTestRunner.server().getBaseUrl() + "android/support-en/"));

        tap(tab.findViewById(R.id.language_region_l));
        LanguageRegionActivity lr = open(next(main, LanguageRegionActivity.class), LanguageRegionActivity.class);
        tap(lr.findViewById(R.id.select_language_l));
        SelectLanguageActivity lang = open(next(lr, SelectLanguageActivity.class), SelectLanguageActivity.class);
        tap(lang.findViewById(R.id.select_chinese_l));
        assertTrue(lang.isFinishing());
        assertEquals("zh", AppSession.getInstance().getLanguage());
        // the main screen was rebuilt in the new language and reopened its support tab (flag consumed)
        assertFalse(AppSession.getInstance().isRefreshApp());

        tap(lr.findViewById(R.id.select_region_l));
        SelectRegionActivity region = open(next(lr, SelectRegionActivity.class), SelectRegionActivity.class);
        ListView list = region.findViewById(R.id.region_listview);
        String code = region.getResources().getStringArray(R.array.region)[1];
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        shadowOf(list).performItemClick(1);
        assertTrue(region.isFinishing());
        assertEquals(code.substring(code.indexOf('(') + 1, code.indexOf(')')), AppSession.getInstance().getRegion());
    }

    /** A word the user sees in v: v or a view in it showing text. */
    private static String shownWord(View v) {
        if (v instanceof TextView && v.isShown() && v.getHeight() > 0 && ((TextView) v).getText().length() > 0) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String w = shownWord(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** Each shown view that answers a tap has a size and shows its word (or is an image); returns how many. */
    private static int assertTappablesShowTheirWord(View v) {
        int n = 0;
        if (v.isShown() && v.hasOnClickListeners()) {
            String id = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
            assertTrue(id + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
            assertTrue(id + " shows no word", v instanceof ImageView || shownWord(v) != null);
            n++;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += assertTappablesShowTheirWord(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void helpTabAndSettingsShowEachRowTheUserTapsWithItsWord() {
        String account = LoginActivityTest.newAccount("rows");
        AppTests.signIn(account);
        View tab = openSupportTab();
        TextView name = tab.findViewById(R.id.support_user_name);
        AppTests.waitFor(() -> FormatUtils.maskEmail(account).contentEquals(name.getText()));
        assertTrue(assertTappablesShowTheirWord(tab) >= 13);

        tap(tab.findViewById(R.id.swft_settings));
        SettingActivity settings = open(next(main, SettingActivity.class), SettingActivity.class);
        AppTests.waitFor(() -> true);
        assertTrue(assertTappablesShowTheirWord(settings.getWindow().getDecorView()) >= 9);
    }

    @Test
    public void merchantAndBdUserSeeTheirRowsWhichOpenTheirScreens() {
        AppSession.getInstance().setLanguage("zh"); // the merchant row is offered in Chinese only
        AppTests.signIn("otc-merchant@example.com"); // on the server's OTC merchant list (seed)
        View tab = openSupportTab();
        View otc = tab.findViewById(R.id.otc_acceptances);
        AppTests.waitFor(() -> otc.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.share_bd_view).getVisibility());
        tap(otc);
        next(main, OTCPromiseTypeActivity.class);

        AppTests.signIn("bd-partner@example.com"); // a BD user of the server's seed
        View bdTab = openSupportTab();
        View bd = bdTab.findViewById(R.id.share_bd_view);
        AppTests.waitFor(() -> bd.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bdTab.findViewById(R.id.otc_acceptances).getVisibility());
        tap(bd);
        ShareBDAwardActivity rewards = open(next(main, ShareBDAwardActivity.class), ShareBDAwardActivity.class);
        AppTests.waitFor(() -> "0".contentEquals(((TextView) rewards.findViewById(R.id.bd_number)).getText()));
    }

    @Test
    public void signedOutUserIsAskedToLogInAndSeesTheAccountWhenTheTabIsShownAgain() {
        View tab = openSupportTab();
        TextView name = tab.findViewById(R.id.support_user_name);
        assertEquals(main.getString(R.string.support_login), name.getText().toString());
        tap(tab.findViewById(R.id.my_account));
        tap(SettingActivityTest.dialogButton(main.getString(R.string.ok)));
        next(main, LoginActivity.class);

        // signed in meanwhile: the tab host hides the tab and shows it again, which reloads it
        String account = LoginActivityTest.newAccount("support");
        AppTests.signIn(account);
        TabHost host = main.findViewById(android.R.id.tabhost);
        tap(host.getTabWidget().getChildTabViewAt(0));
        tap(host.getTabWidget().getChildTabViewAt(host.getTabWidget().getTabCount() - 1));
        AppTests.waitFor(() -> FormatUtils.maskEmail(account).contentEquals(name.getText()));
    }
}
