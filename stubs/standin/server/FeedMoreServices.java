// Server stand-in: more feed-module calls on the long-connection server (the user's favourites
// and the like), with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.favorite.idl.modles.UserInfoFavorite;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelsReqParams;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedArticleReqParams;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedPlayListFirstPageReqParams;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedPlayListReqParams;
import com.alibaba.android.uc.business.favorite.idl.modles.UserInfoFavoriteAddReqParams;
import com.alibaba.android.uc.business.favorite.idl.modles.UserInfoFavoriteDeleteReqParams;
import com.alibaba.android.uc.business.favorite.idl.modles.UserInfoFavoriteReqParams;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.BookInfo;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookAddReqParams;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookDeleteReqParams;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookListReqParams;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookPinReqParams;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookUpdateReadTimeReqParams;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * UserInfoFavorite keeps each user's saved items (newest first): listUserInfoFavorite pages them
 * by last_id (the id of the last item of the previous page; 0 for the first) and size, answering
 * {"fav_list": [{"id", "item_id", "title", "url", "fav_type", "itemType", "source", "time"}],
 * "has_more", "last_id"}; addFavorite saves an item (once per item id); deleteFavoriteByIds removes
 * the user's items with the given item ids. Answers are plain JSON in data_str, signed with
 * ShellServices' key, with LWP code 0.
 * <p>
 * UserInfoBook keeps each user's bookshelf: books of the server's catalogue (publishBook), each
 * shelf entry {"id", "item_id", "title", "author_name", "read_enable", "time", "is_pinned"} with a
 * server row id. addBookByIds / deleteBookByIds / pinBooks answer {"success": [item ids], "fail":
 * [item ids]}; listUserBook pages the shelf (pinned first, then newest read or added first) by
 * last_id (the row id of the previous page's last entry) and size: {"book_list", "has_more",
 * "last_id"}; listUserAllBookItemIds answers {"itemIds"}; updateReadBookTime moves a book to now.
 * These answers are {"code": 0, "message", "data": {...}} signed, data_str in Base64, as the
 * dingtalkbase LWP wrapper reads them.
 * <p>
 * FeedChannels/getChannelsByChannelId answers one channel's info (paramMap "channelId") in the
 * channel-list form {"version", "channel": [{"id", "name", ...}]}, signed like the other feed
 * answers (JSON in "data", signature in "sign"); an unknown channel gets an empty list.
 * <p>
 * FeedArticle/getPlayListFirstPage answers the playlist an article belongs to: {"status": 0,
 * "data": {"id", "title", "description", "items": [{"id", "map": "tabs"}], "tabs": {id: {"id",
 * "title"}}}}, signed in the dingtalkbase LWP form; an article with no playlist gets no data.
 * FeedArticle/getPlayList answers one tab's items, paged by paramMap "offset" and "pageSize":
 * {"status": 0, "data": {"items": [{"id", "map": "articles"}], "articles": {id: {...}}}}.
 * FeedArticle/getArticle answers one article's info {"status": 0, "data": {"id", "title",
 * "audios": [{"id", "play_length", "audio_storage_infos": [{"url"}]}]}}; an unknown article gets
 * status 15 (offline).
 * <p>
 * feedNotice composes the signed payload of a feed push notice, as the push channel carries it.
 */
public final class FeedMoreServices {

    private static final Object LOCK = new Object();
    /** user id to the user's favourites, newest first */
    private static final Map<Long, List<Map<String, Object>>> favorites = new HashMap<>();
    private static final List<Map<String, String>> favoriteRequests = new ArrayList<>();
    private static long nextFavoriteId = 1;
    /** book item id to its catalogue entry */
    private static final Map<String, Map<String, Object>> catalogue = new HashMap<>();
    /** user id to the user's shelf entries */
    private static final Map<Long, List<Map<String, Object>>> shelves = new HashMap<>();
    private static long nextShelfId = 1;
    /** article id to the playlist it belongs to */
    private static final Map<String, Map<String, Object>> playLists = new HashMap<>();
    private static final List<String> playListRequests = new ArrayList<>();
    /** article id to its info */
    private static final Map<String, Map<String, Object>> articleInfos = new HashMap<>();
    private static final List<String> articleRequests = new ArrayList<>();
    /** playlist tab id to its items, in order */
    private static final Map<String, List<Map<String, Object>>> playListItems = new HashMap<>();
    /** channel id to the channel's info */
    private static final Map<Long, Map<String, Object>> channelInfos = new HashMap<>();
    private static final List<String> channelInfoRequests = new ArrayList<>();

