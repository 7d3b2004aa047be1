/*
 * Carries the cover, titles and business tag that a video notification displays.
 */
package com.alibaba.android.uc.business.video.bean;

public class VideoNotificationBean {

    public String cover; // 头像

    public String name; // 主标题

    public String subName; // 副标题

    public String business;
}
