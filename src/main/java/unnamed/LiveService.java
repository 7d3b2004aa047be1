/*
 * Puts the live record, stream, statistics and LiveEvenWheatService calls behind callback methods
 * for the live screens, looking each service up in ServiceLocator2 at the moment of the call. Each
 * method copies its request model into the service's own request and passes an Rpc whose convert
 * maps the answer to a live model. The Rpc then posts the converted value, or the error code and
 * reason, to the caller's callback on the main thread. toInfo is the shared mapping from a live
 * detail to LiveInfoObject, used here and by LiveService$26. LinkTask and ShareTask are IMTask
 * subclasses that run their calls through the same Rpc.
 */
package unnamed;

import com.alibaba.android.dingtalk.live.idl.client.LiveEvenWheatService;
import com.alibaba.android.dingtalk.live.idl.client.LiveRecordService;
import com.alibaba.android.dingtalk.live.idl.client.LiveStatisticsService;
import com.alibaba.android.dingtalk.live.idl.client.LiveStreamService;
import com.alibaba.android.dingtalk.live.rpc.model.LiveDetailObject;
import com.alibaba.android.dingtalk.live.rpc.model.StartLiveReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.StartLiveRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.StopLiveReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsRspObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersRspObject;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;
import com.alibaba.android.dingtalk.livebase.model.LiveViewerObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.base.IMTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The live screens' calls to the server (the live IDL services over the long connection), with
 * the IDL answers turned into the live models the screens show. Answers reach the callbacks on the
 * main thread.
 */
public final class LiveService {

    private static final LiveService INSTANCE = new LiveService();

    /** The executor the live tasks ({@link LiveService$26}, {@link DeleteRecordsTask}) run on. */
    public final Executor taskTag = Executors.newSingleThreadExecutor(r -> {
        // There is one thread, so tasks given this executor under any of its three names run one
        // at a time in the order they are submitted; as a daemon thread it does not keep the
        // process alive.
        Thread thread = new Thread(r, "live-service");
        thread.setDaemon(true);
        return thread;
    });

    /** The same executor, under the name the delete task takes it by. */
    public final Executor context = taskTag;

    /** The same executor, under the name the link list's tasks take it by. */
    public final Executor executor = taskTag;

    private LiveService() {
    }

    public static LiveService getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call, so each request goes to whatever service ServiceLocator2 returns at
     * that moment.
     */
    static LiveRecordService records() {
        return ServiceLocator2.getService(LiveRecordService.class);
    }

    /** Whether the replay of a live is public, with its public link. */
    public void getPublicTypeInfo(String cid, String liveUuid, Callback<LiveInfoObject> callback) {
        // A null answer gives null; otherwise liveDetail goes through toInfo, which also gives
        // null when liveDetail is null.
        records().getPublicTypeInfo(cid, liveUuid, new Rpc<CommonResult>(CommonResult.class, callback) {
            @Override
            Object convert(CommonResult result) {
                return result == null ? null : toInfo(result.liveDetail);
            }
        });
    }

    /** A live or replay as the server holds it, with its play URL. */
    public void fetchLiveInfo(String cid, String liveUuid, Callback<LiveInfoObject> callback) {
        // Same conversion as getPublicTypeInfo, over the getLiveRecord call.
        records().getLiveRecord(cid, liveUuid, new Rpc<CommonResult>(CommonResult.class, callback) {
            @Override
            Object convert(CommonResult result) {
                return result == null ? null : toInfo(result.liveDetail);
            }
        });
    }

    /** The user started watching a replay (the server times the watch). */
    public void reportReplayStart(ReplayStartRequest req, Callback<Object> callback) {
        // The request model's uuid becomes the request's liveUuid; the other three fields keep
        // their names. The answer is passed to the callback unconverted.
        StartTimingRequest request = new StartTimingRequest();
        request.cid = req.cid;
        request.liveUuid = req.uuid;
        request.type = req.type;
        request.recordId = req.recordId;
        ServiceLocator2.getService(LiveStatisticsService.class).startTimingV2(request,
                new Rpc<StartTimingResponse>(StartTimingResponse.class, callback) {
                    @Override
                    Object convert(StartTimingResponse result) {
                        return result;
                    }
                });
    }

    /** The user stopped watching the replay started under the same record id. */
    public void reportReplayStop(ReplayStopRequest req, Callback<Object> callback) {
        // Mirrors reportReplayStart field for field but goes to endTimingV2; the raw answer
        // reaches the callback.
        EndTimingRequest request = new EndTimingRequest();
        request.cid = req.cid;
        request.liveUuid = req.uuid;
        request.type = req.type;
        request.recordId = req.recordId;
        ServiceLocator2.getService(LiveStatisticsService.class).endTimingV2(request,
                new Rpc<EndTimingResponse>(EndTimingResponse.class, callback) {
                    @Override
                    Object convert(EndTimingResponse result) {
                        return result;
                    }
                });
    }

