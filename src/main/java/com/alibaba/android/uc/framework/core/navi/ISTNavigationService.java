/*
 * Service that builds Navigation requests for a context and takes navigation view factories.
 */
package com.alibaba.android.uc.framework.core.navi;

import android.content.Context;

import com.alibaba.android.uc.service.base.ISTService;

public interface ISTNavigationService extends ISTService {

    Navigation build(Context context);

    void register(ISTNavigationFactory factory);
}
