/*
 * Serializable record of one authorized playback resource: the source URL, the authorized URL and
 * its H.265 variant, timeout and timestamp strings, a control type, and the demotion error codes
 * and demotion details.
 */
package com.alibaba.android.uc.service.dataservice.yps.bean;

import androidx.annotation.Keep;

import com.calteno.open.feeds.model.api.bean.dataitem.DemoteInfo;

import java.io.Serializable;
import java.util.List;

@Keep
public class YpsAuthItem implements Serializable {
    public String originUrl;
    public String authTimeout;
    public String timestamp;
    public List<String> demoteErrorCodes;
    public List<DemoteInfo> demoteInfos;

    public int controlType;

    //授权后的播放链接
    public String authUrl;

    //h265 授权后的播放链接
    public String h265AuthUrl;
}
