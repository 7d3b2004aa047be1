package com.alibaba.android.dingtalk.ads.base.models;

import java.io.Serializable;

/**
 * Style of a splash-screen ad: the picture and the page it opens, the time window it may show
 * in (start/end, ms), how long it stays (duration), its type and priority among splashes.
 */
public class AdsSplashStyleObject implements Serializable {

    private static final long serialVersionUID = -6619263158431842370L;

    public String mediaId;
    public String actUrl;
    public long start;
    public long end;
    public int duration;
    public int type;
    public int priority;
    public String splashId;
}
