// Server stand-in: the feed server's channel-items call on the long-connection server (the feeds
// FeedChannel service the channel pages load their cards from), with state in memory. Registered
// from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * FeedChannel/getChannelItems answers a channel page's request for its cards as the client's
 * Data parser reads it: {"items": [{"id", "map": "articles"}], "articles": {id: {"id",
 * "item_type", "style_type", "title", ...}}}, signed like the app's server signs feed answers (the
 * JSON in "data", its signature in "sign", with ShellServices' key). The server keeps the
 * articles published to each channel, newest first, and what it already handed to each user: a
 * "new" request gets the articles the user has not had yet, any other method (history paging)
 * gets none beyond them.
 */
public final class CardServices {

    private static final Object LOCK = new Object();
    /** channel id to its articles, newest first */
    private static final Map<Long, List<Map<String, Object>>> articles = new HashMap<>();
    /** uid + channel id to the article ids already handed out */
    private static final Map<String, Set<String>> delivered = new HashMap<>();
    private static final List<Map<String, String>> itemRequests = new ArrayList<>();

    private CardServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/FeedChannel/getChannelItems", (uid, req, cast) -> {
            FeedChannelReqParams in = (FeedChannelReqParams) LwpServer.args(cast, req,
                    FeedChannelReqParams.class)[0];
            return LwpServer.ok(req, cast, items(uid, in == null ? new FeedChannelReqParams() : in));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                articles.clear();
                delivered.clear();
                itemRequests.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /**
     * Publishes an article to a channel (it goes on top of the channel's list): its id, the
     * server's item type and card style type, and its title.
     */
    public static void publishArticle(long channelId, String id, int itemType, int styleType, String title) {
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("id", id);
        article.put("item_type", itemType);
        article.put("style_type", styleType);
        article.put("title", title);
        article.put("recoid", "reco-" + id);
        article.put("grab_time", System.currentTimeMillis() / 1000);
        synchronized (LOCK) {
            articles.computeIfAbsent(channelId, k -> new ArrayList<>()).add(0, article);
        }
    }

    /**
     * Publishes a circle post (card style 20004) to a channel: its text and, for each topic it
     * names as "#topic#" in the text, a topic link (display_info.link_infos, type 2) to the
     * topic's page at the given url.
     */
    public static void publishPost(long channelId, String id, String content, String topic, String topicId,
            String topicUrl) {
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("id", id);
        article.put("item_type", 71);
        article.put("style_type", 20004);
        article.put("content", content);
        article.put("recoid", "reco-" + id);
        article.put("grab_time", System.currentTimeMillis() / 1000);
        List<Map<String, Object>> links = new ArrayList<>();
        String marked = "#" + topic + "#";
        int start = content.indexOf(marked);
        if (start >= 0) {
            Map<String, Object> link = new LinkedHashMap<>();
            link.put("type", 2);
            link.put("start", start);
            link.put("length", marked.length());
            link.put("original_name", topic);
            link.put("resource_id", topicId);
            link.put("link_url", topicUrl);
            links.add(link);
        }
        Map<String, Object> display = new LinkedHashMap<>();
        display.put("link_infos", links);
        article.put("display_info", display);
        synchronized (LOCK) {
            articles.computeIfAbsent(channelId, k -> new ArrayList<>()).add(0, article);
        }
    }

    /**
     * Publishes a video article (item type 30, video card style 20) to a channel: its id, title
     * and the play URL and length (seconds) of its video.
     */
    public static void publishVideo(long channelId, String id, String title, String url, long length) {
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("id", id);
        article.put("item_type", 30);
        article.put("style_type", 20);
        article.put("title", title);
        article.put("recoid", "reco-" + id);
        article.put("grab_time", System.currentTimeMillis() / 1000);
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("url", url);
        video.put("length", length);
        video.put("qualities", qualities(url));
        List<Map<String, Object>> videos = new ArrayList<>();
        videos.add(video);
        article.put("videos", videos);
        synchronized (LOCK) {
            articles.computeIfAbsent(channelId, k -> new ArrayList<>()).add(0, article);
        }
    }

