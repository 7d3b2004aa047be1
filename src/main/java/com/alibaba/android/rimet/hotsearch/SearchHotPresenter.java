/*
 * Drives the hot-word search bar. At construction it reads the "search_hotword" remote config into
 * switch and cache intervals and registers for updates; onDestroy unregisters that listener. On
 * each exposure it asks the model for fresh remote words when the cache is stale. At most once per
 * switch interval, it posts switchRunnable, which picks a word from the model, shows it in the
 * view and sends an exposure event. setView and setDataMode must be called before exposure or
 * enterSearchPage.
 */
package com.alibaba.android.rimet.hotsearch;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.alrebex.android.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.rimet.biz.common.FunctionOpenHelper;
import com.calteno.open.seer.util.GsonUtil;

public class SearchHotPresenter implements BaseSearchTitleContract.Presenter {

    private BaseSearchTitleContract.BaseView view = null;
    /**
     * Elapsed-realtime timestamp of the last accepted refresh; 0 means none yet, so the first
     * exposure always refreshes.
     */
    private long lastQueryTime = 0;
    /**
     * 热词切换间隔(毫秒)
     */
    private long switchInterval = 5000;
    /**
     * Default of 300,000 ms (5 minutes) passed to the model's cache check.
     */
    private long cacheInterval = 5 * 60 * 1000;

    private ISearchHotWordModel searchModel = null;

    public void setDataMode(ISearchHotWordModel searchModel) {
        this.searchModel = searchModel;
    }

    public void setView(BaseSearchTitleContract.BaseView view) {
        this.view = view;
    }

    public SearchHotPresenter() {
        loadConfig();
    }

    /**
     * 应用配置
     */
    private void applyConfig(HotWordConfig config) {
        if (config != null) {
            long curSwitchInterval = config.switchInterval;
            int curCacheInterval = config.cacheInterval;
            // Only values in (0, 43,200,000 ms), which is 12 hours, are accepted. For example, 0
            // or 50,000,000 falls back to 5000 ms, and 8000 is used as-is.
            if (curSwitchInterval > 0 && curSwitchInterval < 12 * 60 * 60 * 1000) {
                this.switchInterval = curSwitchInterval;
            } else {
                this.switchInterval = 5000;
            }

            // Same 12-hour range for the cache interval; out-of-range values reset to 5 minutes. A
            // null config leaves both intervals unchanged.
            if (curCacheInterval > 0 && curCacheInterval < 12 * 60 * 60 * 1000) {
                this.cacheInterval = curCacheInterval;
            } else {
                cacheInterval = 5 * 60 * 1000;
            }
        }

    }

    private HotWordBean createDefaultWord() {
        HotWordBean hotWordBean = new HotWordBean();
        hotWordBean.keyWord = ResHelper.getString(R.string.search_hot_words_default);
        hotWordBean.source = HotWordConstant.LOCAL_WORDS;
        return hotWordBean;
    }

    /**
     * 是否需要更新
     */
    private boolean shouldRefresh(long interval) {
        // The window is measured from the last accepted refresh, because rejected calls don't move
        // the timestamp. With an interval of 5000, calls at 0, 2000 and 6000 ms after a refresh
        // give false, false and true.
        if (lastQueryTime != 0 && SystemClock.elapsedRealtime() - lastQueryTime < interval) {
            return false;
        }

        lastQueryTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * 判断搜索词是否相同
     */
    private boolean isSameWord(String word1, String word2) {
        // An empty or null first word is never treated as the same, so an empty keyword is still
        // passed to the view.
        if (TextUtils.isEmpty(word1) || !word1.equals(word2)) {
            return false;
        }

        return true;
    }

    private HotWordConfig parseConfig(String config) {
        return GsonUtil.parse(config, HotWordConfig.class);
    }

    @Override
    public void enterScanPage(Activity activity) {
        FunctionOpenHelper.scan(activity);
    }

    @Override
    public void switchHotWord(HotWordBean word) {

        if (word == null) {
            return;
        }
        // Skips words already on screen; when nothing is shown yet it compares against "", which
        // any non-empty keyword differs from.
        if (view != null && isSameWord(word.keyWord, view.getShowWord() == null ? "" : view.getShowWord().keyWord)) {
            return;
        }
        if (view != null) {
            // The first word appears without animation; later ones flip in.
            if (view.getShowWord() == null) {
                view.showSearchWord(word);
            } else {
                view.showSearchWordWithAnimation(word);
            }
        }
    }

    @Override
    public void enterSearchPage(Activity activity, HotWordBean hotWord, String refBizPage) {
        // A null word becomes the local default string, so the "0" flag put below is true in that
        // case.
        if (hotWord == null) {
            hotWord = createDefaultWord();
        }
        String showWord = hotWord.keyWord;
        Bundle bundle = new Bundle();
        bundle.putString("ref_biz_page", refBizPage);
        bundle.putString("search_intent_key_switch_tab", "search_intent_value_switch_tab_news");
        bundle.putString("search_intent_value_search_word", showWord);
        bundle.putBoolean("0", hotWord.isLocal());
        bundle.putString("share_element", "FEEDS_COMM_PROPERTY_ANIM");
        SearchInterface.getInterfaceImpl().nav2GlobalSearchActivity(activity, view.getView(), bundle);
        SearchHeadTracker.trackerClick(SearchHeadTracker.SEARCH_TOP_BAR, null, SearchHeadTracker.parseBizArgsJson(null, null, showWord, "0"));
        StatisticUtil.recordClickNoPage("uc_search_entry_click");
    }

    @Override
    public void exposure() {
        // searchModel must already be set through setDataMode, since it is used here without a
        // check.
        if (searchModel.isCacheInvalid(cacheInterval)) {
            searchModel.queryRemote();
        }
        if (shouldRefresh(switchInterval)) {
            // Removes any pending switchRunnable before posting it again with a 300 ms delay, so
            // quick repeated exposures queue only the latest switch.
            ThreadManager.removeRunnable(switchRunnable);
            ThreadManager.postDelayed(2, switchRunnable, 300);
        }
    }

    @Override
    public void onDestroy() {
        unregisterConfig();
    }

    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // Exposure is tracked whenever the model returns a word, even if switchHotWord skipped
            // it as already shown.
            HotWordBean word = searchModel.generateSearchWord();
            switchHotWord(word);

            if (word == null) {
                return;
            }

            String text = word.keyWord;
            SearchHeadTracker.trackerExposure(SearchHeadTracker.SEARCH_TOP_BAR, null, SearchHeadTracker.parseBizArgsJson(null, null, text, "0"));
        }
    };

    private void loadConfig() {
        // Applies the current config first and then listens for changes; an empty or unparsable
        // value leaves the defaults.
        applyConfig(parseConfig(AguaEntry.getInstance().getValue("search_hotword", "")));
        AguaEntry.getInstance().registerListener(configCallback, "search_hotword");
    }

    private void unregisterConfig() {
        AguaEntry.getInstance().unregisterListener(configCallback, "search_hotword");
    }

    private IDataCallback<AguaInfo> configCallback = new IDataCallback<AguaInfo>() {
        @Override
        public void onDataReceived(AguaInfo info) {
            // Later config pushes go through the same parsing and range checks as the startup
            // value.
            if (info != null) {
                HotWordConfig config = parseConfig(info.getData());
                applyConfig(config);
            }
        }
    };
}
