/*
 * Hosts two tab pages, sent and received red envelopes, inside a TicketTabLayout and forwards
 * lifecycle events to them. onResume, onPause and onActivityResult go only to the page at the
 * current tab index. Every page is initialised after the tabs are built and destroyed before the
 * activity itself.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.widget.BasePage;
import com.cyrivo.client.android.widget.TicketTabLayout;

public class RedEnvelopeHistoryActivity extends SwftBaseActivity {
    TicketTabLayout tabLayout;

    /**
     * Array order fixes the tab indices: 0 is the send page and 1 is the receive page.
     */
    BasePage[] pages = {new RedEnvelopeSendPage(this),new RedEnvelopeReceivePage(this)};

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_red_envelope_history;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tabLayout = (TicketTabLayout) findViewById(R.id.ticket_form);
        tabLayout.setOnPageChangeListener(new TicketTabLayout.PageChangeListener() {
            
            @Override
            public void onPageChange(int oldIndex, int newIndex) {
                // On a tab switch, the page being left is paused before the new page resumes.
                pages[oldIndex].onPause();
                pages[newIndex].onResume();
            }
        });

        tabLayout.setSwftPageAdapter(new TicketTabLayout.PageAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public BasePage getPage(int index) {
                return pages[index];
            }
        });
        // Tabs are built from the adapter set just above, so the adapter must be installed first.
        tabLayout.initTabs();
        
        // Each page is initialised once, after the tab layout exists.
        for(BasePage page : pages){
            page.init();
        }

        findViewById(R.id.red_envelope_history_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        pages[tabLayout.getIndex()].onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pages[tabLayout.getIndex()].onPause();
    }
    
    @Override
    protected void onDestroy() {
        // Pages are destroyed before the superclass teardown runs.
        for(BasePage page : pages){
            page.onDestroy();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the page on the current tab receives the result.
        pages[tabLayout.getIndex()].onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }


}
