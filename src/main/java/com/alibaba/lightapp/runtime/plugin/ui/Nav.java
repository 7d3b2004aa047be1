/*
 * Turns ui.nav requests from a page into calls on the bound NavModel, and later routes the model's
 * results back to the page that asked. The async actions (push, go, pop, preload) check the model
 * and arguments, store the request's callback id in a field, post the model call to the UI thread
 * and return a deferred response. The model then calls the matching callback* method, which
 * answers the stored id once and clears it. The sync actions (recycle, close, getCurrentId,
 * hasPage) call the model directly and answer at once, and page URLs are resolved against the
 * requesting page's URL before the model sees them.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.plugin.delegate.NavModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * ui.nav: the page stack of a web container (push, go, pop, preload, recycle, close). The page
 * work is done by the bound NavModel (the hosting activity); results come back through the
 * callback* methods to the request that started them.
 */
public class Nav extends Component<NavModel> {

    /**
     * Shared by push and go: a second push or go before the first is answered replaces the id, so
     * callbackGo* answers only the latest request.
     */
    private String mGoCallbackId;
    /**
     * Set by pop; callbackPopFail or callbackPopSuccess answers it and clears it.
     */
    private String mPopCallbackId;
    /**
     * Set by preload; callbackPreloadFail or callbackPreloadSuccess answers it and clears it.
     */
    private String mPreloadCallbackId;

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
     * Missing edges default to 0, so {"left":10} becomes the rect (10,0,0,0); a null object gives
     * null rather than an empty rect.
     */
    private static RectF parseRect(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        return new RectF((float) obj.optDouble("left", 0), (float) obj.optDouble("top", 0),
                (float) obj.optDouble("right", 0), (float) obj.optDouble("bottom", 0));
    }

    /**
     * With no args.animation object the result is null, and that null is handed to the model as
     * is. Entries of res that are not numbers become 0 through optInt.
     */
    private static NavModel.NavAnimInfo parseAnim(JSONObject args) {
        JSONObject anim = args == null ? null : args.optJSONObject("animation");
        if (anim == null) {
            return null;
        }
        NavModel.NavAnimInfo info = new NavModel.NavAnimInfo();
        info.type = anim.optInt("type", 0);
        info.transitFrom = parseRect(anim.optJSONObject("from"));
        info.transitTo = parseRect(anim.optJSONObject("to"));
        JSONArray res = anim.optJSONArray("res");
        if (res != null) {
            info.res = new int[res.length()];
            for (int i = 0; i < res.length(); i++) {
                info.res[i] = res.optInt(i);
            }
        }
        return info;
    }

    /**
     * Builds a page only when the entry has a non-empty url; id and title may stay null. The url
     * is resolved against the calling page's URL.
     */
    private static WebViewModel parsePage(String pageUrl, JSONObject page) {
        if (page == null) {
            return null;
        }
        String url = page.optString("url", null);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WebViewModel model = new WebViewModel();
        model.setId(page.optString("id", null));
        model.setUrl(joinUrl(pageUrl, url));
        model.setTitle(page.optString("title", null));
        return model;
    }

