/*
 * Holds one playback line as a panel item: an id, cover, title, stream type, default flag, review
 * value and the list of VideoDefinition entries offered on that line. Identity depends on the id
 * alone. equals compares ids through StringUtil.equals, and hashCode uses the id's hash, so two
 * lines with the same id but different titles count as one in sets and maps. Every method first
 * checks the shared static $ipChange hook; when AndroidInstantRuntime.support accepts the method's
 * key, the call goes to ipc$dispatch and its result is unboxed, otherwise the plain body runs.
 */
package com.calteno.open.video.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.video.controller.view.panel.PanelBean;

import java.util.List;

/**
 * @Description: 线路信息
 */
public class VideoLine extends PanelBean {
    /**
     * Shared by all instances and read at the start of every method; a non-null hook that supports
     * a method's key replaces that method's body.
     */
    private static transient IpChange $ipChange;
    private String id;
    private String cover;
    private String title;
    private int streamType;
    private boolean isDefault;
    private int reviewIs;
    /**
     * Definitions available on this line; stored as given, may be null, and never checked or
     * copied here.
     */
    private List<VideoDefinition> lists;

    /**
     * Only the id is set; title, lists and the inherited mItem label stay null, numbers stay 0 and
     * isDefault stays false.
     */
    public VideoLine(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21652")) {
            return ((Boolean) ipChange.ipc$dispatch("21652", new Object[]{this, obj})).booleanValue();
        }
        // Returns early for the same instance before any type check.
        if (this == obj) {
            return true;
        }
        // The instanceof test rejects null and non-lines, and it also accepts subclasses of
        // VideoLine.
        if (!(obj instanceof VideoLine)) {
            return false;
        }
        // Only ids are compared, so cover, title, stream type and definitions play no part in
        // equality.
        return StringUtil.equals(((VideoLine) obj).id, this.id);
    }

    public String getCover() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21835")) {
            return (String) ipChange.ipc$dispatch("21835", new Object[]{this});
        }
        return this.cover;
    }

    public String getId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21855")) {
            return (String) ipChange.ipc$dispatch("21855", new Object[]{this});
        }
        return this.id;
    }

    /**
     * Returns the stored list reference itself, so a caller that changes it changes this line's
     * definitions.
     */
    public List<VideoDefinition> getLists() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21922")) {
            return (List) ipChange.ipc$dispatch("21922", new Object[]{this});
        }
        return this.lists;
    }

    public int getReviewIs() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21938")) {
            return ((Integer) ipChange.ipc$dispatch("21938", new Object[]{this})).intValue();
        }
        return this.reviewIs;
    }

    public int getStreamType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22011")) {
            return ((Integer) ipChange.ipc$dispatch("22011", new Object[]{this})).intValue();
        }
        return this.streamType;
    }

    public String getTitle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22088")) {
            return (String) ipChange.ipc$dispatch("22088", new Object[]{this});
        }
        return this.title;
    }

    @Override
    public int hashCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22093")) {
            return ((Integer) ipChange.ipc$dispatch("22093", new Object[]{this})).intValue();
        }
        // Matches equals by hashing the id alone, with 0 for a null id. For example, new
        // VideoLine(3, ...) has id "3" and hash "3".hashCode() = 51.
        String id = this.id;
        if (id != null) {
            return id.hashCode();
        }
        return 0;
    }

    public boolean isDefault() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22096")) {
            return ((Boolean) ipChange.ipc$dispatch("22096", new Object[]{this})).booleanValue();
        }
        return this.isDefault;
    }

    public void setCover(String cover) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22132")) {
            ipChange.ipc$dispatch("22132", new Object[]{this, cover});
        } else {
            this.cover = cover;
        }
    }

    public void setDefault(boolean isDefault) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22138")) {
            ipChange.ipc$dispatch("22138", new Object[]{this, Boolean.valueOf(isDefault)});
        } else {
            this.isDefault = isDefault;
        }
    }

    /**
     * Changing the id changes equals and hashCode, so a line already stored in a hash-based
     * collection should be removed before the change and added again after it.
     */
    public void setId(String id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22167")) {
            ipChange.ipc$dispatch("22167", new Object[]{this, id});
        } else {
            this.id = id;
        }
    }

    public void setLists(List<VideoDefinition> lists) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22220")) {
            ipChange.ipc$dispatch("22220", new Object[]{this, lists});
        } else {
            this.lists = lists;
        }
    }

    public void setReviewIs(int reviewIs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22228")) {
            ipChange.ipc$dispatch("22228", new Object[]{this, Integer.valueOf(reviewIs)});
        } else {
            this.reviewIs = reviewIs;
        }
    }

    public void setStreamType(int streamType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22240")) {
            ipChange.ipc$dispatch("22240", new Object[]{this, Integer.valueOf(streamType)});
        } else {
            this.streamType = streamType;
        }
    }

    public void setTitle(String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22290")) {
            ipChange.ipc$dispatch("22290", new Object[]{this, title});
        } else {
            this.title = title;
        }
    }

    /**
     * The index becomes the id as text, so index 0 gives id "0" and equals then compares lines by
     * index. The title is copied into mItem as the panel label, while cover stays null and
     * streamType and reviewIs stay 0.
     */
    public VideoLine(int index, boolean isDefault, String title, List<VideoDefinition> lists) {
        this.id = String.valueOf(index);
        this.isDefault = isDefault;
        this.mItem = title;
        this.title = title;
        this.lists = lists;
    }
}
