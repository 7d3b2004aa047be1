/*
 * A share unit whose entry info comes from ShareUnitInfoFactory.createVideoSettingInfo, with no
 * behavior of its own.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;

/**
 * 描述：视频设置
 */
public class VideoSettingUnit extends DTBaseShareUnit{

    public VideoSettingUnit(Context context){
        super(context, ShareUnitInfoFactory.createVideoSettingInfo(context));
    }
}
