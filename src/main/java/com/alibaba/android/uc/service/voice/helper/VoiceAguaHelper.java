/*
 * Holds the listen-news config read from the key feeds_article_audio_config and answers questions
 * about it. When the class loads, the static block parses the current value into a shared
 * VoiceAguaItem. setVoiceConfigListener reports that item at once and registers a callback that
 * replaces it on each update. The getters below therefore read whatever was parsed last.
 */
package com.alibaba.android.uc.service.voice.helper;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.uc.utils.GsonUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 听新闻agua辅助工具类
 */
public class VoiceAguaHelper {
    private static transient IpChange $ipChange;
    public static final String VOICE_ENTRANCE_ENABLE = "1";
    public static final String VOICE_ENTRANCE_DISABLE = "0";
    /**
     * May be null when nothing was parsed or an update arrived with no info; each getter falls
     * back to a default in that case.
     */
    private static VoiceAguaItem voiceItem;

    static {
        String aguaInfo = AguaEntry.getInstance().getValue("feeds_article_audio_config");
        new StringBuilder().append("initVoiceConfigValue aguaInfo = ").append(aguaInfo);
        voiceItem = GsonUtil.parse(aguaInfo, VoiceAguaItem.class);
    }

    /**
     * 获取听新闻的配置信息
     */
    public static VoiceAguaItem getVoiceAguaItem() {
        final IpChange $ipChange = VoiceAguaHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98669")) return (VoiceAguaItem) $ipChange.ipc$dispatch("98669", new Object[0]);
        return voiceItem;
    }

    /**
     * 获取听新闻tab里的内容项数限制
     */
    public static int getVoiceListCountLimit() {
        final IpChange $ipChange = VoiceAguaHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98670")) return (Integer) $ipChange.ipc$dispatch("98670", new Object[0]);
        final int nDefault = 10;
        // Uses the configured limit only when it is positive: a limit of 25 returns 25, while a
        // missing item or a limit of 0 returns 10.
        if (null != voiceItem && voiceItem.audioListCountLimit > 0) {
            return voiceItem.audioListCountLimit;
        }
        return nDefault;
    }

    /**
     * 听新闻tab入口是否开启
     */
    public static boolean isVoiceEntranceEnable() {
        final IpChange $ipChange = VoiceAguaHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98671")) return (Boolean)$ipChange.ipc$dispatch("98671", new Object[0]);

        // With no config the entrance is on; with a config, only the string "1" turns it on, so
        // "0", null or any other text gives false.
        if (null != voiceItem) {
            return VOICE_ENTRANCE_ENABLE.equals(voiceItem.audioListEntrance);
        } else {
            return true;
        }
    }

    public interface VoiceConfigListener {
        void onConfigChange(VoiceAguaItem item);
    }

    public static void setVoiceConfigListener(final VoiceConfigListener configListener) {
        final IpChange $ipChange = VoiceAguaHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98672")) {
            $ipChange.ipc$dispatch("98672", new Object[]{configListener});
            return;
        }
        if (null != configListener) {
            configListener.onConfigChange(voiceItem);
        }
        // The callback is registered even when configListener is null, so updates still refresh
        // voiceItem.
        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                final IpChange $ipChange = null;
                if (AndroidInstantRuntime.support($ipChange, "98668")) {
                    $ipChange.ipc$dispatch("98668", new Object[]{this, aguaInfo});
                    return;
                }
                voiceItem = aguaInfo == null ? null : GsonUtil.parse(aguaInfo.getData(), VoiceAguaItem.class);
                if (null != configListener) {
                    configListener.onConfigChange(voiceItem);
                }
            }
        }, "feeds_article_audio_config");
    }
}
