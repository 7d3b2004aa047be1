/*
 * Holds one entry's display and navigation data: a title, a media id, a jump type with its URL,
 * and a local icon's text and colour. Every getter and setter first asks
 * AndroidInstantRuntime.support whether $ipChange handles its own key. When it does, the call and
 * its arguments go to ipc$dispatch and the field is neither read nor written. Otherwise each
 * accessor just reads or assigns its field, with no validation or null checks.
 */
package com.alibaba.android.teleconf.data;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TeleCodeNumberObject {
    /**
     * Static and transient: one value is shared by every instance, and Java serialization leaves
     * it out.
     */
    private static transient IpChange $ipChange;

    private String title;

    private String mediaId;

    /**
     * Defaults to UrlJump, so a new object reports a URL jump until setJumpType is called;
     * setJumpType(null) is stored as given.
     */
    private JumpType jumpType = JumpType.UrlJump;

    private String jumpUrl;

    private String localIconTxt;

    /**
     * Starts at 0 until set; nothing here fixes a colour format for it.
     */
    private int localIconColor;

    public enum JumpType{
        LocalJump,
        UrlJump
    }

    public JumpType getJumpType() {
        if (AndroidInstantRuntime.support($ipChange, "47724")) {
            return (JumpType)$ipChange.ipc$dispatch("47724", new Object[]{this});
        }
        return jumpType;
    }

    public String getJumpUrl() {
        if (AndroidInstantRuntime.support($ipChange, "47733")) {
            return (String)$ipChange.ipc$dispatch("47733", new Object[]{this});
        }
        return jumpUrl;
    }

    public int getLocalIconColor() {
        if (AndroidInstantRuntime.support($ipChange, "47735")) {
            // Casting the dispatch result to int unboxes it as an Integer, so a null result would
            // throw NullPointerException.
            return (int)$ipChange.ipc$dispatch("47735", new Object[]{this});
        }
        return localIconColor;
    }

    public String getLocalIconTxt() {
        if (AndroidInstantRuntime.support($ipChange, "47743")) {
            return (String)$ipChange.ipc$dispatch("47743", new Object[]{this});
        }
        return localIconTxt;
    }

    public String getMediaId() {
        if (AndroidInstantRuntime.support($ipChange, "47746")) {
            return (String)$ipChange.ipc$dispatch("47746", new Object[]{this});
        }
        return mediaId;
    }

    public String getTitle() {
        if (AndroidInstantRuntime.support($ipChange, "47754")) {
            return (String)$ipChange.ipc$dispatch("47754", new Object[]{this});
        }
        return title;
    }

    public void setJumpType(JumpType jumpType) {
        if (AndroidInstantRuntime.support($ipChange, "47757")) {
            $ipChange.ipc$dispatch("47757", new Object[]{this, jumpType});
            // Returning here skips the assignment, so a dispatched call leaves jumpType at its
            // previous value.
            return;
        }
        this.jumpType = jumpType;
    }

    public void setJumpUrl(String jumpUrl) {
        if (AndroidInstantRuntime.support($ipChange, "47763")) {
            $ipChange.ipc$dispatch("47763", new Object[]{this, jumpUrl});
            return;
        }
        this.jumpUrl = jumpUrl;
    }

    public void setLocalIconColor(int localIconColor) {
        if (AndroidInstantRuntime.support($ipChange, "47767")) {
            // The int is boxed with Integer.valueOf because the dispatch arguments travel in an
            // Object array.
            $ipChange.ipc$dispatch("47767", new Object[]{this, Integer.valueOf(localIconColor)});
            return;
        }
        this.localIconColor = localIconColor;
    }

    public void setLocalIconTxt(String localIconTxt) {
        if (AndroidInstantRuntime.support($ipChange, "47768")) {
            $ipChange.ipc$dispatch("47768", new Object[]{this, localIconTxt});
            return;
        }
        this.localIconTxt = localIconTxt;
    }

    public void setMediaId(String mediaId) {
        if (AndroidInstantRuntime.support($ipChange, "47773")) {
            $ipChange.ipc$dispatch("47773", new Object[]{this, mediaId});
            return;
        }
        this.mediaId = mediaId;
    }

    public void setTitle(String title) {
        if (AndroidInstantRuntime.support($ipChange, "47777")) {
            $ipChange.ipc$dispatch("47777", new Object[]{this, title});
            return;
        }
        this.title = title;
    }
}
