/*
 * Serializable pair of a liveness action type and an image string, with plain getters and setters.
 * The int constants name the accepted action codes: blink, open mouth, shake head, raise or lower
 * head, keep still, and a big-image marker. The setter does not check the value against them.
 */
package com.alibaba.android.dingtalk.userbase.outcertify;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class Movement implements Serializable {
    /**
     * A negative code that sits apart from the small positive action codes used for the other
     * movements.
     */
    public static final int BIG_IMAGE = -100;
    public static final int BLINK = 1;
    private static transient IpChange $ipChange = null;
    public static final int KEEP_STILL = 11;
    public static final int OPEN_MOUTH = 2;
    public static final int RAISE_HEAD_DOWN = 10;
    public static final int SHAKE_HEAD = 3;
    private static final long serialVersionUID = -353460269347747474L;
    /**
     * Defaults to 0 until setActionType is called, and 0 matches none of the constants above.
     */
    private int mActionType;
    private String mImage;

    public int getActionType() {
        return AndroidInstantRuntime.support($ipChange, "39248") ? ((Integer) $ipChange.ipc$dispatch("39248", new Object[]{this})).intValue() : this.mActionType;
    }

    public String getImage() {
        return AndroidInstantRuntime.support($ipChange, "39258") ? (String) $ipChange.ipc$dispatch("39258", new Object[]{this}) : this.mImage;
    }

    /**
     * Stores any int unchanged, with no range check against the declared constants.
     */
    public void setActionType(int i) {
        if (AndroidInstantRuntime.support($ipChange, "39274")) {
            $ipChange.ipc$dispatch("39274", new Object[]{this, Integer.valueOf(i)});
        } else {
            this.mActionType = i;
        }
    }

    public void setImage(String str) {
        if (AndroidInstantRuntime.support($ipChange, "39287")) {
            $ipChange.ipc$dispatch("39287", new Object[]{this, str});
        } else {
            this.mImage = str;
        }
    }
}
