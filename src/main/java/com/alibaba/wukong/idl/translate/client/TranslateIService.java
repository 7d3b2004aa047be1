package com.alibaba.wukong.idl.translate.client;

import com.alibaba.wukong.idl.translate.models.TranslateUploadModel;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * Asks the server to translate a message (voice to text and the like). The result arrives later
 * as a push, so the call itself answers nothing.
 */
public interface TranslateIService extends SClient {

    void translate(TranslateUploadModel model, RequestHandler<Void> handler);
}
