/*
 * Bridges JavaScript API calls to the feeds implementation returned by
 * UCFeedsInterface.getInterfaceImpl(), passing the request's action, service, url, cookie,
 * container id, callback id, from-type and args through unchanged. Every method first reads the
 * shared static $ipChange and, when AndroidInstantRuntime.support accepts it for that method's own
 * key, returns whatever ipc$dispatch returns instead of running its body. Actions flagged async =
 * true, plus the three with a bare @PluginAction, go through asyncApiCall, which answers at once
 * with a further response and later calls success or fail with the callback id. The rest answer
 * inside the call, through syncApiCall or, for two audio actions, WebAudioPlayHelper.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.helper.WebAudioPlayHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONObject;

/**
 * Keeps no instance fields; asyncApiCall is the only helper that needs this instance, because its
 * callback reports back through the plugin's own success and fail methods.
 */
public class Feeds extends Plugin {

    // hot-patch hook, located by name at runtime
    private static transient IpChange $ipChange;

    /**
     * Starts the call on the feeds implementation and hands it a callback, so the result reaches
     * the page later through success or fail keyed by request.callbackId rather than through the
     * returned value.
     */
    private ActionResponse asyncApiCall(final ActionRequest request) {
        IpChange change = $ipChange;
        // The same guard opens every method here: if a replacement is registered for this method's
        // key, the call is handed over with an arguments array holding this and the request (only
        // the request in the static helpers), and its result is cast back; otherwise the body
        // below runs.
        if (AndroidInstantRuntime.support(change, "73137")) {
            return (ActionResponse) change.ipc$dispatch("73137", new Object[]{this, request});
        }
        try {
            // Arguments go in this fixed order to match jsapiImplAsync's parameter list;
            // getInterfaceImpl() itself is called inside the try, so a failure to obtain the
            // implementation also lands in the catch below.
            UCFeedsInterface.getInterfaceImpl().jsapiImplAsync(request.action, request.service, request.url,
                    request.cookie, request.containerId, request.callbackId, request.fromType,
                    request.args, new UCFeedsInterface.ResultCallback() {
                        @Override
                        public void onResult(JSONObject jsonObject) {
                            // A null result is treated as a failure: the page gets error code 3
                            // with "handle api exception" on the same callback id.
                            if (jsonObject != null) {
                                Feeds.this.success(jsonObject, request.callbackId);
                            } else {
                                Feeds.this.fail(Plugin.buildErrorResult(3, "handle api exception"), request.callbackId);
                            }
                        }
                    });
            // Tells the runtime that the answer is delivered separately via the callback id,
            // whether onResult runs before or after this return.
            return ActionResponse.furtherResponse();
        } catch (Exception e) {
            // Only exceptions thrown synchronously by getInterfaceImpl or jsapiImplAsync reach
            // here; the page then gets this ERROR with code 3 as the call's direct answer, and the
            // exception is not logged.
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "Api is not implemented"));
        }
    }

    /**
     * Static so other code can call it without a plugin instance; it blocks until jsapiImpl
     * returns. A null result from jsapiImpl is still wrapped with status OK, unlike asyncApiCall,
     * which turns null into a failure.
     */
    public static ActionResponse syncApiCall(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73202")) {
            return (ActionResponse) change.ipc$dispatch("73202", new Object[]{request});
        }
        try {
            JSONObject jsonObject = UCFeedsInterface.getInterfaceImpl().jsapiImpl(request.action, request.service, request.url,
                    request.cookie, request.containerId, request.callbackId, request.fromType,
                    request.args);
            return new ActionResponse(ActionResponse.Status.OK, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from getInterfaceImpl, becomes an ERROR response with
            // error code 3 after the stack trace is printed.
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "Api is not implemented"));
        }
    }

    /**
     * Same call as syncApiCall but without an ActionResponse wrapper, for callers that want the
     * JSON itself.
     */
    public static JSONObject syncFeedApiCall(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73208")) {
            return (JSONObject) change.ipc$dispatch("73208", new Object[]{request});
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = UCFeedsInterface.getInterfaceImpl().jsapiImpl(request.action, request.service, request.url,
                    request.cookie, request.containerId, request.callbackId, request.fromType,
                    request.args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null here means either that jsapiImpl returned null or that it threw; the caller cannot
        // tell which.
        return jsonObject;
    }


    /**
     * Like every async = true action in this class, just forwards to asyncApiCall; its JSON result
     * reaches the page later.
     */
    @PluginAction(async = true)
    public ActionResponse articleLike(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73132")) {
            return (ActionResponse) change.ipc$dispatch("73132", new Object[]{this, request});
        }
        return asyncApiCall(request);
    }

    /**
     * async = false actions forward to syncApiCall, so the page receives the implementation's JSON
     * as the call's direct response.
     */
    @PluginAction(async = false)
    public ActionResponse articleStateNotify(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73135")) {
            return (ActionResponse) change.ipc$dispatch("73135", new Object[]{this, request});
        }
        return syncApiCall(request);
    }

    @PluginAction(async = false)
    public ActionResponse changeWeMediaFollowState(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73140")) {
            return (ActionResponse) change.ipc$dispatch("73140", new Object[]{this, request});
        }
        return syncApiCall(request);
    }

    /**
     * The annotation gives no async value, but the body still goes through asyncApiCall, so a
     * successful start answers through the callback id.
     */
    @PluginAction
    public ActionResponse checkCommonState(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73144")) {
            return (ActionResponse) change.ipc$dispatch("73144", new Object[]{this, request});
        }
        return asyncApiCall(request);
    }

    @PluginAction(async = true)
    public ActionResponse clearArticleCache(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73147")) {
            return (ActionResponse) change.ipc$dispatch("73147", new Object[]{this, request});
        }
        return asyncApiCall(request);
    }

    @PluginAction(async = false)
    public ActionResponse closeVideoLiveRoomAllHalfWebPage(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73149")) {
            return (ActionResponse) change.ipc$dispatch("73149", new Object[]{this, request});
        }
        // This class adds no per-action logic: the method only picks sync or async routing, and
        // the request fields, including request.action, are handed over as they are.
        return syncApiCall(request);
    }

    @PluginAction(async = false)
    public ActionResponse closeVideoLiveRoomSomeHalfWebPage(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73153")) {
            return (ActionResponse) change.ipc$dispatch("73153", new Object[]{this, request});
        }
        return syncApiCall(request);
    }

    /**
     * Read-style actions such as this one still take the async path, so their data comes back
     * through success(jsonObject, callbackId), not in the returned ActionResponse.
     */
    @PluginAction(async = true)
    public ActionResponse getArticleInfo(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73157")) {
            return (ActionResponse) change.ipc$dispatch("73157", new Object[]{this, request});
        }
        return asyncApiCall(request);
    }

    @PluginAction(async = true)
    public ActionResponse getArticleLikeInfo(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73158")) {
            return (ActionResponse) change.ipc$dispatch("73158", new Object[]{this, request});
        }
        return asyncApiCall(request);
    }

    @PluginAction(async = true)
    public ActionResponse getRiskControlInfo(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73161")) {
            return (ActionResponse) change.ipc$dispatch("73161", new Object[]{this, request});
        }
        return asyncApiCall(request);
    }

    @PluginAction(async = true)
    public ActionResponse getWeMediaAuthorInfo(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73164")) {
            return (ActionResponse) change.ipc$dispatch("73164", new Object[]{this, request});
        }
        return asyncApiCall(request);
    }

    @PluginAction(async = true)
    public ActionResponse initRiskControl(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73165")) {
            return (ActionResponse) change.ipc$dispatch("73165", new Object[]{this, request});
        }
        return asyncApiCall(request);
    }

    @PluginAction
    public ActionResponse isArticleFavourite(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73168")) {
            return (ActionResponse) change.ipc$dispatch("73168", new Object[]{this, request});
        }
        return asyncApiCall(request);
    }

    @PluginAction(async = false)
    public ActionResponse nativeScrollByArticlePageOffsetHeight(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73170")) {
            return (ActionResponse) change.ipc$dispatch("73170", new Object[]{this, request});
        }
        // Runs on the calling thread via syncApiCall, so the implementation's work finishes before
        // this returns.
        return syncApiCall(request);
    }


    @PluginAction
    public ActionResponse notifyCommonInfo(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73171")) {
            return (ActionResponse) change.ipc$dispatch("73171", new Object[]{this, request});
        }
        return asyncApiCall(request);
    }

    @PluginAction(async = false)
    public ActionResponse notifyHtmlContentInfo(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73173")) {
            return (ActionResponse) change.ipc$dispatch("73173", new Object[]{this, request});
        }
        return syncApiCall(request);
    }


    @PluginAction(async = false)
    public ActionResponse notifyTitleBarHeight(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73175")) {
            return (ActionResponse) change.ipc$dispatch("73175", new Object[]{this, request});
        }
        return syncApiCall(request);
    }


    @PluginAction(async = false)
    public ActionResponse openPhotoBrowser(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73177")) {
            return (ActionResponse) change.ipc$dispatch("73177", new Object[]{this, request});
        }
        return syncApiCall(request);
    }

    @PluginAction(async = false)
    public ActionResponse openSharePoster(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73178")) {
            return (ActionResponse) change.ipc$dispatch("73178", new Object[]{this, request});
        }
        return syncApiCall(request);
    }


    @PluginAction(async = false)
    public ActionResponse openWeMediaPage(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73181")) {
            return (ActionResponse) change.ipc$dispatch("73181", new Object[]{this, request});
        }
        return syncApiCall(request);
    }

    @PluginAction(async = false)
    public ActionResponse playCommonVideo(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73182")) {
            return (ActionResponse) change.ipc$dispatch("73182", new Object[]{this, request});
        }
        return syncApiCall(request);
    }

    @PluginAction(async = false)
    public ActionResponse playUgcVideo(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73185")) {
            return (ActionResponse) change.ipc$dispatch("73185", new Object[]{this, request});
        }
        return syncApiCall(request);
    }

    @PluginAction(async = false)
    public ActionResponse playVideo(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73188")) {
            return (ActionResponse) change.ipc$dispatch("73188", new Object[]{this, request});
        }
        return syncApiCall(request);
    }


    /**
     * Forwards to asyncApiCall; a null JSON from the implementation reaches the page as a failure,
     * not an empty success.
     */
    @PluginAction(async = true)
    public ActionResponse saveArticleFavourite(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73190")) {
            return (ActionResponse) change.ipc$dispatch("73190", new Object[]{this, request});
        }
        return asyncApiCall(request);
    }


    @PluginAction(async = false)
    public ActionResponse saveSchoolFaceInviteCode(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73192")) {
            return (ActionResponse) change.ipc$dispatch("73192", new Object[]{this, request});
        }
        return syncApiCall(request);
    }



    /**
     * Unlike setNativeAudioV2 and syncVoiceState below, this audio action goes through the feeds
     * implementation rather than WebAudioPlayHelper.
     */
    @PluginAction(async = false)
    public ActionResponse setNativeAudio(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73195")) {
            return (ActionResponse) change.ipc$dispatch("73195", new Object[]{this, request});
        }
        return syncApiCall(request);
    }

    @PluginAction(async = false)
    public ActionResponse setNativeAudioV2(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73197")) {
            return (ActionResponse) change.ipc$dispatch("73197", new Object[]{this, request});
        }
        // Handled locally by WebAudioPlayHelper with only request.args; no try/catch wraps it, so
        // an exception here propagates to the caller instead of becoming an ERROR response.
        JSONObject setNativeResult = WebAudioPlayHelper.setNativeAudioV2(request.args);
        // The status is OK for whatever the helper returns, null included.
        return new ActionResponse(ActionResponse.Status.OK, setNativeResult);
    }

    @PluginAction(async = false)
    public ActionResponse setNativeSwitch(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73198")) {
            return (ActionResponse) change.ipc$dispatch("73198", new Object[]{this, request});
        }
        return syncApiCall(request);
    }

    /**
     * A synchronous action, so an exception in the implementation yields an immediate ERROR
     * response rather than a failure callback.
     */
    @PluginAction(async = false)
    public ActionResponse showStarSubscribeDialog(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73200")) {
            return (ActionResponse) change.ipc$dispatch("73200", new Object[]{this, request});
        }
        return syncApiCall(request);
    }

    @PluginAction(async = false)
    public ActionResponse syncArticleItem(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73205")) {
            return (ActionResponse) change.ipc$dispatch("73205", new Object[]{this, request});
        }
        return syncApiCall(request);
    }

    @PluginAction(async = false)
    public ActionResponse syncNativeArticleSearchResult(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73211")) {
            return (ActionResponse) change.ipc$dispatch("73211", new Object[]{this, request});
        }
        return syncApiCall(request);
    }

    @PluginAction(async = false)
    public ActionResponse syncVoiceState(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73214")) {
            return (ActionResponse) change.ipc$dispatch("73214", new Object[]{this, request});
        }

        // Also served by WebAudioPlayHelper from request.args alone, with the same OK wrapping and
        // no exception handling.
        JSONObject nativeResult = WebAudioPlayHelper.syncVoiceState(request.args);
        return new ActionResponse(ActionResponse.Status.OK, nativeResult);
    }

    @PluginAction(async = false)
    public ActionResponse ugcPublish(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73216")) {
            return (ActionResponse) change.ipc$dispatch("73216", new Object[]{this, request});
        }
        // Last of the forwarding actions; a failure surfaces as the ERROR code 3 response built in
        // syncApiCall.
        return syncApiCall(request);
    }



}
