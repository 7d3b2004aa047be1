/*
 * Forwards the drag state of an activity's swipe-back parallax layout to a small two-method
 * listener. The installed slide callback maps state 1 to onViewDraging and state 0 to
 * onViewDragEnd; other states, position changes and finish events are ignored.
 */
package com.alibaba.android.uc.utils;

import android.app.Activity;

import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.parallax.widget.ParallaxBackLayout;

public class ScreenRotateListenerHelper {
    public interface ParallaxViewDragStateChangeListener {
        void onViewDragEnd();

        void onViewDraging();
    }

    /**
     * 对右滑返回进行监听
     * @param activity 持有布局的activity
     * @param listener 对右滑返回过程中状态改变的监听
     */
    public static void overrideParallaxBackLayout(Activity activity, final ParallaxViewDragStateChangeListener listener) {
        ParallaxBackLayout parallaxBackLayout = ParallaxHelper.getParallaxBackLayout(activity);
        // Does nothing when the activity has no such layout or no listener is given, so nothing
        // new is installed.
        if (parallaxBackLayout == null || listener == null) {
            return;
        }
        parallaxBackLayout.setSlideCallback(new ParallaxBackLayout.ParallaxSlideCallback() {
            @Override
            public void onStateChanged(int state) {
                // 1: 拖动中, 0: 空闲
                if (state == 1) {
                    listener.onViewDraging();
                } else if (state == 0) {
                    listener.onViewDragEnd();
                }
            }

            @Override
            public void onPositionChanged(float percent) {

            }

            public void onSlideFinished() {

            }
        });
    }
}
