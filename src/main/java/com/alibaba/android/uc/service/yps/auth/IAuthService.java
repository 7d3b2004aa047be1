/*
 * Declares the authorisation service for fetching authorised play URLs and HLS decryption keys,
 * cancelling URL requests, saving keys and URLs, and releasing resources. URL requests return
 * nothing and hand their result to IAuthCallBack.onAuthUrl as a play URL plus a key-value extras
 * map, while getHlsKey and getLocalHlsKey return raw bytes. Each request also takes an
 * IAuthMonitorListener that receives start and end notifications tagged with a type and an index.
 */
package com.alibaba.android.uc.service.yps.auth;

import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.service.yps.bean.EKeyInfo;
import com.alibaba.android.uc.service.yps.bean.YpsAuthUrlCacheBean;
import com.calteno.open.video.bean.AuthData;

import java.util.Map;

/**
 * 调用yps授权服务
 */
public interface IAuthService extends ISTService {

    void requestAuthUrl(int authType, String fileId, IAuthCallBack callBack, IAuthMonitorListener listener);

    void requestAuthUrl(int authType, String fileId, Map<String, String> customAuthData, IAuthCallBack callBack, IAuthMonitorListener listener);

    /**
     * Differs from requestAuthUrl by also taking an AuthData object alongside the custom string
     * map.
     */
    void requestAuthUrlV2(int authType, String fileId, AuthData authData, Map<String, String> customAuthData, IAuthCallBack callBack, IAuthMonitorListener listener);

    /**
     * Unlike getHlsKey and getLocalHlsKey, this returns no key bytes.
     */
    void requestHlsKey(int authType, String uuid, String eKey, int times, IAuthMonitorListener listener);

    byte[] getHlsKey(int authType, String uuid, String eKey, IAuthMonitorListener listener);

    byte[] getLocalHlsKey(int authType, String uuid, String eKey, IAuthMonitorListener listener);

    void cancelAuthUrl(String fileId);

    void saveDecryptKey(int type, String uuid, EKeyInfo info);

    /**
     * The bean bundles the play URL, a hardware flag and the extras map for one auth type and file
     * id.
     */
    void saveYpsUrl(int authType, String fileId, YpsAuthUrlCacheBean bean);

    void getYpsUrl(int authType, String fileId, Map<String, String> customAuthData, IAuthCallBack callBack, IAuthMonitorListener listener);

    /**
     * 释放一些资源
     */
    void onRelease();

    /**
     * Has a single abstract method, so a lambda can implement it.
     */
    interface IAuthCallBack {
        void onAuthUrl(String playUrl, Map<String, String> extraMap);
    }

    /**
     * Start and end receive the same pair of int arguments, type and index.
     */
    interface IAuthMonitorListener {
        void monitorStart(int type, int index);

        void monitorEnd(int type, int index);
    }
}
