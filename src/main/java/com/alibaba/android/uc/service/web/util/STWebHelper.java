/*
 * Copies an article's channel id and share switch from a WebSource into JS API event parameters,
 * under a feeds config switch.
 */
package com.alibaba.android.uc.service.web.util;

import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.model.WebSourceConst;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;

public class STWebHelper {
    /**
     * 将原生文章的频道id和分享开关透传到JS API参数中
     */
    public static void addWebParamsFromNative(WebSource webSource, EventParams eventParams) {
        // When the feeds config says not to pass the channel id on, nothing is added.
        if (!STFeedsConfigHelper.instance().needTransmitCidForWebLinkClick()) return;
        if (webSource != null && !CollectionUtil.isEmpty(webSource.getExtra()) && eventParams != null) {
            Object object = webSource.getExtra().get(WebSourceConst.BUNDLE_KEY_ARTICLE);
            // Anything other than an Article under BUNDLE_KEY_ARTICLE is ignored.
            if (object != null && object instanceof Article) {
                // A fresh Article is sent rather than the stored one, so only the channel id and
                // share flag reach the JS API.
                Article jsApiArticle = new Article();
                Article fromJSArticle = (Article) object;
                jsApiArticle.setChannelId(fromJSArticle.getChannelId());

                ArticleItem articleItem = jsApiArticle.getBean();
                articleItem.shareEnable = fromJSArticle.getBean().shareEnable;

                eventParams.put(EventParamsKey.JsApiArgs, jsApiArticle);
            }
        }
    }
}
