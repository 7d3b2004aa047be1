/*
 * Int codes for a publish task's status; UgcTaskEntry starts at WAITING, and
 * UgcTaskDao.updateStatus writes one of these to a single row or to all rows.
 */
package com.alibaba.android.uc.business.ugc.service.annotation;

import androidx.annotation.IntDef;

/**
 * 发布任务的状态
 * <p>
 * status=1：写入表格后状态不用改，此状态是任务存在就报错，等待被处理
 * status=0：开始做具体任务时修改为0，正在处理中，如果达到一定判定时间，此状态的任务所持有的全部都是失败态，认为发布失败
 * status=2：修改为失败态，标记为发布失败
 * status=3：取消了，此状态不在任务队列中
 */
@IntDef({TaskStatus.ING, TaskStatus.WAITING, TaskStatus.FAILED, TaskStatus.CANCEL})
public @interface TaskStatus {

    int ING = 0;

    int WAITING = 1;

    int FAILED = 2;

    int CANCEL = 3;
}
