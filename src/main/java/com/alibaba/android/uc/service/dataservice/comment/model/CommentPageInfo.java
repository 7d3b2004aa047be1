/*
 * Carries one page of comments of a generic element type T, together with page-level settings:
 * comment and image-comment switches, two folding display counts, a last index, the total and
 * approved totals, and a transfer string. It is a Serializable bean that fastjson fills through
 * its setters by property name, except for the two folding counts, which @JSONField maps to other
 * keys. Every accessor first offers the call to the static $ipChange hook and touches its own
 * field only when AndroidInstantRuntime.support declines, so reads and writes have no other side
 * effects and need no particular order.
 */
package com.alibaba.android.uc.service.dataservice.comment.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.List;

public class CommentPageInfo<T> implements Serializable {
    /**
     * Static and transient, so it is shared by every instance and left out of Java serialization;
     * each accessor below passes it, with its own key string, to AndroidInstantRuntime.support
     * before using any field.
     */
    private static transient IpChange $ipChange;
    private boolean cmtEnabled;
    private boolean cmtImageEnabled;
    /**
     * The JSON key folding_cmt_display_count fills this field, so renaming the field leaves
     * parsing intact but changing the annotation's name does not; a missing key leaves the default
     * 0.
     */
    @JSONField(name = "folding_cmt_display_count")
    private long commentMaxLines;
    /**
     * Stays null until setComments or deserialization supplies a list, so callers must handle null
     * as well as an empty list.
     */
    private List<T> comments;
    private long lastIdx;
    /**
     * Filled from folding_reply_display_count rather than from a key matching the field name; an
     * absent key leaves 0.
     */
    @JSONField(name = "folding_reply_display_count")
    private long replyMaxLines;
    private long total;
    private long totalApproved;
    private String transferInfo;

    public boolean cmtImageEnabled() {
        IpChange ipChange = $ipChange;
        // When support accepts this key, the hook's result is unboxed from Boolean and returned in
        // place of the field; otherwise the stored flag is returned.
        if (AndroidInstantRuntime.support(ipChange, "94994")) {
            return ((Boolean) ipChange.ipc$dispatch("94994", new Object[]{this})).booleanValue();
        }
        return this.cmtImageEnabled;
    }

    public long getCommentMaxLines() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94995")) {
            return ((Long) ipChange.ipc$dispatch("94995", new Object[]{this})).longValue();
        }
        return this.commentMaxLines;
    }

    public List<T> getComments() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94996")) {
            // On the hooked path the dispatched object is cast to a raw List, so its element type
            // T is not checked here.
            return (List) ipChange.ipc$dispatch("94996", new Object[]{this});
        }
        return this.comments;
    }

    public long getLastIdx() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94997")) {
            return ((Long) ipChange.ipc$dispatch("94997", new Object[]{this})).longValue();
        }
        return this.lastIdx;
    }

    public long getReplyMaxLines() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94998")) {
            return ((Long) ipChange.ipc$dispatch("94998", new Object[]{this})).longValue();
        }
        return this.replyMaxLines;
    }

    public long getTotal() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94999")) {
            return ((Long) ipChange.ipc$dispatch("94999", new Object[]{this})).longValue();
        }
        return this.total;
    }

    public long getTotalApproved() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95000")) {
            return ((Long) ipChange.ipc$dispatch("95000", new Object[]{this})).longValue();
        }
        return this.totalApproved;
    }

    public String getTransferInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95001")) {
            return (String) ipChange.ipc$dispatch("95001", new Object[]{this});
        }
        return this.transferInfo;
    }

    public boolean isCmtEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95002")) {
            return ((Boolean) ipChange.ipc$dispatch("95002", new Object[]{this})).booleanValue();
        }
        return this.cmtEnabled;
    }

    public void setCmtEnabled(boolean cmtEnabled) {
        IpChange ipChange = $ipChange;
        // A forwarded call returns at once, so on that path this method itself writes nothing to
        // the field.
        if (AndroidInstantRuntime.support(ipChange, "95003")) {
            ipChange.ipc$dispatch("95003", new Object[]{this, Boolean.valueOf(cmtEnabled)});
            return;
        }
        this.cmtEnabled = cmtEnabled;
    }

    public void setCmtImageEnabled(boolean cmtImageEnabled) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95004")) {
            ipChange.ipc$dispatch("95004", new Object[]{this, Boolean.valueOf(cmtImageEnabled)});
            return;
        }
        this.cmtImageEnabled = cmtImageEnabled;
    }

    public void setCommentMaxLines(long commentMaxLines) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95005")) {
            // The long argument is boxed with Long.valueOf because dispatch takes an Object array.
            ipChange.ipc$dispatch("95005", new Object[]{this, Long.valueOf(commentMaxLines)});
            return;
        }
        this.commentMaxLines = commentMaxLines;
    }

    public void setComments(List<T> comments) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95006")) {
            ipChange.ipc$dispatch("95006", new Object[]{this, comments});
            return;
        }
        // Stores the caller's list reference without copying it, so later changes to that list
        // show through getComments.
        this.comments = comments;
    }

    public void setLastIdx(long lastIdx) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95007")) {
            ipChange.ipc$dispatch("95007", new Object[]{this, Long.valueOf(lastIdx)});
            return;
        }
        this.lastIdx = lastIdx;
    }

    public void setReplyMaxLines(long replyMaxLines) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95008")) {
            ipChange.ipc$dispatch("95008", new Object[]{this, Long.valueOf(replyMaxLines)});
            return;
        }
        this.replyMaxLines = replyMaxLines;
    }

    public void setTotal(long total) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95009")) {
            ipChange.ipc$dispatch("95009", new Object[]{this, Long.valueOf(total)});
            return;
        }
        this.total = total;
    }

    public void setTotalApproved(long totalApproved) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95010")) {
            ipChange.ipc$dispatch("95010", new Object[]{this, Long.valueOf(totalApproved)});
            return;
        }
        this.totalApproved = totalApproved;
    }

    public void setTransferInfo(String transferInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95011")) {
            ipChange.ipc$dispatch("95011", new Object[]{this, transferInfo});
            return;
        }
        // Stored as given, null included.
        this.transferInfo = transferInfo;
    }
}
