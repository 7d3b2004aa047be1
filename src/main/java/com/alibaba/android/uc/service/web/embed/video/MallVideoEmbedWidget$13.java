/*
 * Listens for an animation's start and only passes the event to the adapter's empty default, so no
 * callback adds behaviour.
 */
package com.alibaba.android.uc.service.web.embed.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class MallVideoEmbedWidget$13 extends AnimatorListenerAdapter {
    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
    }
}
