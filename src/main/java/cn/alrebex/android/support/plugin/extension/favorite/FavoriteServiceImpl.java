/*
 * Bulk-adds and bulk-removes article favourites through the favourite service of IArticleService,
 * reached by callers through the routed path. Both methods report success to the callback first
 * and only then walk the list, so the reply never reflects per-item outcomes. saveList works
 * inside ThreadManager.execute and checks each id before favouriting it. deleteList works inside
 * ThreadManager.runOnUiThread and clears each id without a check. init does nothing beyond its
 * dispatch check.
 */
package cn.alrebex.android.support.plugin.extension.favorite;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地学习笔记服务类
 */
@Route(path = "/internal/articleFavorite", group = "pluginExtension")
public class FavoriteServiceImpl implements IService {
    /**
     * Checked first in each method, as are the same-named fields of the anonymous runnables and
     * callback; when support accepts a key, ipc$dispatch runs instead of the body.
     */
    private static transient IpChange $ipChange;

    /**
     * 保存多个学习笔记
     *
     * @param callback 回调
     */
    @Method(name = "saveList")
    public void saveList(final Map params, final ServiceCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4223")) {
            ipChange.ipc$dispatch("4223", new Object[]{this, params, callback});
            return;
        }
        ThreadManager.execute(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "3881")) {
                    ipChange.ipc$dispatch("3881", new Object[]{this});
                    return;
                }
                // Success with result true is sent before any item is processed, so the caller is
                // never told about skipped or failed items.
                Map<String, Object> result = new HashMap<>();
                result.put("result", true);
                callback.onSuccess(Response.newInstance(result));
                // params must carry a favoriteList entry, since the loop iterates it directly.
                List<Map> favoriteList = (List<Map>) params.get("favoriteList");
                for (Map favorite : favoriteList) {
                    final String itemId = (String) favorite.get("itemId");
                    // Null or empty item ids are skipped, so one bad entry does not stop the rest.
                    if (TextUtils.isEmpty(itemId)) {
                        continue;
                    }
                    // The favourite state is checked per item through a callback; itemId is final
                    // so that callback can capture it.
                    Services.get(IArticleService.class).getArticleFavService().isArticleFavourite(itemId, new DataCallback<Boolean>() {
                        private static transient IpChange $ipChange;

                        public void onDataCallback(Boolean aBoolean) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "3658")) {
                                ipChange.ipc$dispatch("3658", new Object[]{this, aBoolean});
                                return;
                            }
                            // Only articles not yet favourited are added; already favourited items
                            // are left untouched.
                            if (!aBoolean) {
                                Services.get(IArticleService.class).getArticleFavService().favouriteArticle(itemId, true);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 删除多个学习笔记
     *
     * @param callback 回调
     */
    @Method(name = "deleteList")
    public void deleteList(final Map params, final ServiceCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4024")) {
            ipChange.ipc$dispatch("4024", new Object[]{this, params, callback});
            return;
        }
        // Unlike saveList, this runs through ThreadManager.runOnUiThread and does no per-item
        // check.
        ThreadManager.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "3948")) {
                    ipChange.ipc$dispatch("3948", new Object[]{this});
                    return;
                }
                Map<String, Object> result = new HashMap<>();
                result.put("result", true);
                callback.onSuccess(Response.newInstance(result));
                List<String> itemIds = (List<String>) params.get("itemIds");
                //删除旧的学习笔记数据
                for (String itemId : itemIds) {
                    // Each id is unfavourited with favouriteArticle(itemId, false) whether or not
                    // it was saved, and empty ids are not filtered here.
                    Services.get(IArticleService.class).getArticleFavService().favouriteArticle(itemId, false);
                }
            }
        });
    }

    @Override
    public void init(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4096")) {
            ipChange.ipc$dispatch("4096", new Object[]{this, context});
        }
    }
}
