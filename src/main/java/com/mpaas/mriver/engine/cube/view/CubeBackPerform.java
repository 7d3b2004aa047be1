/*
 * Back-key handling for cube renders. It decides whether the back press is intercepted, and when
 * it is, it performs no navigation itself. The callback is only told that the back was not
 * handled.
 */
package com.mpaas.mriver.engine.cube.view;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.service.TinyAppInnerProxy;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;
import com.alibaba.ariver.engine.api.common.CommonBackPerform;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class CubeBackPerform extends CommonBackPerform {

    public CubeBackPerform(Render render) {
        super(render);
    }

    @Override
    protected boolean enableInterceptBack(Render render) {
        boolean isTinyApp = BundleUtils.getBoolean(render.getStartParams(), "isTinyApp", false);
        if (isTinyApp) {
            // The App is found by bubbling up from the render's page, so this assumes the page is
            // already attached under an App node.
            App app = render.getPage().bubbleFindNode(App.class);
            if (RVProxy.get(TinyAppInnerProxy.class).isInner(app)) {
                RVLogger.d("NebulaX.AriverEngine:CubeBackPerform", "innerApp enable back intercept!");
                return true;
            }
            return super.enableInterceptBack(render);
        }
        return true;
    }

    @Override
    public void performBack(GoBackCallback callback) {
        if (callback != null) {
            callback.afterProcess(false);
        }
    }

}
