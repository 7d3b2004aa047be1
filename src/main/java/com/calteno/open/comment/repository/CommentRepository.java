/*
 * Drives comment loading for a room: timer ticks, push notifications and UI triggers all go
 * through fetch, which throttles, anchors a request on the queue's newest or oldest comment and
 * hands it to the data fetcher. Results come back through pushCallback, which either forwards the
 * current queue contents on failure or empty data, or puts them into CommentQueue. The queue
 * reports through queueCallback, which flags a pending refresh and the new-message alert before
 * calling the outer callback. setAdapter and setDataCallback must be called before results arrive,
 * since queueCallback and the throttle dereference both.
 */
package com.calteno.open.comment.repository;

import android.os.SystemClock;

import com.calteno.open.comment.adapter.CommentConfig;
import com.calteno.open.comment.adapter.IRepository;
import com.calteno.open.comment.module.loader.RequestTrigger;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.protocal.fetcher.IDataFetchProtocol;
import com.calteno.open.comment.protocal.fetcher.IDataFetchProtocol.IDataCallback;
import com.calteno.open.comment.protocal.fetcher.IDataFetchProtocol.INotificationObserver;
import com.calteno.open.comment.protocal.fetcher.model.CommentFetchRequestModel;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;
import com.calteno.open.comment.protocal.fetcher.model.CommentSendRequestModel;
import com.calteno.open.comment.repository.data.CommentQueue;
import com.calteno.open.comment.repository.data.ICommentWallAdapter;
import com.calteno.open.comment.repository.fetcher.RequestType;
import com.calteno.open.comment.trigger.TriggerService;
import com.calteno.open.comment.trigger.ground.GroundChangeHandler;
import com.calteno.open.comment.trigger.interfaces.handler.ITimerTriggerHandler;
import com.calteno.open.comment.trigger.interfaces.trigger.IGroundStateTrigger;
import com.calteno.open.comment.trigger.interfaces.trigger.INetworkStateTrigger;
import com.calteno.open.comment.trigger.interfaces.trigger.ITimerTrigger;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.comment.utils.TrackerUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Map;

public class CommentRepository implements IRepository, INotificationObserver {
    private final IDataFetchProtocol dataFetcher;

    private CommentQueue queue;
    private int requestCount;
    private IDataCallback dataCallback;

    /**
     * Starts true, so enterRoom starts the timer even before any config is applied.
     */
    private boolean timerEnabled = true;

    private ICommentWallAdapter adapter;

    public CommentRepository(IDataFetchProtocol dataFetcher) {
        this.dataFetcher = dataFetcher;
        queue = new CommentQueue();
    }

    /**
     * Set when the queue was broken; a full refresh follows once the user scrolls to the end.
     */
    private boolean refreshPending;

    private void markRefreshPending() {
        refreshPending = true;
    }

    /**
     * Returns false only for a successful, non-empty result. Otherwise it replaces the list with
     * the queue's current contents and reports it straight through queueCallback, bypassing the
     * queue. Callers must then skip put.
     */
    private boolean handleFailOrEmpty(CommentRespModel resp) {
        if (resp.success() && !CollectionUtil.isEmpty(resp.mListComment)) {
            return false;
        }
        if (Logger.DEBUG) {
            Logger.i("put: checkFailOrEmpty " + resp.success());
        }

        resp.mListComment = queue.getQueue();
        queueCallback.onDataCallback(resp);

        return true;
    }

    /**
     * Only an ENTER_ROOM result empties the queue, so a room refresh replaces the content rather
     * than merging into it.
     */
    private void clearQueueOnEnterRoom(CommentRespModel resp) {
        if (resp.requestTrigger == RequestTrigger.ENTER_ROOM) {
            clearQueue();
        }
    }

    /**
     * Given to the queue in setDataCallback and also called directly by handleFailOrEmpty.
     */
    private IDataCallback queueCallback = new IDataCallback() {

        // Example: a Timer fetch that adds 3 comments while the user has scrolled up, so isTail is
        // false, sets showNewMsgAlert. A broken queue with 0 added also qualifies. History results
        // and ENTER_ROOM results never do.
        private void markNewMessageAlert(CommentRespModel resp) {
            if (resp.requestTrigger == RequestTrigger.ENTER_ROOM) {
                return;
            }
            if (resp.requestType == RequestType.New &&
                    (resp.queueBroken || resp.addCount > 0) &&
                    !adapter.isTail()) {
                resp.showNewMsgAlert = true;
            }
        }

        @Override
        public void onDataCallback(CommentRespModel resp) {
            if (resp.queueBroken) {
                // refresh later, when the user reaches the end of the list
                markRefreshPending();

            }

            markNewMessageAlert(resp);

            // Called after marking so the listener sees both flags on the same object.
            dataCallback.onDataCallback(resp);
        }
    };

