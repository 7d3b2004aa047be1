package com.alibaba.android.uc.service.dataservice.yps;

import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsAuthData;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsAuthResultDTO;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsDecryptKeyData;

import java.util.List;
import java.util.Map;

/**
 * Playback authorization, key decryption and whitelist lookup against the YPS backend. Every
 * result arrives asynchronously through YpsAuthCallBack rather than as a return value.
 */
public interface IYpsAuthService extends ISTService {

    /**
     * T is fixed per method: YpsAuthData for v1, YpsAuthResultDTO for v2, YpsDecryptKeyData for
     * key decryption, Boolean for whitelist preview.
     */
    interface YpsAuthCallBack<T> {
        void onReceiveAuthData(T data);
    }

    /**
     * 获取鉴权信息 v1 版本
     *
     * @param resType
     * @param resUrls
     * @param extraData  extraData 其他动态参数，支持的key包括 VIDEO_AUTH_URL_ATTR、url、itemId、channelId
     * @param authCallback 鉴权的回调
     */
    void requestYpsAuth(int resType, List<String> resUrls, Map<String, String> extraData, YpsAuthCallBack<YpsAuthData> authCallback);

    /**
     * 请求播放权限 v2版本
     *
     * @param resType
     * @param itemIdList
     * @param channelId
     * @param authCallback 鉴权的回调
     */
    void requestYpsAuthV2(int resType, List<String> itemIdList, String channelId, int bizScene, Map<String, String> extraParam, YpsAuthCallBack<YpsAuthResultDTO> authCallback);

    /**
     * 请求key解密信息
     *
     * @param resType
     * @param resUrl 资源的url
     * @param encryptedKey 加密的key
     * @param kmsRegion   kms的region参数
     * @param authCallback 鉴权的回调
     */
    void requestDecryptKey(int resType, String resUrl, String encryptedKey, String kmsRegion, YpsAuthCallBack<YpsDecryptKeyData> authCallback);

    /**
     * 白名单预览
     *
     * @param url 作为 host 参数请求白名单
     * @param authCallback  回调
     */
    void previewWhiteList(String url, YpsAuthCallBack<Boolean> authCallback);
}
