/*
 * Keeps a process-wide table from uri strings to view factories and builds views from it. register
 * reads the uri from the factory class's Navi annotation and stores the factory under that uri;
 * createView looks the uri up and asks the matching factory for a new view.
 */
package com.alibaba.android.uc.framework.core.navi;

import android.content.Context;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class STNavigationManager {
    private static transient IpChange $ipChange;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialisation makes that thread-safe.
     */
    private static final class SingletonHolder {
        static final STNavigationManager instance = new STNavigationManager();
    }

    static STNavigationManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92629")) {
            return (STNavigationManager) ipChange.ipc$dispatch("92629", new Object[0]);
        }
        return SingletonHolder.instance;
    }

    /**
     * ConcurrentHashMap lets register and createView run on different threads; it rejects null
     * keys, so a null uri in createView throws NullPointerException.
     */
    private Map<String, ISTNavigationFactory> factories
            = new ConcurrentHashMap<String, ISTNavigationFactory>(10);

    private STNavigationManager() {}

    INaviView createView(Context context, String uri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92628")) {
            return (INaviView) ipChange.ipc$dispatch("92628", new Object[]{this, context, uri});
        }
        ISTNavigationFactory factory = factories.get(uri);
        if (factory != null) {
            return factory.create(context);
        }
        // An unknown uri is reported through AssertUtil, and null is returned if that call comes
        // back.
        AssertUtil.fail(new RuntimeException(String.format("Uri without window! %s", uri)));
        return null;
    }

    void register(ISTNavigationFactory factory) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92631")) {
            ipChange.ipc$dispatch("92631", new Object[]{this, factory});
            return;
        }
        if (factory == null) {
            AssertUtil.fail();
            return;
        }
        Navi navi = factory.getClass().getAnnotation(Navi.class);
        // A factory without the annotation is skipped silently, not reported.
        if (navi == null) {
            return;
        }
        String uri = navi.uri();
        if (TextUtils.isEmpty(uri)) {
            AssertUtil.fail("uri is empty");
            return;
        }
        // A later factory with the same uri replaces the earlier one.
        factories.put(uri, factory);
    }

}