    /**
     * The frequency is updated on every call, but start runs only when switching from disabled, so
     * a running timer is not restarted. Disabling always stops it.
     */
    private void applyTimerConfig(CommentConfig config) {
        if (config.getRequestConfig().isTimerEnable()) {
            timerTrigger.setFrequency(config.getRequestConfig().getTimerInterval());
            if (timerEnabled == false) {
                timerEnabled = true;
                timerTrigger.start();
            }
        } else {
            timerEnabled = false;
            timerTrigger.stop();
        }
    }

    /**
     * Installed on the data fetcher by enterRoom and enterForeground to receive fetch results.
     */
    private IDataCallback pushCallback = new IDataCallback() {

        @Override
        public void onDataCallback(CommentRespModel resp) {
            if (handleFailOrEmpty(resp)) {
                return;
            }

            // Clearing first makes an ENTER_ROOM result become the whole queue.
            clearQueueOnEnterRoom(resp);

            queue.put(resp);
        }
    };

    private boolean isRefreshPending() {
        return refreshPending;
    }

    private void clearRefreshPending() {
        this.refreshPending = false;
    }

    /**
     * Per-trigger time of the last accepted fetch, plus the last accepted time across all
     * triggers, both in uptime milliseconds.
     */
    private Map<RequestTrigger, Long> lastTriggerTimes = new HashMap<>();
    private long lastFetchTime;

    /**
     * mustRefresh bypasses both checks without recording a time. Otherwise a global 2000 ms window
     * applies first, then the trigger's own frequency, and only an accepted request records times.
     * Example: Timer accepted at 10000 and Push at 11500 is blocked (1500 < 2000). A Timer at
     * 13000 clears the window but is then compared with Timer's frequency against 10000.
     */
    private boolean isRequestThrottled(RequestTrigger trigger) {
        if (adapter.mustRefresh(trigger)) {
            return false;
        }

        Long lastFetchTime = this.lastTriggerTimes.get(trigger);
        long currTime = SystemClock.uptimeMillis();
        // ban all fetches in 2 sec.
        if (currTime - this.lastFetchTime < 2000) {
            return true;
        }
        if (lastFetchTime != null && currTime - lastFetchTime < trigger.frequency) {
            return true;
        }

        this.lastFetchTime = currTime;
        this.lastTriggerTimes.put(trigger, currTime);
        return false;
    }

    @Override
    public void clearQueue() {
        queue.clearQueue();
    }

    @Override
    public void enterBackground() {
        // Reverses the registrations made in enterForeground; the fetcher's data callback is left
        // in place.
        TrackerUtil.commentInfo("CommentRepository", TOCTrackerMsgBean.builder().setMsg("enterBackground()").build());
        TriggerService.unregisterGroundStateChangeTrigger(groundStateTrigger);
        TriggerService.unregisterNetworkStateChangeTrigger(networkStateTrigger);
        dataFetcher.unregisterPush(this);

        timerTrigger.stop();
    }

    @Override
    public void enterForeground() {
        TrackerUtil.commentInfo("CommentRepository", TOCTrackerMsgBean.builder().setMsg("enterForeground()").build());
        dataFetcher.setDataCallback(pushCallback);
        TriggerService.registerGroundStateChangeTrigger(groundStateTrigger);
        TriggerService.registerNetworkStateChangeTrigger(networkStateTrigger);
        dataFetcher.registerPush(this);

        if (timerEnabled) {
            timerTrigger.start();
        }
    }

    @Override
    public void enterRoom() {
        // The ENTER_ROOM fetch is issued before pushCallback is installed and triggers are
        // registered in the following lines.
        refreshQueue();
        TrackerUtil.commentInfo("CommentRepository", TOCTrackerMsgBean.builder().setMsg("enterRoom()").build());
        dataFetcher.setDataCallback(pushCallback);
        TriggerService.registerGroundStateChangeTrigger(groundStateTrigger);
        TriggerService.registerNetworkStateChangeTrigger(networkStateTrigger);
        dataFetcher.registerPush(this);

        if (timerEnabled) {
            timerTrigger.start();
        }
    }

    @Override
    public void exitRoom() {
        TrackerUtil.commentInfo("CommentRepository", TOCTrackerMsgBean.builder().setMsg("exitRoom()").build());
        TriggerService.unregisterGroundStateChangeTrigger(groundStateTrigger);
        TriggerService.unregisterNetworkStateChangeTrigger(networkStateTrigger);
        dataFetcher.unregisterPush(this);
        timerTrigger.stop();
        // The queue is closed rather than cleared.
        if (queue != null) {
            queue.close();
        }
    }

