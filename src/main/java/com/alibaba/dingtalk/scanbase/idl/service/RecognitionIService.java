package com.alibaba.dingtalk.scanbase.idl.service;

import com.alibaba.dingtalk.scanbase.idl.model.RecognizeRequestModel;
import com.alibaba.dingtalk.scanbase.idl.model.RecognizeResponseModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * The server's card recognition (OCR), over the long connection: the image is named by its media
 * id (uploaded before) or sent as bytes; the answer holds the fields read off the card.
 */
@AppName("DD")
public interface RecognitionIService extends SRemote {

    void recognizeNameCard(RecognizeRequestModel request, RequestHandler<RecognizeResponseModel> handler);
}
