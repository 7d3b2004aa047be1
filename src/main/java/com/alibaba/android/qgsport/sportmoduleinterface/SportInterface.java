/*
 * Abstract entry point for the sport module: callers get the implementation from InterfaceFactory
 * through getInterfaceImpl and then use the page, service and plugin methods. Here init,
 * openSportActivity and startSportService do nothing, so a subclass must override them to have any
 * effect, while getSportPlugin must always be supplied.
 */
package com.alibaba.android.qgsport.sportmoduleinterface;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.qgsport.plugin.ISportPlugin;

public abstract class SportInterface extends BaseInterface {
    public static SportInterface getInterfaceImpl() {
        return InterfaceFactory.getInstance().getInterface(SportInterface.class);
    }

    @Override
    public void init(Application application) {
    }

    /**
     * 通过Bundle启动排行榜页面
     */
    public void openSportActivity(Activity activity, Bundle bundle) {
        return;
    }

    /**
     * 启动计步服务
     *
     * @param onBoot 是否来源于开机自启动
     */
    public void startSportService(Context context, boolean onBoot) {
        return;
    }

    /**
     * 获取运动模块对外接口
     */
    public abstract ISportPlugin getSportPlugin();
}
