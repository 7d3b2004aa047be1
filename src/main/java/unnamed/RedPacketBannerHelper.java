package unnamed;

import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * The red packet a chat's banner shows: kept in the conversation's local extras under
 * {@link #KEY_BANNER} (the packet's body as JSON) until the banner has shown it.
 */
public final class RedPacketBannerHelper {

    public static final String KEY_BANNER = "redPacketBanner";

    private RedPacketBannerHelper() {
    }

    /** the packet to show, mapped to its body class; empty when there is none */
    public static HashMap<RedPacketsMessageBodyDo, Class> parseBannerData(Map<String, String> localExtras) {
        HashMap<RedPacketsMessageBodyDo, Class> data = new HashMap<>();
        String json = localExtras == null ? null : localExtras.get(KEY_BANNER);
        if (json != null && !json.isEmpty()) {
            try {
                RedPacketsMessageBodyDo body = JSON.parseObject(json, RedPacketsMessageBodyDo.class);
                if (body != null) {
                    data.put(body, RedPacketsMessageBodyDo.class);
                }
            } catch (RuntimeException e) {
                // not a packet body: no banner
            }
        }
        return data;
    }

    /** the banner showed the packet: it is not shown again */
    public static void markShown(Conversation conversation) {
        Map<String, String> extras = conversation == null ? null : conversation.localExtras();
        if (extras != null && extras.remove(KEY_BANNER) != null) {
            conversation.updateLocalExtras(extras);
        }
    }
}
