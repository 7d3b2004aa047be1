/*
 * Base for push filters tied to one topic: doFilter loads the topic's record list from
 * RecordManager on first use, logs it, then hands the decision to the subclass's onFilter.
 * Equality depends only on concrete class and topic, which lets FilterStrategy refuse a second
 * filter of the same kind for the same topic.
 */
package com.alibaba.android.uc.service.push.filter;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.push.payload.NoticePayload;
import com.alibaba.android.uc.service.push.record.RecordData;
import com.alibaba.android.uc.service.push.record.RecordManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

public abstract class BaseFilter {

    private static transient /* synthetic */ IpChange $ipChange;
    protected final String mPushTopic;
    /**
     * Same list object RecordManager caches for the topic, so records saved later through
     * saveRecordData show up here without reloading.
     */
    protected List<RecordData> mRecordData;

    public BaseFilter(@NonNull String pushTopic) {
        mPushTopic = pushTopic;
    }

    public abstract boolean onFilter(NoticePayload noticePayload);

    public final boolean doFilter(NoticePayload noticePayload) {
        if (AndroidInstantRuntime.support($ipChange, "96887")) {
            return (boolean) $ipChange.ipc$dispatch("96887", new Object[]{this, noticePayload});
        }

        // Loaded on first use only; subclasses may read mRecordData in onFilter because this step
        // runs before it on every doFilter call.
        if (mRecordData == null) {
            mRecordData = RecordManager.getInstance().getRecordData(mPushTopic);
        }
        Logger.d("feeds_push_log", mPushTopic + " data : " + mRecordData.toString());
        return onFilter(noticePayload);
    }

    @Override
    public boolean equals(Object o) {
        if (AndroidInstantRuntime.support($ipChange, "96888")) {
            return (boolean) $ipChange.ipc$dispatch("96888", new Object[]{this, o});
        }

        if (!(o instanceof BaseFilter) || o.getClass() != getClass()) {
            return false;
        }
        BaseFilter filter = (BaseFilter) o;
        return StringUtil.equals(mPushTopic, filter.mPushTopic);
    }

    @Override
    public int hashCode() {
        if (AndroidInstantRuntime.support($ipChange, "96889")) {
            return (int) $ipChange.ipc$dispatch("96889", new Object[]{this});
        }

        return mPushTopic.hashCode();
    }
}
