/*
 * Reacts to the small earphone device connecting or disconnecting. Every change is logged. A
 * connect closes the Flutter detail page for article audio and empties the built-in voice play
 * list, while a disconnect is only logged.
 */
package com.alibaba.android.uc.service.audio.flutter.listener;

import static com.alibaba.android.uc.service.audio.flutter.constant.AudioDetailToFlutterConstant.PAGE_CLOSE;

import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.audio.utils.AudioFlutterHelper;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceListManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

/**
 * @Description : 小耳机设备插拔事件listener
 */
public class VoiceAdditionStateChangeImpl implements VoiceAdditionHelper.VoiceAdditionStateChange {
    private static transient IpChange $ipChange;

    @Override
    public void onVoiceAdditionStateChange(boolean isVoiceAdditionConnected) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94228")) {
            change.ipc$dispatch("94228", new Object[]{this, isVoiceAdditionConnected});
            return;
        }

        // Logs every change, connected or not, before branching.
        AudioTracker.reportAudioFireEyeLogs("当前小耳机的状态是: " + isVoiceAdditionConnected);

        if (isVoiceAdditionConnected) {
            // 切换设备后需要重置界面
            PlayItem item = AudioHelper.getCurPlayItemFromPlayer();
            // Only article items close the page; other business types keep it open, and a null
            // item sends nothing.
            if (null != item && item.business == Business.ARTICLE) {
                AudioFlutterHelper.sendDataToFlutter(PAGE_CLOSE, null);
            }

            //如果当前内置播放列表存在内容项，需要进行清空
            if (!CollectionUtil.isEmpty(VoiceListManager.getInstance().getPlayList())) {
                VoiceListManager.getInstance().removeAllFromList();
            }
        }
    }
}
