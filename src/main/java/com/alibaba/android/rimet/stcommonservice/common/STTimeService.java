/*
 * Reports the current server time in milliseconds by delegating every call to
 * AndTools.getLwpOrSystemTime; init sets nothing up and the class keeps no state.
 */
package com.alibaba.android.rimet.stcommonservice.common;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.calteno.open.base.service.ITimeService;

@Route(path = "/common/time")
public class STTimeService implements ITimeService {

    @Override
    public void init(Context context) {
        // Nothing to set up: each call does its own work.
    }

    @Override
    public long currentServerTimeMillis() {
        return AndTools.getLwpOrSystemTime();
    }
}
