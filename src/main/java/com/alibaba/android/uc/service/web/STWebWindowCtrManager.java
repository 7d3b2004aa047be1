/*
 * Creates STWebWindowController instances and keeps weak references to them, so they can be listed
 * or found by current url. reuseWebWindowController creates each controller with this manager as
 * its observer and records it. When that controller sends event 4004 through handleEvent, its
 * reference is removed. Lookups skip controllers that were garbage collected, but their references
 * stay in the list.
 */
package com.alibaba.android.uc.service.web;

import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class STWebWindowCtrManager
        extends BaseSTServiceWrapper
        implements IWebWindowCtrManager, IObserver {

    private List<WeakReference<STWebWindowController>> controllerRefs = new ArrayList<>();


    /**
     * Matches by identity; if the same controller was added twice, the last matching reference is
     * returned.
     */
    private WeakReference<STWebWindowController> findReference(STWebWindowController controller) {
        WeakReference<STWebWindowController> result = null;
        if (controller != null && controllerRefs != null && controllerRefs.size() > 0) {
            for (WeakReference<STWebWindowController> ref : controllerRefs) {
                if (ref != null && ref.get() != null && ref.get() == controller) {
                    result = ref;
                }
            }
        }
        return result;
    }


    /**
     * Removes at most one reference per call. Returns false when the controller is null, not
     * found, or already collected.
     */
    private boolean removeController(STWebWindowController controller) {
        WeakReference<STWebWindowController> ref = findReference(controller);
        boolean result = true;
        if (ref != null) {
            controllerRefs.remove(ref);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public List<STWebWindowController> getAllWebWindowController() {
        List<STWebWindowController> resultList = new ArrayList<>();
        if (controllerRefs != null && controllerRefs.size() > 0) {
            for (WeakReference<STWebWindowController> ref : controllerRefs) {
                if (ref != null && ref.get() != null) {
                    resultList.add(ref.get());
                }
            }
        }
        return resultList;
    }

    @Override
    public List<STWebWindowController> getWebWindowControllerByUrl(String url) {
        List<STWebWindowController> resultList = new ArrayList<>();
        if (controllerRefs != null && controllerRefs.size() > 0) {
            for (WeakReference<STWebWindowController> ref : controllerRefs) {
                if (ref != null && ref.get() != null) {
                    STWebWindowController webWindowController = ref.get();
                    if (StringUtil.equals(url, webWindowController.getCurrentUrl())) {
                        resultList.add(webWindowController);
                    }
                }
            }
        }
        return resultList;
    }

    @Override
    public boolean handleEvent(int id, EventParams input, EventParams output) {
        // event 4004: a controller has no windows left and is dropped
        if (id == 4004 && input != null) {
            STWebWindowController controller
                    = input.get(EventParamsKey.ObjectWebWindowController, null);
            removeController(controller);
        }
        // Returns false even after removing a controller.
        return false;
    }

    @Override
    public STWebWindowController reuseWebWindowController(STActivityContext activityContext) {
        STWebWindowController controller = new STWebWindowController(activityContext, this);
        controllerRefs.add(new WeakReference<>(controller));
        return controller;
    }
}
