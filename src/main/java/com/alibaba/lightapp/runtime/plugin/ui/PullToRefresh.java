/*
 * Lets a page turn native pull-to-refresh on and off, set the indicator colors, and start or stop
 * the indicator through a PullToRefreshModel. enable stores the request's callback id and disable
 * clears it. While the feature is enabled, each onRefresh dispatches a "pullToRefresh" event and
 * also calls that callback, keeping it open for repeated refreshes.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import android.graphics.Color;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.delegate.PullToRefreshModel;

import org.json.JSONArray;
import org.json.JSONException;

public class PullToRefresh extends Component<PullToRefreshModel> {
    private static final String EVENT_SWIPE_REFRESH = "pullToRefresh";
    /**
     * Gates onRefresh. Only enable and disable set it, whether or not a model exists.
     */
    private boolean mIsEnabled = false;

    private String mRefreshCallbackId;

    @PluginAction(async = false)
    public ActionResponse disable(ActionRequest request) {
        mIsEnabled = false;
        mRefreshCallbackId = null;

        PullToRefreshModel model = getDelegateModel();
        if (model != null) {
            model.setEnabled(false);
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Returns furtherResponse because replies come later, one per refresh, through onRefresh.
     */
    @PluginAction(async = false)
    public ActionResponse enable(ActionRequest request) {
        mIsEnabled = true;
        mRefreshCallbackId = request.callbackId;

        PullToRefreshModel model = getDelegateModel();
        if (model != null) {
            model.setEnabled(true);
        }

        return ActionResponse.furtherResponse();
    }

    @Override
    public Class<? extends Component.DelegateModel> getDelegateModelType() {
        return PullToRefreshModel.class;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * Does nothing while disabled, so a refresh after disable reaches neither the event nor a
     * callback.
     */
    public void onRefresh() {
        if (mIsEnabled) {
            dispatchEvent(EVENT_SWIPE_REFRESH, null);

            ActionResponse response = new ActionResponse(ActionResponse.Status.OK);
            response.setKeepCallback(true);
            callback(response, mRefreshCallbackId);
        }
    }

    /**
     * Each entry must be a string that Color.parseColor accepts, such as "#FF0000" or "red". An
     * unknown entry throws IllegalArgumentException and, like a missing colors array, gives an
     * error with code 2. With no model the reply is still OK but carries false.
     */
    @PluginAction(async = false)
    public ActionResponse setColors(ActionRequest request) {

        try {
            JSONArray arr = request.args.getJSONArray("colors");
            int[] colors = new int[arr.length()];
            for (int i = 0; i < arr.length(); ++i) {
                colors[i] = Color.parseColor(arr.getString(i));
            }
            boolean ret = false;
            PullToRefreshModel model = getDelegateModel();
            if (model != null) {
                ret = model.setColors(colors);
            }
            return new ActionResponse(ActionResponse.Status.OK, ret);

        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, e.getMessage()));
        }
    }

    /**
     * Returns OK even when there is no model; the boolean payload carries the model's answer, or
     * false when the model is absent.
     */
    @PluginAction(async = false)
    public ActionResponse start(ActionRequest request) {
        boolean ret = false;
        PullToRefreshModel model = getDelegateModel();
        if (model != null) {
            ret = model.setRefreshing(true);
        }
        return new ActionResponse(ActionResponse.Status.OK, ret);
    }

    /**
     * Same as start, but turns the refresh indicator off.
     */
    @PluginAction(async = false)
    public ActionResponse stop(ActionRequest request) {
        boolean ret = false;
        PullToRefreshModel model = getDelegateModel();
        if (model != null) {
            ret = model.setRefreshing(false);
        }
        return new ActionResponse(ActionResponse.Status.OK, ret);
    }

}
