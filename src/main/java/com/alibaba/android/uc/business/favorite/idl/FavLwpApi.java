/*
 * Builds request parameters for the favorite service and sends add, delete and list calls through
 * the proxy from LwpServiceProxyFactory. Each call gets a callback proxy that turns the service's
 * own response type into the common LwpResponse with toCommon and then posts the outcome to the
 * listener on the UI thread. Add and delete use BoolCallback, which reports a boolean whatever the
 * status. The list call parses the reply's data object into a FavoriteResultList with parsePage.
 * Both kinds send errors through postException.
 */
package com.alibaba.android.uc.business.favorite.idl;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.base.network.lwp.AbstractLwpCallbackProxy;
import com.alibaba.android.uc.base.network.lwp.LwpServiceProxyFactory;
import com.alibaba.android.uc.business.favorite.base.bean.FavoriteContentBean;
import com.alibaba.android.uc.business.favorite.base.bean.FavoriteResultList;
import com.alibaba.android.uc.business.favorite.idl.modles.MoocLwpResponse;
import com.alibaba.android.uc.business.favorite.idl.modles.UserInfoFavorite;
import com.alibaba.android.uc.business.favorite.idl.modles.UserInfoFavoriteAddReqParams;
import com.alibaba.android.uc.business.favorite.idl.modles.UserInfoFavoriteDeleteReqParams;
import com.alibaba.android.uc.business.favorite.idl.modles.UserInfoFavoriteReqParams;
import com.alibaba.android.uc.business.favorite.idl.service.UserInfoFavoriteService;
import com.alibaba.android.uc.service.dataservice.favourite.FavoriteServiceImpl;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Favorite calls over UserInfoFavoriteService. Every result reaches the listener on the UI
 * thread: add and delete report true once the server accepts the call, false when it rejects the
 * status; a failed call reports onException with the error code and message. The list call hands
 * back one page parsed from the "data" object (see parsePage).
 */
public class FavLwpApi {
    /** Page size of the favorite list. */
    public static final int PAGE_SIZE = 20;

    /**
     * No instances; every member is static.
     */
    private FavLwpApi() {
    }

    /**
     * A null bean still gives a request, with an empty favorite and an empty param_map; set_id is
     * added only when the bean has one.
     */
    public static UserInfoFavoriteAddReqParams createFavParams(FavoriteServiceImpl.FavBean bean) {
        UserInfoFavoriteAddReqParams params = new UserInfoFavoriteAddReqParams();
        UserInfoFavorite fav = new UserInfoFavorite();
        if (bean != null) {
            fav.title = bean.title;
            fav.content = bean.content;
            fav.url = bean.url;
            fav.item_id = bean.articleId;
            fav.item_type = bean.itemType;
            fav.source = bean.source;
            fav.fav_type = bean.favType;
        }
        params.fav = fav;
        params.param_map = new HashMap<>();
        if (bean != null && bean.setId != null) {
            params.param_map.put("set_id", bean.setId);
        }
        return params;
    }

    public static UserInfoFavoriteDeleteReqParams createDeleteFavParams(List<String> ids) {
        UserInfoFavoriteDeleteReqParams params = new UserInfoFavoriteDeleteReqParams();
        // The ids are copied into a new list, so later changes to the caller's list do not reach
        // the request; null sends an empty list.
        params.item_ids = ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
        params.param_map = new HashMap<>();
        return params;
    }

    /** A null lastId asks for the first page, sent as last_id 0. */
    public static UserInfoFavoriteReqParams createQueryFavParams(Long lastId) {
        UserInfoFavoriteReqParams params = new UserInfoFavoriteReqParams();
        // Every query asks for PAGE_SIZE (20) items after last_id.
        params.size = PAGE_SIZE;
        params.last_id = lastId == null ? 0L : lastId;
        params.param_map = new HashMap<>();
        return params;
    }

    public static void addFavorite(UserInfoFavoriteAddReqParams params, ApiEventListener<Boolean> listener) {
        // The four add and delete calls share this shape and differ only in the service method and
        // the response type: LwpResponse for plain favorites, MoocLwpResponse for the Mooc ones.
        service().addFavorite(params, new BoolCallback<LwpResponse>(listener) {
            @Override
            public com.alibaba.android.uc.base.network.lwp.LwpResponse parse(LwpResponse response) {
                return toCommon(response);
            }
        });
    }

    public static void addMoocFavorite(UserInfoFavoriteAddReqParams params, ApiEventListener<Boolean> listener) {
        service().addMooc(params, new BoolCallback<MoocLwpResponse>(listener) {
            @Override
            public com.alibaba.android.uc.base.network.lwp.LwpResponse parse(MoocLwpResponse response) {
                return toCommon(response);
            }
        });
    }

    public static void deleteFav(UserInfoFavoriteDeleteReqParams params, ApiEventListener<Boolean> listener) {
        service().deleteFavoriteByIds(params, new BoolCallback<LwpResponse>(listener) {
            @Override
            public com.alibaba.android.uc.base.network.lwp.LwpResponse parse(LwpResponse response) {
                return toCommon(response);
            }
        });
    }

    public static void deleteMoocFav(UserInfoFavoriteDeleteReqParams params, ApiEventListener<Boolean> listener) {
        service().deleteMoocByIds(params, new BoolCallback<MoocLwpResponse>(listener) {
            @Override
            public com.alibaba.android.uc.base.network.lwp.LwpResponse parse(MoocLwpResponse response) {
                return toCommon(response);
            }
        });
    }

