/*
 * A single synchronous action that opens the global search debug screen for the receiver uid given
 * in the request's args.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;

public class Search extends Plugin {

    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * The body only uses optString, which returns an empty string instead of throwing, so the
     * declared JSONException is not raised here.
     */
    @PluginAction(async = false)
    public ActionResponse debug(ActionRequest request) throws JSONException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74165")) {
            return (ActionResponse) ipChange.ipc$dispatch("74165", new Object[]{this, request});
        }
        // 跳转全局搜索 debug 界面
        String receiver = request.args.optString("receiver");
        // An empty or missing receiver skips navigation but still returns OK, so the caller gets
        // the same answer whether or not the screen opened.
        if (!TextUtils.isEmpty(receiver)) {
            Bundle bundle = new Bundle();
            // 指定 uid 跳转
            bundle.putString("intent_key_search_debug_receiver_uid", receiver);
            SearchInterface.getInterfaceImpl().nav2GlobalSearchActivity(getContext(), bundle);
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }
}
