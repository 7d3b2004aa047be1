/*
 * Drives the live anchor page against LiveService, reading the current live from the LiveInfo
 * singleton (its info object and cid). start fetches the live's details to show viewer and praise
 * counts. startLive and stopLive send requests and report the outcome to the view. onLiveStarted
 * begins pushing the stream once info holds an inputStreamUrl, and startLinkMic fetches the
 * hand-raise list. Every callback checks alive before touching the view, so results after destroy
 * or after the view stops being active are dropped; failures are still logged.
 */
package unnamed;

import com.alibaba.android.dingtalk.live.rpc.model.LiveDetailObject;
import com.alibaba.android.dingtalk.live.rpc.model.StartLiveReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.StartLiveRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.StopLiveReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.StopLiveRspObject;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.wukong.Callback;

/**
 * Presenter of the live anchor page: starts and stops the live of the page's conversation on the
 * server (LiveStream startLive/stopLive) and pushes its stream through the page's pusher. The live
 * it works on is the one the page gave {@link LiveManager#setLiveInfo}. With link-mic on, it also
 * fetches who raised a hand to join the anchor (LiveEvenWheat listApplyWheatUser).
 */
public final class AnchorPresenter implements AnchorContract.IPresenter {

    private final AnchorContract.IView view;
    /**
     * Set only by destroy and never cleared; once true, every later callback leaves the view
     * alone.
     */
    private boolean destroyed;

    public AnchorPresenter(AnchorContract.IView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * A callback may arrive after the page has closed; it touches the view only while this returns
     * true.
     */
    private boolean alive() {
        return !destroyed && view.isActive();
    }

    @Override
    public void start() {
        LiveInfoObject info = LiveInfo.getInstance().info;
        // With no live yet, or a live without a uuid, there is nothing to fetch, so the counts
        // stay as they are.
        if (info == null || android.text.TextUtils.isEmpty(info.liveUuid)) {
            return;
        }
        LiveService.getInstance().getLiveDetail(LiveInfo.getInstance().cid, info.liveUuid, new Callback<LiveDetailObject>() {
            @Override
            public void onSuccess(LiveDetailObject detail) {
                // uv is shown as the watch count; a missing detail or statistics part shows
                // nothing.
                if (alive() && detail != null && detail.statistics != null) {
                    view.updateWatchCount(detail.statistics.uv);
                    view.updatePraiseCount(detail.statistics.praiseCount);
                }
            }

            @Override
            public void onProgress(LiveDetailObject data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                LiveLog.log("live", null, StringUtils.concat("getLiveDetail failed, errorCode=", code, ", reason=", reason));
            }
        });
    }

    @Override
    public void startLive(boolean saveReplay, int dingRemindType, String anchorName, boolean linkMicEnabled) {
        // Precondition: LiveInfo must already hold info, whose title, orientation and codeLevel
        // are copied into the request.
        LiveInfoObject info = LiveInfo.getInstance().info;
        StartLiveReqObject req = new StartLiveReqObject();
        req.cid = LiveInfo.getInstance().cid;
        req.title = info.title;
        req.nickname = anchorName;
        req.isLandscape = info.isLandscape();
        req.codeLevel = info.codeLevel;
        req.saveReplay = saveReplay;
        req.dingRemindType = dingRemindType;
        req.enableLinkMic = linkMicEnabled;
        // The loading indicator stays until a callback hides it, which only happens while alive.
        view.showLoading();
        LiveService.getInstance().startLive(req, new Callback<StartLiveRspObject>() {
            @Override
            public void onSuccess(StartLiveRspObject rsp) {
                if (alive()) {
                    view.hideLoading();
                    // Success reaches the page through onLiveStart with the server's response;
                    // pushing the stream is a separate step through onLiveStarted.
                    view.onLiveStart(rsp);
                }
            }

            @Override
            public void onProgress(StartLiveRspObject data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                LiveLog.log("live", null, StringUtils.concat("startLive failed, errorCode=", code, ", reason=", reason));
                if (alive()) {
                    view.hideLoading();
                    view.showError(code, reason);
                    // On failure the error is shown first and then a retry is offered.
                    view.showStartRetryDialog();
                }
            }
        });
    }

    @Override
    public void onLiveStarted() {
        LiveInfoObject info = LiveInfo.getInstance().info;
        PreviewView pusher = view.getLivePusher();
        // Pushing needs a pusher from the view and a non-empty inputStreamUrl; otherwise the call
        // does nothing and reports nothing.
        if (pusher != null && info != null && !android.text.TextUtils.isEmpty(info.inputStreamUrl)) {
            pusher.startPushStream(info.inputStreamUrl);
        }
    }

    @Override
    public void stopLive(String anchorName) {
        LiveInfoObject info = LiveInfo.getInstance().info;
        StopLiveReqObject req = new StopLiveReqObject();
        req.cid = LiveInfo.getInstance().cid;
        // The live to stop is identified by the cid and the stored live's uuid, so info must be
        // set.
        req.liveUuid = info.liveUuid;
        req.nickname = anchorName;
        view.showLoading();
        LiveService.getInstance().stopLive(req, new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (alive()) {
                    view.hideLoading();
                    // The server's result is not passed on; the view receives a fresh, empty
                    // StopLiveRspObject.
                    view.onLiveStop(new StopLiveRspObject());
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                LiveLog.log("live", null, StringUtils.concat("stopLive failed, errorCode=", code, ", reason=", reason));
                if (alive()) {
                    view.hideLoading();
                    view.showError(code, reason);
                }
            }
        });
    }

    @Override
    public void startLinkMic() {
        LiveInfoObject info = LiveInfo.getInstance().info;
        if (info == null || android.text.TextUtils.isEmpty(info.liveUuid)) {
            return;
        }
        LiveService.getInstance().listHandsUp(LiveInfo.getInstance().cid, info.liveUuid, new Callback<java.util.List<Long>>() {
            @Override
            public void onSuccess(java.util.List<Long> uids) {
                if (alive()) {
                    // The true flag is passed on every successful fetch, whatever the list holds.
                    view.onHandsUpListChanged(uids, true);
                }
            }

            @Override
            public void onProgress(java.util.List<Long> data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                // Failures are only logged; the view is not told.
                LiveLog.log("live", null, StringUtils.concat("listApplyWheatUser failed, errorCode=", code, ", reason=", reason));
            }
        });
    }

    @Override
    public void destroy() {
        // Marks the presenter dead. Pending requests are not cancelled; their callbacks just
        // return without touching the view.
        destroyed = true;
    }
}
