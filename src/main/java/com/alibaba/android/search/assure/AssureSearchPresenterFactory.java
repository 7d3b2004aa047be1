package com.alibaba.android.search.assure;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.runtime.DDAppRuntime;

/**
 * Provides the AssureSearchPresenter from the app runtime, or null when the assure area is closed.
 */
public class AssureSearchPresenterFactory {

    private AssureSearchPresenterFactory() {
    }

    @Nullable
    public synchronized static IAssureSearchPresenter getAssureSearchPresenter() {
        if (!SearchInterface.getInterfaceImpl().isAssureAreaOpen()) {
            return null;
        }
        // The cast holds because AssureSearchPresenter implements IAssureSearchPresenter.
        return (IAssureSearchPresenter) DDAppRuntime.getAppRuntime().getManager(AssureSearchPresenter.class);
    }

}