    /**
     * Publishes a live show (item type 110, live card style 44) to a channel: its id, title and
     * room, which starts at startMillis (live_status 0: before then the room is in preview).
     */
    public static void publishLive(long channelId, String id, String title, String roomId, long startMillis) {
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("id", id);
        article.put("item_type", 110);
        article.put("style_type", 44);
        article.put("title", title);
        article.put("recoid", "reco-" + id);
        article.put("grab_time", System.currentTimeMillis() / 1000);
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("room_id", roomId);
        room.put("live_status", 0);
        room.put("start_time", startMillis);
        article.put("live_room", room);
        synchronized (LOCK) {
            articles.computeIfAbsent(channelId, k -> new ArrayList<>()).add(0, article);
        }
    }

    /**
     * Gives a published article its web page and a recording of it read aloud in a language (its
     * "voices": the language's type and name, the audio file's URL and its length in seconds).
     */
    public static void addVoice(long channelId, String id, String page, String langType, String langName, String url,
            long length) {
        Map<String, Object> storage = new LinkedHashMap<>();
        storage.put("url", url);
        storage.put("play_length", length);
        storage.put("format", "mp3");
        Map<String, Object> voice = new LinkedHashMap<>();
        voice.put("language_type", langType);
        voice.put("language_name", langName);
        voice.put("language_simple_name", langName);
        voice.put("voice_storage_info", java.util.Collections.singletonList(storage));
        synchronized (LOCK) {
            for (Map<String, Object> article : articles.getOrDefault(channelId, new ArrayList<>())) {
                if (id.equals(article.get("id"))) {
                    article.put("url", page);
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> voices = (List<Map<String, Object>>) article
                            .computeIfAbsent("voices", k -> new ArrayList<Map<String, Object>>());
                    voices.add(voice);
                }
            }
        }
    }

    /**
     * Publishes a channel's date header (card style 109): its days (each day's start, millis) with
     * the text each shows ("week\ndate"). A request that picks a day (its "select_time") gets the
     * header with that day selected and the channel's articles published on that day (their
     * "publish_time", millis), in place of what the channel showed ("is_clean_cache"). A day has
     * data ("has_data": it may be picked) when an article of the channel was published on it.
     */
    public static void publishCalendar(long channelId, String id, long[] days, String[] labels) {
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("id", id);
        article.put("item_type", 0);
        article.put("style_type", 109);
        article.put("recoid", "reco-" + id);
        article.put("grab_time", System.currentTimeMillis() / 1000);
        List<Map<String, Object>> calendar = new ArrayList<>();
        for (int i = 0; i < days.length; i++) {
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("date_time", days[i]);
            day.put("show_date_str", labels[i]);
            day.put("is_selected", i == days.length - 1);
            calendar.add(day);
        }
        article.put("related_calendar", java.util.Collections.singletonMap("calendar_data", calendar));
        synchronized (LOCK) {
            articles.computeIfAbsent(channelId, k -> new ArrayList<>()).add(0, article);
        }
    }

    /** Sets a field of a published article as the server sends it (e.g. "auto_playable"). */
    public static void putField(long channelId, String id, String key, Object value) {
        synchronized (LOCK) {
            for (Map<String, Object> article : articles.getOrDefault(channelId, new ArrayList<>())) {
                if (id.equals(article.get("id"))) {
                    article.put(key, value);
                }
            }
        }
    }

    /** A video's one definition: its play URL, the default one for watching and for listening. */
    static List<Map<String, Object>> qualities(String url) {
        Map<String, Object> quality = new LinkedHashMap<>();
        quality.put("url", url);
        quality.put("title", "480P");
        quality.put("resolution", 480);
        quality.put("is_default", true);
        quality.put("is_listen_default", true);
        List<Map<String, Object>> qualities = new ArrayList<>();
        qualities.add(quality);
        return qualities;
    }

