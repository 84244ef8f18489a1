package com.cyrivo.client.android.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.fragment.MarketPlatformFragment;
import com.cyrivo.client.android.fragment.RankListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Each screen written for issue 7 opens with the extras its starter passes, signed in. */
@RunWith(AppTestRunner.class)
public class NewScreensTest {

    @Test
    public void eachNewScreenOpens() {
        AppTests.signIn("screens@example.com");
        String base = WebServicesHelper.getBaseUrl();
        open(WebActivity.class, "com.cyrivo.client.android.extra.url", base + "swft-v3/privacyAgreement_en.html", "source", "1");
        open(WebOTCTermActivity.class, "com.cyrivo.client.android.extra.url", UrlConfig.getDisclaimerUrl());
        open(WebCloseAccountActivity.class, "com.cyrivo.client.android.extra.url",
                base + "swft-v3/swft-v3-m/my/cancelAccount_app.html");
        open(BorrowConfigActivity.class);
        open(OTCHistoryActivity.class);
        open(OTCResultActivity.class, "orderId", "OTC1");
        open(OTCTypeActivity.class, "userRealName", "Screens User");
        open(RedPacketOpenActivity.class, "packetId", "RP1", "remark", "Best wishes", "user", "friend@example.com");
        open(RedPacketOpenDetailActivity.class, "packetId", "RP1", "remark", "Best wishes");

        MarketActivity market = (MarketActivity) open(MarketActivity.class);
        market.findViewById(R.id.but_platform).performClick();
        settle();
        assertShown(market, MarketPlatformFragment.class);
        market.findViewById(R.id.but_all).performClick();
        settle();
        assertShown(market, RankListFragment.class);
        // SupportFragment, the fifth main tab, opens in StartTest.
    }

    private static Activity open(Class<? extends Activity> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        assertNotNull(type.getSimpleName(), a.findViewById(android.R.id.content));
        return a;
    }

    private static void assertShown(MarketActivity host, Class<? extends Fragment> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                assertTrue(type.getSimpleName(), f.isVisible() && f.getView() != null);
                return;
            }
        }
        assertFalse(type.getSimpleName() + " not added", true);
    }

    /** Lets the screen's requests to the server answer. */
    private static void settle() {
        long until = System.currentTimeMillis() + 800;
        AppTests.waitFor(() -> System.currentTimeMillis() > until);
    }
}
