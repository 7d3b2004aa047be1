package unnamed;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.message.MessageConverter;

/** Rebuilds a chat message kept in a ding attachment from its packed base64 text. */
public final class DingMessageParser {

    private DingMessageParser() {
    }

    public static Message parse(String packBase64) {
        if (TextUtils.isEmpty(packBase64)) {
            return null;
        }
        try {
            return MessageConverter.parsePackBase64(packBase64);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
