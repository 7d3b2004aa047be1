/*
 * Adds a link entry into a folder of a cloud space through a remote call and reports the outcome
 * to a caller-supplied listener. The constructor builds the target URL from a root plus the
 * domain. save() checks for a context and a network connection, then calls SpaceRPC.addDentry with
 * a callback made by the event bus. Both callback paths go through handleResult, which turns a
 * returned model into a SpaceDo or picks an error message.
 */
package com.alibaba.dingtalk.cspace.managers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.idl.exception.CSpaceRpcError;
import com.alibaba.dingtalk.cspace.idl.exception.DentryException;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

public class SpaceSaveUrlManager {


    private Context context;
    private String spaceId;
    private String name;
    private String parentId;
    private String url;
    private String remark;
    private ApiEventListener listener;

    public SpaceSaveUrlManager(Context context, String spaceId, String root, String parentId, String domain, String remark, ApiEventListener listener) {
        this.context = context;
        this.spaceId = spaceId;
        this.name = domain;
        this.parentId = parentId;
        this.remark = remark;
        // Plain concatenation with no separator added: root "a/" and domain "b" give "a/b".
        this.url = root + this.name;
        this.listener = listener;
    }

    /**
     * A non-null model means success. A null model means failure, described by errorCode and
     * errorMessage. Nothing is reported when the listener is null, or on failure when the context
     * is null.
     */
    private void handleResult(DentryModel model,String errorCode,String errorMessage){
        if (model != null){
            if (listener != null) {
                SpaceDo spaceDo = ModelConvertTools.getSpaceDo(model);
                listener.onDataReceived(spaceDo);
            }
        }else {
            if (listener != null && context != null) {
                // The lookup runs first, but for code 13026000 its result is ignored: that code is
                // passed through with a fixed message. All other failures report an empty code.
                DentryException e = CSpaceRpcError.getError(context, 10, errorCode, errorMessage);
                // Error code reported when the space capacity limit is reached
                if ("13026000".equals(errorCode)) {
                    listener.onException(errorCode, context.getString(R.string.cspace_capacity_limit));
                } else if (e != null && !TextUtils.isEmpty(e.errorMsg)){
                    listener.onException("", e.errorMsg);
                } else {
                    listener.onException("", context.getString(R.string.cspace_save_error));
                }
            }
        }
    }
    public void save(){
        if (context == null){
            if (listener != null){
                // With no context, the message string is read from the application instance
                // instead.
                listener.onException("", DingtalkBase.getInstance().getApplication().getString(R.string.cspace_save_error));
            }
            return;
        }
        if(!AndTools.isNetworkAvailable(context)){
            if (listener != null){
                listener.onException("", context.getString(R.string.network_error));
            }
            return;
        }
        // The context is cast to Activity here, so save() needs an Activity context past the
        // checks above; any other Context type fails the cast.
        SpaceRPC.getInstance().addDentry(spaceId, url, parentId, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new ApiEventListener<DentryModel>() {
                    @Override
                    public void onProgress(Object object, int progress) {

                    }

                    @Override
                    public void onException(String errorCode, String errorMessage) {
                        handleResult(null, errorCode, errorMessage);
                    }

                    @Override
                    public void onDataReceived(DentryModel obj) {
                        handleResult(obj, null, null);
                    }
                }, ApiEventListener.class, (Activity) context));
    }
}
