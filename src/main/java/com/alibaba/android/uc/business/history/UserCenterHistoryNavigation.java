/*
 * Registers a factory for the window URI. Each create call builds a new presenter and returns its
 * window as the navigation view.
 */
package com.alibaba.android.uc.business.history;

import android.content.Context;

import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;

public class UserCenterHistoryNavigation {
    @Navi(uri = "window/user_center_history_window")
    public static class STNavigationFactory implements ISTNavigationFactory {

        @Override // com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory
        public INaviView create(Context context) {
            // The presenter receives the context returned by getActivityContextSafe, not the raw
            // context passed in.
            UserCenterHistoryPresenter presenter = new UserCenterHistoryPresenter(STAppContext.instance().getActivityContextSafe(context));
            return presenter.getWindow();
        }
    }
}
