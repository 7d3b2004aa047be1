/*
 * Supplies identity values: the device id is the application's UTDID, and the user identity is
 * UserEngine's current uid converted to a string. Both values are read fresh on every call.
 */
package com.alibaba.android.rimet.stcommonservice.common;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.calteno.open.base.service.IUserService;
import com.calteno.open.foundation.Foundation;
import com.ut.device.UTDevice;

@Route(path = "/common/user")
public class STUserService implements IUserService {

    @Override
    public void init(Context context) {
        // Nothing to set up: both answers are read when asked.
    }

    @Override
    public String getDeviceId() {
        return UTDevice.getUtdid(Foundation.getApplication());
    }

    @Override
    public String getUserIdentity() {
        return String.valueOf(UserEngine.getInstance().getCurrentUid());
    }
}