    /** One page of a conversation's replays. */
    public void listRecords(ListLiveRecordsReqObject req, Callback<ListLiveRecordsRspObject> callback) {
        ListLiveRecordsRequest request = new ListLiveRecordsRequest();
        request.cid = req.cid;
        request.openId = req.openId;
        // The request model's index is sent as the request's offset.
        request.offset = req.index;
        request.count = req.count;
        records().listLiveRecords(request, new Rpc<ListLiveRecordsResponse>(ListLiveRecordsResponse.class, callback) {
            @Override
            Object convert(ListLiveRecordsResponse result) {
                // A null answer reaches the callback as null, not as an empty page.
                if (result == null) {
                    return null;
                }
                ListLiveRecordsRspObject rsp = new ListLiveRecordsRspObject();
                // A null isEnd from the server reads as false.
                rsp.isEnd = Boolean.TRUE.equals(result.isEnd);
                // The list always exists, empty when the answer has no records; a null entry in
                // records becomes a null entry here, because toInfo returns null for it.
                rsp.records = new ArrayList<>();
                if (result.records != null) {
                    for (LiveDetail detail : result.records) {
                        rsp.records.add(toInfo(detail));
                    }
                }
                return rsp;
            }
        });
    }

    /** The statistics of one live. */
    public void fetchStatistics(String cid, String liveUuid, Callback<LiveStatisticsObject> callback) {
        ServiceLocator2.getService(LiveStatisticsService.class).getLiveStatistics(cid, liveUuid,
                new Rpc<LiveStatisticsResult>(LiveStatisticsResult.class, callback) {
                    @Override
                    Object convert(LiveStatisticsResult r) {
                        if (r == null) {
                            return null;
                        }
                        LiveStatisticsObject s = new LiveStatisticsObject();
                        s.liveUuid = r.liveUuid;
                        s.title = r.title;
                        // Long fields get an explicit 0L fallback. toInt is called without one, so
                        // what a missing Integer becomes is decided inside ConvertUtils.
                        s.duration = ConvertUtils.toLong(r.duration, 0L);
                        s.praiseCount = ConvertUtils.toInt(r.praiseCount);
                        s.uv = ConvertUtils.toInt(r.uv);
                        s.pv = ConvertUtils.toInt(r.pv);
                        s.messageCount = ConvertUtils.toInt(r.messageCount);
                        s.allViewCount = ConvertUtils.toInt(r.allViewCount);
                        s.unViewAllCount = ConvertUtils.toInt(r.unViewAllCount);
                        s.recordSeenLevel = ConvertUtils.toInt(r.recordSeenLevel);
                        s.recordSeenLevelReason = ConvertUtils.toInt(r.recordSeenLevelReason);
                        return s;
                    }
                });
    }

    /** One page of the members who watched a live (stat 1) or did not (stat 2). */
    public void listViewers(ListLiveViewersReqObject req, Callback<ListLiveViewersRspObject> callback) {
        ListLiveViewersRequest request = new ListLiveViewersRequest();
        request.cid = req.cid;
        request.anchorId = req.anchorId;
        request.liveUuid = req.liveUuid;
        request.stat = req.stat;
        // As in listRecords, index is sent as offset.
        request.offset = req.index;
        request.count = req.count;
        ServiceLocator2.getService(LiveStatisticsService.class).listLiveViewers(request,
                new Rpc<ListLiveViewersResponse>(ListLiveViewersResponse.class, callback) {
                    @Override
                    Object convert(ListLiveViewersResponse result) {
                        if (result == null) {
                            return null;
                        }
                        ListLiveViewersRspObject rsp = new ListLiveViewersRspObject();
                        rsp.isEnd = Boolean.TRUE.equals(result.isEnd);
                        rsp.liveViewers = new ArrayList<>();
                        if (result.viewers != null) {
                            // A viewer's missing openId or watchDuration becomes 0, and a missing
                            // watched flag becomes false.
                            for (LiveViewerModel m : result.viewers) {
                                LiveViewerObject v = new LiveViewerObject();
                                v.openId = ConvertUtils.toLong(m.openId, 0L);
                                v.nick = m.nick;
                                v.avatarMediaId = m.avatarMediaId;
                                v.watchDuration = ConvertUtils.toLong(m.watchDuration, 0L);
                                v.watched = Boolean.TRUE.equals(m.watched);
                                rsp.liveViewers.add(v);
                            }
                        }
                        return rsp;
                    }
                });
    }

