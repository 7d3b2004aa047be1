/*
 * Backs the speech menu. loadSpeechList fetches pages from LiveSpeechRepository and publishes
 * results or failures through speechListChangeEvent, while updateEvent tells observers that newer
 * content exists. Two version counters start at Long.MIN_VALUE, meaning no version is known yet,
 * and a successful load stores its version both in listVersion and in the notice runnable. Newer
 * notice versions reach the runnable either as pushed messages (registerMessageReceiver) or by
 * polling the notice endpoint (checkSpeechNotice); both are enabled only when
 * LiveRoomConfigMgr.isOldCheckNoticeEnabled() is true. onCleared disposes both subscriptions and
 * removes the polling runnable from ThreadManager.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.model.speech;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.tabcontent.base.BaseLiveListFragment;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechDTO;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechListDTO;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechNoticeDTO;
import com.alibaba.android.uc.business.liveroom.tabcontent.util.LiveRoomMenuUtils;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.uc.utils.RxUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.mvvm.BaseViewModel;
import com.calteno.mvvm.livedata.RequestLiveEvent;
import com.calteno.mvvm.livedata.pojo.RvItemEvent;
import com.calteno.open.comment.protocal.fetcher.IDataFetchProtocol;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class SpeechMenuViewModel extends BaseViewModel {
    private static transient IpChange $ipChange;

    /**
     * Carries the loading, success and failure states of the list to the UI; showLoading,
     * onSpeechListLoaded and onSpeechListError drive it.
     */
    private final RequestLiveEvent<RvItemEvent<LiveSpeechListDTO>> speechListChangeEvent = new RequestLiveEvent<>();
    /**
     * Posted with null whenever a newer list or notice version arrives after a version was already
     * known; the value itself carries no data.
     */
    private final MutableLiveData<Void> updateEvent = new MutableLiveData<>();

    private final LiveSpeechRepository repository = new LiveSpeechRepository();

    /**
     * Handles of the latest list and notice requests, kept so onCleared can dispose them.
     */
    private Disposable listSubscription;
    private Disposable noticeSubscription;
    private final CheckNoticeRunnable checkNoticeRunnable = new CheckNoticeRunnable();

    /**
     * Kept in a field so register and unregister pass the same instance, since each evaluation of
     * a method reference may create a new object.
     */
    private final IDataFetchProtocol.INotificationObserver notificationObserver = this::onVersionReceived;

    /**
     * Version of the last loaded list. It stays Long.MIN_VALUE until the first load, which keeps
     * notifyVersionArrived from posting an update before any list was shown.
     */
    private final AtomicLong listVersion = new AtomicLong(Long.MIN_VALUE);

    public SpeechMenuViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A non-null event must carry non-null data because its version is read; a null event is still
     * passed on to success.
     */
    private void onSpeechListLoaded(RvItemEvent<LiveSpeechListDTO> event) throws Throwable {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88667")) {
            change.ipc$dispatch("88667", new Object[]{this, event});
            return;
        }
        if (event != null) {
            // 更新最新的notice版本
            checkNoticeRunnable.setNoticeVersion(event.data.getVersion());
            setListVersion(event.data.getVersion());
        }
        speechListChangeEvent.success(event);
    }

    /**
     * throwable must be non-null, because its localized message is read; the pull state is
     * forwarded together with the failure.
     */
    private void onSpeechListError(int state, Throwable throwable) throws Throwable {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88668")) {
            change.ipc$dispatch("88668", new Object[]{this, state, throwable});
            return;
        }
        speechListChangeEvent.failure(state, throwable.getLocalizedMessage());
        SpeechMenuRepositoryUtils.traceLoadSpeechListException(throwable);
    }

    /**
     * Callback for pushed messages: a missing or unparseable "version" reads as 0 and fails the
     * positive check before it reaches the runnable.
     */
    private void onVersionReceived(String topic, Map data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88669")) {
            change.ipc$dispatch("88669", new Object[]{this, topic, data});
            return;
        }
        long newVersion = SpeechMenuRepositoryUtils.readLongValue(data, "version");
        AssertUtil.mustOk(newVersion > 0);
        checkNoticeRunnable.onNoticeVersionArrived(newVersion);
    }

    /**
     * Runs the runnable synchronously on the caller's thread after setting its key, so run either
     * queries now or schedules itself for when the interval is due.
     */
    public void checkSpeechNotice(String roomId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88663")) {
            change.ipc$dispatch("88663", new Object[]{this, roomId});
            return;
        }
        if (LiveRoomConfigMgr.isOldCheckNoticeEnabled()) {
            checkNoticeRunnable.noticeKey = roomId;
            checkNoticeRunnable.run();
        }
    }

    /**
     * Reads the list held by the repository, not the data of the last emitted event.
     */
    public List<LiveSpeechDTO> getSpeechList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88664")) {
            return (List<LiveSpeechDTO>) change.ipc$dispatch("88664", new Object[]{this});
        }
        return repository.getSpeechList();
    }

    public RequestLiveEvent<RvItemEvent<LiveSpeechListDTO>> getSpeechListChangeEvent() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88665")) {
            return (RequestLiveEvent<RvItemEvent<LiveSpeechListDTO>>) change.ipc$dispatch("88665", new Object[]{this});
        }
        return speechListChangeEvent;
    }

    public MutableLiveData<Void> getUpdateEvent() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88666")) {
            return (MutableLiveData<Void>) change.ipc$dispatch("88666", new Object[]{this});
        }
        return updateEvent;
    }

    void setListVersion(long listVersion) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88676")) {
            change.ipc$dispatch("88676", new Object[]{this, listVersion});
            return;
        }
        this.listVersion.set(listVersion);
    }

    /**
     * Each call replaces listSubscription with the new request; the page size comes from
     * LiveRoomMenuUtils.
     */
    public void loadSpeechList(@BaseLiveListFragment.ListPullState int state, @NonNull String roomId, @NonNull String pageParams) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88670")) {
            change.ipc$dispatch("88670", new Object[]{this, state, roomId, pageParams});
            return;
        }
        listSubscription = repository.listLiveSpeech(state, roomId, pageParams, LiveRoomMenuUtils.getLiveSpeechRequestPageSize())
                .subscribe(this::onSpeechListLoaded, e -> onSpeechListError(state, e));
    }

    /**
     * Applies the same rule as CheckNoticeRunnable.onNoticeVersionArrived, but against
     * listVersion. With listVersion 3, a new version 5 posts an update and 3 posts nothing. With
     * no list loaded yet (MIN_VALUE), 5 is only logged. listVersion itself changes only through
     * setListVersion.
     */
    public void notifyVersionArrived(long newVersion) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88671")) {
            change.ipc$dispatch("88671", new Object[]{this, newVersion});
            return;
        }
        long current = listVersion.get();
        PortraitLiveRoomTracker.reportFireEyeLogs("notifyVersionArrived notifyVersionArrived:newVersion = " + newVersion + " listVersion =" + current);
        if (newVersion > current) {
            if (current >= 0) {
                getUpdateEvent().postValue(null);
            }
            LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                    .setBizType("menu_speech")
                    .setInvokeInfo("notifyVersionArrived")
                    .setMsg("newVersion: " + newVersion + " listVersion: " + current)
                    .build());
        }
    }

    @Override
    protected void onCleared() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88672")) {
            change.ipc$dispatch("88672", new Object[]{this});
            return;
        }
        super.onCleared();
        // Disposing drops pending callbacks into this view model. Removing the runnable below
        // stops the self-reposting poll loop, which as an inner class also holds a reference to
        // this instance.
        RxUtils.dispose(listSubscription);
        RxUtils.dispose(noticeSubscription);
        // 暂停轮询更新notice。
        ThreadManager.removeRunnable(checkNoticeRunnable);
    }

    /**
     * Gated by the same config flag as checkSpeechNotice; the matching unregister has no such
     * check, so it runs even when the flag is off.
     */
    public void registerMessageReceiver(String roomId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88673")) {
            change.ipc$dispatch("88673", new Object[]{this, roomId});
            return;
        }
        if (LiveRoomConfigMgr.isOldCheckNoticeEnabled()) {
            repository.registerMessageReceiver(roomId, notificationObserver);
        }
    }

    public void showLoading() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88674")) {
            change.ipc$dispatch("88674", new Object[]{this});
            return;
        }
        speechListChangeEvent.loading();
    }

    public void unregisterMessageReceiver(String roomId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88675")) {
            change.ipc$dispatch("88675", new Object[]{this, roomId});
            return;
        }
        repository.unregisterMessageReceiver(roomId, notificationObserver);
    }

    /**
     * Polls the notice endpoint for noticeKey at most once per intervalMillis of server time. It
     * removes itself from ThreadManager before each repost, and it compares incoming notice
     * versions with noticeVersion.
     */
    public class CheckNoticeRunnable implements Runnable {
        private static transient IpChange $ipChange;

        private String noticeKey;
        /**
         * Server time in ms of the last query; the initial 0 makes the first run due at once.
         */
        private long lastCheckTime = 0L;
        /**
         * Poll interval in ms, 60 s by default, replaced by the server-supplied delay through
         * setNoticeDelay.
         */
        private long intervalMillis = 60_000L;
        /**
         * Changed only through setNoticeVersion after a list load; MIN_VALUE means no version is
         * known.
         */
        private final AtomicLong noticeVersion = new AtomicLong(Long.MIN_VALUE);

        private CheckNoticeRunnable() {
        }

        /**
         * Every timing check in this runnable uses this server-based clock.
         */
        private long currentServerTime() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "88655")) {
                return (Long) change.ipc$dispatch("88655", new Object[]{this});
            }
            return TimeUtil.preferredServerTimeInMills();
        }

        /**
         * The check is strictly greater: with lastCheckTime 100_000 and interval 60_000, a time of
         * 160_000 is not due and 160_001 is.
         */
        private boolean shouldCheckNotice() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "88656")) {
                return (Boolean) change.ipc$dispatch("88656", new Object[]{this});
            }
            return currentServerTime() > lastCheckTime + intervalMillis;
        }

        /**
         * A null result is ignored. Otherwise the version is compared, and the returned delay
         * becomes the interval for later scheduling.
         */
        private void onNoticeLoaded(LiveSpeechNoticeDTO data) throws Throwable {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "88657")) {
                change.ipc$dispatch("88657", new Object[]{this, data});
                return;
            }
            if (data == null) {
                return;
            }
            onNoticeVersionArrived(data.getVersion());
            // 保存下新的轮询间隔
            setNoticeDelay(data.getDelay());
        }

        /**
         * Only logs; polling continues because run has already posted the next attempt.
         */
        private static void onNoticeError(Throwable e) throws Throwable {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "88658")) {
                change.ipc$dispatch("88658", new Object[]{e});
                return;
            }
            LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                    .setBizType("menu_speech")
                    .setInvokeInfo("checkSpeechNotice")
                    .setMsg("throwable: " + e.getLocalizedMessage())
                    .build());
        }

        /**
         * Posts an update only when newVersion exceeds a known, non-negative noticeVersion;
         * noticeVersion is not changed here.
         */
        void onNoticeVersionArrived(long newVersion) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "88659")) {
                change.ipc$dispatch("88659", new Object[]{this, newVersion});
                return;
            }
            long current = noticeVersion.get();
            if (newVersion > current) {
                if (current >= 0) {
                    getUpdateEvent().postValue(null);
                }
                LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                        .setBizType("menu_speech")
                        .setInvokeInfo("notifyVersionArrived")
                        .setMsg("newVersion: " + newVersion + " listVersion: " + current)
                        .build());
            }
        }

        void setNoticeDelay(long delay) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "88661")) {
                change.ipc$dispatch("88661", new Object[]{this, delay});
                return;
            }
            // Delays of 10_000 ms or less, including 0 and negatives, fall back to 60_000: 5_000
            // gives 60_000, while 30_000 stays 30_000.
            intervalMillis = delay <= 10_000L ? 60_000L : delay;
        }

        void setNoticeVersion(long version) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "88662")) {
                change.ipc$dispatch("88662", new Object[]{this, version});
                return;
            }
            noticeVersion.set(version);
        }

        @Override
        public void run() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "88660")) {
                change.ipc$dispatch("88660", new Object[]{this});
                return;
            }
            if (!shouldCheckNotice()) {
                // Not due yet, so the next run is scheduled for when the interval has passed.
                ThreadManager.removeRunnable(this);
                // The +1 places the next run one ms past the boundary that the strict check in
                // shouldCheckNotice needs: lastCheckTime 100_000, interval 60_000 and time 150_000
                // give a delay of 10_001 ms.
                ThreadManager.postDelayed(0, this, lastCheckTime + intervalMillis - currentServerTime() + 1);
                return;
            }
            // 不在前台时跳过本次查询。
            if (!AppLifeCycleMonitor.isForeground()) {
                // This branch posts nothing, so this call schedules no further check.
                return;
            }
            // Recorded before the request goes out, so the interval counts from the start of the
            // query whether or not it succeeds.
            lastCheckTime = currentServerTime();

            noticeSubscription = repository.getLiveSpeechNotice(noticeKey)
                    .subscribe(this::onNoticeLoaded, SpeechMenuViewModel.CheckNoticeRunnable::onNoticeError);
            // 移除下历史定时，另起定时任务。
            ThreadManager.removeRunnable(this);
            // Each query thus schedules the next one intervalMillis later, whatever the request's
            // result.
            ThreadManager.postDelayed(0, this, intervalMillis);
        }

    }

}
