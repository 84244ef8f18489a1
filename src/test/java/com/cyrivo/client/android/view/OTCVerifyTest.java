package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.EarnUi.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.widget.VerifyCodeView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The two-tab OTC verify screen (nothing in the app starts it; opened by its plain Intent): the
 * Google code and e-mail code views swap with the tabs and a typed code does not carry over.
 */
@RunWith(AppTestRunner.class)
public class OTCVerifyTest {

    @Test
    public void tabsSwapTheCodeViewsAndClearTheTypedCode() {
        EarnUi.newUser("otcverify");
        OTCVerifyActivity a = Robolectric.buildActivity(OTCVerifyActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.otc_tab);
        VerifyCodeView code = a.findViewById(R.id.otc_verify_view);
        assertEquals(2, tabs.getTabCount());
        assertEquals(a.getString(R.string.verify_gcode_otc), tabs.getTabAt(0).getText().toString());

        tabs.getTabAt(1).select();
        assertEquals(View.GONE, a.findViewById(R.id.gcode_view).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.code_view).getVisibility());
        ((TextView) ((ViewGroup) code).getChildAt(1)).setText("1234567");
        assertEquals("123456", code.getEditContent()); // a seventh digit is not taken

        tabs.getTabAt(0).select();
        assertEquals(View.VISIBLE, a.findViewById(R.id.gcode_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.code_view).getVisibility());
        assertEquals("", code.getEditContent());

        click(a.findViewById(R.id.verify_back));
        assertTrue(a.isFinishing());
    }
}