    /** Whether the article was published on the day (its start, millis). */
    private static boolean publishedOn(Map<String, Object> article, long day) {
        Object published = article.get("publish_time");
        long at = published == null ? -1 : Long.parseLong(String.valueOf(published));
        return at >= day && at < day + 24L * 3600 * 1000;
    }

    /** A date header with the given day selected (-1: as published), each day with data when the channel has an article of it. Call holding LOCK. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> selected(Map<String, Object> header, long day, long channelId) {
        Map<String, Object> copy = new LinkedHashMap<>(header);
        List<Map<String, Object>> days = new ArrayList<>();
        for (Map<String, Object> d : ((Map<String, List<Map<String, Object>>>) header.get("related_calendar"))
                .get("calendar_data")) {
            Map<String, Object> one = new LinkedHashMap<>(d);
            long at = ((Number) d.get("date_time")).longValue();
            if (day >= 0) {
                one.put("is_selected", at == day);
            }
            one.put("has_data", articles.getOrDefault(channelId, new ArrayList<>()).stream().anyMatch(a -> publishedOn(a, at)));
            days.add(one);
        }
        copy.put("related_calendar", java.util.Collections.singletonMap("calendar_data", days));
        return copy;
    }

    /** The channel id, method, tab and city (local_adcode) of each channel-items request the server got, in order. */
    public static List<Map<String, String>> itemRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(itemRequests);
        }
    }

    // ------------------------------------------------------------------ FeedChannel

    private static FeedChannelResponse items(long uid, FeedChannelReqParams in) throws Exception {
        long channelId = in.channelId == null ? -1 : in.channelId;
        Map<String, Object> data = new LinkedHashMap<>();
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> byId = new LinkedHashMap<>();
        synchronized (LOCK) {
            Map<String, String> asked = new HashMap<>();
            asked.put("channelId", String.valueOf(channelId));
            asked.put("method", in.method);
            asked.put("tab", in.tab);
            asked.put("select_time", in.paramMap == null ? null : in.paramMap.get("select_time"));
            String city = in.paramMap == null ? null : in.paramMap.get("local_adcode");
            asked.put("local_adcode", city);
            itemRequests.add(asked);
            String picked = in.paramMap == null ? null : in.paramMap.get("select_time");
            if (picked != null) {
                long day = Long.parseLong(picked);
                for (Map<String, Object> article : articles.getOrDefault(channelId, new ArrayList<>())) {
                    boolean header = article.containsKey("related_calendar");
                    if (header || publishedOn(article, day)) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("id", article.get("id"));
                        item.put("map", "articles");
                        items.add(item);
                        byId.put((String) article.get("id"), header ? selected(article, day, channelId) : new LinkedHashMap<>(article));
                    }
                }
                data.put("is_clean_cache", 1);
            } else if ("new".equalsIgnoreCase(in.method) || in.method == null) {
                Set<String> had = delivered.computeIfAbsent(uid + "/" + channelId, k -> new HashSet<>());
                for (Map<String, Object> article : articles.getOrDefault(channelId, new ArrayList<>())) {
                    String id = (String) article.get("id");
                    // a city's news goes only to a request for that city
                    Object forCity = article.get("local_adcode");
                    if (forCity != null && !forCity.equals(city)) {
                        continue;
                    }
                    if (had.add(id)) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("id", id);
                        item.put("map", "articles");
                        items.add(item);
                        byId.put(id, article.containsKey("related_calendar") ? selected(article, -1, channelId) : new LinkedHashMap<>(article));
                    }
                }
            }
        }
        data.put("items", items);
        data.put("articles", byId);
        LwpResponse signed = ShellServices.signed(data);
        FeedChannelResponse r = new FeedChannelResponse();
        r.status = "0";
        r.message = "OK";
        r.data = new String(Base64.getDecoder().decode(signed.data_str), StandardCharsets.UTF_8);
        r.sign = signed.sign;
        return r;
    }
}
