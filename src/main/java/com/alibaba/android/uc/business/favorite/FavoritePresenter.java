/*
 * Drives the favorites list window: it pages favorite items from the server into dataList, shows
 * them in the window, and handles deleting, going back and opening an item. Loading starts from
 * window state changes and activity-resume broadcasts through requestDataOnce. After that,
 * requestData moves forward page by page using lastResult.lastId until hasMore is false. While an
 * opened item is showing, a global favourite-status observer counts changes, and an odd count
 * makes the next window state 1 or 2 reload the list. Once onDestory has set window to null,
 * network callbacks and requestData stop at their null checks.
 */
package com.alibaba.android.uc.business.favorite;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.favorite.base.IFavoriteContract;
import com.alibaba.android.uc.business.favorite.base.bean.FavoriteContentBean;
import com.alibaba.android.uc.business.favorite.base.bean.FavoriteResultList;
import com.alibaba.android.uc.business.favorite.idl.FavLwpApi;
import com.alibaba.android.uc.business.favorite.idl.modles.UserInfoFavoriteReqParams;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.LoadingFooter;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.net.URLUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoritePresenter implements IFavoriteContract.IFavoritePresenter, WindowCallback, IEventReceiver {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * 收藏单页容器
     */
    private IFavoriteContract.AbstractFavoriteWindow window;
    private STActivityContext activityContext;
    /**
     * Set by requestDataOnce, so only the first of the state-change and resume triggers starts a
     * load; cleared in onDestory.
     */
    private boolean requested;
    /**
     * Last non-empty page from the server. Null means the next request starts from the first page;
     * otherwise its hasMore and lastId choose the next page.
     */
    private FavoriteResultList lastResult;
    /**
     * Set by mIDataObserver when the favourite-change count is odd, and read on window states 1
     * and 2 to decide on a full reload.
     */
    private boolean needRefresh = false;
    private int changeCount = 0;
    /**
     * All loaded items across pages, in the order received. The window gets this same list object
     * through setData and getSourceData.
     */
    private List<FavoriteContentBean> dataList = new ArrayList<>();

    /**
     * The window is created here and given this presenter both as its presenter and as its window
     * callback, so its lifecycle events arrive at onWindowStateChange.
     */
    public FavoritePresenter(STActivityContext context) {
        activityContext = context;
        window = new FavoriteWindow(context.getActivity());
        window.setPresenter(this);
        window.setWindowCallBacks(this);
    }

    private void requestDataOnce() {
        // As in every method here, a replacement registered under this key takes the call through
        // $ipChange and the body is skipped.
        if (AndroidInstantRuntime.support($ipChange, "80477")) {
            $ipChange.ipc$dispatch("80477", new Object[]{this});
            return;
        }
        if (!requested) {
            requested = true;
            requestData(0);
        }
    }

    private boolean isNeedRefresh() {
        if (AndroidInstantRuntime.support($ipChange, "80479")) {
            return (Boolean) $ipChange.ipc$dispatch("80479", new Object[]{this});
        }
        return needRefresh;
    }

    private void queryFavorite(final UserInfoFavoriteReqParams params) {
        if (AndroidInstantRuntime.support($ipChange, "80499")) {
            $ipChange.ipc$dispatch("80499", new Object[]{this, params});
            return;
        }
        // The listener reads the presenter's window field when the response arrives, so a response
        // that comes after onDestory is dropped by the window == null checks.
        FavLwpApi.queryFavorite(params, new ApiEventListener<FavoriteResultList>() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onProgress(Object id, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "80406")) {
                    $ipChange.ipc$dispatch("80406", new Object[]{this, id, progress});
                }
            }

            @Override
            public void onException(String s, String s1) {
                if (AndroidInstantRuntime.support($ipChange, "80405")) {
                    $ipChange.ipc$dispatch("80405", new Object[]{this, s, s1});
                    return;
                }
                if (window == null) {
                    return;
                }
                // A failed page keeps the items already loaded; only when nothing was loaded is
                // the content switched to type 1 instead of the list.
                window.setFooterState(0, LoadingFooter.State.NetWorkError, null);
                if (dataList.size() == 0) {
                    window.switchContentType(0, 1);
                }
                window.onDataLoadComplete(0);
            }

            @Override
            public void onDataReceived(FavoriteResultList favoriteResultList) {
                if (AndroidInstantRuntime.support($ipChange, "80403")) {
                    $ipChange.ipc$dispatch("80403", new Object[]{this, favoriteResultList});
                    return;
                }
                // A request whose last_id is 0 replaces the list instead of extending it. The
                // clear runs before the window check, so the list is emptied even if the window is
                // already gone.
                if (params.last_id == 0) {
                    dataList.clear();
                }
                if (window == null) {
                    return;
                }
                // Only non-empty pages update lastResult, so an empty page keeps the previous
                // cursor and hasMore.
                if (favoriteResultList != null && !CollectionUtil.isEmpty(favoriteResultList.favList)) {
                    lastResult = favoriteResultList;
                    dataList.addAll(favoriteResultList.favList);
                    // The window gets the whole accumulated list each time, while
                    // syncFavouriteStatus gets only the new page.
                    window.setData(0, dataList);
                    syncFavouriteStatus(favoriteResultList.favList);
                    if (lastResult.hasMore) {
                        window.setFooterState(0, LoadingFooter.State.Normal, null);
                    } else {
                        window.setFooterState(0, LoadingFooter.State.TheEnd, null);
                    }
                    window.onDataLoadMoreComplete();
                } else {
                    // This remote switch defaults to true. When it is on, an empty response after
                    // items are already shown keeps the list and marks the footer as a network
                    // error. When it is off, every empty response switches to content type 6.
                    if (AguaEntry.getInstance().getDictValue("feed_bug_fix_switch",
                            "need_fix_query_favorite_page_display", true)) {
                        if (dataList == null || dataList.size() <= 0) {
                            window.switchContentType(0, 6);
                            window.onDataLoadComplete(0);
                            return;
                        } else {
                            window.setFooterState(0, LoadingFooter.State.NetWorkError, null);
                            window.onDataLoadMoreComplete();
                            return;
                        }
                    }
                    window.switchContentType(0, 6);
                    window.onDataLoadComplete(0);
                }
            }
        });
    }

    private void reloadData() {
        if (AndroidInstantRuntime.support($ipChange, "80501")) {
            $ipChange.ipc$dispatch("80501", new Object[]{this});
            return;
        }
        // Skipped when the window is gone. The work is posted through ThreadManager, and clearing
        // lastResult makes requestData start again from the first page.
        if (window == null || dataList == null) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "80450")) {
                    $ipChange.ipc$dispatch("80450", new Object[]{this});
                    return;
                }
                lastResult = null;
                requestData(0);
            }
        });
    }

    private void registerBroadcast() {
        if (AndroidInstantRuntime.support($ipChange, "80504")) {
            $ipChange.ipc$dispatch("80504", new Object[]{this});
            return;
        }
        // Listens for the activity's resume broadcast, which arrives at onReceiveEvent; nothing
        // happens if the activity has no event center.
        BroadcastEventCenter broadcastCenter = BroadcastHub.get(activityContext.getActivity());
        if (broadcastCenter != null) {
            broadcastCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
        }
    }

    private void syncFavouriteStatus(final List<FavoriteContentBean> contents) {
        if (AndroidInstantRuntime.support($ipChange, "80509")) {
            $ipChange.ipc$dispatch("80509", new Object[]{this, contents});
            return;
        }
        if (contents == null) {
            return;
        }
        // 保证数据正确性: 同步收藏状态
        ThreadManager.post(3, new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "80457")) {
                    $ipChange.ipc$dispatch("80457", new Object[]{this});
                    return;
                }
                // On a ThreadManager task, each id from the server page is checked against the
                // local favourite store, and any id not yet marked is marked as a favourite so
                // local state agrees with the server list. Ids already marked are left alone.
                List<String> ids = getIds(contents);
                for (final String id : ids) {
                    Services.get(IArticleService.class).getArticleFavService().isArticleFavourite(id, new DataCallback<Boolean>() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void onDataCallback(Boolean result) {
                            if (AndroidInstantRuntime.support($ipChange, "80456")) {
                                $ipChange.ipc$dispatch("80456", new Object[]{this, result});
                                return;
                            }
                            if (!result) {
                                Services.get(IArticleService.class).getArticleFavService().favouriteArticle(id, true);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void deleteDataById(final List<String> ids, final ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "80469")) {
            $ipChange.ipc$dispatch("80469", new Object[]{this, ids, listener});
            return;
        }
        // The server delete comes first, and the local favourite store changes only after the
        // server reports true.
        FavLwpApi.deleteFav(FavLwpApi.createDeleteFavParams(ids), new ApiEventListener<Boolean>() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onProgress(Object id, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "80447")) {
                    $ipChange.ipc$dispatch("80447", new Object[]{this, id, progress});
                }
            }

            @Override
            public void onException(String s, String s1) {
                if (AndroidInstantRuntime.support($ipChange, "80445")) {
                    $ipChange.ipc$dispatch("80445", new Object[]{this, s, s1});
                    return;
                }
                if (window == null) {
                    return;
                }
                // On failure the window leaves its delete state before the caller's listener hears
                // the error.
                window.onDeleteComplete();
                listener.onException(s, s1);
            }

            @Override
            public void onDataReceived(Boolean result) {
                if (AndroidInstantRuntime.support($ipChange, "80443")) {
                    $ipChange.ipc$dispatch("80443", new Object[]{this, result});
                    return;
                }
                if (window == null) {
                    return;
                }
                // On success the local entries are unfavourited asynchronously and the content
                // switches to type 2 at once. The caller's listener gets the local result later,
                // or not at all if the window was destroyed in the meantime. This path does not
                // call onDeleteComplete.
                if (result && ids != null) {
                    Services.get(IArticleService.class).getArticleFavService().favouriteArticle(false, ids, new DataCallback<Boolean>() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void onDataCallback(Boolean data) {
                            if (AndroidInstantRuntime.support($ipChange, "80441")) {
                                $ipChange.ipc$dispatch("80441", new Object[]{this, data});
                                return;
                            }
                            if (window == null) {
                                return;
                            }
                            listener.onDataReceived(data);
                        }
                    });
                    window.switchContentType(0, 2);
                } else {
                    // A false result, or a null id list, ends the delete state and passes the
                    // result straight to the caller.
                    window.onDeleteComplete();
                    listener.onDataReceived(result);
                }
            }
        });
    }

    public List<String> getIds(List<FavoriteContentBean> DataList) {
        if (AndroidInstantRuntime.support($ipChange, "80470")) {
            return (List<String>) $ipChange.ipc$dispatch("80470", new Object[]{this, DataList});
        }
        // Returns item ids in list order with duplicates kept; a null list gives an empty list,
        // never null.
        List<String> ids = new ArrayList<>();
        if (DataList == null) {
            return ids;
        }
        for (FavoriteContentBean bean : DataList) {
            ids.add(bean.itemId);
        }
        return ids;
    }

    @Override
    public List<FavoriteContentBean> getSourceData() {
        if (AndroidInstantRuntime.support($ipChange, "80473")) {
            return (List<FavoriteContentBean>) $ipChange.ipc$dispatch("80473", new Object[]{this});
        }
        // Returns the live list, not a copy, so later pages appended or cleared by the presenter
        // show up in it.
        return dataList;
    }

    @Override
    public INaviView getWindow() {
        if (AndroidInstantRuntime.support($ipChange, "80476")) {
            return (INaviView) $ipChange.ipc$dispatch("80476", new Object[]{this});
        }
        return window;
    }

    /**
     * 处理返回
     */
    @Override
    public boolean onBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "80481")) {
            return (Boolean) $ipChange.ipc$dispatch("80481", new Object[]{this});
        }
        // Back always pops this window quietly and reports the press as handled.
        onWindowExitEvent(true);
        return true;
    }

    /**
     * 删除后刷新
     */
    @Override
    public void onDeleteComplateRefresh() {
        if (AndroidInstantRuntime.support($ipChange, "80482")) {
            $ipChange.ipc$dispatch("80482", new Object[]{this});
            return;
        }
        // Reloads only when the server said more pages exist; if everything was already loaded,
        // the list is not fetched again after a delete.
        if (lastResult != null && lastResult.hasMore) {
            reloadData();
        }
    }

    @Override
    public void onDestory() {
        if (AndroidInstantRuntime.support($ipChange, "80485")) {
            $ipChange.ipc$dispatch("80485", new Object[]{this});
            return;
        }
        // window is set to null after clearWindow so that pending callbacks and later requestData
        // calls stop at their null checks. requested and lastResult are reset, and the favourite
        // observer is removed.
        window.clearWindow();
        window = null;
        requested = false;
        lastResult = null;
        unregisterObserver();
    }

    /**
     * 注册文章收藏状态监听
     */
    @Override
    public void registerArticleFavStatusObserver(int direction) {
        if (AndroidInstantRuntime.support($ipChange, "80503")) {
            $ipChange.ipc$dispatch("80503", new Object[]{this, direction});
            return;
        }
        // The same mIDataObserver instance is registered on each call, and unregisterObserver
        // removes it in onDestory.
        Services.get(IArticleService.class).getArticleFavService().registerGlobalStatusObserver(mIDataObserver);
    }

    private void unregisterObserver() {
        if (AndroidInstantRuntime.support($ipChange, "80510")) {
            $ipChange.ipc$dispatch("80510", new Object[]{this});
            return;
        }
        Services.get(IArticleService.class).getArticleFavService().unregisterGlobalStatusObserver(mIDataObserver);
    }

    private void unregisterBroadcast() {
        if (AndroidInstantRuntime.support($ipChange, "80512")) {
            $ipChange.ipc$dispatch("80512", new Object[]{this});
            return;
        }
        BroadcastEventCenter broadcastCenter = BroadcastHub.get(activityContext.getActivity());
        if (broadcastCenter != null) {
            broadcastCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
        }
    }

    /**
     * 获得当前窗口后面的窗口
     */
    @Override
    public View onGetViewBehind(View view) {
        if (AndroidInstantRuntime.support($ipChange, "80486")) {
            return (View) $ipChange.ipc$dispatch("80486", new Object[]{this, view});
        }
        // Only an AbsWindow can have a window behind it in the window manager; any other view
        // gives null.
        if (view instanceof AbsWindow) {
            return activityContext.getWindowManager().getWindowBehind((AbsWindow) view);
        }
        return null;
    }

    /**
     * 接受广播的处理
     */
    @Override
    public void onReceiveEvent(int id, Message msg) {
        if (AndroidInstantRuntime.support($ipChange, "80488")) {
            $ipChange.ipc$dispatch("80488", new Object[]{this, id, msg});
            return;
        }
        // On activity resume this loads once if that has not yet happened, then refreshes the edit
        // and bottom views while the window exists.
        if (id == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            requestDataOnce();
            if (window != null) {
                window.refreshEditView();
                window.refreshBottomView();
            }
        }
    }

    /**
     * 页面退出事件
     */
    @Override
    public void onWindowExitEvent(boolean quietly) {
        if (AndroidInstantRuntime.support($ipChange, "80490")) {
            $ipChange.ipc$dispatch("80490", new Object[]{this, quietly});
            return;
        }
        activityContext.getWindowManager().popWindow(quietly);
    }

    /**
     * 状态改变
     */
    @Override
    public void onWindowStateChange(AbsWindow window, byte status) {
        if (AndroidInstantRuntime.support($ipChange, "80493")) {
            $ipChange.ipc$dispatch("80493", new Object[]{this, window, status});
            return;
        }
        // States 1 and 2 trigger the first load and, when needRefresh is set, a full reload. State
        // 8 starts listening for activity resume, state 9 stops listening and tears the presenter
        // down, and all other states are ignored.
        switch (status) {
            case 1:
            case 2:
                requestDataOnce();
                if (isNeedRefresh()) {
                    reloadData();
                }
                break;
            case 8:
                registerBroadcast();
                break;
            case 9:
                unregisterBroadcast();
                onDestory();
                break;
            default:
                break;
        }
    }

    /**
     * 打开信息流
     */
    @Override
    public void openInfoFlowWebWindow(STWebHandler.WebConfig config) {
        if (AndroidInstantRuntime.support($ipChange, "80496")) {
            $ipChange.ipc$dispatch("80496", new Object[]{this, config});
            return;
        }
        // Before an item opens, the change counter is reset and the favourite observer is
        // registered, so changes made while that page is open decide needRefresh.
        resetRefreshFlag();
        registerArticleFavStatusObserver(0);
        String schema = URLUtil.getSchemaFromUrl(config.url);
        // URLs with either of these two schemes go to in-app page navigation; all other URLs open
        // in the info-flow web window.
        if (TextUtils.equals(schema, "dingtalk") || TextUtils.equals(schema, "dtxuexi")) {
            STPageNavigation.navigate(config.url, config.context);
        } else {
            STWebHandler.openInfoFlowWebWindow(config);
        }
    }

    /**
     * 重置刷新标记
     */
    @Override
    public void resetRefreshFlag() {
        if (AndroidInstantRuntime.support($ipChange, "80506")) {
            $ipChange.ipc$dispatch("80506", new Object[]{this});
            return;
        }
        needRefresh = false;
        changeCount = 0;
    }

    @Override
    public void requestData(int streamId) {
        if (AndroidInstantRuntime.support($ipChange, "80505")) {
            $ipChange.ipc$dispatch("80505", new Object[]{this, streamId});
            return;
        }
        // Does nothing after onDestory, because window is null then.
        if (window == null) {
            return;
        }
        // The placeholder is shown first (only when the list is empty), and then the footer is set
        // to loading.
        showEmptyLayout();
        window.setFooterState(0, LoadingFooter.State.Loading, null);
        // There are three cases. Without lastResult, the first page is requested with a null
        // cursor. If hasMore is true, the page after lastResult.lastId is requested. Otherwise
        // nothing is requested and the footer shows the end.
        if (lastResult == null) {
            if (window != null) {
                window.refreshEditView();
            }
            queryFavorite(FavLwpApi.createQueryFavParams(null));
        } else if (lastResult.hasMore) {
            queryFavorite(FavLwpApi.createQueryFavParams(lastResult.lastId));
        } else {
            window.setFooterState(0, LoadingFooter.State.TheEnd, null);
        }
    }

    public void showEmptyLayout() {
        if (AndroidInstantRuntime.support($ipChange, "80508")) {
            $ipChange.ipc$dispatch("80508", new Object[]{this});
            return;
        }
        // Only an empty list changes what is shown: type 0 while lastResult is null, and type 1
        // while an earlier page is still recorded. A non-empty list keeps the current content.
        if (dataList.size() == 0) {
            if (lastResult == null) {
                window.switchContentType(0, 0);
            } else {
                window.switchContentType(0, 1);
            }
        }
    }

    public IDataObserver mIDataObserver = new IDataObserver<String, Boolean>() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void onDataChanged(String info, Boolean status) {
            if (AndroidInstantRuntime.support($ipChange, "80463")) {
                $ipChange.ipc$dispatch("80463", new Object[]{this, info, status});
                return;
            }
            // needRefresh follows the parity of the count: it is true after 1 change, false after
            // 2 and true again after 3, so two changes in a row leave no reload.
            changeCount++;
            if (changeCount % 2 == 1) {
                needRefresh = true;
            } else {
                needRefresh = false;
            }
        }
    };
}
