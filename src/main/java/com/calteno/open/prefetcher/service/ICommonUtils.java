/*
 * Host services used by the prefetcher: tracing, user id, getCurrentMillion and stat events.
 */
package com.calteno.open.prefetcher.service;

import com.calteno.open.foundation.utils.service.IService;

public interface ICommonUtils extends IService {
    void trace(String tag, String type, String msg);
    String getUserId();

    long getCurrentMillion();

    void statTechEvent(Object statEventInfo);
}
