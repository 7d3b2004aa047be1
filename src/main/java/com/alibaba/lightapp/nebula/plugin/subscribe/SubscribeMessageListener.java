/*
 * Callback pair through which SubscribeMessageHandler reports either a subscription result or an
 * error code with its message.
 */
package com.alibaba.lightapp.nebula.plugin.subscribe;

import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSubscribeMessageResultDataModel;

public interface SubscribeMessageListener {
    void onSubscribeMessageSuccess(MiniTemplateSubscribeMessageResultDataModel result);

    void onSubscribeMessageError(String errCode, String errMsg);

}
