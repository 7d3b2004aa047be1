/*
 * Builds the common parameters for a log: it takes the static parameters from
 * IGlobalParamsService, lets SeerParamsService.generateExt combine them with the caller's extras,
 * copies the result into a CommonParam and then sets access and uid from the IKnife service.
 */
package com.calteno.open.seer.monitor.params;

import androidx.annotation.RestrictTo;

import com.calteno.open.seer.port.service.IGlobalParamsService;
import com.calteno.open.seer.port.service.IKnife;
import com.calteno.open.seer.service.SeerParamsService;
import com.calteno.open.seer.service.ServiceManager;
import com.calteno.open.seer.util.AssertUtil;

import java.util.Map;

/**
 * Desc: Parameter generator
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CommonParamGenerator {

    /**
     * Generate parameters based on static parameter map and business-related parameters
     *
     * @param extParams business-related parameters
     * @return the generated common parameters
     */
    public static CommonParam generate(Map<String, String> extParams) {
        Map<String, String> staticParams =
                ServiceManager.getService(IGlobalParamsService.class).getStaticParams();

        SeerParamsService.generateExt(staticParams, extParams);

        // create copies the map, so the access and uid entries below go only into the copy, and
        // they replace any same-named keys already there.
        CommonParam saveParams = CommonParam.create(staticParams);
        saveParams.put("access", getKnife().getAccess());
        saveParams.put("uid", getKnife().getUid());
        return saveParams;
    }

    @Deprecated
    public static CommonParam generate() {
        AssertUtil.fail("this method has been deprecated!!!");
        // Reached only if AssertUtil.fail returns, in which case generation proceeds with null
        // extras.
        return generate(null);
    }

    public static CommonParam createByMap(Map<String, String> map) {
        return CommonParam.create(map);
    }

    private static IKnife getKnife() {
        return ServiceManager.getService(IKnife.class);
    }
}
