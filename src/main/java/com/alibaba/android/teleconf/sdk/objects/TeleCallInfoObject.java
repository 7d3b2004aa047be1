/*
 * Holds one phone-conference participant's display and call details, and its only constructor
 * fills them by copying another instance.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.dingtalk.userbase.model.LabelObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话会议参会人员信息
 */
public class TeleCallInfoObject {
    public long uid;
    public String position;
    public String nickName;
    public String orgName;
    public String showNumber;
    public String uuid;
    public boolean isExternal;
    /**
     * 是否拨打办公电话
     */
    public boolean isCallingOfficeNum;
    public List<LabelObject> labels;

    /**
     * As the only constructor, every instance is built as a copy; a null source leaves every field
     * at its default of 0, null or false.
     */
    public TeleCallInfoObject(TeleCallInfoObject teleCallInfoObject) {
        if (teleCallInfoObject != null) {
            this.uid = teleCallInfoObject.uid;
            this.position = teleCallInfoObject.position;
            this.nickName = teleCallInfoObject.nickName;
            this.orgName = teleCallInfoObject.orgName;
            this.showNumber = teleCallInfoObject.showNumber;
            this.uuid = teleCallInfoObject.uuid;
            this.isExternal = teleCallInfoObject.isExternal;
            this.isCallingOfficeNum = teleCallInfoObject.isCallingOfficeNum;
            List<LabelObject> arr = teleCallInfoObject.labels;
            // Labels get a new list only when the source list has entries, so a null or empty
            // source list leaves labels null; the LabelObject elements themselves are shared with
            // the source, not copied.
            if (arr != null && !arr.isEmpty()) {
                this.labels = new ArrayList<>();
                this.labels.addAll(teleCallInfoObject.labels);
                return;
            }
            return;
        }
    }
}
