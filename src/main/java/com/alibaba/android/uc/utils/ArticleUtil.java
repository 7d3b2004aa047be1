/*
 * Reads and writes per-article data: the bean's reco reason and count info, and two markers kept
 * as strings in the article's local extension map. The put methods copy the current local map into
 * a new HashMap, add their marker and set the copy back on the article. The get methods read those
 * same keys through getLocalExtValueFromArticle. cloneAndDropSubItems makes a serialized copy, so
 * sub_items can be cleared without changing the article passed in.
 */
package com.alibaba.android.uc.utils;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.feeds.model.api.bean.dataitem.RecoReason;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class ArticleUtil {
    private static transient IpChange $ipChange;

    /**
     * Returns the input unchanged when it has no bean or no sub items. Otherwise a new Article
     * wrapping an empty ArticleItem is filled by a serializeTo/parseFrom round trip, and only that
     * copy loses its sub_items. If the round trip throws, AssertUtil.fail is called and the
     * original article is returned.
     */
    public static Article cloneAndDropSubItems(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100121")) {
            return (Article) change.ipc$dispatch("100121", new Object[]{article});
        } else {
            if (article != null && article.getBean() != null && !CollectionUtil.isEmpty(article.getBean().sub_items)) {
                Article clone = article.create(new ArticleItem());

                try {
                    clone.parseFrom(article.serializeTo());
                    clone.getBean().sub_items = null;
                    article = clone;
                } catch (Exception e) {
                    AssertUtil.fail(e);
                }
            }

            return article;
        }
    }

    /**
     * Returns the "true" marker that putClickFloatingBtnShowFloatingInLoaclExt writes, or null
     * when the key is absent.
     */
    public static String getClickFloatingBtnShowFloating(Article article) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "100122") ? (String) change.ipc$dispatch("100122", new Object[]{article}) : getLocalExtValueFromArticle(article, "only_click_floating_btn_show_floating_when_activity_destroy");
    }

    /**
     * Returns null when the article, its bean, display_info or the count map is missing or empty,
     * or when the key is not in the map.
     */
    @Nullable
    public static OpMark getDisplayCountInfo(Article article, String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100123")) {
            return (OpMark) change.ipc$dispatch("100123", new Object[]{article, key});
        } else if (article != null && article.getBean() != null && article.getBean().display_info != null) {
            Map<String, OpMark> countInfoMap = article.getBean().display_info.getCountInfoMap();
            return CollectionUtil.isEmpty(countInfoMap) ? null : countInfoMap.get(key);
        } else {
            return null;
        }
    }

    /**
     * Returns the "1" marker that putIsFormBailingInLoaclExt writes, or null when the key is
     * absent.
     */
    public static String getIsFormBailing(Article article) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "100124") ? (String) change.ipc$dispatch("100124", new Object[]{article}) : getLocalExtValueFromArticle(article, "bailing_enter_immersive");
    }

    /**
     * Gives null for a null article, a missing local map or a missing key; otherwise it returns
     * the stored string.
     */
    @Nullable
    public static String getLocalExtValueFromArticle(Article article, String key) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "100125") ? (String) change.ipc$dispatch("100125", new Object[]{article, key}) : (article != null && article.getLocalExt() != null && article.getLocalExt().get(key) != null ? article.getLocalExt().get(key) : null);
    }

    /**
     * immersive selects which reason is read: false uses the bean's own recoReason, and true uses
     * the one inside immersionInfo. A reason whose mark is null counts as absent and yields null.
     */
    public static RecoReason getRecoReason(Article article, boolean immersive) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100126")) {
            return (RecoReason) change.ipc$dispatch("100126", new Object[]{article, immersive});
        } else {
            if (article != null && article.getBean() != null) {
                if (!immersive) {
                    if (article.getBean().recoReason != null && article.getBean().recoReason.mark != null) {
                        return article.getBean().recoReason;
                    }
                } else if (article.getBean().immersionInfo != null && article.getBean().immersionInfo.recoReason != null && article.getBean().immersionInfo.recoReason.mark != null) {
                    return article.getBean().immersionInfo.recoReason;
                }
            }

            return null;
        }
    }

    public static void putClickFloatingBtnShowFloatingInLoaclExt(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100127")) {
            change.ipc$dispatch("100127", new Object[]{article});
        } else if (article != null) {
            Map<String, String> localExt = article.getLocalExt();
            Map<String, String> newLocalExt;
            if (localExt == null) {
                newLocalExt = new HashMap();
            } else {
                // Copying instead of editing in place leaves the map previously returned by
                // getLocalExt unchanged; the article ends up holding the new copy.
                newLocalExt = new HashMap<String, String>(localExt);
            }

            newLocalExt.put("only_click_floating_btn_show_floating_when_activity_destroy", "true");
            article.setLocalExt(newLocalExt);
        }
    }

    public static void putIsFormBailingInLoaclExt(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100128")) {
            change.ipc$dispatch("100128", new Object[]{article});
        } else if (article != null) {
            Map<String, String> localExt = article.getLocalExt();
            Map<String, String> newLocalExt;
            if (localExt == null) {
                newLocalExt = new HashMap();
            } else {
                newLocalExt = new HashMap<String, String>(localExt);
            }

            newLocalExt.put("bailing_enter_immersive", "1");
            article.setLocalExt(newLocalExt);
        }
    }

    /**
     * Integer constants grouped under the RecoReasonType name and kept only in source; none of the
     * methods here reads them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecoReasonType {
        int AUDIO_PLAYER = 3;
        int FEEDS = 1;
        int IMMERSIVE_LISTEN_VIDEO = 4;
        int IMMERSIVE_VIDEO = 2;
    }

}
