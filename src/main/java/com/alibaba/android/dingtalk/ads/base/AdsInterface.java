package com.alibaba.android.dingtalk.ads.base;

import android.view.View;

import com.alibaba.android.dingtalk.ads.base.models.AdsPositionObject;
import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;

import unnamed.AdsListener;

/**
 * Every method here is an empty no-op. A registered subclass overrides the ones it supports, so
 * calling a method it does not override does nothing.
 */
public abstract class AdsInterface extends BaseInterface {
    /**
     * 广告业务接口类单例
     *
     * @return 广告业务接口类单例
     */
    public static AdsInterface getInterfaceImpl() {
        // The result is whatever InterfaceFactory holds under the AdsInterface class key, so every
        // caller goes through that single registration.
        return InterfaceFactory.getInstance().getInterface(AdsInterface.class);
    }

    /**
     * 初始化系统广告
     */
    public void init() {

    }

    /**
     * 刷新view的广告信息
     *
     * @param key    唯一标识，可以是ViewPosition，可以是某个listview的当前positon
     * @param adsView ads view
     */
    public void register(String key, AdsView adsView) {
    }

    /**
     * 刷新view的广告信息
     *
     * @param key    唯一标识，可以是ViewPosition，可以是某个listview的当前positon
     * @param listener 监听器，监听其他事件
     */
    public void register(String key, AdsListener listener) {
    }

    /**
     * 刷新view的广告信息
     *
     * @param key    唯一标识，可以是ViewPosition，可以是某个listview的当前positon
     * @param adsView ads view
     * @param decor   广告的父view，如果没有多余的view，可以传ads_view的parent
     */
    public void register(String key, AdsView adsView, View decor) {
    }

    /**
     * 去掉view的广告信息
     *
     * @param key view position
     */
    public void unregister(String key) {
    }

    /**
     * 更新view的广告信息
     *
     * @param key view position
     */
    public void update(String key) {
    }

    /**
     * 设置是否隐藏轮播组件
     *
     * @param key view position
     * @param hide 是否隐藏
     */
    public void setWidgetHiden(String key, boolean hide) {

    }

    /**
     * 点击统计
     *
     * @param stat Stat
     */
    public void clickStatistics(String stat) {
    }

    /**
     * 内部接口，用来设置派发过来的广告
     *
     * @param object 广告对象
     */
    public void setExternalData(AdsPositionObject object) {
    }

    /**
     * 测试推送
     */
    public void testPush() {

    }

    /**
     * 添加没有广告的内容
     */
    public void addNoEntryId(String entryId, boolean needLog) {
    }

    /**
     * 是否需要在bg刷新广告
     */
    @Deprecated
    public void checkAdsCacheAsCurrentUid() {
    }
}
