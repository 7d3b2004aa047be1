/*
 * Holds the parameters for creating a live channel (creator, nickname, title, conversation id,
 * codeLevel and extInfo) and maps them into a LiveChannelCreateModel. The class is final and
 * declares no constructor, so callers fill the public fields directly before calling toIdl.
 */
package com.alibaba.android.livestream.rpc.idl.object;

import com.alibaba.android.livestream.rpc.idl.model.LiveChannelCreateModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public final class LiveChannelCreateObject implements Serializable {
    private static transient IpChange $ipChange;
    public String conversationId;
    public Long creator;
    public String creatorNick;
    public String title;
    public Integer codeLevel;
    public String extInfo;

    public static LiveChannelCreateModel toIdl(LiveChannelCreateObject object) {
        // When AndroidInstantRuntime reports support for $ipChange under this key, the dispatched
        // result replaces the mapping below. Otherwise a null input yields null.
        if (AndroidInstantRuntime.support($ipChange, "27683")) {
            return (LiveChannelCreateModel) $ipChange.ipc$dispatch("27683", new Object[]{object});
        } else if (object == null) {
            return null;
        } else {
            LiveChannelCreateModel model = new LiveChannelCreateModel();
            model.creator = object.creator;
            model.creatorNick = object.creatorNick;
            model.conversationId = object.conversationId;
            model.title = object.title;
            model.codeLevel = object.codeLevel;
            model.extInfo = object.extInfo;
            return model;
        }
    }
}
