/*
 * Serves one live room, named by the room id given at construction. fetchRequest loads the room's
 * secondary info over LWP off the main thread. On the main thread it then hands viewer count and
 * notice to the data callback and card data to any bound view models. fetchMessage polls room
 * messages, sending the time of the last poll that returned data, and passes results to the
 * handler and the hi-push view model. Push observers go through one receiver shared by all
 * instances; each instance registers a proxy under its room id.
 */
package com.alibaba.android.uc.business.liveroom.lwp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.base.request.NetworkException;
import com.alibaba.android.uc.base.request.ResponseObservable;
import com.alibaba.android.uc.business.liveroom.highpush.LiveHiPushViewModel;
import com.alibaba.android.uc.business.liveroom.highpush.LiveRoomItemMessage;
import com.alibaba.android.uc.business.liveroom.listener.IDataFetchProtocol;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomExpandModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.PollingMessageModel;
import com.alibaba.android.uc.business.liveroom.lwp.statussync.GetLiveRoomReq;
import com.alibaba.android.uc.business.liveroom.lwp.statussync.LiveRoomPollingService;
import com.alibaba.android.uc.business.liveroom.lwp.statussync.LiveRoomService;
import com.alibaba.android.uc.business.liveroom.lwp.statussync.PollingMessageReq;
import com.alibaba.android.uc.business.liveroom.model.LiveFloatCardViewModel;
import com.alibaba.android.uc.business.liveroom.model.LiveInteractiveViewModel;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.selrovel.idl.client.RequestHandler;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.net.NetworkUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiveExpandMessageRequester implements IDataFetchProtocol {
    public static final String TAG = "LiveRoomCommentRequester";
    /**
     * 上次数据请求的时间戳
     */
    private long lastAccessTimestamp;
    /**
     * The three view models are optional: each stays null until bindViewModel gets one of its
     * type, and the code that feeds them checks for null first.
     */
    private LiveHiPushViewModel hiPushViewModel;
    private LiveFloatCardViewModel cardViewModel;
    private LiveInteractiveViewModel interactiveViewModel;
    private Disposable requestDisposable;

    private IDataCallback dataCallback;

    private String roomId;

    /**
     * Created on the first registerPush and reused afterwards, so it keeps the observer passed on
     * that first call.
     */
    private LiveExpandNotificationProxy notificationProxy;

    /**
     * Static, so every requester in the process shares one receiver, created lazily. Its map is
     * keyed by room id, so two requesters for the same room overwrite each other's proxy.
     */
    private static LiveExpandMessageReceiver messageReceiver;

    public LiveExpandMessageRequester(String roomId) {
        this.roomId = roomId;
    }

    /**
     * 获取直播间相关信息
     */
    private static void subscribeSecondaryInfo(String roomId, ResponseObservable responseObservable, Observer observer) {
        fetchSecondaryInfo(roomId, responseObservable, observer);
    }

    /**
     * 解析成直播间model
     */
    private LiveRoomExpandModel parseRoomExpandModel(@Nullable JSONObject roomInfo) {
        // A null roomInfo and a failed parse both yield an empty model, so this method never
        // returns null.
        LiveRoomExpandModel roomModel = null;
        if (roomInfo != null) {
            roomModel = GsonUtil.parse(roomInfo.toString(), LiveRoomExpandModel.class);
        }

        return roomModel != null ? roomModel : new LiveRoomExpandModel();
    }

    /**
     * 解析成直播间model
     */
    @Nullable
    private LiveRoomExpandModel parseResponse(Response<JSONObject> responseObservable) {
        JSONObject jsonObject = responseObservable.getResult();
        JSONObject data = jsonObject.optJSONObject("data");
        // optInt gives 0 when "status" is absent, so a response without a status counts as
        // success. Example: {"status":0} with no "data" yields an empty model, while {"status":1}
        // yields null.
        int status = jsonObject.optInt("status");
        jsonObject.optString("message");

        if (status == 0) {
            return parseRoomExpandModel(data);
        }
        return null;
    }

    /**
     * 开始请求
     */
    private static void fetchSecondaryInfo(@NonNull String roomId, ResponseObservable responseObservable, Observer<? super Response<JSONObject>> observer) {
        // When offline, the error goes to the observer at once and no request is sent, so
        // fetchRequest ends in its error handler.
        if (!NetworkUtil.isNetworkConnected()) {
            observer.onError(new NetworkException());
            return;
        }
        GetLiveRoomReq request = new GetLiveRoomReq();
        request.roomId = roomId;

        // The result comes back through responseObservable's callback proxy, not through the
        // observer argument directly.
        LwpServiceProxy.get(LiveRoomService.class).getSecondaryInfo(request, responseObservable.getCallbackProxy());
    }

    /**
     * Stores the argument in the field that matches its runtime type. Other types are ignored, and
     * binding a second model of the same type replaces the first.
     */
    public <T> void bindViewModel(T viewModel) {
        if (viewModel instanceof LiveFloatCardViewModel) {
            cardViewModel = (LiveFloatCardViewModel) viewModel;
        } else if (viewModel instanceof LiveHiPushViewModel) {
            hiPushViewModel = (LiveHiPushViewModel) viewModel;
        } else if (viewModel instanceof LiveInteractiveViewModel) {
            interactiveViewModel = (LiveInteractiveViewModel) viewModel;
        }
    }

    @Override
    public void fetchMessage(int scene, RequestHandler<PollingMessageModel> handler) {
        PortraitLiveRoomTracker.reportFireEyeLogs("call fetchMessage -- lastAccessTimestamp = " + lastAccessTimestamp);

        PollingMessageReq req = new PollingMessageReq();
        req.roomId = roomId;
        // This is 0 on the first call, since the field is set only after a poll returns data;
        // later polls send the time of the last poll that did.
        req.lastAccessTimestamp = lastAccessTimestamp;
        Map<String, Integer> paramMap = new HashMap<>();
        paramMap.put("scene", scene);
        req.paramMap = paramMap;

        LwpServiceProxy.get(LiveRoomPollingService.class).pollingMsg(req, new BaseCallbackProxy<LwpResponse>() {
            // Errors are dropped: neither the timestamp nor any callback changes.
            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error e) {

            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                if (response != null && response.getResult() != null) {
                    JSONObject data = response.getResult().optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    // Updated before parsing, so a reply with data moves the timestamp forward
                    // even if parsing fails or no view model is bound.
                    lastAccessTimestamp = AndTools.getLwpOrSystemTime();

                    PollingMessageModel messageModel = GsonUtil.parse(data.toString(), PollingMessageModel.class);
                    // The handler is called only when the hi-push view model is bound and parsing
                    // succeeded; without that view model the poll result is discarded.
                    if (hiPushViewModel != null && messageModel != null) {
                        if (handler != null) {
                            handler.onSuccess(messageModel);
                        }
                        //列表通知刷新
                        List<LiveRoomItemMessage> liveRoomItemMessageList = new ArrayList<>();
                        if (!CollectionUtil.isEmpty(messageModel.msgDetailMap)) {
                            for (List<LiveRoomItemMessage> msg : messageModel.msgDetailMap.values()) {
                                if (!CollectionUtil.isEmpty(msg)) {
                                    liveRoomItemMessageList.addAll(msg);
                                }
                            }
                        }
                        hiPushViewModel.notifyMessageReceived(scene, liveRoomItemMessageList);
                    }
                }
            }
        });
    }

    /**
     * 获取扩展信息
     */
    @Override
    public void fetchRequest() {
        // The fetch is posted with a 100L delay rather than run inline; the subscription then runs
        // the network call on the io scheduler.
        ThreadManager.postDelayed(1, () -> {
            PortraitLiveRoomTracker.reportFireEyeLogs("getSecondaryInfo start");
            requestDisposable = getLiveRoomExpandModel(roomId).subscribe(roomModel -> {
                if (roomModel != null) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("getSecondaryInfo end -- success");

                    // dataCallback is used without a null check, so setDataCallback must be called
                    // before a result arrives.
                    dataCallback.onDataCallback(SOURCE_TYPE_LWP, roomModel.getLiveViewCountModel());
                    dataCallback.onDataCallback(SOURCE_TYPE_LWP, roomModel.getLiveNoticeModel());

                    // Card data is sent only when a card view model is bound and bizInfoMap
                    // exists, and it goes out together with the room id.
                    if (cardViewModel != null && roomModel.bizInfoMap != null) {
                        cardViewModel.notifyCardMessage(roomId, roomModel.bizInfoMap.cardModel);
                    }

                    if (interactiveViewModel != null && roomModel.getLiveInteractiveModel() != null) {
                        interactiveViewModel.notifyCardMessage(roomModel.getLiveInteractiveModel());
                    }
                }
            }, throwable -> {
                // Errors, including the offline case, only write a tracker log; no callback is
                // told.
                PortraitLiveRoomTracker.reportFireEyeLogs("getSecondaryInfo end -- error");
            });
        }, 100L);
    }

    @Override
    public IDataCallback getDataCallback() {
        return dataCallback;
    }

    /**
     * 获取直播间扩展信息
     */
    public Observable<LiveRoomExpandModel> getLiveRoomExpandModel(@NonNull String roomId) {
        // Builds a cold stream: subscribing starts the request on the io scheduler. A status other
        // than 0 makes the stream complete empty, so subscribers get neither an item nor an error.
        // Results are delivered on the Android main thread.
        ResponseObservable observable = new ResponseObservable();

        return observable.setRequestTask((observer -> subscribeSecondaryInfo(roomId, observable, observer)))
                .subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    LiveRoomExpandModel model = parseResponse(response);
                    return model != null ? Observable.just(model) : Observable.<LiveRoomExpandModel>empty();
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public void registerPush(INotificationObserver observer) {
        if (messageReceiver == null) {
            messageReceiver = new LiveExpandMessageReceiver();
        }

        if (notificationProxy == null) {
            notificationProxy = new LiveExpandNotificationProxy(roomId, observer);
        }

        // Registers under roomId, replacing any earlier entry for the same room; the proxy then
        // checks each push's id against the same room id.
        messageReceiver.registerMessageReceiver(roomId, notificationProxy);
    }

    @Override
    public void setDataCallback(IDataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    @Override
    public void unregisterPush(INotificationObserver observer) {
        // Removes by room id only and ignores the observer argument. The proxy field stays set, so
        // a later registerPush reuses it with its first observer.
        if (messageReceiver != null) {
            messageReceiver.removeMessageReceiver(roomId);
        }
    }
}
