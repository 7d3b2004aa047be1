/*
 * Process-wide entry point for scheme handling: a lazily created singleton that owns one
 * AuthSchemeManager and a per-source cache of verified beans. authScheme delegates to the auth
 * manager. isOutRoute checks a bean's ability_type token against the last cached bean for the same
 * source; on success it stores the new bean, so the next token from that source must carry a time
 * not earlier than this one. The class also forwards configuration bundles to the schema data
 * service and shows a failure toast.
 */
package com.alibaba.android.uc.business.scheme;

import android.os.Bundle;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.schma.ISchemaDataService;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.HashMap;
import java.util.Map;

public class STSchemeManager {
    private static transient /* synthetic */ IpChange $ipChange;

    private AuthSchemeManager authManager;
    /**
     * cache caller app id, identifier and sig
     */
    private Map<String, XueXiSchemeBean> beanCache = new HashMap<>();

    private STSchemeManager() {
        authManager = new AuthSchemeManager();
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * guarantees one instance across threads.
     */
    private static class SingletonHolder {

        private static final STSchemeManager INSTANCE = new STSchemeManager();
    }

    public static STSchemeManager getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89975")) {
            return (STSchemeManager) change.ipc$dispatch("89975", new Object[0]);
        }
        return SingletonHolder.INSTANCE;
    }

    // 保存最新的服务动态配置表
    public void addToBaseUrl(Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89972")) {
            change.ipc$dispatch("89972", new Object[]{this, bundle});
            return;
        }
        Services.get(ISchemaDataService.class).saveAppSchma(bundle);
    }

    public boolean authScheme(String scheme, XueXiSchemeBean bean, AuthiEventListener l) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89973")) {
            return (Boolean) change.ipc$dispatch("89973", new Object[]{this, scheme, bean, l});
        }
        return authManager.authScheme(scheme, bean, l);
    }

    public void errorToast() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89974")) {
            change.ipc$dispatch("89974", new Object[]{this});
            return;
        }
        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_jump_failed), 0);
    }

    /**
     * check url. if the url is an out route.
     *
     * @return true: out route   false: others
     */
    public boolean isOutRoute(XueXiSchemeBean schemeBean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89976")) {
            return (Boolean) change.ipc$dispatch("89976", new Object[]{this, schemeBean});
        }

        if (schemeBean == null) {
            return false;
        }
        boolean flag = false;
        // If both source and appId are empty, the result is false and the cache is not touched.
        if (!StringUtil.isEmpty(schemeBean.getSource())) {
            // The first call for a source compares against null, so lastTime is empty and any
            // token time passes the date check. Later calls compare against the saved bean's time.
            flag = SchemeUtils.parseAuthIdOk(schemeBean, beanCache.get(schemeBean.getSource()));
            if (flag) {
                // parseAuthIdOk has written the decoded time into schemeBean.time, so saving the
                // bean sets the floor for that source. For example, after time 20 is accepted, a
                // token with 19 fails.
                saveInfo(schemeBean);
            }
        }
        return flag;
    }

    public void saveInfo(XueXiSchemeBean mXueXiSchemeBean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89977")) {
            change.ipc$dispatch("89977", new Object[]{this, mXueXiSchemeBean});
            return;
        }
        // Keyed by getSource, replacing any earlier bean for that source.
        beanCache.put(mXueXiSchemeBean.getSource(), mXueXiSchemeBean);
    }
}
