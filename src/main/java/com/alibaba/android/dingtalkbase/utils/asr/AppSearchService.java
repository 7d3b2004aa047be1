/*
 * Declares the RPC client, under app name "DD", for fetching a voice token and validating a voice
 * word. Each call reports back asynchronously through a RequestHandler of LwpResponse.
 */
package com.alibaba.android.dingtalkbase.utils.asr;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.utils.asr.model.VoiceTokenSource;
import com.alibaba.android.dingtalkbase.utils.asr.model.VoiceWordValidateRequest;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface AppSearchService extends SClient {
    void chatVoiceToken(VoiceTokenSource source, RequestHandler<LwpResponse> handler);

    void validateVoiceWord(VoiceWordValidateRequest request, RequestHandler<LwpResponse> handler);
}