    private FeedMoreServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/UserInfoFavorite/listUserInfoFavorite", (uid, req, cast) -> {
            UserInfoFavoriteReqParams in = (UserInfoFavoriteReqParams) LwpServer.args(cast, req,
                    UserInfoFavoriteReqParams.class)[0];
            return LwpServer.ok(req, cast, plain(listFavorites(uid, in == null ? new UserInfoFavoriteReqParams() : in)));
        });
        LwpServer.serve("/r/Adaptor/UserInfoFavorite/addFavorite", (uid, req, cast) -> {
            UserInfoFavoriteAddReqParams in = (UserInfoFavoriteAddReqParams) LwpServer.args(cast, req,
                    UserInfoFavoriteAddReqParams.class)[0];
            return LwpServer.ok(req, cast, plain(addFavorite(uid, in == null ? null : in.fav)));
        });
        LwpServer.serve("/r/Adaptor/UserInfoFavorite/deleteFavoriteByIds", (uid, req, cast) -> {
            UserInfoFavoriteDeleteReqParams in = (UserInfoFavoriteDeleteReqParams) LwpServer.args(cast, req,
                    UserInfoFavoriteDeleteReqParams.class)[0];
            return LwpServer.ok(req, cast, plain(deleteFavorites(uid, in == null ? null : in.item_ids)));
        });
        LwpServer.serve("/r/Adaptor/UserInfoBook/addBookByIds", (uid, req, cast) -> {
            UserInfoBookAddReqParams in = (UserInfoBookAddReqParams) LwpServer.args(cast, req,
                    UserInfoBookAddReqParams.class)[0];
            List<String> ids = new ArrayList<>();
            for (BookInfo book : in == null || in.bookInfos == null ? new ArrayList<BookInfo>() : in.bookInfos) {
                ids.add(book == null ? null : book.itemId);
            }
            return LwpServer.ok(req, cast, book(addBooks(uid, ids)));
        });
        LwpServer.serve("/r/Adaptor/UserInfoBook/deleteBookByIds", (uid, req, cast) -> {
            UserInfoBookDeleteReqParams in = (UserInfoBookDeleteReqParams) LwpServer.args(cast, req,
                    UserInfoBookDeleteReqParams.class)[0];
            return LwpServer.ok(req, cast, book(deleteBooks(uid, in == null ? null : in.bookIds)));
        });
        LwpServer.serve("/r/Adaptor/UserInfoBook/pinBooks", (uid, req, cast) -> {
            UserInfoBookPinReqParams in = (UserInfoBookPinReqParams) LwpServer.args(cast, req,
                    UserInfoBookPinReqParams.class)[0];
            return LwpServer.ok(req, cast, book(pinBooks(uid, in == null ? null : in.itemIds, in != null && in.isPinned)));
        });
        LwpServer.serve("/r/Adaptor/UserInfoBook/listUserBook", (uid, req, cast) -> {
            UserInfoBookListReqParams in = (UserInfoBookListReqParams) LwpServer.args(cast, req,
                    UserInfoBookListReqParams.class)[0];
            return LwpServer.ok(req, cast, book(listBooks(uid, in == null ? 0 : in.lastId, in == null ? 0 : in.size)));
        });
        LwpServer.serve("/r/Adaptor/UserInfoBook/listUserAllBookItemIds", (uid, req, cast) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("itemIds", shelfItemIds(uid));
            return LwpServer.ok(req, cast, book(data));
        });
        LwpServer.serve("/r/Adaptor/UserInfoBook/updateReadBookTime", (uid, req, cast) -> {
            UserInfoBookUpdateReadTimeReqParams in = (UserInfoBookUpdateReadTimeReqParams) LwpServer.args(cast, req,
                    UserInfoBookUpdateReadTimeReqParams.class)[0];
            return LwpServer.ok(req, cast, book(readBook(uid, in == null ? null : in.itemId)));
        });
        LwpServer.serve("/r/Adaptor/FeedChannels/getChannelsByChannelId", (uid, req, cast) -> {
            FeedChannelsReqParams in = (FeedChannelsReqParams) LwpServer.args(cast, req, FeedChannelsReqParams.class)[0];
            return LwpServer.ok(req, cast, channelInfo(in == null || in.paramMap == null ? null : in.paramMap.get("channelId")));
        });
        LwpServer.serve("/r/Adaptor/FeedArticle/getPlayListFirstPage", (uid, req, cast) -> {
            FeedPlayListFirstPageReqParams in = (FeedPlayListFirstPageReqParams) LwpServer.args(cast, req,
                    FeedPlayListFirstPageReqParams.class)[0];
            return LwpServer.ok(req, cast, playList(in == null ? null : in.articleId));
        });
        LwpServer.serve("/r/Adaptor/FeedArticle/getPlayList", (uid, req, cast) -> {
            FeedPlayListReqParams in = (FeedPlayListReqParams) LwpServer.args(cast, req, FeedPlayListReqParams.class)[0];
            return LwpServer.ok(req, cast, playListPage(in == null ? new FeedPlayListReqParams() : in));
        });
        LwpServer.serve("/r/Adaptor/FeedArticle/getArticle", (uid, req, cast) -> {
            FeedArticleReqParams in = (FeedArticleReqParams) LwpServer.args(cast, req, FeedArticleReqParams.class)[0];
            return LwpServer.ok(req, cast, article(in == null ? null : in.articleId));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                articleInfos.clear();
                articleRequests.clear();
                playListItems.clear();
                playLists.clear();
                playListRequests.clear();
                channelInfos.clear();
                channelInfoRequests.clear();
                catalogue.clear();
                shelves.clear();
                nextShelfId = 1;
                favorites.clear();
                favoriteRequests.clear();
                nextFavoriteId = 1;
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** Saves an article to a user's favourites (on top), as the article page's save button does. */
    public static void addFavorite(long uid, String itemId, String title, String url) {
        UserInfoFavorite fav = new UserInfoFavorite();
        fav.item_id = itemId;
        fav.title = title;
        fav.url = url;
        fav.item_type = 0;
        fav.fav_type = "article";
        addFavorite(uid, fav);
    }

    /**
     * The payload the feed server hands the push channel for a feed notice (topic
     * "biz/xuexi_notify"): {"msg_id", "data_str": Base64 of {"msg_id", "batch_id", "title",
     * "alert", "action", "content_type", "inner_data"}, "sign": its signature}, signed with
     * ShellServices' key as the app checks it.
     */
    public static String feedNotice(String msgId, String title, String alert, String action, String innerData)
            throws Exception {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("msg_id", msgId);
        notice.put("batch_id", "batch-" + msgId);
        notice.put("title", title);
        notice.put("alert", alert);
        notice.put("action", action);
        notice.put("content_type", "article");
        notice.put("inner_data", innerData);
        LwpResponse signed = ShellServices.signed(notice);
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("msg_id", msgId);
        payload.put("start_tm", String.valueOf(System.currentTimeMillis()));
        payload.put("data_str", signed.data_str);
        payload.put("sign", signed.sign);
        return new com.google.gson.Gson().toJson(payload);
    }

    /**
     * Publishes a playlist (its title and description) for the given articles of it, with one tab
     * (a channel of the playlist's items) per tab id and title.
     */
    public static void publishPlayList(String[] articleIds, String id, String title, String description,
            long[] tabIds, String[] tabTitles) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        data.put("title", title);
        data.put("description", description);
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> tabs = new LinkedHashMap<>();
        for (int i = 0; i < tabIds.length; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", String.valueOf(tabIds[i]));
            item.put("map", "tabs");
            items.add(item);
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("id", String.valueOf(tabIds[i]));
            tab.put("title", tabTitles[i]);
            tabs.put(String.valueOf(tabIds[i]), tab);
        }
        data.put("items", items);
        data.put("tabs", tabs);
        synchronized (LOCK) {
            for (String articleId : articleIds) {
                playLists.put(articleId, data);
            }
        }
    }

    /** Publishes an audio article: its id, title, and the play URL and length (seconds) of its audio. */
    public static void publishAudio(String id, String title, String url, long length) {
        Map<String, Object> storage = new LinkedHashMap<>();
        storage.put("url", url);
        storage.put("format", "mp3");
        List<Map<String, Object>> storages = new ArrayList<>();
        storages.add(storage);
        Map<String, Object> audio = new LinkedHashMap<>();
        audio.put("id", id + "-audio");
        audio.put("play_length", length);
        audio.put("audio_storage_infos", storages);
        List<Map<String, Object>> audios = new ArrayList<>();
        audios.add(audio);
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("id", id);
        article.put("title", title);
        article.put("item_type", 8);
        article.put("audios", audios);
        synchronized (LOCK) {
            articleInfos.put(id, article);
        }
    }

    /**
     * Publishes a video article's info: its id, title, and the play URL and length (ms, as the app reads it) of its
     * video; it may be shared (its page, cover and title), from "https://www.mainportal.example/v/<id>.html".
     */
    public static void publishVideo(String id, String title, String url, long length) {
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("url", url);
        video.put("length", length);
        video.put("qualities", CardServices.qualities(url));
        List<Map<String, Object>> videos = new ArrayList<>();
        videos.add(video);
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("id", id);
        article.put("title", title);
        article.put("item_type", 30);
        article.put("style_type", 20);
        article.put("videos", videos);
        article.put("share_enable", true);
        article.put("share_url", "https://www.mainportal.example/v/" + id + ".html");
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("url", "https://www.mainportal.example/v/" + id + ".jpg");
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", title);
        share.put("desc", title);
        share.put("url", "https://www.mainportal.example/v/" + id + ".html");
        share.put("image", image);
        article.put("share_info", share);
        synchronized (LOCK) {
            articleInfos.put(id, article);
        }
    }

    /**
     * Publishes an article's info: its id and title; it may be shared (its page, cover and title),
     * the page being the article's own.
     */
    public static void publishArticleInfo(String id, String title, String pageUrl) {
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("id", id);
        article.put("title", title);
        article.put("item_type", 0);
        article.put("url", pageUrl);
        article.put("share_enable", true);
        article.put("share_url", pageUrl);
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("url", pageUrl + ".jpg");
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", title);
        share.put("desc", title);
        share.put("url", pageUrl);
        share.put("image", image);
        article.put("share_info", share);
        synchronized (LOCK) {
            articleInfos.put(id, article);
        }
    }

    /** Gives a published video its picture size: its definitions' width and height. */
    @SuppressWarnings("unchecked")
    public static void videoSize(String id, int width, int height) {
        synchronized (LOCK) {
            for (Map<String, Object> video : (List<Map<String, Object>>) articleInfos.get(id).get("videos")) {
                for (Map<String, Object> quality : (List<Map<String, Object>>) video.get("qualities")) {
                    quality.put("width", width);
                    quality.put("height", height);
                }
            }
        }
    }

    /** Sets an article's info as the server answers it. */
    static void putArticleInfo(String id, Map<String, Object> info) {
        synchronized (LOCK) {
            articleInfos.put(id, info);
        }
    }

    /** Sets one field of a published article's info. */
    static void putArticleField(String id, String key, Object value) {
        synchronized (LOCK) {
            articleInfos.get(id).put(key, value);
        }
    }

    /** A copy of a published article's info. */
    static Map<String, Object> articleInfo(String id) {
        synchronized (LOCK) {
            return new LinkedHashMap<>(articleInfos.get(id));
        }
    }

    /** Moves a published article's share page (its share link and share info link) to the given page. */
    @SuppressWarnings("unchecked")
    public static void sharePage(String id, String pageUrl) {
        synchronized (LOCK) {
            articleInfos.get(id).put("share_url", pageUrl);
            ((Map<String, Object>) articleInfos.get(id).get("share_info")).put("url", pageUrl);
        }
    }

    /** Lets users report a published article (its info carries extension.complaint_enable). */
    public static void allowReports(String id) {
        Map<String, Object> extension = new LinkedHashMap<>();
        extension.put("complaint_enable", true);
        synchronized (LOCK) {
            articleInfos.get(id).put("extension", extension);
        }
    }

    /** The article ids of the article-info requests the server got, in order. */
    public static List<String> articleRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(articleRequests);
        }
    }

    /** Adds an item (an article: id, server item and style type, title) to a playlist tab. */
    public static void publishPlayListItem(long tabId, String id, int itemType, int styleType, String title) {
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("id", id);
        article.put("item_type", itemType);
        article.put("style_type", styleType);
        article.put("title", title);
        article.put("recoid", "reco-" + id);
        article.put("grab_time", System.currentTimeMillis() / 1000);
        synchronized (LOCK) {
            playListItems.computeIfAbsent(String.valueOf(tabId), k -> new ArrayList<>()).add(article);
        }
    }

    /** The article ids of the playlist requests the server got, in order. */
    public static List<String> playListRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(playListRequests);
        }
    }

    /** Publishes a channel's info (its id and name), as a single-channel page asks for it. */
    public static void publishChannelInfo(long id, String name) {
        Map<String, Object> channel = new LinkedHashMap<>();
        channel.put("id", id);
        channel.put("name", name);
        channel.put("is_default", true);
        synchronized (LOCK) {
            channelInfos.put(id, channel);
        }
    }

    /** The channel ids of the channel-info requests the server got, in order. */
    public static List<String> channelInfoRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(channelInfoRequests);
        }
    }

    /** Puts a book into the server's catalogue: its item id, title and author. */
    public static void publishBook(String itemId, String title, String author) {
        Map<String, Object> book = new LinkedHashMap<>();
        book.put("item_id", itemId);
        book.put("title", title);
        book.put("author_name", author);
        book.put("read_enable", true);
        book.put("url", "https://book.test/" + itemId);
        synchronized (LOCK) {
            catalogue.put(itemId, book);
        }
    }

    /** The item ids on a user's bookshelf, in the order the shelf lists them. */
    public static List<String> shelfItemIds(long uid) {
        List<String> ids = new ArrayList<>();
        synchronized (LOCK) {
            for (Map<String, Object> entry : sortedShelf(uid)) {
                ids.add((String) entry.get("item_id"));
            }
        }
        return ids;
    }

    /** The item ids of a user's favourites, newest first. */
    public static List<String> favoriteIds(long uid) {
        List<String> ids = new ArrayList<>();
        synchronized (LOCK) {
            for (Map<String, Object> fav : favorites.getOrDefault(uid, new ArrayList<>())) {
                ids.add((String) fav.get("item_id"));
            }
        }
        return ids;
    }

    /** The method and parameters of each favourites request the server got, in order. */
    public static List<Map<String, String>> favoriteRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(favoriteRequests);
        }
    }

    // ------------------------------------------------------------------ UserInfoFavorite

    private static Map<String, Object> listFavorites(long uid, UserInfoFavoriteReqParams in) {
        long lastId = in.last_id == null ? 0 : in.last_id;
        int size = in.size == null || in.size <= 0 ? 20 : in.size;
        List<Map<String, Object>> page = new ArrayList<>();
        boolean more = false;
        long last = 0;
        synchronized (LOCK) {
            Map<String, String> asked = new HashMap<>();
            asked.put("method", "list");
            asked.put("last_id", String.valueOf(lastId));
            asked.put("size", String.valueOf(size));
            favoriteRequests.add(asked);
            for (Map<String, Object> fav : favorites.getOrDefault(uid, new ArrayList<>())) {
                long id = Long.parseLong((String) fav.get("id"));
                if (lastId > 0 && id >= lastId) {
                    continue;
                }
                if (page.size() == size) {
                    more = true;
                    break;
                }
                page.add(new LinkedHashMap<>(fav));
                last = id;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fav_list", page);
        data.put("has_more", more);
        data.put("last_id", last);
        return data;
    }

    private static Map<String, Object> addFavorite(long uid, UserInfoFavorite in) {
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (LOCK) {
            Map<String, String> asked = new HashMap<>();
            asked.put("method", "add");
            asked.put("item_id", in == null ? null : in.item_id);
            favoriteRequests.add(asked);
            if (in == null || in.item_id == null || in.item_id.isEmpty()) {
                data.put("success", false);
                return data;
            }
            List<Map<String, Object>> mine = favorites.computeIfAbsent(uid, k -> new ArrayList<>());
            mine.removeIf(fav -> in.item_id.equals(fav.get("item_id")));
            Map<String, Object> fav = new LinkedHashMap<>();
            fav.put("id", String.valueOf(nextFavoriteId++));
            fav.put("item_id", in.item_id);
            fav.put("title", in.title);
            fav.put("url", in.url);
            fav.put("fav_type", in.fav_type);
            fav.put("itemType", in.item_type == null ? null : String.valueOf(in.item_type));
            fav.put("source", in.source);
            fav.put("time", System.currentTimeMillis());
            mine.add(0, fav);
            data.put("success", true);
            data.put("id", fav.get("id"));
        }
        return data;
    }

    private static Map<String, Object> deleteFavorites(long uid, List<String> itemIds) {
        List<String> deleted = new ArrayList<>();
        synchronized (LOCK) {
            Map<String, String> asked = new HashMap<>();
            asked.put("method", "delete");
            asked.put("item_ids", String.valueOf(itemIds));
            favoriteRequests.add(asked);
            List<Map<String, Object>> mine = favorites.getOrDefault(uid, new ArrayList<>());
            for (String itemId : itemIds == null ? new ArrayList<String>() : itemIds) {
                if (mine.removeIf(fav -> itemId.equals(fav.get("item_id")))) {
                    deleted.add(itemId);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("deleted", deleted);
        return data;
    }

    // ------------------------------------------------------------------ FeedArticle

    private static LwpResponse playList(String articleId) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        synchronized (LOCK) {
            playListRequests.add(articleId);
            Map<String, Object> data = articleId == null ? null : playLists.get(articleId);
            body.put("status", data == null ? 1 : 0);
            body.put("message", data == null ? "no playlist" : "OK");
            if (data != null) {
                body.put("data", data);
            }
        }
        return ShellServices.signed(body);
    }

    private static LwpResponse article(String articleId) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        synchronized (LOCK) {
            articleRequests.add(articleId);
            Map<String, Object> data = articleId == null ? null : articleInfos.get(articleId);
            body.put("status", data == null ? 15 : 0);
            body.put("message", data == null ? "offline" : "OK");
            if (data != null) {
                body.put("data", new LinkedHashMap<>(data));
            }
        }
        return ShellServices.signed(body);
    }

    private static LwpResponse playListPage(FeedPlayListReqParams in) throws Exception {
        Map<String, String> params = in.paramMap == null ? new HashMap<>() : in.paramMap;
        int offset = (int) parseLong(params.get("offset"), 0);
        int size = (int) parseLong(params.get("pageSize"), 5);
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> articles = new LinkedHashMap<>();
        synchronized (LOCK) {
            playListRequests.add(in.articleId + "/" + in.tabId);
            List<Map<String, Object>> all = playListItems.getOrDefault(in.tabId, new ArrayList<>());
            for (int i = Math.max(0, offset); i < all.size() && items.size() < size; i++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", all.get(i).get("id"));
                item.put("map", "articles");
                items.add(item);
                articles.put((String) all.get(i).get("id"), new LinkedHashMap<>(all.get(i)));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", items);
        data.put("articles", articles);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 0);
        body.put("message", "OK");
        body.put("data", data);
        return ShellServices.signed(body);
    }

    private static long parseLong(String s, long otherwise) {
        try {
            return s == null ? otherwise : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ------------------------------------------------------------------ FeedChannels

    private static FeedChannelResponse channelInfo(String channelId) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (LOCK) {
            channelInfoRequests.add(channelId);
            try {
                Map<String, Object> channel = channelId == null ? null : channelInfos.get(Long.parseLong(channelId.trim()));
                if (channel != null) {
                    list.add(new LinkedHashMap<>(channel));
                }
            } catch (NumberFormatException e) {
                // an unknown channel: the list stays empty
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", 0);
        data.put("channel", list);
        LwpResponse signed = ShellServices.signed(data);
        FeedChannelResponse r = new FeedChannelResponse();
        r.status = "0";
        r.message = "OK";
        r.data = new String(Base64.getDecoder().decode(signed.data_str), StandardCharsets.UTF_8);
        r.sign = signed.sign;
        return r;
    }

    // ------------------------------------------------------------------ UserInfoBook

    /** The caller holds LOCK. Pinned first, then the latest read or added first. */
    private static List<Map<String, Object>> sortedShelf(long uid) {
        List<Map<String, Object>> list = new ArrayList<>(shelves.getOrDefault(uid, new ArrayList<>()));
        list.sort((a, b) -> {
            int pin = Boolean.compare((Boolean) b.get("is_pinned"), (Boolean) a.get("is_pinned"));
            return pin != 0 ? pin : Long.compare((Long) b.get("time"), (Long) a.get("time"));
        });
        return list;
    }

    private static Map<String, Object> modified(List<String> success, List<String> fail) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("success", success);
        data.put("fail", fail);
        return data;
    }

    private static Map<String, Object> addBooks(long uid, List<String> itemIds) {
        List<String> success = new ArrayList<>();
        List<String> fail = new ArrayList<>();
        synchronized (LOCK) {
            List<Map<String, Object>> shelf = shelves.computeIfAbsent(uid, k -> new ArrayList<>());
            for (String itemId : itemIds) {
                Map<String, Object> book = itemId == null ? null : catalogue.get(itemId);
                boolean held = shelf.stream().anyMatch(e -> itemId != null && itemId.equals(e.get("item_id")));
                if (book == null) {
                    fail.add(itemId);
                    continue;
                }
                if (!held) {
                    Map<String, Object> entry = new LinkedHashMap<>(book);
                    entry.put("id", nextShelfId++);
                    entry.put("time", System.currentTimeMillis() * 1000 + nextShelfId);
                    entry.put("is_pinned", false);
                    shelf.add(entry);
                }
                success.add(itemId);
            }
        }
        return modified(success, fail);
    }

    private static Map<String, Object> deleteBooks(long uid, List<String> itemIds) {
        List<String> success = new ArrayList<>();
        List<String> fail = new ArrayList<>();
        synchronized (LOCK) {
            List<Map<String, Object>> shelf = shelves.getOrDefault(uid, new ArrayList<>());
            for (String itemId : itemIds == null ? new ArrayList<String>() : itemIds) {
                if (shelf.removeIf(e -> e.get("item_id").equals(itemId))) {
                    success.add(itemId);
                } else {
                    fail.add(itemId);
                }
            }
        }
        return modified(success, fail);
    }

    private static Map<String, Object> pinBooks(long uid, List<String> itemIds, boolean pinned) {
        List<String> success = new ArrayList<>();
        List<String> fail = new ArrayList<>();
        synchronized (LOCK) {
            for (String itemId : itemIds == null ? new ArrayList<String>() : itemIds) {
                Map<String, Object> entry = shelves.getOrDefault(uid, new ArrayList<>()).stream()
                        .filter(e -> e.get("item_id").equals(itemId)).findFirst().orElse(null);
                if (entry == null) {
                    fail.add(itemId);
                } else {
                    entry.put("is_pinned", pinned);
                    success.add(itemId);
                }
            }
        }
        return modified(success, fail);
    }

    private static Map<String, Object> readBook(long uid, String itemId) {
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (LOCK) {
            Map<String, Object> entry = shelves.getOrDefault(uid, new ArrayList<>()).stream()
                    .filter(e -> e.get("item_id").equals(itemId)).findFirst().orElse(null);
            if (entry != null) {
                entry.put("time", System.currentTimeMillis() * 1000 + nextShelfId++);
            }
            data.put("result", entry != null);
        }
        return data;
    }

    private static Map<String, Object> listBooks(long uid, long lastId, int size) {
        int max = size <= 0 ? 20 : size;
        List<Map<String, Object>> page = new ArrayList<>();
        boolean more = false;
        long last = 0;
        synchronized (LOCK) {
            List<Map<String, Object>> sorted = sortedShelf(uid);
            int from = 0;
            if (lastId > 0) {
                for (int i = 0; i < sorted.size(); i++) {
                    if (Long.valueOf(lastId).equals(sorted.get(i).get("id"))) {
                        from = i + 1;
                    }
                }
            }
            for (int i = from; i < sorted.size(); i++) {
                if (page.size() == max) {
                    more = true;
                    break;
                }
                page.add(new LinkedHashMap<>(sorted.get(i)));
                last = (Long) sorted.get(i).get("id");
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("book_list", page);
        data.put("has_more", more);
        data.put("last_id", last);
        return data;
    }

    // ------------------------------------------------------------------ answers

    /** A signed {"code": 0, "message", "data"} answer, data_str in Base64. */
    private static LwpResponse book(Map<String, Object> data) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 0);
        body.put("message", "OK");
        body.put("data", data);
        LwpResponse r = ShellServices.signed(body);
        r.code = 0;
        return r;
    }

    /** A signed answer whose data_str is the JSON text itself, with LWP code 0. */
    private static LwpResponse plain(Object data) throws Exception {
        LwpResponse r = ShellServices.signed(data);
        r.code = 0;
        r.data_str = new String(Base64.getDecoder().decode(r.data_str), StandardCharsets.UTF_8);
        return r;
    }
}
