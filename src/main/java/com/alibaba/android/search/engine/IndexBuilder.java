/*
 * Decides when the full-text search engine must rebuild its index, and starts the engine.
 * startSearchEngine initialises the engine through FTSIndexBuilder, deletes a legacy "search"
 * directory once, then runs checkFeatureStates. That step compares five search switches from
 * SearchInterface with the values stored on the last run and sets sFts2FullSyncMode to ForceSync
 * when any differs. Each Feature2 subclass owns one preference key, and saveCurState records the
 * live value so the same change does not force another sync on the next start.
 */
package com.alibaba.android.search.engine;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.android.searchengine.utils.SearchEngineStatisticsUtils;
import com.alibaba.doraemon.utils.FileUtils;

import java.io.File;
import java.util.List;

public class IndexBuilder {

    public static final boolean DEFAULT_USE_FTS = true;

    /**
     * isStateChanged compares the live car-brand switch with its stored value, which defaults to
     * false, so a switch that is on with nothing stored counts as a change.
     */
    public static class FeatureCarBrand extends Feature2 {

        private FeatureCarBrand() {
            super();
        }

        @Override
        public boolean isStateChanged() {
            SearchInterface In = SearchInterface.getInterfaceImpl();
            return In.isCarBrandOpen(null) != PreferenceUtils.getUserBoolean("pref_key_search_engine_last_use_fts_car_brand", false);
        }

        @Override
        public void saveCurState() {
            SearchInterface In = SearchInterface.getInterfaceImpl();
            PreferenceUtils.setUserBoolean("pref_key_search_engine_last_use_fts_car_brand", In.isCarBrandOpen(null));
        }

        @Override
        public String toString() {
            return "CarBrand";
        }
    }

    /**
     * Same pattern as FeatureCarBrand for the date-token switch and its own key.
     */
    public static class FeatureDateToken extends Feature2 {

        private FeatureDateToken() {
            super();
        }

        @Override
        public boolean isStateChanged() {
            SearchInterface In = SearchInterface.getInterfaceImpl();
            return In.isDateTokenOpen(null) != PreferenceUtils.getUserBoolean("pref_key_search_engine_last_use_date_token", false);
        }

        @Override
        public void saveCurState() {
            SearchInterface In = SearchInterface.getInterfaceImpl();
            PreferenceUtils.setUserBoolean("pref_key_search_engine_last_use_date_token", In.isDateTokenOpen(null));
        }

        @Override
        public String toString() {
            return "DateToken";
        }
    }

    /**
     * Same pattern for the redundant switch; toString supplies the label used in the trace
     * message.
     */
    public static class FeatureRedunant extends Feature2 {

        private FeatureRedunant() {
            super();
        }

        @Override
        public boolean isStateChanged() {
            SearchInterface In = SearchInterface.getInterfaceImpl();
            return In.isRedundantOpen(null) != PreferenceUtils.getUserBoolean("pref_key_search_engine_last_use_redundant", false);
        }

        @Override
        public void saveCurState() {
            SearchInterface In = SearchInterface.getInterfaceImpl();
            PreferenceUtils.setUserBoolean("pref_key_search_engine_last_use_redundant", In.isRedundantOpen(null));
        }

        @Override
        public String toString() {
            return "Redunant";
        }
    }

    /**
     * Same pattern for the pinyin switch; with no toString override, the trace message uses
     * Object's default class-name-and-hash text.
     */
    public static class FeaturePinyin extends Feature2 {

        private FeaturePinyin() {
            super();
        }

        @Override
        public boolean isStateChanged() {
            SearchInterface In = SearchInterface.getInterfaceImpl();
            return In.isPinyinOpen(null) != PreferenceUtils.getUserBoolean("pref_key_search_engine_last_use_pinyin", false);
        }

        @Override
        public void saveCurState() {
            SearchInterface In = SearchInterface.getInterfaceImpl();
            PreferenceUtils.setUserBoolean("pref_key_search_engine_last_use_pinyin", In.isPinyinOpen(null));
        }
    }

    /**
     * Same pattern for the full-sync switch, also traced with the default toString.
     */
    public static class FeatureFullSync extends Feature2 {

        private FeatureFullSync() {
            super();
        }

