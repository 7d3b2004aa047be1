/*
 * Extends UpdateInfo with title, confirm text, upgrade type, rule id and a source tag;
 * LwpVersionCheckWorker sets the tag to LWP, and MTOP names the other source.
 */
package com.alibaba.android.rimet.biz.update;

import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.update.base.UpdateInfo;

public class CommonUpdateInfo extends UpdateInfo {
    public static transient volatile IpChange $ipChange;

    public static final String LWP = "lwp";
    public static final String MTOP = "mtop";
    
    public String mTitle;
    public String mUpdateProgram;
    public String mUpdateType;
    public String mConfirmText;
    public String mRuleId;
}
