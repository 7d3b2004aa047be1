package com.alibaba.android.uc.service.dataservice.livesubscribe;

import com.alibaba.android.uc.service.dataservice.common.callback.LwpResponseCallBack;

import java.util.Map;

/**
 * Live room booking calls. Every method returns void, so results only ever arrive through the
 * LwpResponseCallBack.
 */
public interface ILiveSubscribeService {

    /**
     * 获取直播预约状态
     * @param roomId 直播间Id
     * @param paramMap 参数
     * @param callBack 回调
     */
    void getLiveSubscribeStatus(String roomId, Map<String, String> paramMap,
                        LwpResponseCallBack callBack);

    /**
     * 预约
     * @param roomId 直播间Id
     * @param paramMap 参数
     * @param callBack 回调
     */
    void requestLiveSubscribe(String roomId, Map<String, String> paramMap,
                              LwpResponseCallBack callBack);
    /**
     * 取消预约
     * @param roomId 直播间Id
     * @param paramMap 参数
     * @param callBack 回调
     */
    void requestLiveUnSubscribe(String roomId, Map<String, String> paramMap,
                                LwpResponseCallBack callBack);

}
