/*
 * Lets other processes read and update cloud settings and ask for name-card recognition through
 * this AIDL stub. The working methods share one pattern. First they check their arguments. Then
 * they pass the request to a local service together with an asynchronous callback. Finally they
 * wrap the outcome in an IpcResult and send it to the remote IApiEventListener. A RemoteException
 * thrown while calling back into the listener is printed and dropped, so the local service call is
 * never affected by a dead caller.
 */
package com.alibaba.android.rimet.biz.ipc;

import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.scanbase.RecognitionAPI;
import com.alibaba.dingtalk.scanbase.model.RecognizeResponseObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

/**
 * MainModule 远程RPCIPC层
 */
public class MainModuleService extends IMainModuleInterface.Stub {

    @Override
    public void bridge(String s, IApiEventListener iApiEventListener) throws RemoteException {
    }

    @Override
    public void checkUrl(String s, IApiEventListener iApiEventListener) throws RemoteException {
    }

    @Override
    public void dauLog(int i, int i2, IApiEventListener iApiEventListener) throws RemoteException {
    }

    @Override
    public long getUid() throws RemoteException {
        return 0;
    }

    @Override
    public void updateHpmConfig()
            throws RemoteException {
    }


    @Override
    public void getCloudSettingValue(String groupId, String key, final IApiEventListener listener)
            throws RemoteException {
        // An empty group id, an empty key or a null listener makes the method return silently. No
        // callback is made, so a caller passing bad input never hears back.
        if (TextUtils.isEmpty(groupId)
                || TextUtils.isEmpty(key)
                || listener == null) {
            return;
        }

        // The lookup is asynchronous: this method returns before onSuccess or onException runs, so
        // the binder thread is not held while the value is fetched.
        IMEngine.getIMService(CloudSettingService.class)
                .getString(groupId, key, new Callback<String>() {
                    @Override
                    public void onSuccess(String data) {

                        // The string is wrapped with its class so the receiving side knows the
                        // payload type once it has crossed the process boundary.
                        IpcResult<String> result = new IpcResult<String>(data, String.class);

                        try {
                            // A RemoteException here means the listener's process could not be
                            // reached. It is printed and swallowed, so the callback thread is not
                            // disrupted.
                            listener.onDataReceived(result);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    // Progress is not forwarded; the remote listener only ever sees a final value
                    // or an error.
                    @Override
                    public void onProgress(String data, int progress) {

                    }

                    @Override
                    public void onException(String code, String reason) {
                        try {
                            // The code and reason are passed through unchanged from the settings
                            // service.
                            listener.onException(code, reason);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void updateCloudSettingValue(String groupId, String key, final String value, int effectScope,
            final IApiEventListener listener) throws RemoteException {
        // These are the same checks as the read path. The value itself is not checked, so an empty
        // or null value reaches updateString.
        if (TextUtils.isEmpty(groupId)
                || TextUtils.isEmpty(key)
                || listener == null) {
            return;
        }

        // effectScope crosses the IPC boundary as a plain int, and fromValue turns it back into
        // the EffectScopeType enum.
        IMEngine.getIMService(CloudSettingService.class)
                .updateString(groupId, key, value,
                        CloudSetting.EffectScopeType.fromValue(effectScope),
                        new Callback<CloudSetting>() {

                            @Override
                            public void onSuccess(CloudSetting cloudSetting) {
                                // The reply echoes the value the caller sent rather than reading
                                // it from the returned CloudSetting. This gives the listener the
                                // same String payload that getCloudSettingValue delivers.
                                IpcResult<String> result = new IpcResult<String>(value, String.class);

                                try {
                                    listener.onDataReceived(result);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onProgress(CloudSetting cloudSetting, int progress) {

                            }

                            @Override
                            public void onException(String code, String reason) {
                                try {
                                    listener.onException(code, reason);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    @Override
    public void recognizeNameCard(String msg, final IApiEventListener listener) throws RemoteException {
        // An empty message or a null listener is ignored without any callback.
        if (TextUtils.isEmpty(msg) || listener == null) {
            return;
        }

        // Recognition runs asynchronously, and the result arrives later on the callback below.
        RecognitionAPI.getInterfaceImpl().recognizeNameCard(msg,
                new ApiEventListener<RecognizeResponseObject>() {


                    @Override
                    public void onDataReceived(RecognizeResponseObject data) {
                        // The response is wrapped with its class so it can be sent back across the
                        // process boundary as an IpcResult.
                        IpcResult<RecognizeResponseObject> result = new IpcResult<RecognizeResponseObject>(data,
                                RecognizeResponseObject.class);

                        try {
                            listener.onDataReceived(result);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }

                    @Override
                    public void onException(String code, String reason) {
                        try {
                            listener.onException(code, reason);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
