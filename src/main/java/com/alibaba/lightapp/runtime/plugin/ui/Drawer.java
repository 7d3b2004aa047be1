/*
 * Passes page-script drawer calls on to a DrawerModel delegate. init and config build a Config
 * from JSON arguments, resolving the drawer URL against the calling page and turning width strings
 * into pixels, and hand it to the model. open, close, enable and disable go straight to the model.
 * init stores its callback id so that later reports from callbackInitStatus reach the same page
 * callback. Synchronous actions answer with an ActionResponse; asynchronous ones return
 * furtherResponse and reply later through callback or fail.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.delegate.DrawerModel;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 抽屉，上提所需方法
 */
public class Drawer extends Component<DrawerModel> {
    /**
     * Callback id of the most recent init call. callbackInitStatus reports to it, and each new
     * init replaces it.
     */
    private String mInitCallbackId;

    /**
     * Status values meant for callbackInitStatus.
     */
    public static final int STATUS_ERR = -1;
    public static final int STATUS_START = 0;
    public static final int STATUS_FINISH = 1;

    /**
     * Sends a status and an extras object to the stored init callback, using an empty object when
     * extras is null. The response is flagged to keep the callback, so several status reports can
     * go to the same id.
     */
    public void callbackInitStatus(int status, JSONObject extras) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            result.put("extras", extras == null ? new JSONObject() : extras);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, result);
        response.setKeepCallback(true);
        callback(response, mInitCallbackId);
    }

    private String joinUrl(String url1, String url2) {
        String joined = "";

        try {
            joined = new URL(new URL(url1), url2).toExternalForm();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return joined;
    }

    /**
     * Turns a width string into pixels. "N%" is that share of the default display's width, and
     * "Npx" goes through AndTools.dp2px. Anything else gives 0, including an empty string, a bare
     * number or a non-integer N. For example, "50%" on a 1080-pixel-wide display gives ratio 0.5
     * and width 540.
     */
    private int parseWidth(String strWidth) {
        if (TextUtils.isEmpty(strWidth)) {
            return 0;
        }
        int width = 0;
        try {
            int len = strWidth.length();
            // The length checks keep a lone suffix with no number in front from reaching the
            // parsing branch.
            if (strWidth.endsWith("%") && len > 1) {
                String sub = strWidth.substring(0, len - 1);
                int percent = Integer.parseInt(sub);
                double ratio = percent / 100.0f;
                Context context = getContext();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                Display display = wm.getDefaultDisplay();
                display.getMetrics(dm);
                // The cast truncates, so 33% of 1080, about 356.4, becomes 356.
                width = (int) (dm.widthPixels * ratio);
            } else if (strWidth.endsWith("px") && len > 2) {
                String sub = strWidth.substring(0, len - 2);
                int dp = Integer.parseInt(sub);
                width = AndTools.dp2px(getContext(), dp);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return width;
    }

    /**
     * Values of the "from" argument. Any value other than FROM_RIGHT opens the drawer from the
     * start edge.
     */
    public static final int FROM_LEFT = 0;
    public static final int FROM_RIGHT = 1;

    /**
     * Settings handed to the model. updateMask has one MASK_ bit per field and tells the model
     * which fields this request sets; fields that are not set keep the defaults below.
     */
    public class Config {
        public static final int MASK_ID = 0x1;
        public static final int MASK_URL = 0x2;
        public static final int MASK_WIDTH = 0x4;
        public static final int MASK_ALPHA = 0x8;
        public static final int MASK_PUSH_CONTENT = 0x10;
        public static final int MASK_FROM = 0x20;

        public int updateMask = 0;
        public String id;
        public String url;
        public int width = 0;
        public float alpha = 1f;
        public boolean pushContent = false;
        public int from = Gravity.START;
    }

    /**
     * Sets up the drawer from the required id, url and width arguments and the optional alpha,
     * pushContent and from. A missing required key makes getString throw, and that, like an empty
     * resolved url, ends in fail with code 2; a missing model fails with code 3. The action always
     * returns furtherResponse, so any later result has to come through the stored callback.
     */
    @PluginAction(async = true)
    public ActionResponse init(ActionRequest request) {
        try {
            DrawerModel model = getDelegateModel();
            if (model != null) {
                // Stored before the model is called, so any status report sent through
                // callbackInitStatus from here on has a target.
                mInitCallbackId = request.callbackId;
                String pageUrl = request.url;

                Config config = new Config();
                // init updates every field
                config.updateMask = 255;
                config.id = request.args.getString("id");
                config.url = joinUrl(pageUrl, request.args.getString("url"));
                if (TextUtils.isEmpty(config.url)) {
                    throw new JSONException("invalid url");
                }
                config.width = parseWidth(request.args.getString("width"));
                // alpha defaults to 1 and is narrowed from double to float.
                config.alpha = (float) request.args.optDouble("alpha", 1);

                config.pushContent = request.args.optBoolean("pushContent", false);
                // FROM_RIGHT maps to Gravity.END; 0 or any other number maps to Gravity.START.
                int from = request.args.optInt("from", FROM_LEFT);
                if (from != FROM_RIGHT) {
                    config.from = Gravity.START;
                } else {
                    config.from = Gravity.END;
                }
                model.init(config);
            } else {
                fail(Plugin.buildErrorResult(3, "drawer model is null"), request.callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fail(Plugin.buildErrorResult(2, "invalid args"), request.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Applies only the keys present in args and sets the matching mask bit for each. For example,
     * {"width":"50%","alpha":0.5} gives updateMask 0x4 | 0x8 = 0xC and leaves url, pushContent and
     * from unset. The id is never set here. Replies synchronously, with an error when the args are
     * bad or no model exists.
     */
    @PluginAction(async = false)
    public ActionResponse config(ActionRequest request) {
        try {
            DrawerModel model = getDelegateModel();
            if (model != null) {
                String pageUrl = request.url;

                Config config = new Config();
                if (request.args.has("url")) {
                    config.url = joinUrl(pageUrl, request.args.getString("url"));
                    if (TextUtils.isEmpty(config.url)) {
                        throw new JSONException("invalid url");
                    }
                    config.updateMask |= Config.MASK_URL;
                }
                if (request.args.has("width")) {
                    config.width = parseWidth(request.args.getString("width"));
                    config.updateMask |= Config.MASK_WIDTH;
                }
                if (request.args.has("alpha")) {
                    config.alpha = (float) request.args.optDouble("alpha", 1);
                    config.updateMask |= Config.MASK_ALPHA;
                }
                if (request.args.has("pushContent")) {
                    config.pushContent = request.args.optBoolean("pushContent", false);
                    config.updateMask |= Config.MASK_PUSH_CONTENT;
                }
                if (request.args.has("from")) {
                    int from = request.args.optInt("from", FROM_LEFT);
                    if (from != FROM_RIGHT) {
                        config.from = Gravity.START;
                    } else {
                        config.from = Gravity.END;
                    }
                    config.updateMask |= Config.MASK_FROM;
                }
                model.config(config);
            } else {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "drawer model is null"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "invalid args"));
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * A false result from the model becomes an error whose message points to a drawer that has not
     * been initialized.
     */
    @PluginAction(async = false)
    public ActionResponse open(ActionRequest request) {
        DrawerModel model = getDelegateModel();
        if (model != null) {
            boolean ret = model.open();
            if (ret) {
                return new ActionResponse(ActionResponse.Status.OK);
            } else {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "cannot open, drawer might not be initialized"));
            }
        }
        return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "drawer model is null"));
    }

    /**
     * Same pattern as open: the model's boolean result decides between OK and an error.
     */
    @PluginAction(async = false)
    public ActionResponse close(ActionRequest request) {
        DrawerModel model = getDelegateModel();
        if (model != null) {
            boolean ret = model.close();
            if (ret) {
                return new ActionResponse(ActionResponse.Status.OK);
            } else {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "cannot close, drawer might not be initialized"));
            }
        }
        return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "drawer model is null"));
    }

    /**
     * Replies OK through the callback as soon as the model call returns, because disable gives no
     * result to check.
     */
    @PluginAction(async = true)
    public ActionResponse disable(ActionRequest request) {
        DrawerModel model = getDelegateModel();
        if (model != null) {
            model.disable();
            callback(new ActionResponse(ActionResponse.Status.OK), request.callbackId);
        } else {
            fail(Plugin.buildErrorResult(3, "drawer model is null"), request.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Mirrors disable, turning the drawer back on.
     */
    @PluginAction(async = true)
    public ActionResponse enable(ActionRequest request) {
        DrawerModel model = getDelegateModel();
        if (model != null) {
            model.enable();
            callback(new ActionResponse(ActionResponse.Status.OK), request.callbackId);
        } else {
            fail(Plugin.buildErrorResult(3, "drawer model is null"), request.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Tells the Component base which delegate model class backs this component.
     */
    @Override
    public Class<? extends Component.DelegateModel> getDelegateModelType() {
        return DrawerModel.class;
    }

}
