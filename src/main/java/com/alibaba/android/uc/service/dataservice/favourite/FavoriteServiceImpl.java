/*
 * Runs favourite and cancel-favourite actions against the server through FavLwpApi and, when the
 * server answers true, mirrors the change into the local IArticleFavService store. The client's
 * answer is then delivered indirectly: a status observer registered for the id just before the
 * local write receives that write's synchronous notification and forwards it to clientListener. A
 * false server answer goes straight to clientListener with no local write. Cancels with
 * userConfirmed false skip the server, show a toast and report true.
 */
package com.alibaba.android.uc.service.dataservice.favourite;

import android.text.TextUtils;

import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.uc.business.favorite.dotup.FavoriteDotUpload;
import com.alibaba.android.uc.business.favorite.idl.FavLwpApi;
import com.alibaba.android.uc.business.favorite.idl.modles.UserInfoFavoriteAddReqParams;
import com.alibaba.android.uc.business.favorite.idl.modles.UserInfoFavoriteDeleteReqParams;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.favorite.FavoriteNavigator;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteServiceImpl implements IFavoriteService {
    private static transient IpChange $ipChange;

    /**
     * Bundles the item details passed to FavLwpApi.createFavParams for an add-favourite request.
     */
    public static class FavBean {
        public String articleId;
        public String content;
        public String favType;
        public int itemType;
        public String setId;
        public String source;
        public String title;
        public String url;

        /**
         * Seven-argument form that sets favType to "link".
         */
        public FavBean(String title, String content, String url, String articleId, int itemType, String source, String setId) {
            this(title, content, url, articleId, itemType, source, "link", setId);
        }

        public FavBean(String title, String content, String url, String articleId, int itemType, String source, String favType, String setId) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.articleId = articleId;
            this.source = source;
            this.itemType = itemType;
            this.favType = favType;
            this.setId = setId;
        }
    }

    @Override
    public void dotFavorite(boolean isFav, String page, AbstractCardData tplDataBean, boolean isMooc) {
        // When the runtime reports support for this key, the call goes to ipc$dispatch and the
        // body below is skipped; every method here follows the same pattern.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95229")) {
            ipChange.ipc$dispatch("95229", new Object[]{this, Boolean.valueOf(isFav), page, tplDataBean, Boolean.valueOf(isMooc)});
            return;
        }
        // Only forwards to FavoriteDotUpload; no favourite state changes here.
        FavoriteDotUpload.dotFavorite(isFav, page, tplDataBean, isMooc);
    }

    @Override
    public void favorite(final String articleId, FavBean bean, final AbstractFavouriteListener clientListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95230")) {
            ipChange.ipc$dispatch("95230", new Object[]{this, articleId, bean, clientListener});
            return;
        }
        UserInfoFavoriteAddReqParams params = FavLwpApi.createFavParams(bean);
        // The local store is fetched from Services before the request is sent, and the anonymous
        // listener captures it along with articleId and clientListener.
        final IArticleFavService articleFavService = Services.get(IArticleService.class).getArticleFavService();
        FavLwpApi.addFavorite(params, new AbstractFavouriteListener<Boolean>() {
            private static transient IpChange $ipChange;

            // data is unboxed, so a null server result throws before any branch runs.
            @Override
            public void onDataReceived(Boolean data) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95220")) {
                    ipChange.ipc$dispatch("95220", new Object[]{this, data});
                } else if (data.booleanValue()) {
                    // The observer must be registered before favouriteArticle below, which
                    // notifies synchronously; that notification passes true on to clientListener.
                    // The service holds it only weakly: it is unregistered after that call, which
                    // keeps it reachable until then (a GC while the toast or first-use dialog is
                    // built would otherwise drop the client's answer).
                    final IDataObserver<String, Boolean> observer = new IDataObserver<String, Boolean>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onDataChanged(String id, Boolean favourite) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "95219")) {
                                ipChange.ipc$dispatch("95219", new Object[]{this, id, favourite});
                                return;
                            }
                            clientListener.onDataReceived(favourite);
                        }
                    };
                    articleFavService.registerStatusObserver(articleId, observer);
                    // The success toast is shown only when checkFirstFavoriteFeature returns false
                    // for the resumed activity; either way the local write and the client callback
                    // follow.
                    if (!FavoriteNavigator.checkFirstFavoriteFeature(STAppContext.instance().getResumeActivity())) {
                        ToastManager.getInstance().showToast(ResHelper.getString(R.string.study_favorite_success), 0);
                    }
                    articleFavService.favouriteArticle(articleId);
                    articleFavService.unregisterStatusObserver(articleId, observer);
                } else {
                    // Server false: the local store is left untouched and the client receives
                    // false.
                    clientListener.onDataReceived(data);
                }
            }
        });
    }

    @Override
    public void cancleFavorite(boolean userConfirmed, final List<String> ids, final AbstractFavouriteListener clientListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95227")) {
            ipChange.ipc$dispatch("95227", new Object[]{this, Boolean.valueOf(userConfirmed), ids, clientListener});
        } else if (!userConfirmed) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.study_favorite_success), 0);
            clientListener.onDataReceived(true);
        } else {
            // The request is built from every id, but only the first is mirrored locally below.
            final UserInfoFavoriteDeleteReqParams params = FavLwpApi.createDeleteFavParams(ids);
            final IArticleFavService articleFavService = Services.get(IArticleService.class).getArticleFavService();
            FavLwpApi.deleteFav(params, new AbstractFavouriteListener<Boolean>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(Boolean data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "95222")) {
                        ipChange.ipc$dispatch("95222", new Object[]{this, data});
                    } else if (data.booleanValue()) {
                        // Only item_ids.get(0) is written to the local store and notified; when
                        // item_ids is empty nothing more happens, with no client callback and no
                        // toast.
                        if (!CollectionUtil.isEmpty(params.item_ids)) {
                            String articleId = params.item_ids.get(0);
                            if (!TextUtils.isEmpty(articleId)) {
                                // Registered before favouriteArticle(articleId, false) so that
                                // call's synchronous notification reaches clientListener, and
                                // unregistered after it, which keeps the weakly held observer
                                // reachable until then.
                                final IDataObserver<String, Boolean> observer = new IDataObserver<String, Boolean>() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void onDataChanged(String id, Boolean favourite) {
                                        IpChange ipChange = $ipChange;
                                        if (AndroidInstantRuntime.support(ipChange, "95221")) {
                                            ipChange.ipc$dispatch("95221", new Object[]{this, id, favourite});
                                            return;
                                        }
                                        // Reports whether the article is no longer a favourite.
                                        clientListener.onDataReceived(!favourite);
                                    }
                                };
                                articleFavService.registerStatusObserver(articleId, observer);
                                // Writes false and notifies false; the observer inverts it, so
                                // favourite=false becomes !false=true and clientListener receives
                                // true.
                                articleFavService.favouriteArticle(articleId, false);
                                articleFavService.unregisterStatusObserver(articleId, observer);
                            } else {
                                // An empty first id skips the local write; the server's true goes
                                // to the client directly.
                                clientListener.onDataReceived(data);
                            }
                            // The cancel toast follows both branches above whenever item_ids is
                            // non-empty.
                            ToastManager.getInstance().showToast(ResHelper.getString(R.string.study_favorite_cancel), 0);
                        }
                    } else {
                        // Server false: no local write and no toast.
                        clientListener.onDataReceived(data);
                    }
                }
            });
        }
    }

    @Override
    public void favoriteMooc(final String url, FavBean bean, final AbstractFavouriteListener clientListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95231")) {
            ipChange.ipc$dispatch("95231", new Object[]{this, url, bean, clientListener});
            return;
        }
        UserInfoFavoriteAddReqParams params = FavLwpApi.createFavParams(bean);
        final IArticleFavService articleFavService = Services.get(IArticleService.class).getArticleFavService();
        FavLwpApi.addMoocFavorite(params, new AbstractFavouriteListener<Boolean>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(Boolean data) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95224")) {
                    ipChange.ipc$dispatch("95224", new Object[]{this, data});
                } else if (data.booleanValue()) {
                    // This observer removes itself inside onDataChanged instead of after the
                    // write; that works because notifyStatusObservers iterates over a copy of the
                    // set.
                    articleFavService.registerStatusObserver(url, new IDataObserver<String, Boolean>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onDataChanged(String id, Boolean isFav) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "95223")) {
                                ipChange.ipc$dispatch("95223", new Object[]{this, id, isFav});
                                return;
                            }
                            clientListener.onDataReceived(isFav);
                            articleFavService.unregisterStatusObserver(url, this);
                        }
                    });
                    // favouriteMooc notifies on this thread, so clientListener has already
                    // received true when the toast below is shown.
                    articleFavService.favouriteMooc(url);
                    ToastManager.getInstance().showToast(AguaUtils.getDefaultMoocFavTips(), 0);
                } else {
                    // Server false: no local write, no toast, and the client receives false.
                    clientListener.onDataReceived(data);
                }
            }
        });
    }

    @Override
    public void cancleFavoriteMooc(boolean userConfirmed, List<String> ids, final AbstractFavouriteListener clientListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95228")) {
            ipChange.ipc$dispatch("95228", new Object[]{this, Boolean.valueOf(userConfirmed), ids, clientListener});
        } else if (!userConfirmed) {
            ToastManager.getInstance().showToast(AguaUtils.getDefaultMoocFavTips(), 0);
            clientListener.onDataReceived(true);
        } else {
            final UserInfoFavoriteDeleteReqParams params = FavLwpApi.createDeleteFavParams(ids);
            // Assigns a new param_map holding only fav_type=mooc before the request is sent.
            Map<String, String> map = new HashMap<>();
            map.put("fav_type", "mooc");
            params.param_map = map;
            final IArticleFavService articleFavService = Services.get(IArticleService.class).getArticleFavService();
            FavLwpApi.deleteMoocFav(params, new AbstractFavouriteListener<Boolean>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(Boolean data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "95226")) {
                        ipChange.ipc$dispatch("95226", new Object[]{this, data});
                    } else if (data.booleanValue()) {
                        // Only item_ids.get(0) is mirrored locally, so item_ids must hold at least
                        // one id here.
                        final String articleId = params.item_ids.get(0);
                        if (!TextUtils.isEmpty(articleId)) {
                            articleFavService.registerStatusObserver(articleId, new IDataObserver<String, Boolean>() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void onDataChanged(String id, Boolean favourite) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "95225")) {
                                        ipChange.ipc$dispatch("95225", new Object[]{this, id, favourite});
                                        return;
                                    }
                                    // Reports whether the article is no longer a favourite, as
                                    // cancleFavorite does.
                                    clientListener.onDataReceived(!favourite);
                                    articleFavService.unregisterStatusObserver(articleId, this);
                                }
                            });
                            // Notifies false synchronously; the observer passes !false, that is
                            // true, to clientListener and then unregisters itself.
                            articleFavService.favouriteMooc(articleId, false);
                        } else {
                            clientListener.onDataReceived(data);
                        }
                        // The removal tip is shown whether or not the first id was empty.
                        ToastManager.getInstance().showToast(AguaUtils.getRemoveMoocFavTips(), 0);
                    } else {
                        clientListener.onDataReceived(data);
                    }
                }
            });
        }
    }
}
