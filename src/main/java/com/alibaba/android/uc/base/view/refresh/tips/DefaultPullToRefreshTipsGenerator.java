/*
 * Supplies the status texts for a pull-to-refresh list, preferring remotely configured text over
 * bundled string resources. Each generate method first checks the "enable" flag in the
 * DEFAULT_TIPS_CONFIG dictionary of AguaEntry. If the flag is set, it reads the JSON stored under
 * key, parses it into a TipsBean and returns the matching field when that field is non-empty. In
 * every other case it falls back to the matching protected getLocal method, which subclasses can
 * override. Nothing is cached, so each call reads the dictionary again and re-parses the JSON.
 */
package com.alibaba.android.uc.base.view.refresh.tips;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class DefaultPullToRefreshTipsGenerator implements IPullToRefreshTipsGenerator {

    /**
     * Names the single dictionary that holds both the shared "enable" flag and the per-key tips
     * JSON.
     */
    public static final String DEFAULT_TIPS_CONFIG = "default_tips_config";

    /**
     * Entry in DEFAULT_TIPS_CONFIG whose JSON this instance reads; instances with different keys
     * still share one enable flag.
     */
    @NonNull
    private final String key;

    /**
     * Uses "feeds_list_tips" as the dictionary entry when no key is given.
     */
    public DefaultPullToRefreshTipsGenerator() {
        this("feeds_list_tips");
    }

    public DefaultPullToRefreshTipsGenerator(@NonNull String key) {
        this.key = key;
    }

    @Override
    public String generateLoadFailure() {
        // While the flag is false, the tips JSON is never read and only local text is returned.
        if (isAguaTipsEnabled()) {
            TipsBean tipsBean = getTipsBean();
            // A field that is null or empty falls through to the local text, so a JSON holding
            // only some fields overrides only those tips; the other five generate methods follow
            // this same pattern.
            if (tipsBean != null && StringUtil.isNotEmpty(tipsBean.loadFailure)) {
                return tipsBean.loadFailure;
            }
        }
        return getLocalLoadFailure();
    }

    @Override
    public String generateLoadNoMore() {
        if (isAguaTipsEnabled()) {
            TipsBean tipsBean = getTipsBean();
            if (tipsBean != null && StringUtil.isNotEmpty(tipsBean.loadNoMore)) {
                return tipsBean.loadNoMore;
            }
        }
        return getLocalLoadNoMore();
    }

    @Override
    public String generateLoading() {
        if (isAguaTipsEnabled()) {
            TipsBean tipsBean = getTipsBean();
            if (tipsBean != null && StringUtil.isNotEmpty(tipsBean.loading)) {
                return tipsBean.loading;
            }
        }
        return getLocalLoading();
    }

    @Override
    public String generateRefreshFailure() {
        if (isAguaTipsEnabled()) {
            TipsBean tipsBean = getTipsBean();
            if (tipsBean != null && StringUtil.isNotEmpty(tipsBean.refreshFailure)) {
                return tipsBean.refreshFailure;
            }
        }
        return getLocalRefreshFailure();
    }

    @Override
    public String generateRefreshNoMore() {
        if (isAguaTipsEnabled()) {
            TipsBean tipsBean = getTipsBean();
            if (tipsBean != null && StringUtil.isNotEmpty(tipsBean.refreshNoMore)) {
                return tipsBean.refreshNoMore;
            }
        }
        return getLocalRefreshNoMore();
    }

    @Override
    public String generateRefreshSuccess() {
        if (isAguaTipsEnabled()) {
            TipsBean tipsBean = getTipsBean();
            if (tipsBean != null && StringUtil.isNotEmpty(tipsBean.refreshSuccess)) {
                return tipsBean.refreshSuccess;
            }
        }
        return getLocalRefreshSuccess();
    }

    @NonNull
    @VisibleForTesting
    public String getKey() {
        return key;
    }

    /**
     * Bundled fallback strings; each getLocal method pairs with the generate method of the same
     * suffix.
     */
    @NonNull
    protected String getLocalLoadFailure() {
        return ResHelper.getString(R.string.st_feeds_list_load_more_failure);
    }

    @NonNull
    protected String getLocalLoadNoMore() {
        return ResHelper.getString(R.string.st_feeds_list_load_no_more);
    }

    @NonNull
    protected String getLocalLoading() {
        return ResHelper.getString(R.string.st_feeds_list_load_loading);
    }

    @NonNull
    protected String getLocalRefreshFailure() {
        return ResHelper.getString(R.string.st_feeds_list_refresh_failure);
    }

    @NonNull
    protected String getLocalRefreshNoMore() {
        return ResHelper.getString(R.string.st_feeds_list_refresh_no_more);
    }

    @NonNull
    protected String getLocalRefreshSuccess() {
        return ResHelper.getString(R.string.st_feeds_list_refresh_success);
    }

    /**
     * Returns null when the entry is missing, because the "" default counts as empty; otherwise
     * returns whatever GsonUtil.parse yields for the JSON.
     */
    @Nullable
    public TipsBean getTipsBean() {
        String rawString = AguaEntry.getInstance().getDictValue(DEFAULT_TIPS_CONFIG, key, "");
        if (StringUtil.isNotEmpty(rawString)) {
            return GsonUtil.parse(rawString, TipsBean.class);
        }
        return null;
    }

    /**
     * The dictionary default is Boolean.FALSE, so an absent flag keeps remote tips off.
     */
    public boolean isAguaTipsEnabled() {
        return AguaEntry.getInstance().getDictValue(DEFAULT_TIPS_CONFIG, "enable", Boolean.FALSE).booleanValue();
    }

}
