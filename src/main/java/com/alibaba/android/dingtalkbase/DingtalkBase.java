/*
 * Process-wide singleton that holds base services. init stores a BaseDDContext and hands its
 * application to ClassPathConfig.init. Until init runs, getApplication and getBaseDDContext throw
 * IllegalStateException. The error converter, feature interface, action router and URL click
 * listener are plain slots that read null until their setter is called. Default implementations
 * live in a string-keyed map, guarded by the instance lock.
 */
package com.alibaba.android.dingtalkbase;

import android.app.Application;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.ClassPathConfig;
import com.alibaba.android.dingtalkbase.interfaces.FeatureInterface;
import com.alibaba.android.dingtalkbase.lwperror.handler.IActionRouter;
import com.alibaba.android.dingtalkbase.tools.ErrorConverter;
import com.alibaba.android.dingtalkbase.utils.span.UrlClickListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;

public class DingtalkBase {
    private static transient IpChange $ipChange;
    /**
     * Created lazily on the first getInstance call, and then returned to every caller.
     */
    private static DingtalkBase instance;
    private BaseDDContext baseDDContext;
    /**
     * setDefaultImpl with a key that already exists replaces the old value, and getDefaultImpl on
     * a key that was never set returns null.
     */
    private HashMap<String, BaseInterface> defaultImpls = new HashMap<>();
    private ErrorConverter errorConverter;
    private FeatureInterface featureInterface;
    private IActionRouter lwpActionRouter;
    private UrlClickListener urlClickListener;

    private DingtalkBase() {
    }

    /**
     * The synchronized modifier and the inner block both lock the DingtalkBase class monitor,
     * which is reentrant. The null check and the creation therefore happen under one lock, so only
     * one instance is built.
     */
    public static synchronized DingtalkBase getInstance() {
        DingtalkBase dingtalkBase;
        synchronized (DingtalkBase.class) {
            if (AndroidInstantRuntime.support($ipChange, "13869")) {
                dingtalkBase = (DingtalkBase) $ipChange.ipc$dispatch("13869", new Object[0]);
            } else {
                if (instance == null) {
                    instance = new DingtalkBase();
                }
                dingtalkBase = instance;
            }
        }
        return dingtalkBase;
    }

    public Application getApplication() {
        if (AndroidInstantRuntime.support($ipChange, "13647")) {
            return (Application) $ipChange.ipc$dispatch("13647", new Object[]{this});
        } else if (this.baseDDContext != null) {
            return this.baseDDContext.getApplication();
        } else {
            throw new IllegalStateException("you must call DingtalkBase init first");
        }
    }

    public BaseDDContext getBaseDDContext() {
        if (AndroidInstantRuntime.support($ipChange, "13682")) {
            return (BaseDDContext) $ipChange.ipc$dispatch("13682", new Object[]{this});
        } else if (this.baseDDContext != null) {
            return this.baseDDContext;
        } else {
            throw new IllegalStateException("you must call DingtalkBase init first");
        }
    }

    /**
     * Shares the instance lock with setDefaultImpl, so a lookup never sees the HashMap halfway
     * through a put.
     */
    public synchronized BaseInterface getDefaultImpl(String str) {
        return AndroidInstantRuntime.support($ipChange, "13749") ? (BaseInterface) $ipChange.ipc$dispatch("13749", new Object[]{this, str}) : this.defaultImpls.get(str);
    }

    public ErrorConverter getErrorConverter() {
        // Not synchronized, unlike the default-impl map. Like the other single slots, it returns
        // null until its setter has run.
        return AndroidInstantRuntime.support($ipChange, "13820") ? (ErrorConverter) $ipChange.ipc$dispatch("13820", new Object[]{this}) : this.errorConverter;
    }

    public FeatureInterface getFeatureInterfaceImpl() {
        return AndroidInstantRuntime.support($ipChange, "13829") ? (FeatureInterface) $ipChange.ipc$dispatch("13829", new Object[]{this}) : this.featureInterface;
    }

    public IActionRouter getLWPHandleActionRouter() {
        return AndroidInstantRuntime.support($ipChange, "13881") ? (IActionRouter) $ipChange.ipc$dispatch("13881", new Object[]{this}) : this.lwpActionRouter;
    }

    public UrlClickListener getUrlClickerListener() {
        return AndroidInstantRuntime.support($ipChange, "13891") ? (UrlClickListener) $ipChange.ipc$dispatch("13891", new Object[]{this}) : this.urlClickListener;
    }

    /**
     * There is no null check. A null context is stored first and then fails with
     * NullPointerException when getApplication is called on it. Calling init again replaces the
     * context and runs ClassPathConfig.init again.
     */
    public void init(BaseDDContext baseDDContext) {
        if (AndroidInstantRuntime.support($ipChange, "13920")) {
            $ipChange.ipc$dispatch("13920", new Object[]{this, baseDDContext});
            return;
        }
        this.baseDDContext = baseDDContext;
        // Runs after the field is assigned, so getBaseDDContext already succeeds by the time
        // ClassPathConfig.init is called.
        ClassPathConfig.init(baseDDContext.getApplication());
    }

    public synchronized void setDefaultImpl(String str, BaseInterface baseInterface) {
        if (AndroidInstantRuntime.support($ipChange, "13958")) {
            $ipChange.ipc$dispatch("13958", new Object[]{this, str, baseInterface});
        } else {
            this.defaultImpls.put(str, baseInterface);
        }
    }

    public void setErrorConverter(ErrorConverter errorConverter) {
        if (AndroidInstantRuntime.support($ipChange, "14016")) {
            $ipChange.ipc$dispatch("14016", new Object[]{this, errorConverter});
        } else {
            this.errorConverter = errorConverter;
        }
    }

    public void setFeatureInterfaceImpl(FeatureInterface featureInterface) {
        if (AndroidInstantRuntime.support($ipChange, "14020")) {
            $ipChange.ipc$dispatch("14020", new Object[]{this, featureInterface});
        } else {
            this.featureInterface = featureInterface;
        }
    }

    public void setLWPHandleActionRouter(IActionRouter iActionRouter) {
        if (AndroidInstantRuntime.support($ipChange, "14032")) {
            $ipChange.ipc$dispatch("14032", new Object[]{this, iActionRouter});
        } else {
            this.lwpActionRouter = iActionRouter;
        }
    }

    public void setUrlClickListener(UrlClickListener urlClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "14038")) {
            $ipChange.ipc$dispatch("14038", new Object[]{this, urlClickListener});
        } else {
            this.urlClickListener = urlClickListener;
        }
    }
}
