/*
 * Holds a fixed catalog of TTS voices that is built once in the static initializer and then only
 * read. Each registerVoice call writes the same pair into both a key-to-name map for lookups and
 * an ordered list for display, so the list keeps registration order. getDisplayName falls back to
 * the default name for any key it does not know, and getVoiceOptions hands out the shared list
 * itself.
 */
package com.alibaba.android.dingtalkim.llmchat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音色选项管理器。
 * 维护所有可用音色的 voiceKey -> displayName 映射，以及完整选项列表。
 */
public class VoiceOptionManager {

    /**
     * This id is registered below with DEFAULT_VOICE_NAME, so the fallback name and the default
     * key's entry agree.
     */
    public static final String DEFAULT_VOICE_ID = "longanhuan";
    public static final String DEFAULT_VOICE_NAME = "欢脱元气女";
    public static final String VOICE_MODEL = "cosyvoice-v3-flash";
    /**
     * Preference key under which VoiceSelectActivity stores the chosen voice id.
     */
    public static final String TTS_VOICE_KEY = "tts_voice";

    /**
     * 音色选项
     */
    public static class VoiceOption {
        public String displayName;
        public String voiceId;
        public VoiceOption(String displayName, String voiceId) {
            this.displayName = displayName;
            this.voiceId = voiceId;
        }
    }

    /**
     * Keyed by voice id. Registering the same key twice would leave one map entry but two list
     * entries.
     */
    private static final Map<String, String> voiceNames = new HashMap<>();
    private static final List<VoiceOption> voiceOptions = new ArrayList<>();

    static {
        registerVoice("longanyang",   "阳光大男孩");
        registerVoice("longanhuan",   "欢脱元气女");

        registerVoice("longhuhu_v3",     "天真烂漫女童");
        registerVoice("longjielidou_v3", "阳光顽皮男");

        registerVoice("longxian_v3",      "豪放可爱女");
        registerVoice("longniuniu_v3",    "阳光男童声");
        registerVoice("longfei_v3",       "热血磁性男");
        registerVoice("longyingxun_v3",   "年轻青涩男");
        registerVoice("longyingjing_v3",  "低调冷静女");
        registerVoice("longyingling_v3",  "温和共情女");
        registerVoice("longyingtao_v3",   "温柔淡定女");
        registerVoice("longxiaochun_v3",  "知性积极女");
        registerVoice("longxiaoxia_v3",   "沉稳权威女");

        registerVoice("longanyun_v3",  "居家暖男");
        registerVoice("longanwen_v3",  "优雅知性女");
        registerVoice("longanlang_v3", "清爽利落男");

        registerVoice("longcheng_v3",  "智慧青年男");
        registerVoice("longze_v3",     "温暖元气男");
        registerVoice("longyan_v3",    "温暖春风女");
        registerVoice("longxing_v3",   "温婉邻家女");
        registerVoice("longtian_v3",   "磁性理智男");
        registerVoice("longwan_v3",    "细腻柔声女");

        registerVoice("longanzhi_v3",   "睿智轻熟男");
        registerVoice("longanya_v3",    "高雅气质女");
        registerVoice("longsanshu_v3",  "沉稳质感男");
        registerVoice("longyue_v3",     "温暖磁性女");
        registerVoice("longnan_v3",     "睿智青年男");
        registerVoice("longyichen_v3",  "洒脱活力男");
    }

    /**
     * Only called from the static block, so both collections are complete before any public method
     * can run.
     */
    private static void registerVoice(String voiceKey, String displayName) {
        voiceNames.put(voiceKey, displayName);
        voiceOptions.add(new VoiceOption(displayName, voiceKey));
    }

    /**
     * 根据 voiceKey 获取显示名称。
     * 找不到时返回默认名称。
     */
    public static String getDisplayName(String voiceKey) {
        String name = voiceNames.get(voiceKey);
        // HashMap accepts a null key and returns null for it, so a null or unknown key yields
        // DEFAULT_VOICE_NAME rather than null.
        return name != null ? name : DEFAULT_VOICE_NAME;
    }

    /**
     * 获取完整音色选项列表。
     */
    public static List<VoiceOption> getVoiceOptions() {
        // Returns the internal list, not a copy, so any caller that modifies it changes the
        // catalog for every later caller.
        return voiceOptions;
    }
}
