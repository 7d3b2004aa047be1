/*
 * Reads and writes values in a WebSource's extra map, plus a few query values parsed from its URL.
 * Every extra-map read goes through getExtraValue, which returns a caller-supplied default when
 * the source, its map or the entry is missing. putExtraValue is the only write path in this class.
 * The card-data lookup prefers the JS-stored entry and otherwise uses a fallback entry. When the
 * JS-stored entry is an Article, the lookup also rewires the read-id key in ClientEventStat, so
 * helpers built on it, such as the recoid and comment-key helpers, carry that side effect.
 */
package com.alibaba.android.uc.service.web.util;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.JSCommentInfo;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.model.WebSourceConst;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.hybrid.style.model.BizConfigUrlHelper;

public class WebSourceHelper {

    /**
     * 从websource中读取key对应的value,读取不到时返回默认值
     */
    private static <T> T getExtraValue(WebSource webSource, String fieldKey, T defaultValue) {
        // A null source or a null extra map yields the default, so callers need no null checks of
        // their own.
        if (webSource == null || webSource.getExtra() == null) {
            return defaultValue;
        }
        Object obj = webSource.getExtra().get(fieldKey);
        // A stored null is treated like an absent key, so the caller cannot tell the default apart
        // from a real value equal to it.
        if (obj == null) {
            obj = defaultValue;
        }
        return (T)obj;
    }

    private static boolean putExtraValue(WebSource webSource, String fieldKey, Object value) {
        // Returns false when there is no map to write into; the value is then dropped and no map
        // is created.
        boolean ret = false;
        if (webSource != null && webSource.getExtra() != null) {
            webSource.getExtra().put(fieldKey, value);
            ret = true;
        }
        return ret;
    }

    /**
     * 生成评论字段
     */
    public static CommentDataKey generateCommentDataKeyFromWebSource(WebSource webSource) {
        CommentDataKey commentDataKey = new CommentDataKey();
        AbstractCardData cardData = getSTCardDataFromWebSource(webSource);
        AssertUtil.mustNotNull(cardData);
        // If no card data is found, the key comes back with no article id, item type or source
        // set.
        if (cardData != null) {
            commentDataKey.setArticleId(cardData.getId());
            commentDataKey.setItemType(String.valueOf(cardData.getItem_type()));
            commentDataKey.setWebSource(webSource);
        }
        return commentDataKey;
    }

    /**
     * 获取文章类型
     */
    public static WebSourceConst.ArticleType getArticleType(WebSource webSource) {
        return getExtraValue(webSource, "5AC7B1609CB2607AC8C4601C19040AC6", WebSourceConst.ArticleType.QIANG_GUO);
    }

    /**
     * 获取评论key值
     */
    public static CommentDataKey getCommentDataKeyFromWebSource(WebSource webSource) {
        // Uses the same key that setCommentDataKeyToWebSource writes, so this returns null until
        // that setter has run on the source.
        return getExtraValue(webSource, "80DE4D25D9223AB2F2949D53651AB0B1", null);
    }

    /**
     * 获取h5网页内容高度
     */
    public static double getHtmlContentHeightFromWebSource(WebSource webSource) {
        return getExtraValue(webSource, "0DD3F9413A440DB8319B2F0439CF63D3", 0.0f);
    }

    /**
     * 获取JSCommentInfo对象
     */
    public static JSCommentInfo getJSCommentInfo(WebSource webSource) {
        return getExtraValue(webSource, "267AB32C07D8536C012928534764CC44", null);
    }

    /**
     * 获取网页父类cardData
     */
    public static AbstractCardData getParentSTCardDataFromWebSource(WebSource webSource) {
        return getExtraValue(webSource, "8463DCE760BB82BEEE29FA38832C95A6", null);
    }

    /**
     * 从URL中读取read_id参数
     */
    public static String getReadIdFromWebSource(WebSource webSource) {
        String readId = null;
        if (webSource != null) {
            readId = URLUtil.getParamFromUrl(webSource.getUrl(), "read_id");
        }
        return readId;
    }

    /**
     * 获取cardData中的recoid
     */
    public static String getRecoidFromWebSource(WebSource webSource) {
        String recoid = null;
        AbstractCardData cardData = getSTCardDataFromWebSource(webSource);
        if (cardData != null) {
            recoid = cardData.getRecoid();
        }
        return recoid;
    }

    /**
     * 主要业务获取网页对应的cardData对象
     */
    public static AbstractCardData getSTCardDataFromWebSource(WebSource webSource) {
        return getSTCardDataFromWebSource(webSource, false);
    }

    /**
     * 获取URL对应的业务配置id
     */
    public static String getStudyStyleIdFromWebSource(WebSource webSource) {
        return webSource != null ? BizConfigUrlHelper.getBizConfigId(webSource.getUrl()) : null;
    }

    /**
     * 获取URL中的某个参数值
     */
    public static String getUrlQueryParamFromWebSource(WebSource webSource, String paramKey) {
        return webSource != null && StringUtil.isNotEmpty(paramKey) ? URLUtil.getParamFromUrl(webSource.getUrl(), paramKey) : null;
    }

    /**
     * 判断文章是否从JS存入
     */
    public static boolean isArticleFromJsSynced(WebSource webSource) {
        // Checks the key that getSTCardDataFromWebSource reads first, so true means card data will
        // come from the JS-stored entry rather than the fallback.
        return getExtraValue(webSource, "C60B0675CD123206F03C85D9CAC0F7D6", null) != null;
    }

    /**
     * 是否是指定的文章类型
     */
    public static boolean isArticleTypeMatch(WebSource webSource, WebSourceConst.ArticleType articleType) {
        // Compares enum references. A missing or null stored type falls back to QIANG_GUO, so a
        // source with no extras matches only QIANG_GUO.
        return getArticleType(webSource) == articleType;
    }

    /**
     * 更新评论key值
     */
    public static void setCommentDataKeyToWebSource(WebSource webSource, CommentDataKey commentDataKey) {
        putExtraValue(webSource, "80DE4D25D9223AB2F2949D53651AB0B1", commentDataKey);
    }

    /**
     * 主要业务获取网页对应的cardData对象
     *
     * @param skipFallbackData 是否跳过正常逻辑不读fallbackData
     */
    public static AbstractCardData getSTCardDataFromWebSource(WebSource webSource, boolean skipFallbackData) {
        // The JS-stored entry wins over the fallback entry whenever it is present.
        AbstractCardData result = getExtraValue(webSource, "C60B0675CD123206F03C85D9CAC0F7D6", null);
        if (result != null && result instanceof Article) {
            //将统计中原先的id替换为文章id
            String oldRecoid = "";
            // The old id comes from the fallback entry. With no fallback it stays an empty string,
            // so replaceReadIdKey receives "" as the old key.
            AbstractCardData fallbackData = getExtraValue(webSource, "A9165258893D3E905956C6091D4A34F6", null);
            if (fallbackData != null) {
                oldRecoid = fallbackData.getId();
            }
            String articleSourceId = ((Article)result).getId();
            // Runs on every lookup that finds a JS-stored Article, including calls made through
            // getRecoidFromWebSource and generateCommentDataKeyFromWebSource, so the replacement
            // can repeat.
            ClientEventStat.getInstance().replaceReadIdKey(oldRecoid, articleSourceId);
        }
        // With skipFallbackData true, a source without a JS-stored entry returns null instead of
        // the fallback card data.
        if (!skipFallbackData && result == null) {
            result = getExtraValue(webSource, "A9165258893D3E905956C6091D4A34F6", null);
        }
        return result;
    }

}
