/*
 * At main-thread idle, if the AguaUtils preload switch is on, reads the emotions entry of
 * live_room_emoji_config (default empty string) and hands it to EmotionManager to parse and
 * download the emoji resources.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.liveroom.effect.emotion.EmotionManager;
import com.alibaba.android.uc.utils.AguaUtils;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(stages = InitStage.MAIN_IDLE, name = "preload_emotion")
public class PreloadEmotionTask extends STInitTask {
    @Override
    public void runTask() {
        // preload emotion resource
        if(!AguaUtils.enablePreloadEmotionResource()) {
            return;
        }
        String emotionConfig = AguaEntry.getInstance().getDictValue("live_room_emoji_config", "emotions", "");
        EmotionManager.getInstance().parseAndDownloadEmojiResources(emotionConfig,
				1);
    }
}
