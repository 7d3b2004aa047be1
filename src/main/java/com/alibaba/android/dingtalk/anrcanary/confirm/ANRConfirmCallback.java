package com.alibaba.android.dingtalk.anrcanary.confirm;

import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;

/**
 * Told when the delayed ANR confirmation has finished, with the ANR info updated by it.
 */
public interface ANRConfirmCallback {

    void onConfirmFinish(ANRConfirmResult result, ANRInfo anrInfo);
}
