/*
 * Implements IRequestService with both upload entry points left as empty bodies that return
 * immediately.
 */
package com.calteno.open.seer.upload.service.api;

import com.calteno.open.seer.port.service.IRequestService;
import com.calteno.open.seer.upload.model.LogBean;

public class RequestServiceImpl implements IRequestService {

    @Override
    public void upload(LogBean logBean, IReqCallback callback) {
    }

    @Override
    public void uploadMonitor(LogBean logBean, IReqCallback callback) {
    }
}
