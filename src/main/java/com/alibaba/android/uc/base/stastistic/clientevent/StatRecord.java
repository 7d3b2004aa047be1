/*
 * Holds the consumption state for one article view: identifying fields filled by
 * ProcessStatHelper.composeStatRecord, plus a timer that sums playing spans. resumeConsume opens a
 * span on SystemClock.uptimeMillis and stamps the start time once. loading and pauseConsume fold
 * the open span into duration, and only pauseConsume also clears isStart. duration() reads the
 * total including any open span, and reuse zeroes the timing. markStop turns the next
 * resumeConsume into a no-op, and equals compares article, readId and refReadId, the keys used to
 * find a record in a helper's list.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import android.os.SystemClock;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.text.StringUtil;

public class StatRecord {
    private static transient IpChange $ipChange;
    /**
     * Stamped by the first resumeConsume after a reset and kept through later resumes, so it marks
     * the start of the whole period.
     */
    long beginTimeMillis = 0; // 消费时段的开始时间戳
    String readId; // UC 文章 readId
    String source; // 用户行为来源
    AbstractCardData article;
    String refReadId; // ref read id, optional
    AbstractCardData parentArticle;
    String parentItemId; // 父级条目 id（可空）
    /**
     * Set to -1 in the constructor and later replaced by the value composeStatRecord derives
     * through CommonBizStatHelper; reuse leaves it untouched.
     */
    int parentItemType; // 父级条目类型，默认 -1
    private long duration = 0; // 累计播放时长
    private long durationBegin = 0; // 本次消费时机开始时间（uptimeMillis）
    protected boolean isStart = false;
    /**
     * Set by markStop and cleared by the next resumeConsume; reuse does not clear it.
     */
    private boolean stopMarked = false;

    public StatRecord() {
        parentItemType = -1;
        reuse();
    }

    public void markStop() {
        if (AndroidInstantRuntime.support($ipChange, "32439")) {
            $ipChange.ipc$dispatch("32439", new Object[]{this});
            return;
        }

        stopMarked = true;
    }

    public void reuse() {
        if (AndroidInstantRuntime.support($ipChange, "32457")) {
            $ipChange.ipc$dispatch("32457", new Object[]{this});
            return;
        }

        durationBegin = 0;
        beginTimeMillis = 0;
        duration = 0;
        isStart = false;
    }

    /**
     * Stops the clock as pauseConsume does but keeps isStart, so the record stays valid while
     * content loads and the loading time is not counted.
     */
    public void loading() {
        if (AndroidInstantRuntime.support($ipChange, "32433")) {
            $ipChange.ipc$dispatch("32433", new Object[]{this});
            return;
        }

        duration = duration();
        durationBegin = 0;
    }

    public void resumeConsume() {
        if (AndroidInstantRuntime.support($ipChange, "32451")) {
            $ipChange.ipc$dispatch("32451", new Object[]{this});
            return;
        }

        // A marked stop swallows exactly one resume: the flag is cleared and the timer stays
        // closed. Example: markStop followed by two resumeConsume calls starts the timer only on
        // the second call.
        if (stopMarked) {
            stopMarked = false;
            return;
        }
        // Example: a span opened at uptime 1000 with 300 stored, resumed again at 1400, stores 700
        // and restarts the span at 1400.
        if (durationBegin != 0) {
            // 如果durationBegin != 0 说明已经 执行过一次马上执行第二次了（pause->resume)
            // 这个 statRecord会被 重复使用！
            duration = duration();
        }
        durationBegin = SystemClock.uptimeMillis();

        if (beginTimeMillis == 0) {
            // The start stamp comes from AndTools.getLwpOrSystemTime, not from
            // System.currentTimeMillis as in PlayListStatRecord.
            beginTimeMillis = AndTools.getLwpOrSystemTime();
        }
        isStart = true;

    }

    public void pauseConsume() {
        if (AndroidInstantRuntime.support($ipChange, "32444")) {
            $ipChange.ipc$dispatch("32444", new Object[]{this});
            return;
        }

        duration = duration();
        durationBegin = 0;
        // Clearing isStart makes isStatRecordValid false after a pause, while loading keeps it
        // true.
        isStart = false;
    }

    public boolean isStatRecordValid() {
        if (AndroidInstantRuntime.support($ipChange, "32431")) {
            return (Boolean)$ipChange.ipc$dispatch("32431", new Object[]{this});
        }

        return isStart;
    }

    public long duration() {
        if (AndroidInstantRuntime.support($ipChange, "32417")) {
            return (Long)$ipChange.ipc$dispatch("32417", new Object[]{this});
        }

        // Example: 700 ms stored and a span opened at uptime 9000, read at 9250, gives 950.
        if (durationBegin != 0) {
            long currentDuation = SystemClock.uptimeMillis() - durationBegin;
            return duration + currentDuation;
        }
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        if (AndroidInstantRuntime.support($ipChange, "32423")) {
            return (Boolean)$ipChange.ipc$dispatch("32423", new Object[]{this, o});
        }

        // hashCode is not overridden here, so records are matched by equals in a list, as
        // ProcessStatHelper.findRecord does.
        boolean isEqual = o instanceof StatRecord;
        if (isEqual) {
            StatRecord other = (StatRecord)o;
            // Articles match when equal by their own equals or when they are the same reference,
            // which also covers both being null; the bitwise & below evaluates all three checks
            // with no short-circuit.
            if ((other.article != null && article != null && other.article.equals(article))
                || other.article == article) {
                isEqual = true;
            } else {
                isEqual = false;
            }
            isEqual = isEqual &
                StringUtil.equals(readId, other.readId) &
                StringUtil.equals(refReadId, other.refReadId);
        }
        return isEqual;
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "32462")) {
            return (String)$ipChange.ipc$dispatch("32462", new Object[]{this});
        }

        StringBuilder sb = new StringBuilder();
        sb.append("hashcode").append(":").append(hashCode()).append(", ");
        sb.append("article.id").append(":").append(article != null ? article.getId() : "").append(", ");
        sb.append("parentArticle.id").append(":").append(parentArticle != null ? parentArticle.getId() : "").append(", ");
        sb.append("durationBegin").append(":").append(durationBegin).append(", ");
        sb.append("beginTimeMillion").append(":").append(beginTimeMillis).append(", ");
        // Uses duration(), so the printed total includes any open span, unlike
        // PlayListStatRecord.toString.
        sb.append("duration").append(":").append(duration()).append(", ");
        sb.append("readId").append(":").append(readId).append(", ");
        sb.append("refReadId").append(":").append(refReadId).append(", ");
        sb.append("source").append(":").append(source).append(", ");
        sb.append("parentItemId").append(":").append(parentItemId).append(", ");
        sb.append("parentItemType").append(":").append(parentItemType).append(", ");
        sb.append("isStart").append(":").append(isStart).append(",");

        return sb.toString();
    }
}
