package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.TradeActivityTest.pause;
import static com.cyrivo.client.android.view.TradeActivityTest.tap;
import static com.cyrivo.client.android.view.TradeActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The market's coin search (the search bar of the market tab opens it). */
@RunWith(AppTestRunner.class)
public class QueryCoinActivityTest {

    @Before
    public void fresh() throws ReflectiveOperationException {
        com.cyrivo.client.android.view.TradeActivityTest.freshClickGuard();
    }


    @Test
    public void searchFindsACoinAndOpensItsPageAndAnUnknownNameFindsNothing() {
        QueryCoinActivity q = Robolectric.buildActivity(QueryCoinActivity.class, new Intent()).setup().get();
        ((EditText) q.findViewById(R.id.query_edt)).setText("zzz");
        tap(q.findViewById(R.id.query));
        until(() -> q.getString(R.string.search_no_content).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) q.findViewById(R.id.query_edt)).setText("tro");
        tap(q.findViewById(R.id.query));
        ListView found = q.findViewById(R.id.query_listview);
        until(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        pause(600);
        found.performItemClick(null, 0, 0);
        Intent page = shadowOf(q).getNextStartedActivity();
        assertEquals(MarketWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("TRX", page.getStringExtra("symbol"));
    }
}
