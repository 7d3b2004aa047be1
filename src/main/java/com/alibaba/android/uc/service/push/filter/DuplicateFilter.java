/*
 * Treats a payload as filtered when its msgId is already among the topic's saved records. Because
 * RecordData equality compares msgId alone, a probe built with create matches a stored entry
 * whatever its index, e.g. stored {msgId='a', index=7} equals create("a").
 */
package com.alibaba.android.uc.service.push.filter;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.push.payload.NoticePayload;
import com.alibaba.android.uc.service.push.record.RecordData;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DuplicateFilter extends BaseFilter {

    private static transient /* synthetic */ IpChange $ipChange;

    public DuplicateFilter(@NonNull String pushTopic) {
        super(pushTopic);
    }

    @Override
    public boolean onFilter(NoticePayload noticePayload) {
        if (AndroidInstantRuntime.support($ipChange, "96890")) {
            return (boolean) $ipChange.ipc$dispatch("96890", new Object[]{this, noticePayload});
        }

        return mRecordData.contains(RecordData.create(noticePayload.msgId));
    }
}
