/*
 * Fetches a conversation token through the open-API service that the service locator finds, and
 * passes the reply to the caller's callback.
 */
package unnamed;

import com.alibaba.lightapp.runtime.idl.OAPIIService;

/**
 * OapiClient over the open-API IDL service of the long connection.
 */
public class OapiClientImpl implements OapiClient {

    @Override
    public void getCidToken(String corpId, String conversationId, DataCallback<String> callback) {
        OAPIIService service = ServiceLocator.getService(OAPIIService.class);
        // Without the service, the callback gets error code -1 at once; a null callback means
        // nothing is reported.
        if (service == null) {
            if (callback != null) {
                callback.onException("-1", "OAPIIService unavailable");
            }
            return;
        }
        service.getCidTokenForOrg(corpId, conversationId, new ResultCallback<String>(this, callback));
    }
}
