package com.alibaba.android.livestream.urlauth.yps;

import com.alibaba.android.livestream.urlauth.yps.bean.YpsAuthData;
import com.alibaba.android.livestream.urlauth.yps.bean.YpsDecryptKeyData;

import java.util.List;
import java.util.Map;

/**
 * 鉴权服务，提供 requestYpsAuth、requestDecryptKey、previewWhiteList 接口
 */
public interface IYpsAuthService {

    /**
     * 请求鉴权数据
     * @param bizType 业务类型
     * @param resUrls 资源地址
     * @param callBack 回调
     */
    void requestYpsAuth(int bizType, List<String> resUrls, YpsAuthCallBack<YpsAuthData> callBack);

    /**
     * 请求鉴权数据--支持扩展参数
     * @param bizType 业务类型
     * @param resUrls 资源地址
     * @param paramMap 扩展参数
     * @param callBack 回调
     */
    void requestYpsAuth(int bizType, List<String> resUrls, Map<String, String> paramMap, YpsAuthCallBack<YpsAuthData> callBack);

    /**
     * 请求解密key
     * @param bizType 业务类型
     * @param resUrl 鉴权服务解密key使用的资源地址
     * @param encryptedKey 待解密的Key
     * @param kmsRegion 鉴权服务使用的KMS地域参数
     * @param callBack 回调
     */
    void requestDecryptKey(int bizType, String resUrl, String encryptedKey, String kmsRegion, YpsAuthCallBack<YpsDecryptKeyData> callBack);

    /**
     * 请求解密key--支持扩展参数
     * @param bizType 业务类型
     * @param resUrl 鉴权服务解密key使用的资源地址
     * @param encryptedKey 待解密的Key
     * @param kmsRegion 鉴权服务使用的KMS地域参数
     * @param paramMap 扩展参数
     * @param callBack 回调
     */
    void requestDecryptKey(int bizType, String resUrl, String encryptedKey, String kmsRegion,
                           Map<String, String> paramMap, YpsAuthCallBack<YpsDecryptKeyData> callBack);

    /**
     * 根据host查询是否在预览白名单中
     * @param host 待查询的域名
     * @param callBack 回调
     */
    void previewWhiteList(String host, YpsAuthCallBack<Boolean> callBack);

    /**
     * 回调
     * @param <T> 指鉴权数据或者解密秘钥返回数据
     */
    interface YpsAuthCallBack<T> {
        /**
         * In YpsAuthService a failed request still calls back, with an empty data object or false,
         * so check the status instead of waiting for a call that never comes. An empty URL list or
         * null callback passed to requestYpsAuth gets no call at all.
         */
        void onReceiveAuthData(T t);
    }
}
