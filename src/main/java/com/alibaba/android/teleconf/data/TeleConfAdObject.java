/*
 * Holds the fields of one conference-control ad. Its three color fields are read from the
 * application's resources each time an instance is created, so construction needs DingtalkBase's
 * application to be available.
 */
package com.alibaba.android.teleconf.data;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.teleconf.R;

public class TeleConfAdObject {
    public int adId;     // 会控广告ID
    public int version;  //当前的版本号
    public String title; //广告主题
    public String url;   //广告URL
    public String content; //广告文案
    public int titleColor = DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.C6_1);   //广告主题颜色
    public int contentColor = DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.C6_2); //广告文案颜色
    public int bgColor = DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.uidic_global_color_c11_10);
    public String mediaId; //图片mediaId
    public String arrowMediaId; //箭头mediaId
    public int adType;           //广告类型
    public String adMediaId;     //广告mediaId

    public TeleConfAdObject() {
        // adId starts at -1 and version at 0; the remaining strings stay null and adType stays 0
        // until they are assigned.
        adId = -1;
        version = 0;
        title = null;
        url = null;
        content = null;
        mediaId = null;
        arrowMediaId = null;
    }
}
