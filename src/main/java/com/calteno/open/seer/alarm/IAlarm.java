package com.calteno.open.seer.alarm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.seer.service.IModule;

/**
 * 报警接口
 */

public interface IAlarm extends IModule{

    /**
     * 报警方法
     * @param point 报警实例
     * @param args 报警附加信息可为null
     */
    void alarm(@NonNull String point,@Nullable String args);

}
