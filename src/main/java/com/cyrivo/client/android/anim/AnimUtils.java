package com.cyrivo.client.android.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * The entrance animation of the guide pages and header blocks: the view fades in while it slides
 * up from a quarter of its height below. view.clearAnimation() stops it.
 */
public class AnimUtils {

    private static final long DURATION_MS = 800;

    public void startAnim(View view) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.25f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f));
        set.setDuration(DURATION_MS);
        set.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(set);
    }
}
