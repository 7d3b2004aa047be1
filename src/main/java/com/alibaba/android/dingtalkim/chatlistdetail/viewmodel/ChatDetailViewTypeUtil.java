/*
 * Maps a message content type code to the ChatDetailViewType layout used to show it. Photos
 * carrying an emotion id and robot messages get extra checks, and every unlisted type falls back
 * to Text. getDisplayViewType reads the type from a model, and getTypeByOrdinal turns a stored
 * ordinal back into a layout.
 */
package com.alibaba.android.dingtalkim.chatlistdetail.viewmodel;

import com.alibaba.android.dingtalkim.base.msgsearch.ChatDetailViewType;
import com.alibaba.android.dingtalkim.models.MessageExtraPropertiesUtils;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;

public class ChatDetailViewTypeUtil {
    private static transient IpChange $ipChange;

    // 根据消息内容类型推断展示布局
    public static ChatDetailViewType getChatDetailDisplayViewType(Message message, int type, boolean shouldRenderMarkdown) {
        if (AndroidInstantRuntime.support($ipChange, "64613")) {
            return (ChatDetailViewType) $ipChange.ipc$dispatch("64613", new Object[]{message, Integer.valueOf(type), Boolean.valueOf(shouldRenderMarkdown)});
        }
        switch (type) {
            case 2:
            case 251:
                if (message != null) {
                    HashMap<String, String> extension = MessageExtraPropertiesUtils.getPhotoObject(message).extension;
                    // Emotion photos, those with an "e_id" key, show as Text to match the tip text
                    // ChatDetailConvert stores for them; a null message goes straight to Image.
                    if (extension != null && extension.get("e_id") != null) {
                        return ChatDetailViewType.Text;
                    }
                }
                return ChatDetailViewType.Image;
            case 4:
            case 102:
            case 103:
            case 104:
            case 202:
            case 253:
            case 254:
            case 300:
            case 301:
            case 500:
            case 501:
                // These are the file, link, video, location, OA and space types for which
                // ChatDetailConvert fills title and icon fields.
                return ChatDetailViewType.Multi;
            case 600:
                return ChatDetailViewType.Namecard;
            case 1200:
                // Robot messages (1200) use the markdown layout only when the caller asks for it.
                if (shouldRenderMarkdown) {
                    return ChatDetailViewType.RobotMarkdown;
                }
                return ChatDetailViewType.Text;
            default:
                return ChatDetailViewType.Text;
        }
    }

    public static ChatDetailViewType getDisplayViewType(ChatDetailModel model, boolean shouldRenderMarkdown) {
        // A null model maps to Text.
        return AndroidInstantRuntime.support($ipChange, "64624") ? (ChatDetailViewType) $ipChange.ipc$dispatch("64624", new Object[]{model, Boolean.valueOf(shouldRenderMarkdown)}) : model == null ? ChatDetailViewType.Text : getChatDetailDisplayViewType(model.message, model.type, shouldRenderMarkdown);
    }

    public static ChatDetailViewType getTypeByOrdinal(int viewTypeOrdinal) {
        if (AndroidInstantRuntime.support($ipChange, "64631")) {
            return (ChatDetailViewType) $ipChange.ipc$dispatch("64631", new Object[]{Integer.valueOf(viewTypeOrdinal)});
        }
        ChatDetailViewType[] values = ChatDetailViewType.values();
        // An out-of-range ordinal, such as -1 or values.length, returns Text instead of throwing.
        return viewTypeOrdinal >= 0 && viewTypeOrdinal < values.length ? values[viewTypeOrdinal] : ChatDetailViewType.Text;
    }
}
