/*
 * Plain holder for the values routed to the subscribe video page: wm type and id, scene, cid,
 * media and style types, and a string map of transfer info.
 */
package com.alibaba.android.uc.business.subscribe.bean;

import java.util.Map;

public class SubscribeVideoPageRouterBean {

    public int wmType;
    public String wmId;
    public String sceneType;
    public String cid;
    public Map<String,String> transInfoMap;
    public String mediaTypes;
    public String pageStyleType;
    /**
     * 外部传入的推荐透传信息
     */
    public String wmRecoTransferInfo;
}
