/*
 * Implements WebPerformanceFloatView with bodies that do nothing. Showing or hiding the view and
 * setting perf data or a page name have no effect. The one exception is when the static $ipChange
 * hook is set; each call is then forwarded to it with its signature string and arguments. This is
 * the instance that WebPerfViewFetcher.init hands out, so holders of that artifact get a view that
 * ignores every call made on it.
 */
package com.alibaba.doraemon.impl.health.web;

import com.alibaba.doraemon.health.WebPerformanceFloatView;
import com.android.alibaba.ip.runtime.IpChange;

public class WebPerformanceFloatViewStub implements WebPerformanceFloatView {
    public static transient volatile IpChange $ipChange;

    @Override
    public void showFloatView() {
        IpChange $ipChange = WebPerformanceFloatViewStub.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("showFloatView.()V", new Object[]{this});
            return;
        }
    }

    @Override
    public void hideFloatView() {
        IpChange $ipChange = WebPerformanceFloatViewStub.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("hideFloatView.()V", new Object[]{this});
            return;
        }
    }

    @Override
    public void setPerfData(String perfData) {
        IpChange $ipChange = WebPerformanceFloatViewStub.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setPerfData.(Ljava/lang/String;)V", new Object[]{this, perfData});
            return;
        }
    }

    @Override
    public void setPageName(String pageName) {
        IpChange $ipChange = WebPerformanceFloatViewStub.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setPageName.(Ljava/lang/String;)V", new Object[]{this, pageName});
            return;
        }
    }
}
