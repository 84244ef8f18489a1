package com.cyrivo.client.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.DepthListAdapter;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.DepthBean;
import com.cyrivo.client.android.fragment.NaviOneFragment;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.widget.BeautySeekBarView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** One screen of each layout family: an activity, a fragment in its host, a list item, a dialog. */
@RunWith(AppTestRunner.class)
public class LayoutFamiliesTest {

    @Test
    public void eachFamilyHoldsTheViewsItsCodeBinds() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(guide.findViewById(R.id.myView) instanceof BeautySeekBarView);
        assertEquals("2", ((TextView) guide.findViewById(R.id.tv_01)).getText().toString());

        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment first = nav.getSupportFragmentManager().getFragments().get(0);
        assertTrue(first instanceof NaviOneFragment);
        assertTrue(first.getView().findViewById(R.id.iv_navi01) instanceof ImageView);

        DepthBean row = new DepthBean();
        row.setmPrice("30000.5");
        row.setmVolume("2");
        ArrayList<CoinBean> rows = new ArrayList<>();
        rows.add(row);
        View item = new DepthListAdapter(rows, nav, true).getView(0, null, new FrameLayout(nav));
        assertEquals("30000.5", ((TextView) item.findViewById(R.id.deal_order_price)).getText().toString());
        assertTrue(item.findViewById(R.id.deal_order_amount) instanceof TextView);

        DialogHelper.showLoginDialog(nav);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Go login", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        assertTrue(((ViewGroup) dialog.findViewById(R.id.dialog_button_section)).getChildCount() >= 2);
    }
}
