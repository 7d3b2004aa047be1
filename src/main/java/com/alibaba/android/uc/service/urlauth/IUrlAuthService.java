package com.alibaba.android.uc.service.urlauth;

import com.alibaba.android.uc.service.base.ISTService;

/**
 * Requests an auth URL for an origin URL and delivers it with a boolean flag to UrlAuthCallBack;
 * cancelAuthUrl drops a pending request.
 */
public interface IUrlAuthService extends ISTService {

    interface UrlAuthCallBack {
        void onAuthUrl(String str, boolean z);
    }

    void cancelAuthUrl(String str);

    void requestAuthUrl(int i, String str, UrlAuthCallBack urlAuthCallBack);
}
