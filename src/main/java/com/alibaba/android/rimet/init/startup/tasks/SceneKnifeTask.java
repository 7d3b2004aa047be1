/*
 * MAIN_CREATE task that runs SceneKnifeHelp.init after the foundation, agua, seer and doraemon
 * tasks; it uses the no-argument constructor, so its own id starts empty.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.sceneknife.SceneKnifeHelp;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(
        name = "scene_knife",
        stages = InitStage.MAIN_CREATE,
        depends = {
                "foundation",
                "agua",
                "seer",
                "doraemon"
        }
)
public class SceneKnifeTask extends STInitTask {

    @Override
    public void runTask() {
        SceneKnifeHelp.init();
    }
}
