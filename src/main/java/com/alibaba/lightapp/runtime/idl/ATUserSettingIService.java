/*
 * Reads and writes two settings for an employee of a corp, as getter and setter pairs keyed by
 * corpId. The getters hand back an untyped Object through the callback. The setters take a typed
 * setting object and report only completion through IdlCallback<Void>.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.AutoCheckSetting;
import unnamed.WorkAssistantSetting;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface ATUserSettingIService extends IdlService {

    /**
     * 获取某个corp员工的上下班工作助手配置
     */
    public void getWorkAssistant(String corpId, IdlCallback<Object> callback);

    /**
     * 设置某个corp员工的上下班工作助手配置
     */
    public void setWorkAssistant(String corpId, WorkAssistantSetting workAssistantSetting, IdlCallback<Void> callback);

    /**
     * 获取某个corp员工的自动考勤开关 配置
     */
    public void getAutoCheck(String corpId, IdlCallback<Object> callback);

    /**
     * 设置某个corp员工的自动考勤开关配置
     */
    public void setAutoCheck(String corpId, AutoCheckSetting autoCheckSetting, IdlCallback<Void> callback);

}
