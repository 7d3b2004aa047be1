/*
 * Opens the share panel for content described by a plain params map. contentShare copies icon,
 * title, url, desc, module and source, parses the article found under biz_args into an Article,
 * builds a ShareEntity from them, and hands the panel display to the UI thread. The callback is
 * then answered with isShare true whether or not the entity was built, so the answer says nothing
 * about what the user does in the panel.
 */
package cn.alrebex.android.support.plugin.extension.share;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareUtil;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Route(group = "pluginExtension", path = "/internal/share")
public class ShareServiceImpl implements IService {
    @Override
    public void init(Context context) {

    }

    @Method(name = "contentShare")
    public void contentShare(final Map params, ServiceCallback callback) {

        try {
            String icon = (String) params.get("icon");
            String title = (String) params.get("title");
            String url = (String) params.get("url");
            AbstractCardData<ArticleItem> article = new Article();
            // The inner try keeps a missing biz_args or an unparsable article from aborting the
            // share: the error is printed and the article keeps whatever state it had when
            // constructed, and it is still passed to setArticle and setResourceId.
            try {
                Map bizArgs = (Map) params.get("biz_args");
                Object art = bizArgs.get("article");
                // A String article is parsed as JSON text; any other value is cast to Map, so a
                // value of another type fails here and is caught below.
                if (art != null && art instanceof String) {
                    article.parseFrom(new JSONObject((String) art));
                } else {
                    article.parseFrom(new JSONObject((Map)art));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // module, source and desc stay null when their keys are absent; a present value of a
            // non-String type throws ClassCastException and falls to the outer catch.
            String module = params.containsKey("module") ? (String) params.get("module") : null;
            String source = params.containsKey("source") ? (String) params.get("source") : null;

            String desc = null;
            if (params.containsKey("desc")) {
                desc = (String)params.get("desc");
            }

            final ShareEntity share = new ShareEntity.Builder()
                    .setIconUrl(icon)
                    .setTitle(title)
                    .setUrl(url)
                    .setDesc(desc)
                    .setModule(module)
                    .setArticle(article)
                    .setResourceId(article.getId())
                    .setSource(source)
                    .build();
            //在UI线程中展示分享面板
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Prefers the first resumed activity from the activity stack and falls back to
                    // the app context's current activity when none is found.
                    Activity currentActivity = AppLifeCycleMonitor.getFirstResumeActivityFormActivityStack();
                    ShareUtil.showShareView(currentActivity == null ? STAppContext.instance().getCurrentActivity() : currentActivity, share, null);
                }
            });
        } catch (Exception e) {
            // Failures of the casts or the builder go to AssertUtil.fail instead of the callback,
            // so the caller still receives isShare true.
            AssertUtil.fail(e);
        }
        // A null callback is allowed and simply gets no reply.
        if (callback != null) {
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("isShare", true);
            callback.onSuccess(Response.newInstance(resultMap));
        }
    }

}
