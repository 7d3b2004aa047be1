package com.alibaba.android.dingtalkbase.activitythread;

/**
 * Receives the raw Message.obj of each mH message. Only onScheduleCrash can consume a message.
 */
public interface ActivityThreadListener {

    /**
     * 判断是否拦截 SCHEDULE_CRASH 消息
     * @param args
     * @return true 表示拦截该消息
     */
    boolean onScheduleCrash(Object args);

    void onServiceArgs(Object args);

    void onSleeping(Object args);

    void onStopActivityHide(Object args);

    void onStopActivityShow(Object args);

    void onStopService(Object args);


}
