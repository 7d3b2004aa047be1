/*
 * Derives redirection guide display data from feed Article beans and remote config. The two scale
 * getters read a maximum icon width from the biz_guide_config dictionary through AguaEntry and
 * divide it by a fixed base width. getRedirectionInfo builds a RedirectionInfo from the article's
 * thumbnail, title and summary, falling back to the first author's name and icon for we-media
 * items. getSmallRedirectionInfo2 builds a lighter RedirectionInfo from the guide OpMark returned
 * by getSmallRedirectionInfo. A missing article, bean or display_info yields null, or style 0.
 */
package com.alibaba.android.uc.business.audio.util;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

import java.util.List;

import javax.annotation.Nullable;

public class RedirectionConfigUtils {
    private static transient IpChange $ipChange;
    /**
     * Item type that switches getRedirectionInfo to the author fallback when the article has no
     * thumbnail.
     */
    private static int weMediaItemType = 5021;
    private static String bizGuideConfigName = "biz_guide_config";
    private static String albumMaxImgWidthKey = "max_img_width_in_album";
    private static String immersiveMaxImgWidthKey = "max_img_width_in_immersive";
    /**
     * Base widths divide the configured maximum; when the config has no value, the defaults give
     * 84 / 56 = 1.5 for album icons and 66 / 44 = 1.5 for immersive icons.
     */
    private static float albumIconBaseWidth = 56f;
    private static float albumIconDefaultWidth = 84f;
    private static float immersiveIconBaseWidth = 44f;
    private static float immersiveIconDefaultWidth = 66f;

    public static float getAlbumIconMaxScale() {
        if (AndroidInstantRuntime.support($ipChange, "50589")) {
            return (float) $ipChange.ipc$dispatch("50589", new Object[0]);
        }
        Float maxImgWidth = AguaEntry.getInstance()
                .getDictValue(bizGuideConfigName, albumMaxImgWidthKey, albumIconDefaultWidth);
        // A configured width of 112 gives a scale of 112 / 56 = 2.0.
        return maxImgWidth / albumIconBaseWidth;
    }

    public static float getImmersiveIconMaxScale() {
        if (AndroidInstantRuntime.support($ipChange, "50599")) {
            return (float) $ipChange.ipc$dispatch("50599", new Object[0]);
        }
        Float maxImgWidth = AguaEntry.getInstance()
                .getDictValue(bizGuideConfigName, immersiveMaxImgWidthKey, immersiveIconDefaultWidth);
        return maxImgWidth / immersiveIconBaseWidth;
    }

    @Nullable
    public static RedirectionInfo getRedirectionInfo(Article article) {
        if (AndroidInstantRuntime.support($ipChange, "50606")) {
            return (RedirectionInfo) $ipChange.ipc$dispatch("50606", new Object[] {article});
        }
        if (article == null || article.getBean() == null) {
            return null;
        }
        ArticleItem articleItem = article.getBean();
        RedirectionInfo info = new RedirectionInfo();
        info.thumbnail = article.getThumbnail();
        info.title = article.getTitle();
        info.summary = articleItem.summary;
        // An article thumbnail takes precedence: when present, the article title and summary are
        // kept and the author fallback is skipped.
        if (info.thumbnail != null) {
            return info;
        }
        // Without a thumbnail, we-media items take the first author's name as title, and the
        // author icon, when present, is copied field by field into a new Thumbnail; the summary
        // stays the article summary. Other item types return with a null thumbnail.
        if (articleItem.item_type == weMediaItemType) {
            List<WeMediaAuthor> authors = articleItem.wmAuthors;
            if (authors != null && !authors.isEmpty()) {
                WeMediaAuthor author = articleItem.wmAuthors.get(0);
                if (author != null) {
                    info.title = author.name;
                    WeMediaAuthor.AuthorIcon icon = author.authorIcon;
                    if (icon != null) {
                        Thumbnail thumbnail = new Thumbnail();
                        thumbnail.url = icon.authorIconUrl;
                        thumbnail.type = icon.authorIconType;
                        thumbnail.height = icon.authorIconHeight;
                        thumbnail.width = icon.authorIconWidth;
                        info.thumbnail = thumbnail;
                    }
                }
            }
        }

        return info;
    }

    public static int getRedirectionStyle(Article article) {
        if (AndroidInstantRuntime.support($ipChange, "50611")) {
            return (int) $ipChange.ipc$dispatch("50611", new Object[] {article});
        }
        if (article == null || article.getBean() == null
                || article.getBean().display_info == null)
            return 0;
        return article.getBean().display_info.getGuideStyle();
    }

    public static OpMark getSmallRedirectionInfo(Article article) {
        if (AndroidInstantRuntime.support($ipChange, "50614")) {
            return (OpMark) $ipChange.ipc$dispatch("50614", new Object[] {article});
        }
        if (article == null || article.getBean() == null
                || article.getBean().display_info == null)
            return null;
        return article.getBean().display_info.getGuideOpMark();
    }

    public static RedirectionInfo getSmallRedirectionInfo2(Article article) {
        if (AndroidInstantRuntime.support($ipChange, "50619")) {
            return (RedirectionInfo) $ipChange.ipc$dispatch("50619", new Object[] {article});
        }
        // Only the OpMark content and icon URL are carried over, so summary stays null and the
        // thumbnail has no size or type.
        OpMark opMark = getSmallRedirectionInfo(article);
        if (opMark == null)
            return null;

        RedirectionInfo redirectionInfo = new RedirectionInfo();
        redirectionInfo.title = opMark.getContent();
        redirectionInfo.thumbnail = new Thumbnail();
        redirectionInfo.thumbnail.url = opMark.getIconUrl();

        return redirectionInfo;
    }


    /**
     * Plain holder filled by the getters above; any field may be null, for example the thumbnail
     * when neither the article nor an author icon supplies one.
     */
    public static class RedirectionInfo {
        @Nullable
        public Thumbnail thumbnail;
        @Nullable
        public String title;
        @Nullable
        public String summary;
    }
}
