package com.alibaba.android.dingtalk.userbase;

import com.alibaba.wukong.Callback;

/**
 * Only getJustHideBossChat returns its state directly; the other getters deliver their value
 * through a Callback, so results arrive asynchronously.
 */
public interface PwdManageInterface {

    /**
     * 获取老板模式开关状态
     * @return bossScreenOpen
     *         false  关闭
     *         true   打开
     */
    boolean getJustHideBossChat();

    /**
     * 设置老板模式开关状态
     * @param open
     */
    void setJustHideBossChat(boolean open);

    /**
     * 获取屏幕锁开关状态
     * @param passwordLockType
     */
    void getScreenLock(Callback<String> passwordLockType);

    /**
     * 设置屏幕锁
     * @param passwd
     * @param callback
     */
    void setScreenLock(String passwd, Callback<Void> callback);

    /**
     * get passcode
     *
     * @param passcodeType password type,  letter or digital
     */
    void getPasscode(Callback<String> passcodeType);

    /**
     * set passcode to server
     *
     * @param passcode
     * @param listener
     */
    void setPasscode(String passcode, Callback<Void> listener);

    /**
     * 查询老板模式
     *
     * @param listener
     */
    void getHideBossMode(Callback<String> listener);

    /**
     * 设置老板模式
     *
     * @param string
     * @param callback
     */
    void setHideBossMode(String string, Callback<Void> callback);
}
