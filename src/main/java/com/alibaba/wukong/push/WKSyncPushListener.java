package com.alibaba.wukong.push;

import com.alibaba.wukong.WKListener;

import java.util.List;

/**
 * 自定义同步类型推送监听器
 */
public abstract class WKSyncPushListener implements WKListener {

    /**
     * 同步类型推送回调
     * @param datas 推送数据
     */
    public void onReceived(List<CustomSyncData> datas) {

    }


}
