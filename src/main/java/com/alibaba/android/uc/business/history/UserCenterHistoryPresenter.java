/*
 * Drives a two-list history window: list 0 is filled from the read-history service and list 1 from
 * the push-history service, each paged 50 items at a time with its own cursor, has-more flag and
 * accumulated item list. The constructor builds the window and hands it this object as presenter
 * and window callback. The window's state changes then trigger a single first load of the read
 * list and register or unregister for activity-resume broadcasts, and a resume while list 1 is
 * current reloads the push list. Each load callback merges the new page into the kept list, passes
 * the whole list to the window and picks a footer or content type from what came back. Deletions
 * go through the read-history service, then trim the kept read list together with the selection of
 * adapter 0 before the window is told.
 */
package com.alibaba.android.uc.business.history;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.history.adapter.UserCenterHistoryAdapter;
import com.alibaba.android.uc.business.history.base.HistoryAdapterDataWrapper;
import com.alibaba.android.uc.business.history.base.UserCenterHistoryContract;
import com.alibaba.android.uc.business.history.util.HistoryDataUtil;
import com.alibaba.android.uc.business.history.util.UserCenterHistoryDataUtil;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.LoadingFooter;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.history.ISTUserHistoryDataService;
import com.alibaba.android.uc.service.dataservice.history.UserHistoryDataCallback;
import com.alibaba.android.uc.service.dataservice.history.base.bean.CacheHistoryItem;
import com.alibaba.android.uc.service.dataservice.history.base.bean.UserHistoryData;
import com.alibaba.android.uc.service.dataservice.history.base.util.UserHistoryDataConfigure;
import com.alibaba.android.uc.service.dataservice.history.read.bean.UserReadHistoryDeletedDataByIdResult;
import com.alibaba.android.uc.service.dataservice.history.read.bean.UserReadHistoryDeletedDataByTimeResult;
import com.alibaba.android.uc.service.dataservice.history.read.model.HistoryDataDeleteType;
import com.alibaba.android.uc.utils.VideoDefaultStyleInterceptor;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.system.SystemUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as the window's presenter, its window callback and a broadcast receiver, so
 * the same object is registered in all three roles.
 */
public class UserCenterHistoryPresenter implements UserCenterHistoryContract.IUserCenterHistoryPresenter, WindowCallback, IEventReceiver {
    // 是否有更多已读消息
    private boolean hasMoreReadHistory = true;
    // 是否有更多下发消息
    private boolean hasMorePushHistory = true;
    // 是否是首次展示
    private boolean isFirstLoad = true;
    // 已读游标，默认从0开始。
    private long readHistoryCursor = 0;
    // 下发游标
    private long pushHistoryCursor = 0;
    // 已读历史数据模型
    private List<CacheHistoryItem> readHistoryItems = new ArrayList<>();
    // 下发历史数据模型
    private List<CacheHistoryItem> pushHistoryItems = new ArrayList<>();

    /**
     * Created in the constructor and not reassigned in this class; the service callbacks still
     * check it for null before using it.
     */
    private UserCenterHistoryContract.AbstractUserCenterHistoryWindow window;
    /**
     * Supplies the activity for building the window, for the broadcast hub and for the
     * notification check, and the window manager used to pop this window and to find the window
     * behind it.
     */
    private STActivityContext activityContext;

    /**
     * The window must exist before setPresenter and setWindowCallBacks receive this instance; no
     * data is requested here, loading waits until the window reports state 1 or 2.
     */
    public UserCenterHistoryPresenter(STActivityContext context) {
        activityContext = context;
        window = new UserCenterHistoryWindow(activityContext.getActivity());
        window.setPresenter(this);
        window.setWindowCallBacks(this);
    }

