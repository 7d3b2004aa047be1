/*
 * Serves encryption info by name under the encrypt route by passing each lookup to
 * SecurityKV.getInfo and returning its result unchanged; init hands setup to ServiceInitializer.
 */
package com.alibaba.android.rimet.stcommonservice.common;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.rimet.stcommonservice.Constant;
import com.calteno.open.base.service.IEncryptService;
import com.calteno.open.security.SecurityKV;

import unnamed.ServiceInitializer;

@Route(path = Constant.STCommonService.SERVICE_ENCRYPT)
public class STEncryptService implements IEncryptService {

    @Override
    public void init(Context context) {
        ServiceInitializer.initialize(this, context);
    }

    @Override
    public String getEncryptInfo(String name) {
        return SecurityKV.getInfo(name);
    }
}
