package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * dingCard接口
 */
@AppName("DD")
public interface DingCardIService extends IdlService {
    /**
     * 取消绑定工作手机
     */
    void unsetWorkMobile(String phone, IdlCallback<Void> callback);
}
