/*
 * Answers two bridge actions for pages: "getUserInfo" replies with the current user's id, and
 * "openUserProfile" opens a given user's profile page. Each action has two parallel entry points:
 * an ActionFilter method that replies through a BridgeCallback, and an H5 path (handleEvent,
 * handleOpenUserProfile) that replies through an H5BridgeContext. Replies are single-key JSON
 * objects built by sendBridgeResponse or sendContextResponse and handed to the matching
 * resultCallback overload. Nothing is stored between calls; each request carries its own reply
 * channel.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.nebula.util.H5Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;

public class UserInfoPlugin extends NebulaPlugin {
    /**
     * Checked at the top of every method; when supported, the whole call goes to ipc$dispatch
     * instead of the method's own body.
     */
    private static transient IpChange $ipChange;

    @Override
    public String getPluginEventName() {
        if (AndroidInstantRuntime.support($ipChange, "37608")) {
            return (String) $ipChange.ipc$dispatch("37608", new Object[]{this});
        }
        return null;
    }

    /**
     * Names the two actions, matching those registered in onPrepare and checked in handleEvent.
     */
    public static String[] getEvents() {
        if (AndroidInstantRuntime.support($ipChange, "37594")) {
            return (String[]) $ipChange.ipc$dispatch("37594", new Object[0]);
        }
        return new String[]{"getUserInfo", "openUserProfile"};
    }

    @ActionFilter
    public void getUserInfo(@BindingCallback BridgeCallback bridgeCallback) {
        if (!AndroidInstantRuntime.support($ipChange, "37616")) {
            // The uid is a long turned into text, so a current uid of 10086 replies
            // {"uid":"10086"}.
            sendBridgeResponse(bridgeCallback, "uid", String.valueOf(UserEngine.getInstance().getCurrentUid()));
        } else {
            $ipChange.ipc$dispatch("37616", new Object[]{this, bridgeCallback});
        }
    }

    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        if (AndroidInstantRuntime.support($ipChange, "37624")) {
            return ((Boolean) $ipChange.ipc$dispatch("37624", new Object[]{this, h5Event, h5BridgeContext})).booleanValue();
        }
        // Unknown actions return false here rather than being passed to super.handleEvent.
        String action = h5Event.getAction();
        if ("getUserInfo".equals(action)) {
            sendContextResponse(h5BridgeContext, "uid", String.valueOf(UserEngine.getInstance().getCurrentUid()));
            return true;
        } else if (!"openUserProfile".equals(action)) {
            return false;
        } else {
            handleOpenUserProfile(h5Event, h5BridgeContext);
            return true;
        }
    }

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        if (!AndroidInstantRuntime.support($ipChange, "37636")) {
            super.onPrepare(h5EventFilter);
            // Registering both actions is what routes them to handleEvent.
            h5EventFilter.addAction("getUserInfo");
            h5EventFilter.addAction("openUserProfile");
            return;
        }
        $ipChange.ipc$dispatch("37636", new Object[]{this, h5EventFilter});
    }

    @ActionFilter
    public void openUserProfile(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject request, @BindingCallback BridgeCallback bridgeCallback) {
        if (!AndroidInstantRuntime.support($ipChange, "37656")) {
            // The uid is read from the request as a string and parsed, and only a positive result
            // is used. For example, "42" opens profile 42, while "0" or "-3" gets an "error" reply
            // with the invalid-parameter code and no navigation.
            long parseLong = StringUtil.parseLong(H5Utils.getString(request, "uid"));
            if (parseLong <= 0) {
                sendBridgeResponse(bridgeCallback, "error", String.valueOf(MiniAppErrorCode.ERR_INVALID_PARAM.code()));
                return;
            }
            // Opens the profile from the calling page's activity, tagged with the mini-app
            // friend-request source; reply code "1" is sent as soon as navigation starts.
            ContactInterface.getInterfaceImpl().navToUserProfile(apiContext.getActivity(), parseLong, FriendRequestObject.FriendRequestSource.MINI_APP.getValue(), false);
            sendBridgeResponse(bridgeCallback, "code", "1");
            return;
        }
        $ipChange.ipc$dispatch("37656", new Object[]{this, apiContext, request, bridgeCallback});
    }

    /**
     * Wraps one key/value pair for the H5 channel; sendBridgeResponse below does the same for a
     * BridgeCallback.
     */
    private void sendContextResponse(H5BridgeContext h5BridgeContext, String key, String value) {
        if (!AndroidInstantRuntime.support($ipChange, "37666")) {
            JSONObject result = new JSONObject();
            result.put(key, (Object) value);
            resultCallback(h5BridgeContext, result);
            return;
        }
        $ipChange.ipc$dispatch("37666", new Object[]{this, h5BridgeContext, key, value});
    }

    private void sendBridgeResponse(@BindingCallback BridgeCallback bridgeCallback, String key, String value) {
        if (!AndroidInstantRuntime.support($ipChange, "37675")) {
            JSONObject result = new JSONObject();
            result.put(key, (Object) value);
            resultCallback(bridgeCallback, result);
            return;
        }
        $ipChange.ipc$dispatch("37675", new Object[]{this, bridgeCallback, key, value});
    }

    /**
     * H5 counterpart of openUserProfile: it applies the same uid check and navigation, but reads
     * the uid from the event parameters and uses the bridge context's activity and reply channel.
     */
    private void handleOpenUserProfile(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        if (!AndroidInstantRuntime.support($ipChange, "37646")) {
            long parseLong = StringUtil.parseLong(H5Utils.getString(h5Event.getParam(), "uid"));
            if (parseLong <= 0) {
                sendContextResponse(h5BridgeContext, "error", String.valueOf(MiniAppErrorCode.ERR_INVALID_PARAM.code()));
                return;
            }
            ContactInterface.getInterfaceImpl().navToUserProfile(h5BridgeContext.getActivity(), parseLong, FriendRequestObject.FriendRequestSource.MINI_APP.getValue(), false);
            sendContextResponse(h5BridgeContext, "code", "1");
            return;
        }
        $ipChange.ipc$dispatch("37646", new Object[]{this, h5Event, h5BridgeContext});
    }
}
