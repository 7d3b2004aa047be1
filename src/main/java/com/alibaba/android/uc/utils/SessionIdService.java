/*
 * Exposes the session id through a routed service at path /internal/session_id, delegating each
 * lookup to SeerParamsUtils; init only passes itself and the context to ServiceInitializer.
 */
package com.alibaba.android.uc.utils;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calteno.open.base.service.ISessionIdService;
import com.calteno.open.seer.service.SeerParamsUtils;

import unnamed.ServiceInitializer;

@Route(group = "utils", path = "/internal/session_id")
public class SessionIdService implements ISessionIdService {
    @Override
    public String getSessionId() {
        return SeerParamsUtils.getSessionId();
    }

    @Override
    public void init(Context context) {
        ServiceInitializer.initialize(this, context);
    }
}
