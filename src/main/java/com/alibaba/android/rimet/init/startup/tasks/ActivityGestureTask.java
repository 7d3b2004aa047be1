/*
 * Startup task in the main-create stage that registers the ParallaxHelper singleton for the
 * application's activity lifecycle callbacks, so it sees every activity created afterwards.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.parallax.ParallaxHelper;

@STInitDesc(
        name = "activity_gesture",
        stages = InitStage.MAIN_CREATE
)
public class ActivityGestureTask extends STInitTask {

    public ActivityGestureTask() {
        super("activity_gesture");
    }

    @Override
    public void runTask() {
        mApplication.registerActivityLifecycleCallbacks(ParallaxHelper.getInstance());
    }
}