    /**
     * Looked up per call, like records().
     */
    static LiveStreamService streams() {
        return ServiceLocator2.getService(LiveStreamService.class);
    }

    /** Starts the anchor's live in the conversation; the answer names the live and its push address. */
    public void startLive(StartLiveReqObject req, Callback<StartLiveRspObject> callback) {
        StartLiveRequest request = new StartLiveRequest();
        request.cid = req.cid;
        request.title = req.title;
        request.nickname = req.nickname;
        // The request carries the boolean as an int: true is sent as 1, false as 0.
        request.isLandscape = req.isLandscape ? 1 : 0;
        request.codeLevel = req.codeLevel;
        request.saveReplay = req.saveReplay;
        request.dingRemindType = req.dingRemindType;
        request.enableLinkMic = req.enableLinkMic;
        streams().startLive(request, new Rpc<StartLiveResponse>(StartLiveResponse.class, callback) {
            @Override
            Object convert(StartLiveResponse result) {
                // Only liveUuid and liveUrl are taken from the answer.
                if (result == null) {
                    return null;
                }
                StartLiveRspObject rsp = new StartLiveRspObject();
                rsp.liveUuid = result.liveUuid;
                rsp.liveUrl = result.liveUrl;
                return rsp;
            }
        });
    }

    /** A live as the server holds it now, with its viewers and praise so far. */
    public void getLiveDetail(String cid, String liveUuid, Callback<LiveDetailObject> callback) {
        streams().getLiveDetail(cid, liveUuid, new Rpc<LiveDetail>(LiveDetail.class, callback) {
            @Override
            Object convert(LiveDetail result) {
                if (result == null) {
                    return null;
                }
                // statistics is filled only from fields a live detail carries; the other
                // statistics fields are not set here.
                LiveDetailObject detail = new LiveDetailObject();
                detail.liveInfo = toInfo(result);
                detail.statistics = new LiveStatisticsObject();
                detail.statistics.liveUuid = result.liveUuid;
                detail.statistics.uv = ConvertUtils.toInt(result.pv);
                detail.statistics.praiseCount = ConvertUtils.toInt(result.praiseCount);
                return detail;
            }
        });
    }

    /** Stops a live in one conversation it is linked to. */
    public void stopLive(StopLiveReqObject req, Callback<Object> callback) {
        StopLiveRequest request = new StopLiveRequest();
        request.cid = req.cid;
        request.liveUuid = req.liveUuid;
        request.nickname = req.nickname;
        streams().stopLive(request, new Rpc<StopLiveResponse>(StopLiveResponse.class, callback) {
            @Override
            Object convert(StopLiveResponse result) {
                // The raw answer is passed through.
                return result;
            }
        });
    }

    /** The uids of the viewers who raised a hand in the anchor's live, oldest first. */
    public void listHandsUp(String cid, String liveUuid, Callback<List<Long>> callback) {
        ListApplyWheatUserRequest request = new ListApplyWheatUserRequest();
        request.cid = cid;
        request.liveUuid = liveUuid;
        ServiceLocator2.getService(LiveEvenWheatService.class).listApplyWheatUser(request,
                new Rpc<ListApplyWheatUserResponse>(ListApplyWheatUserResponse.class, callback) {
                    @Override
                    Object convert(ListApplyWheatUserResponse result) {
                        // The list is created before the null checks, so the callback gets an
                        // empty list, never null, when the answer or its uids are missing.
                        List<Long> uids = new ArrayList<>();
                        if (result != null && result.uids != null) {
                            for (Object uid : result.uids) {
                                // uids arrive untyped. Entries that are not Numbers are dropped,
                                // and each Number is widened with longValue whatever its boxed
                                // type, so an Integer 42 becomes 42L.
                                if (uid instanceof Number) {
                                    uids.add(((Number) uid).longValue());
                                }
                            }
                        }
                        return uids;
                    }
                });
    }

    /** Lists the conversations a live is linked to, and those where it was stopped. */
    public final class LinkTask extends IMTask<Void, LinkListRspModel> {
        final LinkListReqModel req;

        /**
         * LinkTask is an inner class, not a static one, so it has to be created from a LiveService
         * instance, for example getInstance().new LinkTask(...).
         */
        public LinkTask(Callback<LinkListRspModel> callback, boolean needAfterRpc, Executor executor,
                LinkListReqModel req) {
            super(callback, needAfterRpc, executor);
            this.req = req;
        }

