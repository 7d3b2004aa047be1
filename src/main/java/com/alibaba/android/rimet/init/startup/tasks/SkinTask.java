/*
 * Main-thread task for the MAIN_FIRST_ACT_CREATE stage, with no declared dependencies, that
 * initializes the skin manager through SkinInitHelper.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.adapter.skin.SkinInitHelper;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

/**
 * @Description 换肤
 */
@STInitDesc(
        name = "skin",
        mainThread = true,
        stages = InitStage.MAIN_FIRST_ACT_CREATE
)
public class SkinTask extends STInitTask {

    public SkinTask() {
        super("skin",true);
    }

    @Override
    public void runTask() {
        SkinInitHelper.initSkinManager();
    }
}
