/*
 * Starts and stops an endless spin on the sub-refresh button, gated by the
 * "support_sub_refresh_anim" flag in the "feeds_channel_v2" dictionary, which defaults to false.
 * checkAndRecoverAnim matches the spin to whether a request for the given channel and article is
 * still loading. startAnim spins only a visible button, and endAnim cancels whatever animation the
 * view holds.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.subrefresh;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;

public class RecoSubRefreshBtnAnimHelper {

    public static void checkAndRecoverAnim(long channelId, String articleId, @Nullable View btn) {
        boolean supportAnim = AguaEntry.getInstance().getDictValue("feeds_channel_v2", "support_sub_refresh_anim", Boolean.FALSE);
        // With the flag off this returns without cancelling, so a spin already running on the
        // button is left as it is.
        if (!supportAnim) {
            return;
        }

        if (btn == null) {
            return;
        }

        // A visible button with a pending request starts spinning, and a hidden button is stopped.
        // A visible button with no pending request is stopped as well.
        if (btn.getVisibility() == View.VISIBLE) {
            if (RecoSubRefreshHelper.isRequestLoading(channelId, articleId)) {
                startAnim(btn);
            } else {
                endAnim(btn);
            }
        } else {
            endAnim(btn);
        }
    }

    /**
     * Unlike the other two methods, this does not check the flag, so a spin can always be stopped.
     */
    public static void endAnim(@Nullable View btn) {
        if (btn == null) {
            return;
        }

        Animation animation = btn.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    public static void startAnim(@Nullable View btn) {
        boolean supportAnim = AguaEntry.getInstance().getDictValue("feeds_channel_v2", "support_sub_refresh_anim", Boolean.FALSE);
        if (!supportAnim) {
            return;
        }

        if (btn == null) {
            return;
        }

        if (btn.getVisibility() != View.VISIBLE) {
            endAnim(btn);
            return;
        }


        // One full turn about the view's centre every 300 ms, repeating with constant speed until
        // endAnim cancels it.
        Animation rotateAnim = new RotateAnimation(0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnim.setDuration(300);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());
        btn.startAnimation(rotateAnim);
    }
}
