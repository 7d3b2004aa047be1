/*
 * Exposes two routed service methods through which web pages report page start and page stop for
 * client event statistics. Each reads the url and article JSON strings from the parameter map and
 * turns them into card data with parseToArticle. It passes them to the shared web helper of
 * ClientEventStat, then reports success to the callback with an empty response.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.reader.util.StringUtils;
import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.Map;

import org.json.JSONObject;

@Route(path = "/internal/clientEvent", group = "Feeds")
public class ClientEventService implements IService {

    public static final String TAG = "ClientEventService";

    /**
     * Nothing is set up here; both methods are static and use the ClientEventStat singleton.
     */
    @Override
    public void init(Context context) {

    }

    @Method(name = "onPageStart")
    public static void onPageStart(Map urlParams, ServiceCallback callback) {
        String webUrl = (String) urlParams.get("url");
        String articleStr = (String) urlParams.get("article");
        // The parent article is read only on page start.
        String parentArticleStr = (String) urlParams.get("parentArticle");
        AbstractCardData article = parseToArticle(articleStr);
        AbstractCardData parentArticle = parseToArticle(parentArticleStr);
        ClientEventStat.getInstance().getWebStatHelper().onWebStart(webUrl, article, parentArticle);
        callback.onSuccess(Response.newInstance(null));
    }

    @Method(name = "onPageStop")
    public static void onPageStop(Map urlParams, ServiceCallback callback) {
        String webUrl = (String) urlParams.get("url");
        String articleStr = (String) urlParams.get("article");
        AbstractCardData article = parseToArticle(articleStr);
        ClientEventStat.getInstance().getWebStatHelper().onWebStop(webUrl, article);
        callback.onSuccess(Response.newInstance(null));
    }

    /**
     * Returns null for an empty string or for JSON that fails to parse. A parse failure goes to
     * AssertUtil.fail and its stack trace is printed instead of being thrown, so the page event
     * still reaches the helper with a null article.
     */
    private static AbstractCardData parseToArticle(String articleStr) {
        ArticleItem item = null;
        try {
            if (!StringUtils.isEmpty(articleStr)) {
                item = ArticleItem.parse(new JSONObject(articleStr));
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
            e.printStackTrace();
        }
        return item != null ? new Article(item) : null;
    }
}
