/*
 * Panel item for a display-ratio choice. It pairs a type code with its label mItem and turns the
 * code into an IVideoView.ScaleMode when asked. Every method checks the static $ipChange hook
 * first and, when AndroidInstantRuntime.support accepts the method's key, forwards the call to
 * ipc$dispatch.
 */
package com.calteno.open.video.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.controller.view.panel.PanelBean;

/**
 * 视频比例参数
 */
public class VideoProportion extends PanelBean {
    private static transient IpChange $ipChange;
    // 比例类型
    private int type;

    // 填充
    public static final int TYPE_FILL = 1;
    // 适应比例
    public static final int TYPE_SCALE_ASPECT_FIT = 2;
    // 填充比例
    public static final int TYPE_SCALE_ASPECT_FILL = 3;

    /**
     * The type is stored without checking it against the TYPE_ constants, so an unknown code is
     * accepted here and handled later by getScaleMode.
     */
    public VideoProportion(int mType, String mItem) {
        this.mItem = mItem;
        this.type = mType;
    }

    /**
     * Type 1 gives SCALE_TO_FILL and type 3 gives SCALE_ASPECT_FILL. Any other code gives
     * SCALE_ASPECT_FIT: 2, and also an unknown value such as 0 or 7.
     */
    public IVideoView.ScaleMode getScaleMode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22369")) {
            return (IVideoView.ScaleMode) ipChange.ipc$dispatch("22369", new Object[]{this});
        } else if (this.type == 1) {
            return IVideoView.ScaleMode.SCALE_TO_FILL;
        } else {
            return this.type == 3 ? IVideoView.ScaleMode.SCALE_ASPECT_FILL : IVideoView.ScaleMode.SCALE_ASPECT_FIT;
        }
    }

    public int getType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22377")) {
            return ((Integer) ipChange.ipc$dispatch("22377", new Object[]{this})).intValue();
        }
        return this.type;
    }

    /**
     * Changes only the scale mapping; the label in mItem set by the constructor stays as it was.
     */
    public void setType(int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22386")) {
            ipChange.ipc$dispatch("22386", new Object[]{this, Integer.valueOf(type)});
        } else {
            this.type = type;
        }
    }
}
