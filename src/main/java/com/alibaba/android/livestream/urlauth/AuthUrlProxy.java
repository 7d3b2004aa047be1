/*
 * Implements IAuthUrl by turning each VideoSource.BizType into an integer business code and
 * forwarding the call. HLS key lookups and requests go to one HlsKeyHelper, which is created on
 * first use and reused by this instance. Author-URL requests each build a new UrlAuthServiceImpl
 * and pass the returned URL to the caller's listener. The plain and clear variants differ only in
 * which code mapping they use, and hasHlsKeys is answered by AuthUrlDefaults with this instance
 * passed in.
 */
package com.alibaba.android.livestream.urlauth;

import com.alibaba.android.livestream.urlauth.hlskey.HlsKeyHelper;
import com.alibaba.android.livestream.urlauth.service.IUrlAuthService;
import com.alibaba.android.livestream.urlauth.service.UrlAuthServiceImpl;
import com.calteno.open.video.bean.AuthData;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IAuthUrl;

import java.util.Map;

import unnamed.AuthUrlDefaults;

/**
 * 带权限的media请求url换取
 */
public class AuthUrlProxy implements IAuthUrl {

    /**
     * Only getHlsKeyHelper assigns this, so every HLS-key call on one instance shares the same
     * helper.
     */
    private HlsKeyHelper hlsKeyHelper;

    /**
     * Gives the code sent with HLS-key and ordinary author-URL requests: BIZ_TYPE_LIVE gives 1,
     * BIZ_TYPE_GROUP_LIVE gives 3, and null or any other type falls back to 101.
     */
    private int toAuthBizCode(VideoSource.BizType bizType) {
        int bizCode = 101;
        if (bizType != null) {
            switch (bizType) {
                case BIZ_TYPE_LIVE:
                    bizCode = 1;
                    break;
                case BIZ_TYPE_GROUP_LIVE:
                    bizCode = 3;
                    break;
                default:
                    bizCode = 101;
            }
        }

        return bizCode;
    }

    /**
     * Same as toAuthBizCode except for BIZ_TYPE_LIVE, which gives 202 instead of 1; a group-live
     * request still sends 3, and a null type sends 101.
     */
    private int toClearAuthBizCode(VideoSource.BizType bizType) {
        int bizCode = 101;
        if (bizType != null) {
            switch (bizType) {
                case BIZ_TYPE_LIVE:
                    bizCode = 202;
                    break;
                case BIZ_TYPE_GROUP_LIVE:
                    bizCode = 3;
                    break;
                default:
                    bizCode = 101;
            }
        }

        return bizCode;
    }

    @Override
    public byte[] getHlsKey(VideoSource.BizType bizType, String videoId, String ns) {
        // The helper's bytes are returned unchanged for the mapped code.
        return  getHlsKeyHelper().getHlsKey(toAuthBizCode(bizType), videoId, ns);
    }

    @Override
    public byte[] getHlsKey(VideoSource.BizType bizType, String videoId, String callerType, Map<String, String> extra) {
        return getHlsKeyHelper().getHlsKey(toAuthBizCode(bizType), videoId, callerType, extra);
    }

    @Override
    public boolean hasHlsKeys(String appKey, AuthData authData) {
        return AuthUrlDefaults.hasHlsKeys(this, appKey, authData);
    }

    @Override
    public void requestHlsKey(VideoSource.BizType bizType, String videoId, String ns, int timeoutMillis) {
        // The timeout is passed to the helper unchanged; this method returns nothing, so callers
        // get the key through getHlsKey.
        getHlsKeyHelper().requestHlsKey(toAuthBizCode(bizType), videoId, ns, timeoutMillis);
    }

    @Override
    public void requestHlsKey(VideoSource.BizType bizType, String videoId, String callerType, Map<String, String> extra, int timeoutMillis) {
        getHlsKeyHelper().requestHlsKey(toAuthBizCode(bizType), videoId, callerType, extra, timeoutMillis);
    }

    @Override
    public void requestAuthorUrlV2(VideoSource.BizType bizType, String appKey, AuthData authData, Map<String, String> extra, IAuthorUrlListener listener) {
    }

    @Override
    public void requestAuthorUrl(VideoSource.BizType bizType, String appKey, final IAuthorUrlListener listener) {
        // A new service object is made for each request, so this proxy keeps no per-request state.
        UrlAuthServiceImpl urlAuthService = new UrlAuthServiceImpl();
        urlAuthService.requestAuthUrl(toAuthBizCode(bizType), appKey, new IUrlAuthService.UrlAuthCallBack() {
            @Override
            public void onAuthUrl(String authUrl) {
                // The listener may be null, in which case the received URL is dropped instead of
                // causing an exception.
                if(listener != null) {
                    listener.onReceivedUrl(authUrl);
                }
            }
        });
    }

    @Override
    public void requestClearAuthorUrl(VideoSource.BizType bizType, String appKey, final IAuthorUrlListener listener) {
        UrlAuthServiceImpl urlAuthService = new UrlAuthServiceImpl();
        // Uses the clear mapping, so BIZ_TYPE_LIVE is requested with 202 rather than 1.
        urlAuthService.requestAuthUrl(toClearAuthBizCode(bizType), appKey, new IUrlAuthService.UrlAuthCallBack() {
            @Override
            public void onAuthUrl(String authUrl) {
                if(listener != null) {
                    listener.onReceivedUrl(authUrl);
                }
            }
        });
    }

    @Override
    public void requestAuthorUrl(VideoSource.BizType bizType, String appKey, Map<String, String> params, final IAuthorUrlListener listener) {
        UrlAuthServiceImpl urlAuthService = new UrlAuthServiceImpl();
        // The params map is handed to the service as given, together with the mapped code.
        urlAuthService.requestAuthUrl(toAuthBizCode(bizType), appKey, params, new IUrlAuthService.UrlAuthCallBack() {
            @Override
            public void onAuthUrl(String authUrl) {
                if(listener != null) {
                    listener.onReceivedUrl(authUrl);
                }
            }
        });
    }

    @Override
    public void requestClearAuthorUrl(VideoSource.BizType bizType, String appKey, Map<String, String> params, final IAuthorUrlListener listener) {
        UrlAuthServiceImpl urlAuthService = new UrlAuthServiceImpl();
        urlAuthService.requestAuthUrl(toClearAuthBizCode(bizType), appKey, params, new IUrlAuthService.UrlAuthCallBack() {
            @Override
            public void onAuthUrl(String authUrl) {
                if(listener != null) {
                    listener.onReceivedUrl(authUrl);
                }
            }
        });
    }

    /**
     * Creates the helper on the first call and returns that same helper on every later call.
     */
    private HlsKeyHelper getHlsKeyHelper() {
        if(hlsKeyHelper == null) {
            hlsKeyHelper = new HlsKeyHelper();
        }

        return hlsKeyHelper;
    }
}
