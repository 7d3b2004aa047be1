/*
 * Serves live-streaming actions to a light-app page: listing live records and viewers, fetching
 * statistics, two navigation actions, and control of an embedded player. The list, statistics,
 * navigation and initPlayer actions first reject a null req or args and missing required strings
 * with an ERROR response, code 16 and a message; the remaining player actions read no arguments.
 * Player work is posted to the main thread through MainHandler, where getLiveDelegate fetches the
 * LivePlayerDelegate held by a hosting CommonWebViewActivity; with no delegate, or when
 * LivePlayerDelegate.isDisabled() is true, the LiveInterface branch is taken. Synchronous actions
 * return OK before the posted work runs.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsRspObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersRspObject;
import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.wukong.Callback;
import com.google.gson.Gson;
import com.pnf.dex2jar8;

import org.json.JSONObject;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.LivePlayerDelegate;
import unnamed.MainHandler;
import unnamed.StringUtils2;

public class Live extends Plugin {

    /**
     * Copies cid, openId, index and count from args into the request object; optLong and optInt
     * give 0 for missing or non-numeric values, so paging defaults to index 0 and count 0, and
     * only cid is required. The return is furtherResponse, leaving the answer for req.callbackId
     * to the callback's methods.
     */
    @PluginAction(async = true)
    public ActionResponse listLiveRecords(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "req or args is null"));
        }

        ListLiveRecordsReqObject reqObject = new ListLiveRecordsReqObject();
        reqObject.cid = req.args.optString("cid");
        reqObject.openId = req.args.optLong("openId");
        reqObject.index = req.args.optInt("index");
        reqObject.count = req.args.optInt("count");

        if (TextUtils.isEmpty(reqObject.cid)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid cid"));
        }

        LiveInterface.getInstance();
        // On success the response object is turned into JSON with the app-wide Gson from
        // AppContextHolder and sent as the OK payload; on failure the string code is passed
        // through unchanged, unlike the fixed code 16 used for argument errors. Progress updates
        // are ignored.
        new Callback<ListLiveRecordsRspObject>() {
            @Override
            public void onSuccess(ListLiveRecordsRspObject object) {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                Gson gson = AppContextHolder.getInstance().getGsonProvider().getGson();
                callback(new ActionResponse(ActionResponse.Status.OK, gson.toJson(object)), req.callbackId);
            }

            @Override
            public void onException(String code, String reason) {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                fail(buildErrorResult(code, reason), req.callbackId);
            }

            @Override
            public void onProgress(ListLiveRecordsRspObject object, int i) {
            }
        };

        return ActionResponse.furtherResponse();
    }

    /**
     * Needs both cid and liveUuid. cid is tested first, so with both empty the message is "invalid
     * cid"; with only liveUuid empty it is "invalid liveUuid". Results are handled as in
     * listLiveRecords.
     */
    @PluginAction(async = true)
    public ActionResponse getLiveStatistics(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "req or args is null"));
        }

        final String cid = req.args.optString("cid");
        final String liveUuid = req.args.optString("liveUuid");

        if (TextUtils.isEmpty(cid)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid cid"));
        } else if (TextUtils.isEmpty(liveUuid)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid liveUuid"));
        }

        LiveInterface.getInstance();
        new Callback<LiveStatisticsObject>() {
            @Override
            public void onSuccess(LiveStatisticsObject object) {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                Gson gson = AppContextHolder.getInstance().getGsonProvider().getGson();
                callback(new ActionResponse(ActionResponse.Status.OK, gson.toJson(object)), req.callbackId);
            }

            @Override
            public void onException(String code, String reason) {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                fail(buildErrorResult(code, reason), req.callbackId);
            }

            @Override
            public void onProgress(LiveStatisticsObject object, int i) {
            }
        };

        return ActionResponse.furtherResponse();
    }

    /**
     * Reads cid, anchorId, liveUuid, stat, index and count; numeric fields default to 0 and
     * liveUuid to an empty string. Only cid is checked, so a request without liveUuid still passes
     * validation. Results are handled as in listLiveRecords.
     */
    @PluginAction(async = true)
    public ActionResponse listLiveViewers(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "req or args is null"));
        }

        ListLiveViewersReqObject reqObject = new ListLiveViewersReqObject();
        reqObject.cid = req.args.optString("cid");
        reqObject.anchorId = req.args.optLong("anchorId");
        reqObject.liveUuid = req.args.optString("liveUuid");
        reqObject.stat = req.args.optInt("stat");
        reqObject.index = req.args.optInt("index");
        reqObject.count = req.args.optInt("count");

        if (TextUtils.isEmpty(reqObject.cid)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid cid"));
        }

        LiveInterface.getInstance();
        new Callback<ListLiveViewersRspObject>() {
            @Override
            public void onSuccess(ListLiveViewersRspObject object) {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                Gson gson = AppContextHolder.getInstance().getGsonProvider().getGson();
                callback(new ActionResponse(ActionResponse.Status.OK, gson.toJson(object)), req.callbackId);
            }

            @Override
            public void onException(String code, String reason) {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                fail(buildErrorResult(code, reason), req.callbackId);
            }

            @Override
            public void onProgress(ListLiveViewersRspObject object, int i) {
            }
        };
        return ActionResponse.furtherResponse();
    }

    /**
     * Synchronous: returns OK as soon as args carry a non-empty cid; the OK does not depend on any
     * navigation outcome.
     */
    @PluginAction(async = false)
    public ActionResponse nav2GroupAnchorList(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "req or args is null"));
        }
        String cid = req.args.optString("cid");
        if (TextUtils.isEmpty(cid)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid cid"));
        }
        LiveInterface.getInstance();
        getContext();

        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Synchronous: returns OK once args carry a non-empty playUrl, otherwise error 16 "invalid
     * playUrl".
     */
    @PluginAction(async = false)
    public ActionResponse nav2PlayVideo(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "req or args is null"));
        }
        String playUrl = req.args.optString("playUrl");
        if (TextUtils.isEmpty(playUrl)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid playUrl"));
        }

        LiveInterface.getInstance();
        getContext();
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Validates req, args and a non-empty liveUrl on the calling thread and reads the layout and
     * access options; each int defaults to 0 when absent, so landscape is off unless isLandscape
     * is given, and poster defaults to an empty string. It then returns furtherResponse, and the
     * answer for req.callbackId comes from the main-thread runnable below or from the Callback in
     * its fallback branch.
     */
    @PluginAction(async = true)
    public ActionResponse initPlayer(final ActionRequest req) {
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "req or args is null"));
        }

        final String liveUrl = req.args.optString("liveUrl");
        if (TextUtils.isEmpty(liveUrl)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid liveUrl"));
        }

        final int isLandscape = req.args.optInt("isLandscape");
        final int playerType = req.args.optInt("playerType");
        final int width = req.args.optInt("width");
        final int height = req.args.optInt("height");
        final int visitAuth = req.args.optInt("visitAuth");
        final int playerContentMode = req.args.optInt("playerContentMode");
        final String poster = req.args.optString("poster");

        // The delegate lookup runs on the main thread, so it sees the activity's liveDelegate at
        // that moment. The values passed to InitPlayerRunnable follow its constructor order, which
        // differs from the order they are read in: width and height come before isLandscape.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                LivePlayerDelegate liveDelegate = getLiveDelegate();
                if (liveDelegate == null || LivePlayerDelegate.isDisabled()) {
                    // In this branch success is reported as a plain OK, and failure is logged with
                    // its code and reason before being sent to req.callbackId.
                    new Callback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            dex2jar8.b(dex2jar8.a() ? 1 : 0);
                            callback(new ActionResponse(ActionResponse.Status.OK), req.callbackId);
                        }

                        @Override
                        public void onException(String code, String reason) {
                            dex2jar8.b(dex2jar8.a() ? 1 : 0);
                            AppLogger2.log("lightapp", null, StringUtils2.concat("initPlayer failed, code=", code, ", reason=", reason));
                            fail(buildErrorResult(code, reason), req.callbackId);
                        }

                        @Override
                        public void onProgress(Void aVoid, int i) {

                        }
                    };
                    LiveInterface.getInstance();

                } else {
                    // 触发创建
                    MainHandler.getInstance().post(new LivePlayerDelegate.InitPlayerRunnable(liveDelegate, Live.this, liveUrl, playerType, width,
                            height, isLandscape, visitAuth, poster, playerContentMode));
                    // This runnable is already on the main thread, so the InitPlayerRunnable
                    // posted just above runs only after it returns; the OK sent here means
                    // creation was queued, not finished.
                    callback(new ActionResponse(ActionResponse.Status.OK), req.callbackId);
                }
            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * Reads no arguments and returns OK at once, before the posted runnable runs, so the OK says
     * nothing about playback state.
     */
    @PluginAction(async = false)
    public ActionResponse playerPlay(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                LivePlayerDelegate liveDelegate = getLiveDelegate();
                if (liveDelegate == null || LivePlayerDelegate.isDisabled()) {
                    LiveInterface.getInstance();
                }
            }
        });

        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Same pattern as playerPlay: OK is returned before the main-thread runnable runs.
     */
    @PluginAction(async = false)
    public ActionResponse playerPause(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                LivePlayerDelegate liveDelegate = getLiveDelegate();
                if (liveDelegate == null || LivePlayerDelegate.isDisabled()) {
                    LiveInterface.getInstance();
                }
            }
        });

        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Same pattern as playerPlay; the page gets OK regardless of delegate state.
     */
    @PluginAction(async = false)
    public ActionResponse hidePlayer(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                LivePlayerDelegate liveDelegate = getLiveDelegate();
                if (liveDelegate == null || LivePlayerDelegate.isDisabled()) {
                    LiveInterface.getInstance();
                }
            }
        });

        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Same pattern as playerPlay; the page gets OK regardless of delegate state.
     */
    @PluginAction(async = false)
    public ActionResponse showPlayer(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                LivePlayerDelegate liveDelegate = getLiveDelegate();
                if (liveDelegate == null || LivePlayerDelegate.isDisabled()) {
                    LiveInterface.getInstance();
                }
            }
        });

        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * With a delegate present and enabled, release() is called on the main thread; otherwise the
     * LiveInterface branch is taken. OK returns before either happens, so a page cannot rely on
     * the player being gone when the call returns.
     */
    @PluginAction(async = false)
    public ActionResponse destroyPlayer(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                LivePlayerDelegate liveDelegate = getLiveDelegate();
                if (liveDelegate != null && !LivePlayerDelegate.isDisabled()) {
                    liveDelegate.release();
                } else {
                    LiveInterface.getInstance();
                }
            }
        });
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Its runnable has the same body as destroyPlayer's: a present, enabled delegate is released.
     */
    @PluginAction(async = false)
    public ActionResponse updateDrawingCache(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                LivePlayerDelegate liveDelegate = getLiveDelegate();
                if (liveDelegate != null && !LivePlayerDelegate.isDisabled()) {
                    liveDelegate.release();
                } else {
                    LiveInterface.getInstance();
                }
            }
        });
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Only forwards to Plugin.dispatchEvent; events are not filtered here.
     */
    @Override
    public void dispatchEvent(String event, JSONObject args) {
        super.dispatchEvent(event, args);
    }

    /**
     * Returns the liveDelegate field of the hosting CommonWebViewActivity and null for any other
     * context, which sends every player action to its fallback branch. Callers invoke it inside
     * posted runnables, so the field is read on the main thread at run time.
     */
    private LivePlayerDelegate getLiveDelegate() {
        if (getContext() instanceof CommonWebViewActivity) {
            return ((CommonWebViewActivity) getContext()).liveDelegate;
        } else {
            return null;
        }
    }
}
