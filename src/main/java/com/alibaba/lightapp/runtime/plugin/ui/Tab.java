/*
 * Turns ui.tab requests into calls on the bound TabModel and sends the model's results back to the
 * page. init and start are asynchronous: they check the model and arguments, store the callback
 * id, post the model call to the UI thread and return a deferred response, and the model answers
 * later through callbackInit* or callbackStart*. config and select call the model directly and
 * answer OK at once. parseConfig builds the TabConfiguration from the request args, with each tab
 * URL resolved against the requesting page's URL.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.config.TabConfiguration;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.plugin.delegate.TabModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * ui.tab: a tab group of web pages inside the container (init, config, select, start). The bound
 * TabModel (the hosting activity) builds the pages; results come back through callback*.
 */
public class Tab extends Component<TabModel> {

    /**
     * Neither init callback clears this, so it keeps receiving per-tab updates until the next init
     * replaces it.
     */
    private String mInitCallbackId;
    /**
     * Set by start and cleared by the first start success or failure.
     */
    private String mStartCallbackId;

    /**
     * Resolves a relative tab url against the page URL, as in Nav; empty input or a malformed base
     * returns url unchanged.
     */
    private static String joinUrl(String base, String url) {
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            return new URL(new URL(base), url).toExternalForm();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * args must not be null. groupId falls back to the id key when groupId is absent, and other
     * fields fall back to null, 0 or false. Tab entries that are not objects are skipped, but an
     * entry without a url is kept, with a null url and possibly a null id and title.
     */
    private static TabConfiguration parseConfig(String pageUrl, JSONObject args) {
        TabConfiguration.Builder builder = new TabConfiguration.Builder()
                .setGroupId(args.optString("groupId", args.optString("id", null)))
                .setSelectedIndex(args.optInt("selectedIndex", 0))
                .setTabBgColor(args.optString("backgroundColor", null))
                .setTextNormalColor(args.optString("color", null))
                .setTextSelectedColor(args.optString("selectedColor", null))
                .setBorderNormalColor(args.optString("borderColor", null))
                .setBorderSelectedColor(args.optString("borderSelectedColor", null))
                .setBorderWidth(args.optInt("borderWidth", 0))
                .isPopParentFrame(args.optBoolean("popParentFrame", false));
        JSONArray items = args.optJSONArray("tabs");
        List<WebViewModel> models = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                WebViewModel model = new WebViewModel();
                model.setId(item.optString("id", null));
                model.setTitle(item.optString("title", null));
                model.setUrl(joinUrl(pageUrl, item.optString("url", null)));
                models.add(model);
            }
        }
        // A missing tabs array gives an empty list, not null.
        builder.setTabItemInfos(models);
        return builder.create();
    }

    private ActionResponse noModel() {
        return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "tab model is null"));
    }

    @PluginAction(async = true)
    public ActionResponse init(ActionRequest request) {
        final TabModel model = getDelegateModel();
        if (model == null) {
            return noModel();
        }
        // init requires a tabs array, while config accepts args without one.
        if (request.args == null || request.args.optJSONArray("tabs") == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "tabs is required"));
        }
        mInitCallbackId = request.callbackId;
        // Parsed on the calling thread, so the posted task only hands the finished configuration
        // to the model.
        final TabConfiguration config = parseConfig(request.url, request.args);
        // async actions run on a worker thread; the tab pages are the activity's, on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                model.init(config);
            }
        });
        // The answer arrives later through callbackInit*, possibly several times.
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse config(ActionRequest request) {
        TabModel model = getDelegateModel();
        if (model == null) {
            return noModel();
        }
        if (request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "invalid args"));
        }
        // Runs on the calling thread and answers OK without waiting for the model to apply the
        // change.
        model.config(parseConfig(request.url, request.args));
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse select(ActionRequest request) {
        TabModel model = getDelegateModel();
        if (model == null) {
            return noModel();
        }
        // groupId is optional and may reach the model as null; only id is checked.
        String groupId = request.args == null ? null : request.args.optString("groupId", null);
        String id = request.args == null ? null : request.args.optString("id", null);
        if (TextUtils.isEmpty(id)) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "id is required"));
        }
        model.select(groupId, id);
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse start(ActionRequest request) {
        final TabModel model = getDelegateModel();
        if (model == null) {
            return noModel();
        }
        String groupId = request.args == null ? null : request.args.optString("groupId", null);
        if (TextUtils.isEmpty(groupId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "groupId is required"));
        }
        // args cannot be null here, because an empty groupId has already returned an error.
        boolean single = request.args.optBoolean("isSinglePage", false);
        TabModel.TabAnimInfo info = null;
        JSONObject anim = request.args.optJSONObject("animation");
        // Unlike Nav's animation, this one reads no res array.
        if (anim != null) {
            info = new TabModel.TabAnimInfo();
            info.type = anim.optInt("type", 0);
            info.transitFrom = rect(anim.optJSONObject("from"));
            info.transitTo = rect(anim.optJSONObject("to"));
        }
        mStartCallbackId = request.callbackId;
        final String startGroupId = groupId;
        final boolean startSingle = single;
        final TabModel.TabAnimInfo startAnim = info;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                model.start(startGroupId, startSingle, startAnim);
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Missing edges default to 0; a null object gives null.
     */
    private static RectF rect(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        return new RectF((float) obj.optDouble("left", 0), (float) obj.optDouble("top", 0),
                (float) obj.optDouble("right", 0), (float) obj.optDouble("bottom", 0));
    }

    /**
     * Sends the error to the init callback but leaves mInitCallbackId set.
     */
    public void callbackInitFail(String code) {
        if (!TextUtils.isEmpty(mInitCallbackId)) {
            callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(code, "tab init failed")), mInitCallbackId);
        }
    }

    /**
     * Init reports each tab page's status (keepCallback), so the same callback gets every update.
     */
    public void callbackInitSuccess(String webViewId, int status, JSONObject result) {
        if (TextUtils.isEmpty(mInitCallbackId)) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("id", webViewId);
            data.put("status", status);
            // extras is always present, as an empty object when result is null.
            data.put("extras", result == null ? new JSONObject() : result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, data);
        response.setKeepCallback(true);
        callback(response, mInitCallbackId);
    }

    public void callbackStartFail(String code) {
        if (!TextUtils.isEmpty(mStartCallbackId)) {
            callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(code, "tab start failed")), mStartCallbackId);
            // Cleared so only the first start result is delivered.
            mStartCallbackId = null;
        }
    }

    public void callbackStartSuccess(String code) {
        if (!TextUtils.isEmpty(mStartCallbackId)) {
            JSONObject data = new JSONObject();
            try {
                // The value passed in is sent under the key id.
                data.put("id", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback(new ActionResponse(ActionResponse.Status.OK, data), mStartCallbackId);
            mStartCallbackId = null;
        }
    }

    @Override
    public Class<? extends Component.DelegateModel> getDelegateModelType() {
        // Names the delegate type this component works with.
        return TabModel.class;
    }
}
