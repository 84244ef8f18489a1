/*
 * Runs a three-page swipe introduction with a row of dot indicators and a button that appears only
 * on the last page. init builds the dots, fills the pager with three fragments in a fixed order
 * and registers changeListener. On each page change the listener moves the focused dot, calls
 * bindViews on the page being left and loadData on the page being entered, and shows or hides the
 * button. Each time a swipe starts settling, stratAnim pops the button in. Tapping the button
 * records a preference flag, opens GuideActivity and closes this screen.
 */
package com.cyrivo.client.android.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.TabPagerAdapter;
import com.cyrivo.client.android.fragment.BaseFragment3;
import com.cyrivo.client.android.fragment.NaviOneFragment;
import com.cyrivo.client.android.fragment.NaviThreeFragment;
import com.cyrivo.client.android.fragment.NaviTwoFragment;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.widget.GuideViewPager;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends SwftBaseActivity {

    /**
     * One dot per page, filled by initDot. The array index equals the pager position, so the array
     * length has to match the number of fragments in list.
     */
    private ImageView[] tips;

    private GuideViewPager naviPager;
    private LinearLayout naviLine;
    private Button naviBut;

    /**
     * Fragments in page order. The adapter and onPageSelected both index this list by pager
     * position.
     */
    private final List<BaseFragment3> list = new ArrayList<>();
    /**
     * Index of the page selected before the current change. It starts at 0 to match
     * setCurrentItem(0) in init.
     */
    private int currentSelect;
    private Boolean exchange_first;
    private NavigationActivity activity;
    private ClickGuard fastClickUtils;

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_navigation;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        fastClickUtils = new ClickGuard();
        naviPager = (GuideViewPager)findViewById(R.id.navi_pager);
        naviLine = (LinearLayout)findViewById(R.id.navi_line);
        naviBut = (Button)findViewById(R.id.navi_but);
        initDot();
        NaviOneFragment naviOneFragment = new NaviOneFragment();
        NaviTwoFragment naviTwoFragment = new NaviTwoFragment();
        NaviThreeFragment naviThreeFragment = new NaviThreeFragment();

        list.add(naviOneFragment);
        list.add(naviTwoFragment);
        list.add(naviThreeFragment);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), list);
        naviPager.setAdapter(adapter);
        // A limit of 2 with three pages keeps every fragment alive whichever page is shown.
        naviPager.setOffscreenPageLimit(2);
        naviPager.setCurrentItem(0);
        //绑定回调
        naviPager.setOnPageChangeListener(changeListener);
        // The click runs only when ClickGuard.isClickAllowed() returns true. It then writes false
        // under key "FIRST" in the private "FIRST" preferences, starts GuideActivity and finishes
        // this activity, so Back does not return here.
        naviBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClickGuard.isClickAllowed()) {
                    SharedPreferences prefs = getSharedPreferences(
                            "FIRST", MODE_PRIVATE);
                    prefs.edit().putBoolean("FIRST", false).apply();
                    Intent intent = new Intent(NavigationActivity.this, GuideActivity.class);
                    startActivity(intent);
                    NavigationActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }


    private void initDot() {

        // The fixed length 3 matches the three fragments added in init. If a page is added without
        // changing this, setImageBackground has no dot for the new position.
        tips = new ImageView[3];

        for(int i = 0; i < tips.length; i++){

            ImageView imageView = new ImageView(this);

            // Layout sizes here are raw pixels, not dp, so each dot is 10 by 10 pixels with 5
            // pixels on each side.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(10, 10);
            imageView.setLayoutParams(layoutParams);
            // Only dot 0 starts focused, matching the initial page 0.
            imageView.setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);
            tips[i] = imageView;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    10, 10));
            params.leftMargin = 5;
            params.rightMargin = 5;
            naviLine.addView(imageView, params);

        }
    }

    /**
     * Gives the focused drawable to the dot whose index equals selectItems and the unfocused one
     * to every other dot. For example, selectItems 2 lights the third dot only.
     */
    private void setImageBackground(int selectItems){
        for(int i = 0; i < tips.length; i++){
            if(i == selectItems){
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);

            }else{
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }

        }
    }

    ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setImageBackground(position);
            // The fragment for the new page is taken before currentSelect is updated. That way
            // bindViews runs on the page being left and loadData runs on the page being entered.
            BaseFragment3 baseFragment = list.get(position);
            list.get(currentSelect).bindViews();
            baseFragment.loadData();
            currentSelect = position;
            // The button is shown only on the last page. With three pages that is position 2; on
            // every other page it is hidden with GONE.
            if(position == list.size() - 1){
                naviBut.setVisibility(View.VISIBLE);
            }else {
                naviBut.setVisibility(View.GONE);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // SETTLING follows each fling or release, so the animation replays on every page
            // change, whether or not the button is visible.
            if(state == ViewPager.SCROLL_STATE_SETTLING){
                stratAnim();
            }
        }
    };

    /**
     * Plays four 500 ms animations together on the button. Scale grows from 0 to 1, alpha goes 0 →
     * 0.3 → 1, and translationY runs from the negated current offset to -50.
     */
    void stratAnim(){
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(naviBut, "scaleX", 0.0f, 1f);//c初始化为0f,1太大即最大，小则从大到小
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(naviBut, "scaleY", 0.0f, 1f);
        float y = naviBut.getTranslationY();
        // Reading the current translation first makes the start value depend on where the previous
        // run left the button. After one run y is -50, so later runs start from +50.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(naviBut, "translationY", -y, -50f);//平移
        ObjectAnimator alpha = ObjectAnimator.ofFloat(naviBut, "alpha", 0f, 0.3f, 1f);//透明度
        animatorSet.playTogether(scaleX, scaleY, translationY, alpha);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
