/*
 * Declares a service that uploads a data string tagged with a trace id.
 */
package cn.alrebex.securityapimanager.service;

import com.calteno.open.foundation.utils.service.IService;

public interface IITraceLogService extends IService {
    public void upload(String data, String traceId);

}
