/*
 * Intro page whose layout animation is run by AnimUtils. loadData sets mUserVisible and calls
 * startAnim on the navi_lin_f3 layout, and bindViews clears the flag and the animation.
 */
package com.cyrivo.client.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.anim.AnimUtils;

public class NaviThreeFragment extends BaseFragment3 {

    private LinearLayout naviLayout;
    private AnimUtils naviAnimator;

    private boolean mUserVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navi_fragment_three,null);
        naviLayout=view.findViewById(R.id.navi_lin_f3);
        // Both fields are set only here, so loadData and bindViews must run after onCreateView.
        naviAnimator = new AnimUtils();
        return view;
    }

    @Override
    public void loadData() {
        mUserVisible=true;
        naviAnimator.startAnim(naviLayout);
    }

    @Override
    public void bindViews() {
        mUserVisible=false;
        naviLayout.clearAnimation();
    }
}