    private ActionResponse noModel() {
        return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "nav model is null"));
    }

    @PluginAction(async = true)
    public ActionResponse push(ActionRequest request) {
        final NavModel model = getDelegateModel();
        if (model == null) {
            return noModel();
        }
        // A missing args object also gives a null page here, so push fails with "url is required"
        // instead of throwing.
        WebViewModel page = parsePage(request.url, request.args);
        if (page == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "url is required"));
        }
        // Stored before the model call is posted, so the id is already in place whenever the model
        // reports back on the UI thread.
        mGoCallbackId = request.callbackId;
        final WebViewModel pushed = page;
        final NavModel.NavAnimInfo pushAnim = parseAnim(request.args);
        // async actions run on a worker thread; the page stack is the activity's, on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                model.pushPage(pushed, pushAnim);
            }
        });
        // The real answer comes later through callbackGoSuccess or callbackGoFail, sent to the id
        // stored above.
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse go(ActionRequest request) {
        final NavModel model = getDelegateModel();
        if (model == null) {
            return noModel();
        }
        // go needs a non-empty page id; the animation stays optional.
        String id = request.args == null ? null : request.args.optString("id", null);
        if (TextUtils.isEmpty(id)) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "id is required"));
        }
        mGoCallbackId = request.callbackId;
        final String goId = id;
        final NavModel.NavAnimInfo goAnim = parseAnim(request.args);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                model.goPage(goId, goAnim);
            }
        });
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse pop(ActionRequest request) {
        final NavModel model = getDelegateModel();
        if (model == null) {
            return noModel();
        }
        // Unlike go, pop accepts a missing or empty id and passes null or the empty string on to
        // the model.
        mPopCallbackId = request.callbackId;
        String id = request.args == null ? null : request.args.optString("id", null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                model.popPage(id);
            }
        });
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse preload(ActionRequest request) {
        final NavModel model = getDelegateModel();
        if (model == null) {
            return noModel();
        }
        JSONArray pages = request.args == null ? null : request.args.optJSONArray("pages");
        if (pages == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "pages is required"));
        }
        // Entries that are not objects or have no url are dropped, so the model may get fewer
        // pages than were sent, or an empty list.
        final List<WebViewModel> models = new ArrayList<>();
        for (int i = 0; i < pages.length(); i++) {
            WebViewModel page = parsePage(request.url, pages.optJSONObject(i));
            if (page != null) {
                models.add(page);
            }
        }
        mPreloadCallbackId = request.callbackId;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                model.preloadPages(models);
            }
        });
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse recycle(ActionRequest request) {
        final NavModel model = getDelegateModel();
        if (model == null) {
            return noModel();
        }
        String id = request.args == null ? null : request.args.optString("id", null);
        if (TextUtils.isEmpty(id)) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "id is required"));
        }
        // Sync action: it runs on the calling thread and answers OK right after the model call,
        // without waiting for any result.
        model.recyclePage(id);
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse close(ActionRequest request) {
        final NavModel model = getDelegateModel();
        if (model == null) {
            return noModel();
        }
        // Takes no arguments and answers OK whenever a model is bound.
        model.closePage();
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse getCurrentId(ActionRequest request) {
        final NavModel model = getDelegateModel();
        if (model == null) {
            return noModel();
        }
        JSONObject result = new JSONObject();
        try {
            // If the current id is null, JSONObject.put removes the key, so the answer is then an
            // empty object.
            result.put("id", model.getCurrentId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActionResponse(ActionResponse.Status.OK, result);
    }

    @PluginAction(async = false)
    public ActionResponse hasPage(ActionRequest request) {
        final NavModel model = getDelegateModel();
        if (model == null) {
            return noModel();
        }
        String id = request.args == null ? null : request.args.optString("id", null);
        JSONObject result = new JSONObject();
        try {
            // An empty or missing id answers false without asking the model.
            result.put("result", !TextUtils.isEmpty(id) && model.hasPage(id));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActionResponse(ActionResponse.Status.OK, result);
    }

    /**
     * A request sent without a callback id gets no reply, and callers still clear their field
     * afterwards.
     */
    private void reply(String callbackId, ActionResponse response) {
        if (!TextUtils.isEmpty(callbackId)) {
            callback(response, callbackId);
        }
    }

    public void callbackGoFail(String code) {
        // The model's code goes straight into the error result; clearing the field means a later
        // report for the same request finds no id and sends nothing.
        reply(mGoCallbackId, new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(code, "go failed")));
        mGoCallbackId = null;
    }

    public void callbackGoSuccess(String id) {
        JSONObject result = new JSONObject();
        try {
            result.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reply(mGoCallbackId, new ActionResponse(ActionResponse.Status.OK, result));
        mGoCallbackId = null;
    }

    public void callbackPopFail(String code) {
        reply(mPopCallbackId, new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(code, "pop failed")));
        mPopCallbackId = null;
    }

    public void callbackPopSuccess() {
        reply(mPopCallbackId, new ActionResponse(ActionResponse.Status.OK));
        mPopCallbackId = null;
    }

    public void callbackPreloadFail(String code) {
        reply(mPreloadCallbackId, new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(code, "preload failed")));
        mPreloadCallbackId = null;
    }

    public void callbackPreloadSuccess(String template, int successCount, JSONObject unloadIds) {
        JSONObject result = new JSONObject();
        try {
            result.put("template", template);
            result.put("successCount", successCount);
            // unloadIds is always present in the result, as an empty object when the model passes
            // null.
            result.put("unloadIds", unloadIds == null ? new JSONObject() : unloadIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reply(mPreloadCallbackId, new ActionResponse(ActionResponse.Status.OK, result));
        mPreloadCallbackId = null;
    }

    @Override
    public Class<? extends Component.DelegateModel> getDelegateModelType() {
        // Names the delegate type this component works with.
        return NavModel.class;
    }
}
