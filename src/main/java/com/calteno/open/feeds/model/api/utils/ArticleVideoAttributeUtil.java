/*
 * Every public getter goes through authInfo, which walks from the article to its bean, extension,
 * live room extension and auth list, with a null check at each step. A missing link anywhere
 * therefore yields the fallback value instead of an exception. The numeric getters fall back to 0,
 * and the list getters fall back to a new empty ArrayList made on each call.
 */
package com.calteno.open.feeds.model.api.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.AuthInfoItem;
import com.calteno.open.feeds.model.api.bean.dataitem.DemoteInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoomExt;

import java.util.ArrayList;
import java.util.List;

/**
 * 从文章的直播鉴权信息（extension.liveRoomExt.authInfoItems 的第一项）读取播放参数。
 * 没有鉴权信息时次数 / 超时为 0（由播放器使用默认值），列表为空
 */
public class ArticleVideoAttributeUtil {

    private ArticleVideoAttributeUtil() {
    }

    @Nullable
    private static AuthInfoItem authInfo(@Nullable Article article) {
        // Only an ArticleItem bean counts; any other bean type, or a null article, means there is
        // no auth info.
        if (article == null || !(article.getBean() instanceof ArticleItem)) {
            return null;
        }
        Extension extension = article.getBean().extension;
        LiveRoomExt liveRoomExt = extension == null ? null : extension.liveRoomExt;
        List<AuthInfoItem> items = liveRoomExt == null ? null : liveRoomExt.authInfoItems;
        // Only the first entry is read; with three entries, the later two are ignored.
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    public static int getNetworkRetryCount(@Nullable Article article) {
        AuthInfoItem item = authInfo(article);
        return item == null ? 0 : item.getPlayRetryCount();
    }

    /**
     * 播放网络超时（毫秒）
     */
    public static int getNetworkTimeout(@Nullable Article article) {
        AuthInfoItem item = authInfo(article);
        return item == null ? 0 : item.getPlayTimeout();
    }

    /**
     * 需要降级播放的错误码
     */
    @NonNull
    public static List<String> getLiveErrorCodes(@Nullable Article article) {
        AuthInfoItem item = authInfo(article);
        List<String> codes = item == null ? null : item.getDemoteErrorCodes();
        // A fresh list is created for the empty case, so callers may add to it without affecting
        // other callers.
        return codes == null ? new ArrayList<String>() : codes;
    }

    /**
     * 降级播放地址列表
     */
    @NonNull
    public static List<DemoteInfo> getLiveDowngrade(@Nullable Article article) {
        AuthInfoItem item = authInfo(article);
        List<DemoteInfo> infos = item == null ? null : item.getDemoteInfos();
        return infos == null ? new ArrayList<DemoteInfo>() : infos;
    }
}
