package com.alibaba.android.uc.business.liveroom.msg;

/**
 * In ExpandMessageRepository, exitRoom only stops polling, and onDestroy releases the listeners.
 */
public interface IExpandMsgRepository {
    /**
     * 进入房间调用，首次进入直播间时请求最新的数据，
     * 否则拉取最近的数据就可以了*/
    void enterRoom();
    /**
     * 退出直播间，此时可以注销一些定时器或者其它东西
     * */
    void exitRoom();

    /**
     * 拉取最近数据
     */
    // type: 1:定时器拉取 2:再次进入直播间拉取 3:网络恢复拉取
    void refreshQueue(int type);
}