        @Override
        public boolean isStateChanged() {
            SearchInterface In = SearchInterface.getInterfaceImpl();
            return In.isFullSyncOpen(null) != PreferenceUtils.getUserBoolean("pref_key_search_engine_last_use_fullsync", false);
        }

        @Override
        public void saveCurState() {
            SearchInterface In = SearchInterface.getInterfaceImpl();
            PreferenceUtils.setUserBoolean("pref_key_search_engine_last_use_fullsync", In.isFullSyncOpen(null));
        }
    }

    /**
     * isStateChanged compares a switch with its stored value, and saveCurState stores the live
     * value so the next comparison matches.
     */
    private abstract static class Feature2 {

        abstract public boolean isStateChanged();

        abstract public void saveCurState();
    }

    /**
     * Returns early when all five switches are off, so turning every switch off is neither
     * compared nor saved. Example: pinyin is turned on while false is stored, which forces a sync
     * and stores true; on the next start both values are true and nothing happens.
     */
    private static void checkFeatureStates() {
        if (!IndexBuilder.isAnyFeatureOpen()) {
            return;
        }

        List<Feature2> featureList = Lists.newArrayList(5);
        featureList.add(new FeatureCarBrand());
        featureList.add(new FeatureDateToken());
        featureList.add(new FeatureRedunant());
        featureList.add(new FeaturePinyin());
        featureList.add(new FeatureFullSync());

        // The loop keeps going after a change, so every changed switch is saved in one pass;
        // several changes still set the same single mode value.
        for(Feature2 feature : featureList) {
            if (feature.isStateChanged()) {
                FTSIndexBuilder.sFts2FullSyncMode = FTSIndexBuilder.FullSyncMode.ForceSync.getValue();
                SearchTraceUtils.trace(StringUtils.getAppendString(feature.toString()," state changed, force syn now!"));
                feature.saveCurState();
            }
        }
    }

    private static boolean isAnyFeatureOpen() {
        SearchInterface In = SearchInterface.getInterfaceImpl();
        return In.isCarBrandOpen(null)
                || In.isDateTokenOpen(null)
                || In.isRedundantOpen(null)
                || In.isPinyinOpen(null)
                || In.isFullSyncOpen(null);
    }

    /**
     * Runs once per user: the flag is set before the directory is looked at, so a missing
     * directory or a failed delete is only traced, never retried.
     */
    public static void clearOldIndex() {
        if (PreferenceUtils.getUserBoolean("pref_key_clear_old_index_flag", false)) {
            return;
        }
        PreferenceUtils.setUserBoolean("pref_key_clear_old_index_flag", true);

        String path = DingtalkBase.getInstance().getApplication().getFilesDir().getAbsolutePath();
        File file = new File(path, "search");
        if (!file.exists()) {
            SearchEngineStatisticsUtils.trace("old index not exist");
            return;
        }

        if (!FileUtils.deleteDir(file)) {
            SearchEngineStatisticsUtils.trace("delete old index failed");
        }
    }

    public static void initSearchEngine() {
        FTSIndexBuilder.initSearchEngine();
    }

    /**
     * Uses the application-level getBoolean rather than the per-user calls, so the ForceSync set
     * through sFullSyncMode happens once for the application, after which the flag stays true.
     */
    public static void initSearchEngineSwitch() {
        if (!PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication(),
                "pref_key_search_engine_last_use_fts", false)) {
            FTSIndexBuilder.sFullSyncMode = FTSIndexBuilder.FullSyncMode.ForceSync.getValue();
            PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(),
                    "pref_key_search_engine_last_use_fts", true);
        }
    }

    public static void resetSearchEngine() {
        FTSIndexBuilder.resetSearchEngine();
    }

    /**
     * Sets the stat version to "6", then initialises the engine, removes the legacy directory, and
     * last lets the feature comparison switch sFts2FullSyncMode to ForceSync.
     */
    public static void startSearchEngine() {

        SearchEngineStatisticsUtils.printLog("startSearchEngine(),useFTSSearchEngine=true,vs=6");
        SearchStatisticUtils.STAT_VERSION = "6";

        FTSIndexBuilder.initSearchEngine();
        IndexBuilder.clearOldIndex();
        IndexBuilder.checkFeatureStates();
    }
}
