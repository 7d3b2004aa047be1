package com.alibaba.lightapp.runtime.miniapp.rpc;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.MiniAppListItem;
import unnamed.MiniAppMetaDataResult;
import unnamed.MiniAppMetaQuery;
import unnamed.MiniAppOpenInfo;
import unnamed.RpcCallback;
import unnamed.RpcService;

/**
 * 小程序服务接口
 */
@AppName("DD")
public interface MiniAppIService extends RpcService {
    /**
     * 获取应用元数据
     */
    void getMiniAppMetaData(List<MiniAppMetaQuery> miniAppIds, RpcCallback<MiniAppMetaDataResult> callback);

    /**
     * 获取淘宝小程序元数据
     */
    void getTaobaoMiniAppMetaData(List<MiniAppMetaQuery> taobaoAppId, RpcCallback<MiniAppMetaDataResult> callback);

    /**
     * 获取小程序打开类型信息
     */
    void getMiniAppOpenInfo(String miniAppId, RpcCallback<MiniAppOpenInfo> callback);

    /**
     * 获得当前用户是否有权限访问 体验版小程序.
     */
    void checkPermission4TmpVersion(String miniAppId, String openAppCorpId, List<Long> userIds, RpcCallback<Void> callback);

    /**
     * 根据类型获取小程序列表.
     */
    void getMiniAppTypeList(List<String> appProductTypeVals, RpcCallback<List<Object>> callback);

    /**
     * 所有的会话列表中的小程序列表
     */
    void inConversationMiniAppList(String corpId, Integer pageNO, Integer size, RpcCallback<List<MiniAppListItem>> callback);

    /**
     * 请求我的微应用数据
     */
    void myMiniAppList(final int type, int offset, RpcCallback<List<MiniAppListItem>> callback);

    /**
     * 操作置顶微应用
     * @param miniAppId 微应用id
     * @param makeTop 置顶 or 取消置顶
     * @param callback 回调函数
     */
    void makeTopInMyMiniAppList(String miniAppId, boolean makeTop, RpcCallback<Void> callback);
}
