/*
 * Declares a service call that runs a named JS API with string parameters, a timeout and a signing
 * flag, answering through an asynchronous string callback.
 */
package cn.alrebex.trafficsecurity.service;

import com.selrovel.idl.client.RequestHandler;
import com.calteno.open.foundation.utils.service.IService;

import java.util.Map;

public interface ILwpService extends IService {

    void jsApiExecute(String rid, String api, Map<String, String> parameters, long timeout, RequestHandler<String> callback, boolean isNeedSign);
}
