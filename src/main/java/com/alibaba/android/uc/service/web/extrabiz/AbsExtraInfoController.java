/*
 * Base class for controllers that add an extra information layer to a web page layout, placed
 * according to a gravity. It keeps the host context, that gravity and an optional parent observer.
 * Events it receives are passed up to the parent observer. Commands 1001 and 1008 go to
 * JSApiHelper, with this controller as the executor, so subclasses only need to supply the layer
 * and override the JS API hooks. The async hook returns false by default, meaning the call was not
 * handled.
 */
package com.alibaba.android.uc.service.web.extrabiz;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.uc.service.web.adapter.AbsWebEventListener;
import com.alibaba.android.uc.service.web.jsapi.IJsApiExecutor;
import com.alibaba.android.uc.service.web.jsapi.JSApiHelper;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.hybrid.style.view.IWebViewLayout;

import org.json.JSONObject;

public abstract class AbsExtraInfoController
        extends AbsWebEventListener
        implements IProcessor,
        IObserver,
        IJsApiExecutor {
    private static transient IpChange $ipChange;

    /**
     * Set once in the constructor after AssertUtil.mustNotNull checks it; getContext returns it as
     * is.
     */
    private Context hostContext = null;

    /**
     * TOP is only the initial value: the constructor always overwrites it, even when the caller
     * passes null.
     */
    private IWebViewLayout.ExtraInfoGravity gravity = IWebViewLayout.ExtraInfoGravity.TOP;

    /**
     * Optional; while null, handleEvent reports every event as unhandled.
     */
    private IObserver parentObserver = null;

    protected AbsExtraInfoController(Context hostContext,
                                     IWebViewLayout.ExtraInfoGravity gravity,
                                     IObserver parentObserver) {
        super();
        AssertUtil.mustNotNull(hostContext);

        this.hostContext = hostContext;
        this.gravity = gravity;
        // Goes through the public setter, so the constructor and later calls store the observer
        // the same way.
        setParentObserver(parentObserver);
    }

    public Context getContext() {
        if (AndroidInstantRuntime.support($ipChange, "99370")) {
            return (Context) $ipChange.ipc$dispatch("99370", new Object[]{this});
        }
        return hostContext;
    }

    public IWebViewLayout.ExtraInfoGravity getExtraInfoGravity() {
        if (AndroidInstantRuntime.support($ipChange, "99371")) {
            return (IWebViewLayout.ExtraInfoGravity) $ipChange.ipc$dispatch("99371", new Object[]{this});
        }
        return gravity;
    }

    /**
     * Each subclass supplies the view group that the web layout places at the position given by
     * getExtraInfoGravity.
     */
    public abstract ViewGroup getExtraInfoLayer();

    @Override
    public boolean handleEvent(int eventId, EventParams param1, EventParams param2) {
        if (AndroidInstantRuntime.support($ipChange, "99372")) {
            return (boolean) $ipChange.ipc$dispatch("99372", new Object[]{this, eventId, param1, param2});
        }

        // Events are not handled here; the parent's answer is returned unchanged.
        if (parentObserver != null) {
            return parentObserver.handleEvent(eventId, param1, param2);
        }
        return false;
    }

    @Override
    public boolean jsapiImplAsync(String cmd, String name, String paramStr, String referer, int requestCode, JSONObject param, UCFeedsInterface.ResultCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "99373")) {
            return (boolean) $ipChange.ipc$dispatch("99373", new Object[]{this, cmd, name, paramStr, referer, Integer.valueOf(requestCode), param, callback});
        }
        // Default reply for async JS API calls routed from command 1008; subclasses override it to
        // handle the calls they support.
        return false;
    }

    @Override
    public boolean processCommand(int commandId, EventParams param1, EventParams param2) {
        if (AndroidInstantRuntime.support($ipChange, "99374")) {
            return (boolean) $ipChange.ipc$dispatch("99374", new Object[]{this, commandId, param1, param2});
        }
        boolean consumed = false;
        // Only ids 1001 and 1008 are routed; any other command leaves consumed as false.
        switch (commandId) {
            case 1001:
                consumed = JSApiHelper.jsapiImpl(param1, param2, this);
                break;
            case 1008:
                consumed = JSApiHelper.jsapiImplAsync(param1, this);
                break;
        }
        return consumed;
    }

    /**
     * Public so the parent can be replaced or cleared after construction; later events go to the
     * new observer.
     */
    public void setParentObserver(IObserver parentObserver) {
        if (AndroidInstantRuntime.support($ipChange, "99375")) {
            $ipChange.ipc$dispatch("99375", new Object[]{this, parentObserver});
            return;
        }
        this.parentObserver = parentObserver;
    }
}
