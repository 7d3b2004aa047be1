/*
 * Abstract document service fetched from ServiceLocator by class; openDoc and scheduleDocPreload
 * are empty here, so only an overriding subclass acts.
 */
package com.alibaba.android.dingtalk.doc;

import android.content.Context;
import android.os.Bundle;

import unnamed.BaseService;
import unnamed.ServiceLocator;

public abstract class WEDocInterface extends BaseService {

    public static WEDocInterface getInstance() {
        return ServiceLocator.getInstance().get(WEDocInterface.class);
    }

    public void openDoc(Context context, Bundle nav) {
    }

    public void scheduleDocPreload() {}
}