    @Override
    public void fetch(RequestTrigger type) {
        if (isRequestThrottled(type)) {
            Logger.i("tooManyRequest:" + type);
            return;
        }

        if (type != null) {
            TrackerUtil.commentInfo("CommentRepository", TOCTrackerMsgBean.builder().setMsg("fetch type==" + type.name()).build());
        }

        // Defaults to a New request. requestCount stays 0 until setConfig runs.
        CommentFetchRequestModel model = new CommentFetchRequestModel();
        model.trigger = type;
        model.requestCount = requestCount;
        model.requestType = RequestType.New;

        CommentEntity comment = null;

        // Timer and Push anchor on the newest comment, but are skipped while a refresh is pending.
        // History triggers anchor on the oldest comment. SCROLL_END never fetches, it only
        // performs a pending refresh. ENTER_ROOM sends no anchor.
        switch (type) {
            case Timer:
            case Push:
                if (isRefreshPending()) {
                    // a full refresh is pending, skip the incremental fetch
                    return;
                }
                comment = queue.getLatest();
                break;
            case ScrollUp:
            case PullDown:
            case HEADER:
                model.requestType = RequestType.History;
                comment = queue.getOldest();
                break;
            case SCROLL_END:
                // the queue was broken: refresh now that the user reached the end
                if (isRefreshPending()) {
                    refreshQueue();
                }
                return;
            case ENTER_ROOM:
                break;
            default:
                comment = queue.getLatest();
                break;
        }

        // With no anchor (an empty queue or ENTER_ROOM), time stays 0 and commentId null.
        if (comment != null) {
            model.time = comment.time;
            model.commentId = comment.id;
        }
        Logger.i("fetch:" + model.trigger);
        dataFetcher.fetchRequest(model);
    }

    @Override
    public void onNotification(String action, Map<String, String> params) {
        // Any notification, whatever its action or params, becomes a throttled Push fetch.
        fetch(RequestTrigger.Push);
    }

    @Override
    public void put(CommentRespModel resp) {
        // Unlike pushCallback, this puts the result with no fail or empty check and no ENTER_ROOM
        // clearing.
        queue.put(resp);
    }

    @Override
    public void refreshQueue() {
        fetch(RequestTrigger.ENTER_ROOM);
        // The flag is cleared so later Timer and Push fetches resume.
        clearRefreshPending();
    }

    @Override
    public void send(CommentSendRequestModel model) {
        dataFetcher.sendRequest(model);
    }

    @Override
    public void setAdapter(ICommentWallAdapter adapter) {
        // Also kept here for the throttle's mustRefresh and the alert's isTail check.
        queue.setAdapter(adapter);
        this.adapter = adapter;
    }

    @Override
    public void setConfig(CommentConfig config) {
        applyTimerConfig(config);

        queue.setConfig(config);
        // Used as the page size of every later fetch.
        requestCount = config.getRequestConfig().getRequestCount();
    }

    @Override
    public void setDataCallback(IDataCallback dataCallback) {
        this.dataCallback = dataCallback;
        // The queue gets the wrapper, not the outer callback, so all queue output passes through
        // the refresh and alert marking.
        queue.setDataCallback(queueCallback);
    }

    /**
     * Registered when the repository is constructed, using the default interval until
     * applyTimerConfig changes it. Each tick calls fetch(Timer).
     */
    private ITimerTriggerHandler timerTrigger = TriggerService.registerTimerTrigger(new ITimerTrigger() {
        @Override
        public void onTrigger(Integer data) {
            fetch(RequestTrigger.Timer);
        }
    }, CommentConfig.RequestConfig.getDefault().getTimerInterval(), CommentRepository.class.getSimpleName());

    /**
     * Registered only between enterRoom or enterForeground and exitRoom or enterBackground.
     */
    private IGroundStateTrigger groundStateTrigger = new IGroundStateTrigger() {
        @Override
        public void onTrigger(GroundState data) {
            if (data != null) {
                TrackerUtil.commentInfo("CommentRepository", TOCTrackerMsgBean.builder().setMsg("IGroundStateTrigger " + data.name()).build());
            }

            // Any state other than Background, including null, starts the timer while it is enabled.
            if (data == GroundState.Background) {
                timerTrigger.stop();
            } else if (timerEnabled) {
                timerTrigger.start();
            }
        }
    };

    /**
     * A true value stops the timer. False starts it only while GroundChangeHandler reports
     * foreground.
     */
    private INetworkStateTrigger networkStateTrigger = new INetworkStateTrigger() {
        @Override
        public void onTrigger(Boolean data) {
            if (data != null) {
                TrackerUtil.commentInfo("CommentRepository", TOCTrackerMsgBean.builder().setMsg("INetworkStateTrigger " + data).build());
            }

            if (data) {
                timerTrigger.stop();
            } else if (GroundChangeHandler.getInstance().isForeground()) {
                timerTrigger.start();
            }
        }
    };
}
