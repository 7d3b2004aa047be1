// Server stand-in: the feed server's channel-list call on the long-connection server (the feeds
// data model's FeedChannels service), with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelsReqParams;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * FeedChannels/getChannels answers the channel list the server holds for the client's tab
 * (paramMap "tab": 0 news, 1 video, 2 immersive, 3 radio) as the client's ChannelList reads it:
 * {"version": n, "channel": [{"id", "name", "is_default", "is_fixed", ...}]}, signed like the
 * app's server signs feed answers (the JSON in "data", its SHA256withRSA signature in "sign", with
 * ShellServices' key). Each publish of a tab's list raises its version; a client that sends the
 * version it already holds gets status "304" (not modified).
 */
public final class FeedServices {

    private static final class Tab {
        long version;
        List<Map<String, Object>> channels = new ArrayList<>();
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Tab> tabs = new HashMap<>();
    private static final List<Map<String, String>> channelRequests = new ArrayList<>();

    private FeedServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/FeedChannels/getChannels", (uid, req, cast) -> {
            FeedChannelsReqParams in = (FeedChannelsReqParams) LwpServer.args(cast, req,
                    FeedChannelsReqParams.class)[0];
            Map<String, String> params = in == null || in.paramMap == null
                    ? new HashMap<>() : new HashMap<>(in.paramMap);
            return LwpServer.ok(req, cast, channels(params));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                tabs.clear();
                channelRequests.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /**
     * Publishes the channel list of a tab (replacing the earlier one, raising the version): each
     * channel with its id and name; the first one is the tab's default channel.
     */
    public static long publishChannels(int tab, long[] ids, String[] names) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            Map<String, Object> channel = new LinkedHashMap<>();
            channel.put("id", ids[i]);
            channel.put("name", names[i]);
            channel.put("is_default", true);
            channel.put("is_fixed", i == 0);
            channel.put("default_channel", i == 0);
            list.add(channel);
        }
        synchronized (LOCK) {
            Tab t = tabs.computeIfAbsent(String.valueOf(tab), k -> new Tab());
            t.channels = list;
            return ++t.version;
        }
    }

    /**
     * Gives a published channel of a tab its page style (the channel's "style_type", e.g. "40005"
     * for the immersive video list); raises the tab's version.
     */
    public static long styleChannel(int tab, long id, String styleType) {
        synchronized (LOCK) {
            Tab t = tabs.computeIfAbsent(String.valueOf(tab), k -> new Tab());
            for (Map<String, Object> channel : t.channels) {
                if (Long.valueOf(id).equals(channel.get("id"))) {
                    channel.put("style_type", styleType);
                }
            }
            return ++t.version;
        }
    }

    /**
     * Makes a published channel of a tab the local (city) channel ("channel_type" 3); raises the
     * tab's version.
     */
    public static long localChannel(int tab, long id) {
        synchronized (LOCK) {
            Tab t = tabs.computeIfAbsent(String.valueOf(tab), k -> new Tab());
            for (Map<String, Object> channel : t.channels) {
                if (Long.valueOf(id).equals(channel.get("id"))) {
                    channel.put("channel_type", 3);
                }
            }
            return ++t.version;
        }
    }

    /** The parameters of each channel-list request the server got, in order. */
    public static List<Map<String, String>> channelRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(channelRequests);
        }
    }

    // ------------------------------------------------------------------ FeedChannels

    private static FeedChannelResponse channels(Map<String, String> params) throws Exception {
        String tabKey = params.get("tab") == null ? "0" : params.get("tab");
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (LOCK) {
            channelRequests.add(params);
            Tab t = tabs.get(tabKey);
            long held = parseLong(params.get("version"));
            FeedChannelResponse r = new FeedChannelResponse();
            if (t != null && held > 0 && held == t.version) {
                r.status = "304";
                r.message = "not modified";
                return r;
            }
            data.put("version", t == null ? 0 : t.version);
            data.put("channel", t == null ? new ArrayList<>() : new ArrayList<>(t.channels));
        }
        LwpResponse signed = ShellServices.signed(data);
        FeedChannelResponse r = new FeedChannelResponse();
        r.status = "0";
        r.message = "OK";
        r.data = new String(Base64.getDecoder().decode(signed.data_str), StandardCharsets.UTF_8);
        r.sign = signed.sign;
        return r;
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
