package com.calteno.open.base.service;

import android.content.Context;

import com.calteno.open.service.hub.protocol.IService;

/**
 * 定义一个基础的service接口
 */
public interface BaseService extends IService {

    /**
     * 初始化
     */
    @Override
    void init(Context context);
}
