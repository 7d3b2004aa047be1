/*
 * Static helpers that turn an integer refreshing type into pull-to-refresh decisions: whether to
 * re-apply the tab's channel item first, whether the refresh counts as automatic or manual, and
 * whether it is forced.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;

/**
 * 文件描述：下拉刷新业务帮助类，里面有关于下拉刷新的一些工具类方法
 */
public class FeedsChannelRefreshHelper {

    public static void goToRefreshPreProcess(@NonNull AbstractContentTab tab, int refreshingType) {
        final int notUseTypeYet = 7;
        final int feedsChangeLanguageType = 4;
        // Types 7 and 4 leave the tab untouched.
        if (refreshingType == notUseTypeYet || refreshingType == feedsChangeLanguageType) {
            return;
        }

        // Types 11 and 12 set the tab's current channel item onto it again. Both types are also
        // forced by forceRefresh.
        if (refreshingType == 11 || refreshingType == 12) {
            tab.setChannelItem(tab.mChannelItem);
        }
    }

    /**
     * @param refreshingType 刷新类型
     * @return 刷新操作的类型
     */
    @NonNull
    public static ChannelRefreshType refreshType(int refreshingType) {
        // Only 0 maps to AUTO_PASSIVELY. Every other value, negatives included, is MANUAL.
        if (refreshingType == 0) {
            return ChannelRefreshType.AUTO_PASSIVELY;
        }
        return ChannelRefreshType.MANUAL;
    }

    /**
     * 是否强制刷新
     *
     * @param refreshingType 刷新类型
     */
    public static boolean forceRefresh(int refreshingType) {
        // Forced means any type from 8 through 12 inclusive.
        return refreshingType == 8
                || refreshingType == 9
                || refreshingType == 10
                || refreshingType == 11
                || refreshingType == 12;
    }
}
