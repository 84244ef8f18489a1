/*
 * Shows a closable screen with two tabbed pages, built in initDatas from a ViewPager, a TabLayout
 * and a DealPagerAdapter. The titles list and the fragments list are built in the same order:
 * index 0 holds R.string.own_get with OwnMiningFragment, and index 1 holds R.string.invite_get
 * with InviteMiningFragment. Tapping the close area finishes the activity.
 */
package com.cyrivo.client.android.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.fragment.BaseFragment2;
import com.cyrivo.client.android.fragment.InviteMiningFragment;
import com.cyrivo.client.android.fragment.OwnMiningFragment;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.widget.DealPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MiningPromoteActivity extends BaseActivity {

    private DealPagerAdapter myPagerAdapter;
    private RelativeLayout close;
    private TabLayout tabLayout;
    private ViewPager viewPager;


    @Override
    protected int getContentViewResId() {
        return R.layout.activity_mining_promote;
    }

    @Override
    protected ActivityDisposables getPresent() {
        // Supplies no ActivityDisposables object for this screen.
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    public void initToolBar() {

    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void initDatas() {

        close = (RelativeLayout)findViewById(R.id.mining_promote_back);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout = (TabLayout)findViewById(R.id.mining_promote_tab);
        viewPager = (ViewPager)findViewById(R.id.mining_promote_pager);

        // Titles and fragments are added in lockstep; adding a page to only one list puts the
        // indexes of the two lists out of step.
        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.own_get));
        titles.add(getResources().getString(R.string.invite_get));


        List<BaseFragment2> fragments = new ArrayList<>();
        fragments.add(new OwnMiningFragment());
        fragments.add(new InviteMiningFragment());

        myPagerAdapter = new DealPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(myPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab
        // selection and swiping in step with each other.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void configViews() {

    }
}
