package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.LoginActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.widget.BeautySeekBarView;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** First-run intro pages, then the questionnaire: position 0 opens help, others the main screen. */
@RunWith(AppTestRunner.class)
public class NavigationActivityTest {

    @Test
    public void introThenQuestionnaire() {
        LoginActivityTest.prepareDevice("dev-" + UUID.randomUUID());
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ViewPager pager = nav.findViewById(R.id.navi_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        tap(nav.findViewById(R.id.navi_but));
        assertTrue(nav.isFinishing());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("FIRST", Context.MODE_PRIVATE).getBoolean("FIRST", true));
        Intent next = shadowOf(nav).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        BeautySeekBarView bar = guide.findViewById(R.id.myView);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 1, 0));
        tap(guide.findViewById(R.id.guid_go));
        Intent help = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra(WebActivity.EXTRA_URL).endsWith("android/support-en/help-que.html"));

        bar.setPointLocation(3); // the user drags to another answer
        tap(guide.findViewById(R.id.guid_go));
        assertEquals(SwftActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
