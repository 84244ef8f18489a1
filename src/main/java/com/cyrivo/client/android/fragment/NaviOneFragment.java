/*
 * Intro page that slides its image down by 20% of its own height over 500 ms and leaves it there.
 * onCreateView inflates the layout, decodes the navi01 bitmap and starts the animation at once
 * through loadData. bindViews clears mUserVisible and stops the animation.
 */
package com.cyrivo.client.android.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.cyrivo.client.android.R;

public class NaviOneFragment extends BaseFragment3 {

    private ImageView naviImage;
    private Bitmap bitmap;
    private boolean mUserVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.navi_fragment_one,null);
        naviImage = view.findViewById(R.id.iv_navi01);
        bitmap = BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.navi01);
        loadData();
        return view;
    }

    @Override
    public void loadData() {
        mUserVisible=true;

        //开始动画
        AnimationSet animationSet=new AnimationSet(true);
        // Every coordinate is relative to the image itself: x stays at 0 while y moves from 0 to
        // 0.2 of its height.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF,0.2f);

        animationSet.setDuration(500);
        animationSet.setRepeatCount(1);
        animationSet.addAnimation(translateAnimation);
        // setFillAfter keeps the image at its end offset once the animation stops.
        animationSet.setFillAfter(true);
        naviImage.startAnimation(animationSet);

    }

    @Override
    public void bindViews() {
        mUserVisible=false;
        naviImage.clearAnimation();
    }

}
