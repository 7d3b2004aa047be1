package com.alibaba.android.uc.business.liveroom.tabcontent.program;

import androidx.annotation.IntDef;

/**
 * 节目状态：是否正在播出
 */
@IntDef({ProgramStatus.STATUS_INACTIVE, ProgramStatus.STATUS_ACTIVE})
public @interface ProgramStatus {
    //节目非正在播出的
    int STATUS_INACTIVE = 0;

    //节目是正在播出的
    int STATUS_ACTIVE = 1;
}
