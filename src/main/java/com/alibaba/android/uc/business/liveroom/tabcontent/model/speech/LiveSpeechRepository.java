/*
 * Fetches a room's speech list page by page, and its speech notice, over an RPC service, and keeps
 * a local record of the speeches already loaded. Each request builds a ResponseObservable whose
 * task checks the network and sends the call. The response is parsed on an io thread and delivered
 * on the main thread. For lists, updateSpeechList runs on the main thread to reset or extend
 * speechList and speechIds together, dropping entries whose id is already known. Message receiver
 * registration goes to one static receiver shared by every instance.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.model.speech;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.uc.base.request.NetworkException;
import com.alibaba.android.uc.base.request.ResponseException;
import com.alibaba.android.uc.base.request.ResponseObservable;
import com.alibaba.android.uc.business.liveroom.tabcontent.base.BaseLiveListFragment.ListPullState;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechDTO;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechListDTO;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechNoticeDTO;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.lwp.GetLiveSpeechNoticeReq;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.lwp.ListLiveSpeechReq;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.lwp.LiveSpeechService;
import com.alibaba.android.uc.business.liveroom.tabcontent.test.LiveRoomTestHelper;
import com.calteno.mvvm.livedata.pojo.RvItemEvent;
import com.calteno.open.comment.protocal.fetcher.IDataFetchProtocol;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class LiveSpeechRepository {
    /**
     * Static, so register and unregister calls from every repository instance reach the same
     * receiver.
     */
    private static SpeechMessageReceiver messageReceiver = new SpeechMessageReceiver();
    /**
     * speechList and speechIds change together, only in updateSpeechList: each loaded speech is in
     * the list and its id is in the set.
     */
    @NonNull private final List<LiveSpeechDTO> speechList = new LinkedList<>();
    @NonNull private final Set<String> speechIds = new HashSet<>();

    /**
     * Filters the given list in place, so the caller's list, and the page event built from it,
     * lose the entries removed here. Null or empty lists are left as they are.
     */
    private void removeKnownSpeeches(@Nullable List<LiveSpeechDTO> speeches) {
        if (CollectionUtil.isEmpty(speeches)) {
            return;
        }

        CollectionUtil.removeIf(speeches, this::isKnownSpeech);
    }

    /**
     * A null entry counts as known, so it is removed from the page. Every non-null entry is traced
     * before the id check, whether or not it turns out to be a duplicate.
     */
    private boolean isKnownSpeech(LiveSpeechDTO speech) {
        if (speech == null) {
            return true;
        }

        SpeechMenuRepositoryUtils.traceEvictDuplicatedItems(speech);
        return speechIds.contains(speech.getSpeechId());
    }

    /**
     * A nonzero status makes the parser return null, which maps to an empty Observable: the stream
     * completes with no item instead of failing. A missing network ends it with NetworkException.
     */
    public Observable<LiveSpeechNoticeDTO> getLiveSpeechNotice(@NonNull String roomId) {
        ResponseObservable responseObservable = new ResponseObservable();

        return responseObservable
                .setRequestTask((observer) -> requestSpeechNoticeTask(roomId, responseObservable, observer))
                .subscribeOn(Schedulers.io())
                .flatMap((response) -> {
                    LiveSpeechNoticeDTO notice = parseSpeechNoticeResponse(response);
                    return notice == null ? Observable.<LiveSpeechNoticeDTO>empty() : Observable.just(notice);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void requestSpeechNoticeTask(String roomId,
                                                ResponseObservable responseObservable,
                                                Observer<? super Response<JSONObject>> observer) {
        requestSpeechNotice(roomId, responseObservable, observer);
    }

    @VisibleForTesting
    @NonNull
    public Set<String> getSpeechIds() {
        return speechIds;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    @NonNull
    public List<LiveSpeechDTO> getSpeechList() {
        // Returns a copy, so callers can't change the stored list through it.
        return new ArrayList<>(speechList);
    }

    /**
     * lastItemId is sent as the request's page parameter. pullState is not sent; it decides in
     * updateSpeechList whether the stored list is replaced or extended. Parsing runs on the io
     * thread and the list update on the main thread, so on this path the stored state changes only
     * on the main thread.
     */
    public Observable<RvItemEvent<LiveSpeechListDTO>> listLiveSpeech(@ListPullState int pullState,
                                                                     @NonNull String roomId,
                                                                     @NonNull String lastItemId,
                                                                     int size) {

        ResponseObservable responseObservable = new ResponseObservable();
        return responseObservable
                .setRequestTask((observer) -> requestSpeechListTask(pullState, roomId, lastItemId, size,
                        responseObservable, observer))
                .subscribeOn(Schedulers.io())
                .map((response) -> parseSpeechListResponse(response))
                .observeOn(AndroidSchedulers.mainThread())
                .map((updated) -> applySpeechListPage(pullState, roomId, lastItemId, updated));
    }

    private RvItemEvent<LiveSpeechListDTO> applySpeechListPage(@ListPullState int pullState,
                                                               @NonNull String roomId,
                                                               @NonNull String lastId,
                                                               LiveSpeechListDTO updated) throws Throwable {
        return updateSpeechList(pullState, roomId, lastId, updated);
    }

    @NonNull
    private LiveSpeechListDTO parseSpeechListResponse(Response<JSONObject> response) {
        JSONObject responseJson = response.getResult();
        JSONObject data = responseJson.optJSONObject("data");
        int status = responseJson.optInt("status");
        String message = responseJson.optString("message");

        if (status != 0) {
            throw new ResponseException(com.alibaba.android.dingtalkbase.rpc.wrapper.Error.error(
                    String.valueOf(status), message));
        }

        return SpeechMenuRepositoryUtils.parseSpeechList(data);
    }

    /**
     * Example: with stored ids {a, b} and a load-more page [b, c], b is removed and c is appended.
     * The ids become {a, b, c} and the event carries [c]. The same page with pullState 0 clears
     * everything first, leaving [b, c]. Entries repeated inside one page are not filtered, since
     * only ids stored before this page are checked.
     */
    @VisibleForTesting
    public RvItemEvent<LiveSpeechListDTO> updateSpeechList(@ListPullState int pullState,
                                                           @NonNull String roomId,
                                                           @NonNull String lastId,
                                                           LiveSpeechListDTO updated) {
        List<LiveSpeechDTO> updatedList = updated.getList();
        SpeechMenuRepositoryUtils.traceUpdateSpeechList(roomId, lastId, updatedList);

        // 0: first page, start over
        if (pullState == 0) {
            speechIds.clear();
            speechList.clear();
        } else {
            removeKnownSpeeches(updatedList);
        }

        if (!CollectionUtil.isEmpty(updatedList)) {
            for (LiveSpeechDTO speech : updatedList) {
                speechIds.add(speech.getSpeechId());
            }

            speechList.addAll(updatedList);
        }

        RvItemEvent<LiveSpeechListDTO> event =
                RvItemEvent.add(new LiveSpeechListDTO(updated.getVersion(), updated.isHasMore(), updatedList));

        // updateValue carries the pull state, so observers can tell a first page, which replaces
        // the list, from a later one, which appends.
        event.updateValue = pullState;

        return event;
    }

    /**
     * Traces the raw data, status and message before the status check, so failures are traced too.
     * Only status 0 yields a parsed notice.
     */
    @Nullable
    private LiveSpeechNoticeDTO parseSpeechNoticeResponse(Response<JSONObject> response) {
        JSONObject responseJson = response.getResult();
        JSONObject data = responseJson.optJSONObject("data");
        int status = responseJson.optInt("status");
        String message = responseJson.optString("message");
        SpeechMenuRepositoryUtils.traceParseSpeechNotice(data, status, message);

        if (status == 0) {
            return SpeechMenuRepositoryUtils.parseSpeechNotice(data);
        }
        return null;
    }

    private static void requestSpeechList(@ListPullState int pullState, @NonNull String roomId,
                                          @NonNull String pageParam,
                                          int size, ResponseObservable responseObservable,
                                          Observer<? super Response<JSONObject>> observer) {
        // Without a network the observer fails at once with NetworkException and no request is
        // sent.
        if (!NetworkUtil.isNetworkConnected()) {
            observer.onError(new NetworkException());
            return;
        }

        ListLiveSpeechReq request = new ListLiveSpeechReq();
        request.roomId = roomId;
        request.size = size;
        request.pageParam = pageParam;

        // When mocking is on, the mock gets both the callback proxy and the observer in place of
        // the RPC service.
        if (LiveRoomTestHelper.mockOn()) {
            LiveRoomTestHelper.mockListLiveSpeech(responseObservable.getCallbackProxy(), observer, request);
        } else {
            LwpServiceProxy
                    .get(LiveSpeechService.class)
                    .listLiveSpeech(request, responseObservable.getCallbackProxy());
        }
    }

    private static void requestSpeechNotice(@NonNull String roomId,
                                            ResponseObservable responseObservable,
                                            Observer<? super Response<JSONObject>> observer) {
        if (!NetworkUtil.isNetworkConnected()) {
            observer.onError(new NetworkException());
            return;
        }

        GetLiveSpeechNoticeReq noticeReq = new GetLiveSpeechNoticeReq();
        noticeReq.roomId = roomId;
        SpeechMenuRepositoryUtils.traceSpeechEvent("requestSpeechNotice: " + roomId);
        // The reply is handed to the callback proxy of the ResponseObservable that built this
        // stream.
        LwpServiceProxy.get(LiveSpeechService.class).getLiveSpeechNotice(noticeReq, responseObservable.getCallbackProxy());
    }

    private static void requestSpeechListTask(@ListPullState int pullState, String roomId, String lastId, int size,
                                              ResponseObservable responseObservable,
                                              Observer<? super Response<JSONObject>> observer) {
        requestSpeechList(pullState, roomId, lastId, size, responseObservable, observer);
    }

    /**
     * Both methods forward to the static receiver, passing the given room id and observer.
     */
    public void registerMessageReceiver(String roomId, IDataFetchProtocol.INotificationObserver observer) {
        messageReceiver.registerMessageReceiver(roomId, observer);
    }

    public void unregisterMessageReceiver(String roomId, IDataFetchProtocol.INotificationObserver observer) {
        messageReceiver.unregisterMessageReceiver(roomId, observer);
    }
}
