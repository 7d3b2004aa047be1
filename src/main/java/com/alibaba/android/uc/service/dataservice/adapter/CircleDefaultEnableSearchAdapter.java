/*
 * Service-hub endpoint routed under group Feeds at /biz/circles/setting that answers
 * defaultEnableSearch calls. It reads circle_id from the parameter map and asks a newly built
 * STFeedsCircleSearchEnableViewModel for its allow-setting value. It then replies through the
 * callback with a map whose result is "1", whose message carries the circle id and whose
 * enable_search holds that value. init only performs the runtime dispatch and otherwise does
 * nothing.
 */
package com.alibaba.android.uc.service.dataservice.adapter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.business.circle.home.viewmodel.STFeedsCircleSearchEnableViewModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;

@Route(group = "Feeds", path = "/biz/circles/setting")
public class CircleDefaultEnableSearchAdapter implements IService {
    private static transient IpChange $ipChange;
    private static final String CIRCLE_ID = "circle_id";

    /**
     * A null map is caught, passed to AssertUtil.fail and turned into null. The cast to T is
     * unchecked, so a value of the wrong type is not caught here and fails at the caller's
     * assignment.
     */
    private static <T> T getMapValue(Map<String, ?> map, String key) {
        if (AndroidInstantRuntime.support($ipChange, "94539")) {
            return (T) $ipChange.ipc$dispatch("94539", new Object[]{map, key});
        }
        try {
            return (T) map.get(key);
        } catch (ClassCastException | NullPointerException e) {
            AssertUtil.fail(e);
        }
        return null;
    }

    @Override
    public void init(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "94540")) {
            $ipChange.ipc$dispatch("94540", new Object[]{this, context});
        } else {
            //do nothing
        }
    }

    @Method(name = "defaultEnableSearch")
    public void defaultEnableSearch(Map<String, ?> param, ServiceCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "94538")) {
            $ipChange.ipc$dispatch("94538", new Object[]{this, param, callback});
            return;
        }
        STFeedsCircleSearchEnableViewModel model = new STFeedsCircleSearchEnableViewModel();
        // Assigning to String forces the cast at this line, so a non-String circle_id throws
        // ClassCastException to the hub caller.
        String circleId = getMapValue(param, CIRCLE_ID);
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("result", "1");
        resultMap.put("message", circleId);
        resultMap.put("enable_search", model.getAllowSetting());
        // onSuccess is the only reply path; a missing circle_id simply gives a null message, which
        // HashMap accepts.
        callback.onSuccess(Response.newInstance(resultMap));
    }
}
