/*
 * MAIN_IDLE task, built with the empty default id, that registers the application with
 * AlivcSdkCore on the single thread of VideoSinglePool rather than on the calling thread.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.rimet.init.startup.utils.VideoSinglePool;
import com.aliyun.svideosdk.AlivcSdkCore;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * @Description 视频SDK初始化
 */
@STInitDesc(
        name = "snap_video_sdk_init",
        stages = InitStage.MAIN_IDLE
)
public class SnapVideoSdkInitTask extends STInitTask {


    @Override
    public void runTask() {
        // The catch only sees exceptions thrown while handing the runnable to the pool; a failure
        // inside register happens later on the pool thread and does not reach it.
        try {
            VideoSinglePool.getInstance().executeInSingleThread(new Runnable() {
                @Override
                public void run() {
                    AlivcSdkCore.register(mApplication);
                }
            });

        } catch (Exception e) {
            AssertUtil.fail(e);
            TraceUtilsV2.traceError("SnapVideoInit", TOCTrackerMsgBean.builder().setMsg(
                    "when launch :" + e.getMessage() ).build());
        }

    }

}