    /**
     * Unlike BoolCallback, this proxy does not override checkStatus.
     */
    public static void queryFavorite(UserInfoFavoriteReqParams params, final ApiEventListener<FavoriteResultList> listener) {
        service().listUserInfoFavorite(params, new AbstractLwpCallbackProxy<LwpResponse>() {
            @Override
            public com.alibaba.android.uc.base.network.lwp.LwpResponse parse(LwpResponse response) {
                return toCommon(response);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                // A null response or a missing data object still yields a page, empty and with
                // nothing more to load.
                JSONObject json = response == null ? null : response.getResult();
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // Parsing runs on the callback's thread; only the finished page is handed to the
                // UI thread.
                final FavoriteResultList page = parsePage(data);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDataReceived(page);
                        }
                    }
                });
            }

            @Override
            public void onErrorResponse(ErrorReason reason) {
                postException(listener, reason);
            }
        });
    }

    /**
     * The page in the reply's data: the favorites under "fav_list" (or "favList"), each like
     * FavoriteContentBean, "has_more" (or "hasMore") and "last_id" (or "lastId"). Missing parts
     * give an empty last page.
     */
    static FavoriteResultList parsePage(JSONObject data) {
        FavoriteResultList page = new FavoriteResultList();
        page.favList = new ArrayList<>();
        // Example: {"favList":[{...},null],"hasMore":true,"lastId":42} gives a page with one bean,
        // hasMore true and lastId 42, since the null entry is skipped.
        if (data == null) {
            return page;
        }
        JSONArray list = data.optJSONArray("fav_list");
        if (list == null) {
            list = data.optJSONArray("favList");
        }
        if (list != null) {
            // One Gson serves all entries; each entry is turned back into a string and mapped onto
            // FavoriteContentBean.
            Gson gson = new Gson();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                try {
                    FavoriteContentBean bean = gson.fromJson(item.toString(), FavoriteContentBean.class);
                    if (bean != null) {
                        page.favList.add(bean);
                    }
                } catch (RuntimeException e) {
                    // A malformed entry is left out of the page.
                }
            }
        }
        // The snake-case key wins whenever it is present, even when false; with neither key
        // hasMore is false and lastId is 0.
        page.hasMore = data.has("has_more") ? data.optBoolean("has_more") : data.optBoolean("hasMore");
        page.lastId = data.has("last_id") ? data.optLong("last_id") : data.optLong("lastId");
        return page;
    }

    /**
     * The proxy is fetched from the factory on each call.
     */
    private static UserInfoFavoriteService service() {
        return LwpServiceProxyFactory.get(UserInfoFavoriteService.class);
    }

    static com.alibaba.android.uc.base.network.lwp.LwpResponse toCommon(LwpResponse response) {
        com.alibaba.android.uc.base.network.lwp.LwpResponse common = new com.alibaba.android.uc.base.network.lwp.LwpResponse();
        if (response == null) {
            return common;
        }
        // The numeric code becomes the string status, for example 200 becomes "200", and a null
        // code gives a null status; a null response gives an empty LwpResponse.
        return common.setStatus(response.code == null ? null : String.valueOf(response.code))
                .setMsg(response.message).setData(response.data).setDataStr(response.data_str).setSign(response.sign);
    }

    static com.alibaba.android.uc.base.network.lwp.LwpResponse toCommon(MoocLwpResponse response) {
        com.alibaba.android.uc.base.network.lwp.LwpResponse common = new com.alibaba.android.uc.base.network.lwp.LwpResponse();
        if (response == null) {
            return common;
        }
        // MoocLwpResponse already carries a string status, which is copied as is.
        return common.setStatus(response.status).setMsg(response.message).setData(response.data)
                .setDataStr(response.data_str).setSign(response.sign);
    }

    private static void runOnUi(Runnable task) {
        ThreadManager.post(ThreadManager.THREAD_UI, task);
    }

    private static void postException(final ApiEventListener<?> listener, final ErrorReason reason) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A null reason is reported as an empty code and message.
                if (listener != null) {
                    listener.onException(reason == null ? "" : reason.getErrorCode(),
                            reason == null ? "" : reason.getMessage());
                }
            }
        });
    }

    /**
     * Accepts every status so that a rejected call is told to the listener as false; only a failed
     * call (network, sign) goes to onException.
     */
    private abstract static class BoolCallback<T> extends AbstractLwpCallbackProxy<T> {
        private final ApiEventListener<Boolean> listener;
        /**
         * Starts true, so a reply for which no status was checked counts as accepted.
         */
        private boolean accepted = true;

        BoolCallback(ApiEventListener<Boolean> listener) {
            this.listener = listener;
        }

        @Override
        public boolean checkStatus(String status) {
            // The base check's verdict is kept for onResponse, while returning true lets a
            // rejected status go on to onResponse as well.
            accepted = super.checkStatus(status);
            return true;
        }

        @Override
        public void onResponse(NetResponse<JSONObject> response) {
            // The flag is copied before posting, so the UI task reports the value it had when the
            // reply arrived.
            final boolean ok = accepted;
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDataReceived(ok);
                    }
                }
            });
        }

        @Override
        public void onErrorResponse(ErrorReason reason) {
            postException(listener, reason);
        }
    }
}
