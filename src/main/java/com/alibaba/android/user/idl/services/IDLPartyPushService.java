/*
 * Declares one remote call taking receiver ids, a message and a string-to-string params map,
 * answering a SystemSendResult; unlike the other services here it has no @AppName.
 */
package com.alibaba.android.user.idl.services;

import com.alibaba.android.user.idl.models.SystemSendResult;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.List;
import java.util.Map;

public interface IDLPartyPushService extends SRemote {
   void systemSendByApp(List<Long> receivers, String message, Map<String, String> params, RequestHandler<SystemSendResult> handler);
}