    /**
     * Passed only with the NetWorkError footer, which is used when push items are already shown,
     * so a click requests the next page from the unchanged pushHistoryCursor.
     */
    private View.OnClickListener pushRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadPushHistory();
        }
    };

    /**
     * Passed only with the NetWorkError footer on list 0 when read items are already shown, so a
     * click retries from the unchanged readHistoryCursor.
     */
    private View.OnClickListener readRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadReadHistory();
        }
    };

    /**
     * Returns the live connection state; the toast appears only when the network is down and
     * toastError is true, so passing false checks silently.
     */
    @Override
    public boolean checkNetWorkConnected(boolean toastError) {
        boolean netWorkConnected = NetworkUtil.isNetworkConnected();
        if (!netWorkConnected && toastError) {
            window.showToastMessage(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network));
        }
        return netWorkConnected;
    }

    /**
     * After the service succeeds, the ids in result.success are removed from a wrapper holding the
     * current read list and the adapter's selection as captured at callback time. The removal runs
     * on a worker thread, and the UI thread then stores the trimmed list and notifies the window.
     * A null wrapper leaves readHistoryItems as it was but is still passed to deleteByIdCallback,
     * and a service error also reports null, so the window has to accept null.
     */
    @Override
    public void deleteDataById(List<String> ids) {
        Services.get(ISTUserHistoryDataService.class)
                .getUserReadHistoryService()
                .deleteUserHistoryByIds(ids, new UserHistoryDataCallback<UserReadHistoryDeletedDataByIdResult>() {
                    @Override
                    public void onResponseSuccess(final UserReadHistoryDeletedDataByIdResult result) {
                        if (window != null) {
                            final HistoryAdapterDataWrapper dataWrapper = new HistoryAdapterDataWrapper();
                            UserCenterHistoryAdapter mAdapter = (UserCenterHistoryAdapter)window.getAdapter(0);
                            List<CacheHistoryItem> selected = mAdapter.getSelectedData();
                            dataWrapper.mData = readHistoryItems;
                            dataWrapper.mSelectedData = selected;
                            // Only the list computation leaves the callback thread; the field
                            // write and the window notification are posted back so that both
                            // happen together on the UI thread.
                            ThreadManager.execute(new Runnable() {
                                @Override
                                public void run() {
                                    final HistoryAdapterDataWrapper wrapper = UserCenterHistoryDataUtil.removeItemById(dataWrapper, result.success);
                                    ThreadManager.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (wrapper != null) {
                                                readHistoryItems = wrapper.mData;
                                            }
                                            window.deleteByIdCallback(wrapper);
                                        }
                                    });
                                }
                            });
                        }
                    }
                    @Override
                    public void onError(String errorCode, String message){
                        if (window != null) {
                            window.deleteByIdCallback(null);
                        }
                    }
                });
    }

    /**
     * Unlike the id-based delete, removal by result.startTime runs directly inside the success
     * callback with no thread hop; a null wrapper keeps the old list and is still passed on, and
     * an error reports null to deleteByTimeCallback.
     */
    @Override
    public void deleteDataByTime(HistoryDataDeleteType deleteType) {
        Services.get(ISTUserHistoryDataService.class)
                .getUserReadHistoryService()
                .deleteUserHistoryByTime(deleteType, new UserHistoryDataCallback<UserReadHistoryDeletedDataByTimeResult>() {
                    @Override
                    public void onResponseSuccess(UserReadHistoryDeletedDataByTimeResult result) {
                        if (window != null) {
                            HistoryAdapterDataWrapper wrapper = new HistoryAdapterDataWrapper();
                            UserCenterHistoryAdapter mAdapter = (UserCenterHistoryAdapter)window.getAdapter(0);
                            List<CacheHistoryItem> selected = mAdapter.getSelectedData();
                            wrapper.mData = readHistoryItems;
                            wrapper.mSelectedData = selected;
                            wrapper = UserCenterHistoryDataUtil.removeItemByTime(wrapper, result.startTime);
                            if (wrapper != null) {
                                readHistoryItems = wrapper.mData;
                            }
                            window.deleteByTimeCallback(wrapper);
                        }
                    }
                    @Override
                    public void onError(String errorCode, String message){
                        if (window != null) {
                            window.deleteByTimeCallback(null);
                        }
                    }
        });
    }

    @Override
    public INaviView getWindow() {
        return window;
    }

    /**
     * Back always closes this window with animation and returns true, so the press is consumed
     * here.
     */
    @Override
    public boolean onBackPressed() {
        onWindowExitEvent(true);
        return true;
    }

    /**
     * Only AbsWindow instances can be looked up in the window manager; any other view, or null,
     * yields null.
     */
    @Override
    public View onGetViewBehind(View belowWindowView) {
        View behindView = null;
        if (belowWindowView instanceof AbsWindow) {
            behindView = activityContext.getWindowManager().getWindowBehind((AbsWindow)belowWindowView);
        }
        return behindView;
    }

    /**
     * Arrives only while registered, that is between window states 8 and 9. A resume while list 1
     * is current calls requestData(1), which rechecks the notification setting and then either
     * resets push paging or requests the next push page from the current cursor.
     */
    @Override
    public void onReceiveEvent(int eventId, Message msg) {
        if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            if (window != null && window.getCurrentTabIndex() == 1) {
                requestData(1);
            }
        }
    }

    @Override
    public void onWindowExitEvent(boolean animation) {
        activityContext.getWindowManager().popWindow(animation);
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        // The first state 1 or 2 performs the one-time setup guarded by isFirstLoad: list 0 gets
        // content type 0, list 1 gets 6, and only the read list is requested. Later 1 or 2 states
        // do nothing here.
        switch (windowState) {
            case 1 :
            case 2 :
                if (this.window != null && isFirstLoad) {
                    isFirstLoad = false;
                    // init and request data
                    this.window.switchContentType(0, 0);
                    this.window.switchContentType(1, 6);
                    requestData(0);
                }
                break;
            case 8 :
                registerResumeEvent();
                break;
            case 9 :
                unregisterResumeEvent();
                break;
            default :
                break;
        }
    }


    /**
     * URLs whose scheme is one of the two listed go to page navigation instead of a web window.
     * For any other URL a non-empty interceptor result overwrites webConfig.url, so the caller's
     * config is changed, and the method runs again on the new URL, which is checked for scheme and
     * intercepted again. The web window opens only once the interceptor returns an empty result.
     */
    @Override
    public void openInfoFlowWebWindow(STWebHandler.WebConfig webConfig) {
        String scheme = URLUtil.getSchemaFromUrl(webConfig.url);
        if (TextUtils.equals(scheme, "dingtalk") || TextUtils.equals(scheme, "dtxuexi")) {
            STPageNavigation.navigate(webConfig.url, webConfig.context);
        } else {
            String interceptUrl = VideoDefaultStyleInterceptor.intercept(webConfig.url);
            if (!TextUtils.isEmpty(interceptUrl)) {
                webConfig.url = interceptUrl;
                openInfoFlowWebWindow(webConfig);
            } else {
                STWebHandler.openInfoFlowWebWindow(webConfig);
            }
        }
    }

    /**
     * Each branch tests inequality with the other index: requestData(0) loads only the read list,
     * requestData(1) only the push list, and any other value such as 2 loads both.
     */
    @Override
    public void requestData(int type) {
        // 请求已读消息
        if (type != 1) {
            loadReadHistory();
        }
        // 请求下发消息
        if (type != 0) {
            // With system notifications off nothing is requested: push paging restarts at cursor 0
            // with hasMore true and list 1 is switched to content type 5, while the already merged
            // pushHistoryItems are kept.
            if (!SystemUtil.isSystemNotificationEnable(activityContext.getActivity().getApplicationContext())) {
                hasMorePushHistory = true;
                pushHistoryCursor = 0;
                window.switchContentType(1, 5);
            } else {
                loadPushHistory();
            }
        }
    }

    /**
     * If BroadcastHub has no event center for the activity, nothing is registered and resume
     * events never reach this presenter.
     */
    private void registerResumeEvent() {
        BroadcastEventCenter eventCenter = BroadcastHub.get(activityContext.getActivity());
        if (eventCenter != null) {
            eventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
        }
    }

    /**
     * Shows a loading footer when push items already exist, otherwise content type 0 on list 1,
     * then asks for 50 items after pushHistoryCursor. Once hasMorePushHistory is false no request
     * is sent and only the end footer, or content type 4 when the list is empty, is shown.
     */
    private void loadPushHistory() {
        if (hasMorePushHistory) {
            if (pushHistoryItems != null && pushHistoryItems.size() > 0) {
                window.setFooterState(1, LoadingFooter.State.Loading, null);
            } else {
                window.switchContentType(1, 0);
            }
            Services.get(ISTUserHistoryDataService.class).getUserPushHistoryDataService().getUserPushHistoryData(pushHistoryCursor, 50, new UserHistoryDataCallback<UserHistoryData>() {
                @Override
                public void onResponseSuccess(UserHistoryData pushData) {
                    // A null response changes nothing, so the loading footer or content type set
                    // before the request stays on screen.
                    if (pushData != null) {
                        hasMorePushHistory = pushData.hasMore;
                        List<CacheHistoryItem> group
                                = HistoryDataUtil.checkData(pushData.historyItems, 1);
                        // The result of updateGroupData replaces the page's items before anything
                        // else reads them, so the cursor scan and the merge below work on that
                        // returned list.
                        pushData.historyItems = Services.get(ISTUserHistoryDataService.class).updateGroupData(pushData.historyItems, group);
                        if (pushData.historyItems != null && pushData.historyItems.size() > 0) {
                            // 游标取最后一条 type 为 1 的记录
                            for (int index = pushData.historyItems.size() -1; index >= 0; index--) {
                                // Example: a page whose types are [1, 2, 1, 2] is scanned from
                                // index 3; index 3 is skipped and index 2 supplies the cursor. A
                                // page with no type-1 item leaves the cursor unchanged, so the
                                // next request uses the same cursor again.
                                if (pushData.historyItems.get(index).type != 1) {
                                    continue;
                                }
                                pushHistoryCursor = pushData.historyItems.get(index).id;
                                break;
                            }

                            // A non-empty list gets its footer reset to Normal and the page merged
                            // in; an empty list is simply replaced by the page.
                            if (pushHistoryItems != null && pushHistoryItems.size() > 0) {
                                window.setFooterState(1, LoadingFooter.State.Normal, null);
                                pushHistoryItems = UserHistoryDataConfigure.mergeHistoryData(pushHistoryItems, pushData.historyItems);
                            } else {
                                pushHistoryItems = pushData.historyItems;
                            }
                            window.setData(1, pushHistoryItems);
                            // TheEnd is set here only when paging has ended and at most 10 items
                            // are held in total; with 12 items and hasMore false this branch
                            // leaves the footer as it was, which is Normal if items existed before
                            // this page.
                            if (!hasMorePushHistory
                                    && pushHistoryItems.size() <= 10) {
                                window.setFooterState(1, LoadingFooter.State.TheEnd, null);
                            }
                        }
                        else {
                            // An empty page shows the empty state only when nothing is loaded yet;
                            // otherwise the list is left as is and only the footer is reset.
                            if (pushHistoryItems != null && pushHistoryItems.size() <= 0) {
                                window.switchContentType(1, 4);
                            } else if (pushHistoryItems != null) {
                                window.setFooterState(1, hasMorePushHistory ? LoadingFooter.State.Normal : LoadingFooter.State.TheEnd, null);
                            }
                        }
                    }
                }

                // Code "7" ends paging and shows TheEnd, or content type 4 when empty; "6"
                // switches list 1 to content type 4 even if items are loaded. Any other code keeps
                // the paging state and offers pushRetryListener in a NetWorkError footer, or
                // content type 1 when nothing is loaded.
                @Override
                public void onError(String code, String message) {
                    if ("7".equals(code)) {
                        hasMorePushHistory = false;
                        if (pushHistoryItems != null && pushHistoryItems.size() > 0) {
                            window.setFooterState(1, LoadingFooter.State.TheEnd, null);
                        } else {
                            window.switchContentType(1, 4);
                        }
                    } else if ("6".equals(code)) {
                        window.switchContentType(1, 4);
                    } else {
                        if (pushHistoryItems != null && pushHistoryItems.size() > 0) {
                            window.setFooterState(1, LoadingFooter.State.NetWorkError, pushRetryListener);
                        } else {
                            window.switchContentType(1, 1);
                        }
                    }
                }
            });
        } else {
            // Reached only when paging has already ended, so no request is made and only the final
            // footer or empty content type is shown again.
            if (window != null) {
                if (pushHistoryItems != null && pushHistoryItems.size() > 0) {
                    window.setFooterState(1, LoadingFooter.State.TheEnd, null);
                } else {
                    window.switchContentType(1, 4);
                }
            }
        }

    }

    /**
     * Works like loadPushHistory but on list 0: checkData gets no second argument, content type 3
     * takes the place of 4, error code "4" takes the place of "6", and there is no notification
     * check. hasMoreReadHistory is never set back to true in this class, so after the last page
     * every call goes to the else branch.
     */
    private void loadReadHistory() {
        if (hasMoreReadHistory) {
            if (readHistoryItems != null && readHistoryItems.size() > 0) {
                window.setFooterState(0, LoadingFooter.State.Loading, null);
            } else {
                window.switchContentType(0, 0);
            }
            Services.get(ISTUserHistoryDataService.class)
                    .getUserReadHistoryService()
                    .getUserReadHistory(readHistoryCursor, 50, new UserHistoryDataCallback<UserHistoryData>() {
                        @Override
                        public void onResponseSuccess(UserHistoryData readData) {
                            // A null response leaves the loading footer or content type 0 set
                            // before the request in place.
                            if (readData != null) {
                                hasMoreReadHistory = readData.hasMore;
                                List<CacheHistoryItem> group = HistoryDataUtil.checkData(readData.historyItems);
                                readData.historyItems = Services.get(ISTUserHistoryDataService.class).updateGroupData(readData.historyItems, group);
                                if (readData.historyItems != null && readData.historyItems.size() > 0
                                ) {
                                    // 游标取最后一条 type 为 1 的记录
                                    for (int index = readData.historyItems.size() -1; index >= 0; index--) {
                                        if (readData.historyItems.get(index).type != 1) {
                                            continue;
                                        }
                                        readHistoryCursor = readData.historyItems.get(index).id;
                                        break;
                                    }

                                    if (readHistoryItems != null && readHistoryItems.size() > 0) {
                                        window.setFooterState(0, LoadingFooter.State.Normal, null);
                                        readHistoryItems =
                                                UserHistoryDataConfigure.mergeHistoryData(readHistoryItems, readData.historyItems);
                                    } else {
                                        readHistoryItems = readData.historyItems;
                                    }
                                    window.setData(0, readHistoryItems);
                                    // The same rule as on list 1: TheEnd only when paging ended
                                    // and at most 10 read items are held in total.
                                    if (!hasMoreReadHistory &&
                                            readHistoryItems.size() <= 10) {
                                        window.setFooterState(0, LoadingFooter.State.TheEnd, null);
                                    }
                                }
                                else {
                                    if (readHistoryItems != null && readHistoryItems.size() <= 0) {
                                        window.switchContentType(0, 3);
                                    } else if (readHistoryItems != null) {
                                        window.setFooterState(0, hasMoreReadHistory ? LoadingFooter.State.Normal : LoadingFooter.State.TheEnd, null);
                                    }
                                }
                            }

                        }

                        @Override
                        public void onError(String code, String message) {
                            // Code "7" ends read paging; "4" switches list 0 to content type 3
                            // whether or not items are loaded; any other code offers
                            // readRetryListener, or content type 1 when the list is empty.
                            if ("7".equals(code)) {
                                hasMoreReadHistory = false;
                                if (readHistoryItems != null && readHistoryItems.size() > 0) {
                                    window.setFooterState(0, LoadingFooter.State.TheEnd, null);
                                } else {
                                    window.switchContentType(0, 3);
                                }
                            } else if ("4".equals(code)) {
                                window.switchContentType(0, 3);
                            } else {
                                if (readHistoryItems != null && readHistoryItems.size() > 0) {
                                    window.setFooterState(0, LoadingFooter.State.NetWorkError, readRetryListener);
                                } else {
                                    window.switchContentType(0, 1);
                                }
                            }
                        }
                    });
        } else {
            if (window != null) {
                if (readHistoryItems != null && readHistoryItems.size() > 0) {
                    window.setFooterState(0, LoadingFooter.State.TheEnd, null);
                } else {
                    window.switchContentType(0, 3);
                }
            }
        }
    }


    /**
     * Mirrors registerResumeEvent; with no event center for the activity, nothing is done.
     */
    private void unregisterResumeEvent() {
        BroadcastEventCenter eventCenter = BroadcastHub.get(activityContext.getActivity());
        if (eventCenter != null) {
            eventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
        }
    }
}
