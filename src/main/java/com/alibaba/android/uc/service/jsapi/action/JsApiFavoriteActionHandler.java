/*
 * Bridges two web-page calls to the favorites services: one asks whether an article is a favorite,
 * the other adds or removes one. Each handler reads fields from the params object, starts an
 * asynchronous service request and returns true at once. The answer reaches the page later, when a
 * service listener puts the value under "result" in a JSON object and hands it to the
 * ResultCallback. A null params object makes either handler return false without contacting any
 * service.
 */
package com.alibaba.android.uc.service.jsapi.action;

import android.widget.Toast;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.favourite.AbstractFavouriteListener;
import com.alibaba.android.uc.service.dataservice.favourite.FavoriteServiceImpl;
import com.alibaba.android.uc.service.dataservice.favourite.IFavoriteService;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsApiFavoriteActionHandler {

    public static final String JS_API_ACTION_SAVE_ARTICLE_FAVOURITE = "saveArticleFavourite";
    public static final String JS_API_ACTION_IS_ARTICLE_FAVOURITE = "isArticleFavourite";

    /**
     * Returns true as soon as the query is issued, so true means the request was started, not that
     * the article is a favorite; the Boolean itself arrives later through callback.
     */
    public static boolean handleIsArticleFavourite(JSONObject params, UCFeedsInterface.ResultCallback callback) {
        if (params == null) {
            return false;
        }
        try {
            final JSONObject result = new JSONObject();
            // optString yields an empty string when "itemId" is absent, and that empty id is still
            // sent to the service.
            String itemId = params.optString("itemId");
            IArticleService articleService = Services.get(IArticleService.class);

            articleService.getArticleFavService().isArticleFavourite(itemId, new DataCallback<Boolean>() {
                @Override
                public void onDataCallback(Boolean isFavourite) {
                    try {
                        result.put("result", isFavourite);
                        callback.onResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e.toString());
        }
        return true;
    }

    /**
     * Returns false when params is null or the device is offline; otherwise returns true once the
     * add or cancel request is sent, before its outcome is known.
     */
    public static boolean handleSaveArticleFavourite(JSONObject params, UCFeedsInterface.ResultCallback callback) {
        if (params == null) {
            return false;
        }

        final JSONObject result = new JSONObject();
        String itemId = params.optString("itemId");
        // optBoolean gives false for a missing or non-boolean "favType", so such a call takes the
        // cancel branch.
        boolean favType = params.optBoolean("favType");
        String url = params.optString("url");
        String title = params.optString("title");
        int itemType;
        try {
            // optString returns "" when "itemType" is missing, and parseInt("") throws, so a
            // missing value or one like "abc" ends up as 0.
            itemType = Integer.parseInt(params.optString("itemType"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            itemType = 0;
        }

        // The offline check runs after all parameters are read; when it fails the user sees a
        // toast and no service is called.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_common_network_exception), Toast.LENGTH_SHORT);
            return false;
        }
        IFeedDataService service = Services.get(IFeedDataService.class);
        IFavoriteService favoriteService = service.getFavoriteService();

        if (!favType) {//取消文章收藏
            // cancleFavorite takes a list, so the single id is wrapped in a one-element list.
            List<String> itemIds = new ArrayList<>();
            itemIds.add(itemId);
            favoriteService.cancleFavorite(true, itemIds, new AbstractFavouriteListener<Boolean>() {
                @Override
                public void onDataReceived(Boolean data) {
                    try {
                        result.put("result", data);
                        callback.onResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {//收藏文章
            // The title, url, id and parsed type go into the bean handed to the service; whatever
            // object the listener receives is written back unchanged as "result".
            favoriteService.favorite(itemId, new FavoriteServiceImpl.FavBean(title, "", url, itemId, itemType, null, null), new AbstractFavouriteListener<Object>() {
                @Override
                public void onDataReceived(Object data) {
                    try {
                        result.put("result", data);
                        callback.onResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        return true;
    }
}
