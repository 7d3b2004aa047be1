package com.alibaba.wukong.idl.im.client;

import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

import java.util.List;

/**
 * Read and view state of received messages (/r/IDLMessageStatus/...). Both calls go through the
 * upstream sync, so a call that fails for want of a connection is sent again later; the sync
 * listeners registered for "updateToRead" and "updateToView" then apply the result locally.
 */
public interface IDLMessageStatusService extends SClient {

    void updateToRead(List<Long> messageIds, RequestHandler<Void> handler);

    void updateToView(String conversationId, Long messageId, RequestHandler<Void> handler);
}
