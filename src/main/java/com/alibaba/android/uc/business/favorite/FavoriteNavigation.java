/*
 * Binds the favorites window to a navigation URI through a factory annotated with @Navi. The
 * factory's create builds a FavoritePresenter for the caller's activity and returns the window
 * that presenter made. The presenter stays reachable through that window, which received it via
 * setPresenter in the presenter's constructor.
 */
package com.alibaba.android.uc.business.favorite;

import android.content.Context;

import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FavoriteNavigation {

    @Navi(uri = "window/favorate_window")
    public static class STNavigationFactory implements ISTNavigationFactory {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public INaviView create(Context context) {
            if (AndroidInstantRuntime.support($ipChange, "80397")) {
                return (INaviView) $ipChange.ipc$dispatch("80397", new Object[]{this, context});
            }
            // getActivityContextSafe resolves the STActivityContext for the given Context, and
            // each call builds a new presenter and window, so two calls give two independent
            // windows.
            STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(context);
            return new FavoritePresenter(activityContext).getWindow();
        }
    }

}
