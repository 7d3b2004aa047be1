/*
 * Forwards four asynchronous bookshelf actions to a model proxy found through the ARouter path
 * "/biz/bookshelf", passing the request arguments as a flat map. Each action returns a further
 * response at once. A CommonCallback later delivers the proxy's result on the request's callback
 * id. A success map becomes a JSON object, and an error becomes a failure carrying only the
 * message.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.calteno.open.book.bookshelf.model.IBookshelfModelProxy;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Bookshelf extends Plugin {

    private static final String TAG = "BookshelfPlugin";

    @PluginAction(async = true)
    public ActionResponse addBooks(ActionRequest request) {

        // The proxy is looked up again on each call rather than kept in a field.
        IBookshelfModelProxy proxy = getProxy();

        proxy.addBooks(getArgsMap(request), new CommonCallback(request));

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse inBookshelf(ActionRequest request) {

        IBookshelfModelProxy proxy = getProxy();

        proxy.inBookshelf(getArgsMap(request), new CommonCallback(request));

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse queryBookshelf(ActionRequest request) {

        IBookshelfModelProxy proxy = getProxy();

        proxy.queryBookshelf(getArgsMap(request), new CommonCallback(request));

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse updateReadTime(ActionRequest request) {

        IBookshelfModelProxy proxy = getProxy();

        proxy.updateReadTime(getArgsMap(request), new CommonCallback(request));

        return ActionResponse.furtherResponse();
    }

    /**
     * Copies only top-level keys; nested objects or arrays stay as JSONObject or JSONArray values,
     * so {"bookId":"a","meta":{}} gives two entries, the second a JSONObject.
     */
    private Map<String, Object> getArgsMap(ActionRequest request) {

        JSONObject jsonObject = request.args;
        // The capacity of 4 is only a sizing hint; requests with more keys still fit.
        Map<String, Object> argsMap = new HashMap<>(4);
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            argsMap.put(key, jsonObject.opt(key));
        }

        return argsMap;
    }

    private IBookshelfModelProxy getProxy(){
        return (IBookshelfModelProxy) ARouter.getInstance().build("/biz/bookshelf").navigation();
    }

    /**
     * Keeps the request so the proxy's answer reaches the matching callbackId.
     */
    public class CommonCallback implements ServiceCallback{

        private final ActionRequest mActionRequest;

        public CommonCallback(ActionRequest request){
            mActionRequest = request;
        }

        @Override
        public void onSuccess(Response response) {
            try {
                Map<String,Object> dataMap = (Map)response.getArgs();
                // Null args still produce a success, with an empty JSON object as the data.
                JSONObject data = dataMap == null? new JSONObject() : new JSONObject(dataMap);
                success(data, mActionRequest.callbackId);
            } catch (Throwable e) {
                // An exception here is only reported to AssertUtil; no fail is sent to the caller.
                AssertUtil.fail(e);
            }

        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // For code 404 and message "x" this gives "404: x"; the code reaches only the trace
            // and log, while the caller gets just the message.
            String errorLog = errorCode + ": " + errorMsg;
            TraceUtils.trace(TAG, errorLog);
            Log.e(TAG, errorLog);
            fail(errorMsg, mActionRequest.callbackId);
        }
    }

}
