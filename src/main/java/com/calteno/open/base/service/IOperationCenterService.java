/*
 * Operation-center service contract that joins BaseService initialization with the
 * IOperationDataFetcher fetch modes. One implementation requests operation data by city code and
 * hands it out through fetch callbacks, registered modules or a direct query. Only the second
 * request overload takes a request type, extra info and a result listener.
 */
package com.calteno.open.base.service;

import com.calteno.open.base.listener.IOperationModule;
import com.calteno.open.base.listener.IRequestOperationDataResult;
import com.calteno.open.base.model.OperationRequestType;
import com.calteno.open.base.model.fetcher.IOperationDataFetcher;

import java.util.Map;

/**
 * 运营中心获取模块
 */
public interface IOperationCenterService extends BaseService, IOperationDataFetcher {

    /**
     * 请求运营数据
     * @param cityCode 城市code
     */
    void requestOperationCenterData(String cityCode);

    /**
     * api接口形式获取运营配置
     */
    void requestOperationCenterData(String cityCode, @OperationRequestType String requestType,
                                    String extInfo, IRequestOperationDataResult listener);

    void registerAppLifeCycleCallback();

    /**
     * 注册运营数据回调
     */
    void registerOperationModule(IOperationModule module);

    /**
     * 查询当前的运营数据
     */
    String queryOperationData();

    void sendScanData(Map<String, String> params);

}
