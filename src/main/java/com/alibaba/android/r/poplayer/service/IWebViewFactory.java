/*
 * Looked-up service whose createWebViewService supplies an IWebViewService.
 */
package com.alibaba.android.r.poplayer.service;

import com.alibaba.android.r.poplayer.view.webview.IWebViewService;
import com.calteno.open.foundation.utils.service.IService;

public interface IWebViewFactory extends IService {
    IWebViewService createWebViewService();
}
