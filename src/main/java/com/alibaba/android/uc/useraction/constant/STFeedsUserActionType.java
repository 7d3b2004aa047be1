/*
 * Int constants for feed user actions; IntDef allows only NO_INTEREST.
 */
package com.alibaba.android.uc.useraction.constant;

import androidx.annotation.IntDef;

@IntDef({STFeedsUserActionType.NO_INTEREST})
public @interface STFeedsUserActionType {
    // 不感兴趣
    int NO_INTEREST = 0;
}
