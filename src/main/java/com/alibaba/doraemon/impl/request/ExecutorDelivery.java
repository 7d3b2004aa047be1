/*
 * Delivers request results synchronously on the calling thread, because each post wraps the
 * response in a ResponseDeliveryRunnable and runs it at once. The runnable sends success or error
 * to the request. It then finishes the request unless the response is intermediate, and last runs
 * an optional follow-up runnable.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.utils.CommonUtils;

/**
 * 在调用线程上直接分发结果
 */
public class ExecutorDelivery implements ResponseDelivery {

    private final static String TAG = "ExecutorDelivery";

    /**
     * Runnable that delivers a response to its request
     */
    public  class ResponseDeliveryRunnable implements Runnable {
        private final VolleyRequest mRequest;
        private final VolleyResponse mResponse;
        private final Runnable mRunnable;

        public ResponseDeliveryRunnable(VolleyRequest request, VolleyResponse response, Runnable runnable) {
            mRequest = request;
            mResponse = response;
            mRunnable = runnable;
        }

        @Override
        public void run() {
            // The result is delivered first, the request is then finished or marked intermediate,
            // and the extra runnable runs last.
            if (mResponse.isSuccess()) {
                mRequest.deliverResponse(mResponse.statusCode, mResponse.result, mResponse.length, mResponse.headers);
            } else {
                // The error may be null, in which case an empty message is logged.
                DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("mResponse is failed:  "," mResponse.error.getMessage()= ",mResponse.error == null?"" : mResponse.error.getMessage()));
                mRequest.deliverError(mResponse.error);
            }

            if (mResponse.intermediate) {
                // Not final response, keep expecting more
                mRequest.addMarker("intermediate-response");
            } else {
                mRequest.finish("done");
            }

            if (mRunnable != null) {
                mRunnable.run();
            }
        }
    }

    private void dispatchResponse(Runnable runnable) {
        // Runs inline rather than handing off to another thread, so delivery is complete when a
        // post method returns.
        runnable.run();
    }

    @Override
    public void postError(VolleyRequest<?> request, VolleyError error) {
        // Unlike postResponse, this path does not mark the request delivered.
        request.addMarker("post-error");
        VolleyResponse<?> response = VolleyResponse.error(error);
        dispatchResponse(new ResponseDeliveryRunnable(request, response, null));
    }

    @Override
    public void postResponse(VolleyRequest<?> request, VolleyResponse<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(VolleyRequest<?> request, VolleyResponse<?> response, Runnable runnable) {
        request.markDelivered();
        request.addMarker("post-response");
        dispatchResponse(new ResponseDeliveryRunnable(request, response, runnable));
    }

    @Override
    public void postResponse(VolleyRequest<?> request, Runnable runnable) {
        // Runs only the given runnable, with no markers and no delivery to the request.
        dispatchResponse(runnable);
    }
}
