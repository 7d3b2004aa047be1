/*
 * Keeps the launch-source fields from a Bundle and turns them into common request parameters; they
 * are cleared when the service is unregistered.
 */
package com.alibaba.android.uc.service.dataservice.schma;

import android.os.Bundle;

import com.alibaba.android.uc.service.base.ISTService;

public interface ISchemaDataService extends ISTService {

    /**
     * 保存系统schema跳转字段
     */
    boolean saveAppSchma(Bundle bundle);

    /**
     * app来源参数
     */
    String creatCommonParams();

    /**
     * 获取 appSchemaBean
     */
    AppSchemaBean getInfo();

    @Override
    void onUnregister();
}
