/*
 * Stand-in for the RTC media service (a host: the vendor's media servers that RTC engines join).
 * It keeps the channels that the app's server opened there, each with the join tokens it issued;
 * the engine stand-in (com.mitabex.rtc.DingRtcEngine) is let into a channel only with such a token.
 * No media flows.
 */
package standin.rtc;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RtcMediaService {

    private static final Map<String, Set<String>> tokens = new HashMap<>();

    private RtcMediaService() {
    }

    /** The app's server opens the channel of its app for a holder of the token. */
    public static synchronized void open(String appId, String channelId, String token) {
        tokens.computeIfAbsent(appId + "/" + channelId, k -> new HashSet<>()).add(token);
    }

    /** Whether an engine with this token may join the channel. */
    public static synchronized boolean admits(String appId, String channelId, String token) {
        Set<String> issued = tokens.get(appId + "/" + channelId);
        return issued != null && token != null && issued.contains(token);
    }
}
