/*
 * Observer notified of each push acknowledgement and of each decoded incoming push with its model
 * and type.
 */
package com.selrovel.idl.client.plugin.plugins;

import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.lang.reflect.Type;

public interface IPushProcessor {

    public void onPushAck(Response response);

    public void onPushReceive(String url,Request request,Object model,Type type);


}
