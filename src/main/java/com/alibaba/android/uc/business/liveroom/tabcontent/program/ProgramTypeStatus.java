package com.alibaba.android.uc.business.liveroom.tabcontent.program;

import androidx.annotation.IntDef;

/**
 * 节目状态
 * 1.当前节目（正在进行的节目）
 * 2.未来节目（尚未开始的节目）
 * 3.已经结束的节目
 */
@IntDef({ProgramTypeStatus.TYPE_PASSED, ProgramTypeStatus.TYPE_CURRENT, ProgramTypeStatus.TYPE_FUTURE,})
public @interface ProgramTypeStatus {
    //已经结束的节目
    int TYPE_PASSED = -1;

    //节目正在进行的
    int TYPE_CURRENT = 0;

    //节目是尚未开始的
    int TYPE_FUTURE = 1;
}
