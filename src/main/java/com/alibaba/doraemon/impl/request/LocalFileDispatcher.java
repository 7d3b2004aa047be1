/*
 * Serves a request whose URL is a local file path by posting a successful 200 response that
 * carries a stream on that file and the file's length. Any exception thrown while building it is
 * posted as a VolleyError instead.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.RequestInputStream;

import java.io.File;

public class LocalFileDispatcher implements Runnable {
    private final VolleyRequest<RequestInputStream> mRequest;
    private final ResponseDelivery mDelivery;

    public LocalFileDispatcher(VolleyRequest<RequestInputStream> request, ResponseDelivery delivery) {
        mRequest = request;
        mDelivery = delivery;
    }


    @Override
    public void run() {
        try {
            String url = mRequest.getUrl();

            mDelivery.postResponse(mRequest, VolleyResponse.success(200,
                    OutInputStream.fromLocalFile(url), new File(url).length(), null));

        } catch (Exception e) {
            mDelivery.postError(mRequest, new VolleyError(e));
        }
    }
}
