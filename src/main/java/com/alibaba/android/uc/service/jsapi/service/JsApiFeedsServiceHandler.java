/*
 * Handles the internal feeds service by matching the action name against a fixed set of
 * feed-specific actions and passing each one to its own action handler. On both paths, anything
 * unmatched falls through to the shared web action handler instead of being rejected. The
 * synchronous path returns the delegate's JSON result directly. The asynchronous path returns the
 * delegate's boolean and leaves answering the callback to that delegate. Because the fallback
 * comes last, the web handler never sees an action name that is matched here.
 */
package com.alibaba.android.uc.service.jsapi.service;

import com.alibaba.android.uc.service.jsapi.IJsApiServiceHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiArticleActionHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiCheckActionHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiCircleActionHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiFavoriteActionHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiLiveRoomActionHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiNotifyActionHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiOpenPosterActionHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiPhotoActionHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiRiskActionHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiUgcPubActionHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiWeMediaActionHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiWebActionHandler;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONObject;

public class JsApiFeedsServiceHandler implements IJsApiServiceHandler {
    
    public static final String JS_API_SERVICE_INTERNAL_FEEDS = "internal.feeds";
    
    @Override
    public JSONObject jsapiImpl(String action, String service, String param, String ticket, int instanceID, JSONObject json) {
        // The three media-account actions get the full argument set, but the later branches pass
        // only the JSON body. A delegate called in that short form cannot see param, ticket or
        // instanceID.
        if (StringUtil.equals("openWeMediaPage", action)) {
            return JsApiWeMediaActionHandler.handleOpenWeMediaPageAction(service, param, ticket, instanceID, json);
        } else if (StringUtil.equals("changeWeMediaFollowState", action)) {
            return JsApiWeMediaActionHandler.handleChangeWeMediaFollowStateAction(service, param, ticket, instanceID, json);
        } else if (StringUtil.equals("showStarSubscribeDialog", action)) {
            return JsApiWeMediaActionHandler.handleShowStarSubscribeDialogAction(service, param, ticket, instanceID, json);
        } else if (StringUtil.equals("ugcPublish", action)) {
            return JsApiUgcPubActionHandler.handleUgcPublish(json);
        } else if (StringUtil.equals("openPhotoBrowser", action)) {
            return JsApiPhotoActionHandler.handlePhotoBrowserAction(json);
        } else if (StringUtil.equals("closeVideoLiveRoomSomeHalfWebPage", action)) {
            return JsApiLiveRoomActionHandler.handleCloseSomeHsWebPage(json);
        } else if (StringUtil.equals("closeVideoLiveRoomAllHalfWebPage", action)) {
            return JsApiLiveRoomActionHandler.handleCloseAllHsWebPage(json);
        } else if (StringUtil.equals("openSharePoster", action)) {
            return JsApiOpenPosterActionHandler.openPosterDialog(json);
        }else if (StringUtil.equals("saveSchoolFaceInviteCode", action)) {
            return JsApiCircleActionHandler.saveFaceInviteCode(json);
        }
        
        // An unknown action is not answered with null but forwarded, with all its original
        // arguments, to the web action handler.
        return JsApiWebActionHandler.jsapiImpl(action, service, param, ticket, instanceID, json);
    }
    
    @Override
    public boolean jsapiImplAsync(String action, String service, String param, String ticket, int instanceID, JSONObject json, UCFeedsInterface.ResultCallback callback) {
        // Each branch returns the delegate's boolean unchanged. The order of the checks does not
        // matter, because each comparison is against a distinct name.
        if (StringUtil.equals("getWeMediaAuthorInfo", action)) {
            return JsApiWeMediaActionHandler.handleGetWeMediaAuthorInfoAction(service, param, ticket, instanceID, json, callback);
        } else if (StringUtil.equals("initRiskControl", action)) {
            return JsApiRiskActionHandler.handleInitInfoAction(service, param, ticket, instanceID, json, callback);
        } else if (StringUtil.equals("getRiskControlInfo", action)) {
            return JsApiRiskActionHandler.handleGetTokenInfoAction(service, param, ticket, instanceID, json, callback);
        }else if(StringUtil.equals("getArticleInfo", action)) {
            return JsApiArticleActionHandler.handleFeedArticleInfoAction(json,callback);
        }else if(StringUtil.equals("clearArticleCache", action)) {
            return JsApiArticleActionHandler.handleFeedArticleClearArticleCache(json,callback);
        }else if(StringUtil.equals("notifyCommonInfo", action)) {
            // This is the only asynchronous branch that does not pass the callback, so this
            // delegate cannot reply through it.
            return JsApiNotifyActionHandler.handleCommonNotify(json);
        }else if(StringUtil.equals("checkCommonState", action)) {
            return JsApiCheckActionHandler.handleCommonStateCheck(json,callback);
        }else if(StringUtil.equals("isArticleFavourite", action)) {
            return JsApiFavoriteActionHandler.handleIsArticleFavourite(json,callback);
        }else if(StringUtil.equals("saveArticleFavourite", action)) {
            return JsApiFavoriteActionHandler.handleSaveArticleFavourite(json,callback);
        }
        else {
            // The asynchronous fallback mirrors the synchronous one and passes the callback on.
            // The web action handler then decides both whether it handles the action and how it
            // replies.
            return JsApiWebActionHandler.jsapiImplAsync(action, service, param, ticket, instanceID, json, callback);
        }
    }
}
