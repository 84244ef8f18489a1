/*
 * Shows three history pages in a tab layout with no edit or delete controls, and starts on the
 * second tab when the "limit" extra is true. Switching tabs pauses the old page and resumes the
 * new one. Resume, pause and activity results reach only the page at tabLayout.getIndex(), while
 * destroy reaches all of them.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.widget.BasePage;
import com.cyrivo.client.android.widget.HistoryTabLayout;

public class HistoryDeleteActivity extends SwftBaseActivity {


    HistoryTabLayout tabLayout;

    /**
     * Array order fixes tab positions 0 to 2, and the same instances back the adapter and all
     * lifecycle forwarding.
     */
    BasePage[] pages = new BasePage[] {
            new HistoryDeleteWalletPage(this),
            new HistoryDeleteLimitPage(this),
            new HistoryDeleteAdvancePage(this)
    };
    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        AndroidUtils.setupStatusBar(this);
        tabLayout = (HistoryTabLayout) findViewById(R.id.history_form);
        // Pauses the page being left before resuming the one selected, so only one page is active
        // at a time.
        tabLayout.setOnPageChangeListener(new HistoryTabLayout.PageChangeListener() {
            @Override
            public void onPageChange(int oldIndex, int index) {
                pages[oldIndex].onPause();
                pages[index].onResume();
            }
        });
        tabLayout.setSwftPageAdapter(new HistoryTabLayout.SwftPageAdapter() {

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public BasePage getPage(int position) {
                return pages[position];
            }
        });
        tabLayout.setupViews();
        // Each page is initialised after setupViews, and before the intent may move to the second
        // tab.
        for(BasePage page : pages){
            page.init();
        }
        if(getIntent().getBooleanExtra("limit", false)){
            tabLayout.selectSecondTab();
        }

        findViewById(R.id.history_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_history_delete;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards only to the page at the current index; the others stay paused.
        pages[tabLayout.getIndex()].onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pages[tabLayout.getIndex()].onPause();
    }

    @Override
    protected void onDestroy() {
        // All pages are destroyed before the activity's own teardown.
        for(BasePage page : pages){
            page.onDestroy();
        }

        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pages[tabLayout.getIndex()].onActivityResult(requestCode, resultCode, data);
    }
}
