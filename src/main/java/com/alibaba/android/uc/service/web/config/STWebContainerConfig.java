/*
 * Supplies the web container's scene and PV settings from a remote JSON value read through
 * AguaEntry under "st_web_container_config". getConfig parses that value once with Gson and keeps
 * the result in a static cache. If the value is empty or does not parse, it uses built-in defaults
 * instead. isNewsScene and pvNeedNotArticleBizArgs both read through that cache.
 */
package com.alibaba.android.uc.service.web.config;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;

public class STWebContainerConfig {
    public static class Config {

        @SerializedName("news_scene_hybrid_style_list")
        public ArrayList<String> newsSceneHybridStyleList;

        @SerializedName("pv_inflate_article_args_cid_black_list")
        public ArrayList<String> pvInflateArticleArgsCidBlackList;

        /**
         * Defaults used when no usable remote value exists: three hybrid styles count as news
         * scenes, and one cid is on the PV blacklist.
         */
        static Config createDefault() {
            Config config = new Config();
            config.newsSceneHybridStyleList = new ArrayList<>();
            config.newsSceneHybridStyleList.add("feeds_default");
            config.newsSceneHybridStyleList.add("feeds_opaque");
            config.newsSceneHybridStyleList.add("video_default");

            config.pvInflateArticleArgsCidBlackList = new ArrayList<>();
            config.pvInflateArticleArgsCidBlackList.add("283");
            return config;
        }
    }
    private static Config cachedConfig;
    @NonNull
    private static synchronized Config getConfig() {
        // Once set, the cache is never replaced, so a changed remote value only takes effect in a
        // new process.
        if (cachedConfig != null) {
            return cachedConfig;
        }
        String configStr = AguaEntry.getInstance().getValue("st_web_container_config", "");
        if (StringUtil.isNotEmpty(configStr)) {
            cachedConfig = GsonUtil.parse(configStr, Config.class);
        }
        // Covers both an empty remote value and a parse that produced null; synchronized makes
        // concurrent first calls build the config one at a time.
        if (cachedConfig == null) {
            cachedConfig = Config.createDefault();
        }
        return cachedConfig;
    }

    /**
     * An empty scene or an empty configured style list gives false.
     */
    public static boolean isNewsScene(String scene) {
        return StringUtil.isNotEmpty(scene) && !CollectionUtil.isEmpty(getConfig().newsSceneHybridStyleList)
                && getConfig().newsSceneHybridStyleList.contains(scene);
    }

    /**
     * True only when cid is in the configured blacklist; an empty list makes every cid false.
     */
    public static boolean pvNeedNotArticleBizArgs(String cid) {
        return !CollectionUtil.isEmpty(getConfig().pvInflateArticleArgsCidBlackList)
                && getConfig().pvInflateArticleArgsCidBlackList.contains(cid);
    }
}
