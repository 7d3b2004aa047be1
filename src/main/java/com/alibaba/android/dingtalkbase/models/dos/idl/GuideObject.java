/*
 * Converts a decoded GuideModel into a Serializable guide object with primitive boolean flags. Its
 * fields carry Gson's Expose mark, so a Gson instance set to require Expose still serializes all
 * four.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GuideObject implements Serializable {
    private static transient IpChange $ipChange;
    /**
     * Fixed so that streams written with this value stay readable. Changing it makes older
     * serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = -4494231490934452666L;
    @Expose
    public String msg;
    @Expose
    public String url;
    @Expose
    public boolean showXpn;
    @Expose
    public boolean showGuide;

    /**
     * Outside the dispatch path this never returns null. A null model yields a fresh object with
     * null msg and url and both flags false, and otherwise the strings are copied by reference.
     */
    public static GuideObject fromIDLModel(GuideModel guideModel) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37602")) {
            return (GuideObject) ipChange.ipc$dispatch("37602", new Object[]{guideModel});
        }
        GuideObject guideObject = new GuideObject();
        if (guideModel != null) {
            guideObject.msg = guideModel.msg;
            guideObject.url = guideModel.url;
            // Both flags pass through ConvertVoUtil.convertBoolean because they may be null, and
            // assigning a null Boolean straight to a boolean would throw NullPointerException on
            // unboxing.
            guideObject.showXpn = ConvertVoUtil.convertBoolean(guideModel.showXpn);
            guideObject.showGuide = ConvertVoUtil.convertBoolean(guideModel.showGuide);
        }
        return guideObject;
    }
}
