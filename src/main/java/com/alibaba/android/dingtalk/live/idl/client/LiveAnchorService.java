package com.alibaba.android.dingtalk.live.idl.client;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.AnchorInfo;
import unnamed.ListAnchorsRequest;
import unnamed.ListAnchorsResponse;
import unnamed.Callback2;
import unnamed.LwpService;

/**
 * 锚点相关的操作
 */
@AppName("DD")
public interface LiveAnchorService extends LwpService {
    /**
     * 列出锚点
     */
    void listAnchors(ListAnchorsRequest param, Callback2<ListAnchorsResponse> callback);

    /**
     * 添加锚点
     */
    void addAnchors(String param, List<AnchorInfo> param2, Callback2<List<AnchorInfo>> callback);

    /**
     * 删除锚点
     */
    void delAnchors(String param, List<Long> param2, Callback2<Void> callback);

}
