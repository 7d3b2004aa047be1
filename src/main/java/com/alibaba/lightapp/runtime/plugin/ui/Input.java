/*
 * Shows a native input box for the page and later returns the text entered. plain records the
 * callback id and asks the InputModel on the UI thread to show the box, and callbackResult sends
 * the text to that id.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.delegate.InputModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 输入框组件
 */
public class Input extends Component<InputModel> {
    /**
     * Callback id of the latest plain call. callbackResult always reports here, so a second plain
     * call made before a result arrives takes over the reply.
     */
    private String mCallbackName;

    public void callbackResult(String text) {
        JSONObject result = new JSONObject();
        try {
            result.put("text", text);
            callback(new ActionResponse(ActionResponse.Status.OK, result), mCallbackName);
        } catch (JSONException e) {
            e.printStackTrace();
            fail(Plugin.buildErrorResult(3, e.getMessage()), mCallbackName);
        }
    }

    @Override
    public Class<? extends Component.DelegateModel> getDelegateModelType() {
        return InputModel.class;
    }

    @PluginAction(async = true)
    public ActionResponse plain(ActionRequest request) {
        JSONObject args = request.args;
        mCallbackName = request.callbackId;
        final String placeHolder = args.optString("placeholder");
        final String text = args.optString("text");
        // Missing placeholder or text arguments arrive as empty strings. If no model is found on
        // the UI thread, nothing is shown and no callback is ever sent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputModel model = getDelegateModel();
                if (model != null) {
                    model.showInputBox(placeHolder, text);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

}
