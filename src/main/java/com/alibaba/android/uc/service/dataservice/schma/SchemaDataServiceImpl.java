/*
 * Holds one AppSchemaBean taken from a launch Bundle and builds a JSON parameter string from it.
 * saveAppSchma has to run first; until it stores a bean, creatCommonParams returns "" and getInfo
 * returns null. onUnregister drops both the bean and the stored string, while onLogin and onLogout
 * change nothing.
 */
package com.alibaba.android.uc.service.dataservice.schma;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SchemaDataServiceImpl implements ISchemaDataService {
    private static transient IpChange $ipChange;

    /**
     * Last value returned by creatCommonParams; it is rebuilt on each call, not reused.
     */
    private String commonParams;

    private AppSchemaBean appSchemaBean;

    @Override
    public String creatCommonParams() {
        if (AndroidInstantRuntime.support($ipChange, "95515")) {
            return (String) $ipChange.ipc$dispatch("95515", new Object[]{this});
        }
        // Reset first so that a call with no bean returns "" rather than the previous result.
        commonParams = "";
        if (appSchemaBean != null) {
            commonParams = AppSchemaBean.convertJson(appSchemaBean);
        }
        return commonParams;
    }

    @Override
    public AppSchemaBean getInfo() {
        if (AndroidInstantRuntime.support($ipChange, "95516")) {
            return (AppSchemaBean) $ipChange.ipc$dispatch("95516", new Object[]{this});
        }
        return appSchemaBean;
    }

    @Override
    public void onLogin() {
        if (AndroidInstantRuntime.support($ipChange, "95517")) {
            $ipChange.ipc$dispatch("95517", new Object[]{this});
        }
    }

    @Override
    public void onLogout() {
        if (AndroidInstantRuntime.support($ipChange, "95518")) {
            $ipChange.ipc$dispatch("95518", new Object[]{this});
        }

    }

    @Override
    public void onUnregister() {
        if (AndroidInstantRuntime.support($ipChange, "95519")) {
            $ipChange.ipc$dispatch("95519", new Object[]{this});
            return;
        }
        commonParams = null;
        appSchemaBean = null;
    }

    @Override
    public boolean saveAppSchma(Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "95520")) {
            return (boolean) $ipChange.ipc$dispatch("95520", new Object[]{this, bundle});
        }
        appSchemaBean = AppSchemaBean.parseFromBundle(bundle);
        // A bean is kept only if source or appId is non-empty; subSource alone is not enough.
        // Example: a Bundle carrying only xuexi_subsource returns false and clears any earlier
        // bean.
        if (appSchemaBean != null && (!TextUtils.isEmpty(appSchemaBean.source) || !TextUtils.isEmpty(appSchemaBean.appId))) {
            return true;
        }
        appSchemaBean = null;
        return false;
    }
}