        /**
         * Sends only cid and liveUuid. The answer's sharedCids and stoppedCids are assigned as
         * they are to linkedCids and stoppedCids, so a missing list stays null.
         */
        @Override
        public void onExecuteRpc(Void parameter, Callback<LinkListRspModel> callback) {
            ListSharedCidsRequest request = new ListSharedCidsRequest();
            request.cid = req.cid;
            request.liveUuid = req.liveUuid;
            streams().listSharedCids(request, new Rpc<ListSharedCidsResponse>(ListSharedCidsResponse.class, callback) {
                @Override
                Object convert(ListSharedCidsResponse result) {
                    if (result == null) {
                        return null;
                    }
                    LinkListRspModel rsp = new LinkListRspModel();
                    rsp.linkedCids = result.sharedCids;
                    rsp.stoppedCids = result.stoppedCids;
                    return rsp;
                }
            });
        }
    }

    /** Shares a running live into the target conversations. */
    public final class ShareTask extends IMTask<Void, ShareToRspModel> {
        final ShareToReqModel req;

        /**
         * Also an inner class, created from a LiveService instance.
         */
        public ShareTask(Callback<ShareToRspModel> callback, boolean needAfterRpc, Executor executor,
                ShareToReqModel req) {
            super(callback, needAfterRpc, executor);
            this.req = req;
        }

        @Override
        public void onExecuteRpc(Void parameter, Callback<ShareToRspModel> callback) {
            StreamShareToRequest request = new StreamShareToRequest();
            request.cid = req.cid;
            request.liveUuid = req.liveUuid;
            request.targets = req.targets;
            // targets go to the server as given, and only sharedCids is kept from the answer.
            streams().shareTo(request, new Rpc<StreamShareToResponse>(StreamShareToResponse.class, callback) {
                @Override
                Object convert(StreamShareToResponse result) {
                    if (result == null) {
                        return null;
                    }
                    ShareToRspModel rsp = new ShareToRspModel();
                    rsp.sharedCids = result.sharedCids;
                    return rsp;
                }
            });
        }
    }

    /**
     * Null in gives null out. Strings are copied as they are, null included, and long fields fall
     * back to 0 through ConvertUtils. hasWatched is true only when the server sent true.
     */
    static LiveInfoObject toInfo(LiveDetail d) {
        if (d == null) {
            return null;
        }
        LiveInfoObject info = new LiveInfoObject();
        info.cid = d.cid;
        info.liveUuid = d.liveUuid;
        info.title = d.title;
        info.coverUrl = d.coverUrl;
        info.anchorId = ConvertUtils.toLong(d.anchorId, 0L);
        info.nick = d.nick;
        info.status = ConvertUtils.toInt(d.status);
        info.playUrl = d.playUrl;
        info.token = d.token;
        info.publicType = ConvertUtils.toInt(d.publicType);
        info.publicLandingUrl = d.publicLandingUrl;
        info.hasWatched = Boolean.TRUE.equals(d.hasWatched);
        info.duration = ConvertUtils.toLong(d.duration, 0L);
        info.datetime = ConvertUtils.toLong(d.datetime, 0L);
        info.isLandscape = ConvertUtils.toInt(d.isLandscape);
        info.codeLevel = ConvertUtils.toInt(d.codeLevel);
        info.pv = ConvertUtils.toInt(d.pv);
        info.praiseCount = ConvertUtils.toInt(d.praiseCount);
        return info;
    }

    /**
     * One IDL call: its answer, turned by {@link #convert}, or its error reaches the caller's
     * callback on the main thread.
     */
    abstract static class Rpc<T> extends ResultCallback<T> implements Callback2<T> {
        /**
         * getType reports this to the call layer; each caller in this class passes the class of T.
         */
        private final Type resultType;
        private final Callback<Object> target;

        @SuppressWarnings("unchecked")
        Rpc(Type resultType, Callback<?> target) {
            this.resultType = resultType;
            // The cast is unchecked because convert returns Object, so each convert must return
            // the type the caller's callback takes.
            this.target = (Callback<Object>) target;
        }

        abstract Object convert(T result);

        @Override
        public Type getType() {
            return resultType;
        }

        @Override
        public void onSuccess(T result) {
            // convert runs inside onSuccess, on whatever thread delivers the answer, before the
            // hop to the main thread; only the callback itself runs on the main thread.
            Object value = convert(result);
            MainHandler.runOnUiThread(() -> {
                // A null target is allowed: the answer is then converted and dropped.
                if (target != null) {
                    target.onSuccess(value);
                }
            });
        }

        @Override
        public void onException(String code, String reason) {
            // Errors skip convert and pass the code and reason on as received.
            MainHandler.runOnUiThread(() -> {
                if (target != null) {
                    target.onException(code, reason);
                }
            });
        }
    }
}
