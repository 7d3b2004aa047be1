/*
 * Both recognizeNameCard overloads check their input and build a RecognizeRequestObject carrying
 * either the media id or the image bytes. They hand it to recognize, which sends it through the
 * RecognitionIService proxy. The handler converts the answer's IDL model into a
 * RecognizeResponseObject and stamps the media id on it, so results from the byte path carry a
 * null mediaId. Bad input is reported to the listener with code "err_parameter", and no request is
 * sent.
 */
package com.alibaba.dingtalk.scanbase;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.dingtalk.scanbase.idl.model.RecognizeResponseModel;
import com.alibaba.dingtalk.scanbase.idl.service.RecognitionIService;
import com.alibaba.dingtalk.scanbase.model.RecognizeRequestObject;
import com.alibaba.dingtalk.scanbase.model.RecognizeResponseObject;
import com.selrovel.idl.client.ServiceFactory;

/**
 * Name-card recognition through the server (named in the manifest's "$Classpath:RecognitionAPI"
 * meta-data): the card image, by media id or as bytes, goes to RecognitionIService and the fields
 * it reads come back to the listener.
 */
public class RecognitionAPIImpl extends RecognitionAPI {

    @Override
    public void init(Application application) {
        // nothing to set up: each call asks the server
    }

    @Override
    public void recognizeNameCard(final String mediaId, ApiEventListener<RecognizeResponseObject> listener) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(mediaId)) {
            if (listener != null) {
                listener.onException("err_parameter", "media id is empty");
            }
            return;
        }
        RecognizeRequestObject request = new RecognizeRequestObject();
        request.imageMid = mediaId;
        recognize(request, mediaId, listener);
    }

    @Override
    public void recognizeNameCard(byte[] imageContent, ApiEventListener<RecognizeResponseObject> listener) {
        // Null and zero-length arrays are both refused.
        if (imageContent == null || imageContent.length == 0) {
            if (listener != null) {
                listener.onException("err_parameter", "image is empty");
            }
            return;
        }
        RecognizeRequestObject request = new RecognizeRequestObject();
        request.imageContent = imageContent;
        recognize(request, null, listener);
    }

    private void recognize(RecognizeRequestObject request, final String mediaId,
                           ApiEventListener<RecognizeResponseObject> listener) {
        RPCRequsetHandlerExt<RecognizeResponseModel, RecognizeResponseObject> handler =
                new RPCRequsetHandlerExt<RecognizeResponseModel, RecognizeResponseObject>(listener) {
                    @Override
                    public RecognizeResponseObject convertDo(RecognizeResponseModel data) {
                        RecognizeResponseObject result = RecognizeResponseObject.fromIDLModel(data);
                        // A null result from fromIDLModel is passed on as it is; the check only
                        // guards the mediaId assignment.
                        if (result != null) {
                            result.mediaId = mediaId;
                        }
                        return result;
                    }
                };
        RecognitionIService service = ServiceFactory.get(RecognitionIService.class);
        // Without a registered proxy, the error is posted through the handler and the call ends
        // without a request.
        if (service == null) {
            handler.postException("err_parameter", "no recognition service");
            return;
        }
        // The request is converted to its IDL model just before sending. The answer arrives later
        // through handler, not as a return value.
        service.recognizeNameCard(request.toIDLModel(), handler);
    }
}
