/*
 * Maps a Request value to an IRequestService, with INJECT looking up the registered service in
 * ServiceManager and DEFAULT asking ServiceFactory to generate one. The lookup happens again on
 * every call, and a null request throws NullPointerException at the switch.
 */
package com.calteno.open.seer.upload.service.api;

import com.calteno.open.seer.port.service.IRequestService;
import com.calteno.open.seer.service.ServiceFactory;
import com.calteno.open.seer.service.ServiceManager;
import com.calteno.open.seer.upload.service.Request;

public class RequestFactory {

    public static IRequestService getRequestService(Request request) {
        IRequestService requestService = null;
        switch (request) {
            case INJECT:
                requestService = ServiceManager.getService(IRequestService.class);
                break;
            case DEFAULT:
                requestService = ServiceFactory.generate(IRequestService.class);
                break;
        }
        return requestService;
    }
}
