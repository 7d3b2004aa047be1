/*
 * Records a sample hot-patch event by writing a trace line under the hot-patch module and
 * committing one sample count.
 */
package com.alibaba.android.rimet.biz.home.hotpatch;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;

public class AndFixStatistics {

    private static final String TAG = "AndFixTest";

    public void testAndFix() {
        TraceUtils.trace(HotPatchUtil.MODULE, TAG, "testAndFix");
        HotPatchUtil.commitSampleCount();
    }
}
