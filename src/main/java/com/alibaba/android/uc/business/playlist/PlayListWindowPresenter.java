/*
 * Drives a play-list window: it binds the view, loads the first page through STPlayListModel and
 * hands the result to the view, and reports start and stop statistics for the list. Window state
 * changes and activity resume or pause broadcasts are both turned into a command id.
 * processCommand maps that id to a start or stop stat call, using the play-list id, read id and
 * title kept in fields. Broadcasts are registered on the attach state and unregistered on the
 * detach state. getPlayListFirstPage must run before stats fire so that playListId and readId are
 * set, and setArticleTitle supplies the title they carry.
 */
package com.alibaba.android.uc.business.playlist;

import android.os.Message;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.controller.AbstractController;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.bean.PlayListFirstPageResponseWrapper;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.STPlayListModel;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.service.STPlayListDataCallback;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.model.SeerPageInfo;

import java.util.Map;

/**
 * One object acts as the window callbacks (set in bindView), the broadcast receiver and the
 * command processor, so all three entry points end in processCommand.
 */
public class PlayListWindowPresenter extends AbstractController implements PlayListWindowContract.IPlayListWindowPresenter,
        IEventReceiver, IProcessor {

    /**
     * 当前视图。
     */
    private PlayListWindowContract.AbstractPlayListWindow windowView;
    /**
     * 上下文。
     */
    private STActivityContext activityContext;
    /**
     * 是否首次push进来。
     */
    private boolean firstPushIn = true;
    /**
     * 数据model。
     */
    private STPlayListModel model;

    /**
     * 资讯标题。
     */
    private String articleTitle;
    /**
     * 当次readId。
     */
    private String readId;

    /**
     * 当前playListID。
     */
    private String playListId;

    public PlayListWindowPresenter(STActivityContext activityContext) {
        super(activityContext);
        this.activityContext = activityContext;
        // The model is created once here and reused for every first-page request.
        this.model = new STPlayListModel();
    }

    /**
     * 注册广播。
     */
    private void registerBroadcast() {
        // BroadcastHub may return null for the activity; then no events are registered, and only
        // window-state changes drive the stats.
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get(activityContext.getActivity());
        if (broadcastEventCenter != null) {
            broadcastEventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            broadcastEventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
        }
    }

    /**
     * 取消广播。
     */
    private void unregisterBroadcast() {
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get(activityContext.getActivity());
        if (broadcastEventCenter != null) {
            broadcastEventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            broadcastEventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
        }
    }

    @Override
    public void bindView(PlayListWindowContract.AbstractPlayListWindow playListWindow) {
        this.windowView = playListWindow;
        // Setting the presenter as the view's window callbacks is what routes onWindowStateChange
        // here; without bindView no state changes or stats arrive.
        this.windowView.setWindowCallBacks(this);
    }

    @Override
    public void getPlayListFirstPage(String id, Map<String, String> extraParams) {
        // The id and a fresh read id are stored before the request, so later start and stop stats
        // carry them even if no response arrives; each call replaces both.
        playListId = id;
        readId = ClientEventStat.getInstance().generateReadId(playListId);
        model.getPlayListFirstPage(id, extraParams, new STPlayListDataCallback<PlayListFirstPageResponseWrapper>() {
            @Override
            public void onDataCallback(PlayListFirstPageResponseWrapper data) {
                // When no view is bound, the loaded data is dropped.
                if (windowView != null) {
                    windowView.setPlayListData(data);
                }
            }
        });
    }

    @Override
    public void onReceiveEvent(int event, Message message) {
        // Events other than resume and pause leave id at -1, which processCommand ignores and
        // answers with false.
        int id = -1;
        if (event == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            id = 1001;
        } else if (event == BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE) {
            id = 1012;
        }
        // Params are taken from a pool and recycled right after the synchronous call;
        // processCommand does not read them.
        EventParams params = EventParams.obtain();
        processCommand(id, params, null);
        params.recycle();
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        int id = -1;
        // States 1 and 2 map to the start id 1001 and states 3 and 5 to the stop id 1012; states 8
        // and 9 only attach or detach the view and broadcasts, leaving id at -1 so no stat is
        // sent.
        switch (windowState) {
            case 1:
            case 2:
                id = 1001;
                // firstPushIn is cleared only while a view is bound, so onWindowFirstPushIn fires
                // at most once per presenter, on the first state 1 or 2 that finds a view.
                if (windowView != null && firstPushIn) {
                    firstPushIn = false;
                    windowView.onWindowFirstPushIn();
                }
                break;
            case 3:
            case 5:
                id = 1012;
                break;
            case 9:
                if (windowView != null) {
                    windowView.onWindowDetach();
                }
                // Pairs with the registration on state 8, so resume and pause broadcasts stop
                // reaching a detached window.
                unregisterBroadcast();
                break;
            case 8:
                if (windowView != null) {
                    windowView.onWindowAttach();
                }
                registerBroadcast();
                break;
            default:
                break;
        }

        EventParams params = EventParams.obtain();
        processCommand(id, params, null);
        params.recycle();
    }

    @Override
    public boolean processCommand(int id, EventParams eventParams, EventParams eventParams1) {
        // 1012 sets content_type 103 on the page properties and logs a stop; 1001 logs a start;
        // both return true, and any other id returns false. Example: a pause broadcast sets id
        // 1012 and ends in onPlayListStop(playListId, articleTitle, readId, "playList").
        switch (id) {
            case 1012:
                SeerPageInfo pageInfo = new SeerPageInfo();
                pageInfo.putArg("content_type", 103);
                // 切换内容类型
                Seer.getTracker().updatePageProperties(pageInfo);
                // 剧集详情的Pause
                ClientEventStat.getInstance().getPlayListStatHelper().onPlayListStop(playListId, articleTitle,
                        readId, "playList");
                return true;
            case 1001:
                // 剧集详情的Resume
                ClientEventStat.getInstance().getPlayListStatHelper().onPlayListStart(playListId, articleTitle, readId,
                        "playList");
                return true;
        }
        return false;
    }

    @Override
    public void setArticleTitle(String articleTitle) {
        // The title is only stored; the next start or stop stat reads it, so it must be set before
        // those fire to be included.
        this.articleTitle = articleTitle;
    }
    
}
