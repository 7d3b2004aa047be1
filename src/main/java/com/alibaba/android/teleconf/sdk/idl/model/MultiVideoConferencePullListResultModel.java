/*
 * Holds the reply to a conference-list pull: a result code, a failure cause, the currently ongoing
 * conferences and the user's access-location tag. decode is called once per delivered field and
 * stores the value under the field whose @FieldId matches the number it is given.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * @Description 拉取多人视频会议列表返回体model
 */
public final class MultiVideoConferencePullListResultModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 调用结果返回code
     */
    @FieldId(1)
    public Integer code;

    /**
     * 失败时对应的原因cause
     */
    @FieldId(2)
    public String cause;

    /**
     * 当前正在进行的视频会议list
     */
    @FieldId(3)
    public List<MultiVideoConferenceInfoModel> videoConfs;

    /**
     * 用户接入位置标签
     */
    @FieldId(4)
    public String userLinkLocationTag;

    @Override
    public void decode(int seq, Object value) {
        IpChange ipChange = $ipChange;
        // If the hook supports this key, the call is passed to it and returns without touching any
        // field.
        if (AndroidInstantRuntime.support(ipChange, "60704")) {
            ipChange.ipc$dispatch("60704", new Object[]{this, seq, value});
            return;
        }
        switch (seq) {
            case 1:
                code = (Integer) value;
                return;
            case 2:
                cause = (String) value;
                return;
            case 3:
                // The cast to a raw List is unchecked, so the elements are not verified here to be
                // MultiVideoConferenceInfoModel instances.
                videoConfs = (List) value;
                return;
            case 4:
                userLinkLocationTag = (String) value;
                return;
            default:
                return;
        }
    }
}
