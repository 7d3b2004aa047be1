package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.InappPayUrlModel;
import unnamed.InappPurchaseResult;
import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * 应用商店的应用内购买接口
 */
@AppName("DD")
public interface StoreInappPurchaseIService extends IdlService {

    //获取支付链接
    public void getPayUrl(String apiSchema, IdlCallback<InappPayUrlModel> callback);

    //请求创建订单接口
    public void createOrder(String tradeId, IdlCallback<InappPurchaseResult> callback);

    //支付结果的查询接口
    public void inquiry(String tradeId, IdlCallback<InappPurchaseResult> callback);

    //关闭未支付订单的接口
    public void closeUnPayOrder(String tradeId, IdlCallback<Boolean> callback);

}
