package com.alibaba.wukong.push;

import com.alibaba.wukong.WKListener;

import java.util.List;

/**
 * 自定义推送监听器
 */
public abstract class WKPushListener implements WKListener {

    /**
     * 异步类型推送回调
     * @param datas 推送数据
     */
    public void onReceived(List<CustomData> datas) {

    }

}
