/*
 * Verifies signed LWP responses: the base64 payload in data_str is decoded, checked against sign
 * through SignHelper, and copied into data only when the check passes, with signVerified recording
 * the outcome. The listener variant runs that same synchronous step on a thread from the Doraemon
 * "THREAD" artifact. It then hands the updated response to the listener, either directly on that
 * worker or posted to the main looper.
 */
package com.alibaba.android.dingtalkbase.security;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.doraemon.Doraemon;

/**
 * 通用lwp的验签能力
 */
public class CommonLwpSignHelper {

    private static void notifyListener(final IResponseSignListener listener, final LwpResponse response, boolean async) {
         if(listener == null){
             return;
         }

         if(async){
             // With async set, the callback goes through SignHelper's shared main-looper Handler,
             // so onHandled runs on the main thread.
             SignHelper.getMainLooperHandler().post(new Runnable() {
                 @Override
                 public void run() {
                     listener.onHandled(response);
                 }
             });
         }else{
             listener.onHandled(response);
         }
    }

    /**
     * 处理响应的data
     * @param rsp lwp response
     * @return 处理后的response，其中data已解码，验签失败则data为空
     */
    public static LwpResponse handleSignResponse(LwpResponse rsp){
        // Both fields must be non-empty; sign is passed as the bytes of its base64 text because
        // SignHelper.checkSign(byte[],byte[]) decodes it itself.
        if(rsp != null && !TextUtils.isEmpty(rsp.sign) && !TextUtils.isEmpty(rsp.data_str)){
            try {
                byte[] data = Base64.decode(rsp.data_str, Base64.DEFAULT);
                boolean verify = SignHelper.checkSign(data, rsp.sign.getBytes());
                if(verify){
                    rsp.data = new String(data, "utf-8");
                }
                else{
                    rsp.data = null;
                }

                rsp.signVerified = verify;
            }
            catch (Throwable e){
                // Malformed base64 in data_str or any other failure leaves the response marked
                // unverified with no data.
                rsp.data = null;
                rsp.signVerified = false;
            }
        }
        else if(rsp != null){
            // A response missing sign or data_str also loses any data decoded from field 5, so
            // unverified data never comes back.
            rsp.data = null;
            rsp.signVerified = false;
        }

        return rsp;
    }

    /**
     * 在后台线程中处理响应的data
     * @param lwpResponse 响应
     * @param listener 结果回调
     * @param async 是否在主线程中回调
     */
    public static void handleSignResponse(final LwpResponse lwpResponse, final IResponseSignListener listener, final boolean async){
        // Without a listener no thread is started and the response is left untouched.
        if(listener == null){
            return;
        }
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.start(new Runnable() {
            @Override
            public void run() {
                LwpResponse response = handleSignResponse(lwpResponse);
                notifyListener(listener, response, async);
            }
        });
    }

    public interface IResponseSignListener{
        /**
         * 验签处理完成的回调
         * @param response lwp响应
         */
        void onHandled(LwpResponse response);
    }
}
