/*
 * Keeps one cached homepage result per user and source, stored in a static in-memory map and
 * mirrored as JSON in a private SharedPreferences file. Reads check memory first, then fall back
 * to disk and put the parsed result back into memory. Writes go to both stores. Sent messages and
 * rating changes are written into the cached object in place, and it is then re-saved to disk. A
 * separate metadata file records the last uid and source, so a later account switch can remove the
 * previous user's entry. Comparison helpers decide whether a fresh server result matches the
 * cached one, which lets a caller skip redundant work.
 */
package com.alibaba.android.dingtalkim.llmchat.homepage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.llmchat.history.HistoryMessage;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryMessageResult;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.WelcomeResult;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 首页缓存管理器
 *
 * <p>缓存 key 设计：AIChatHomepageCache_{uid}_{source}</p>
 * <p>存储方式：SharedPreferences（持久化） + ConcurrentHashMap（内存）</p>
 *
 * <p><b>使用方式：</b></p>
 * <ol>
 *   <li>获取实例：{@code HomepageCacheManager.getInstance()}</li>
 *   <li>读取缓存：{@link #readCache(Context, String, String)}</li>
 *   <li>保存缓存：{@link #saveCache(Context, String, String, HomepageResult)}</li>
 * </ol>
 */
public class HomepageCacheManager {

    /**
     * Lazily created singleton. The field is volatile so the double-checked locking in getInstance
     * never publishes a partly constructed object to another thread. The memory map is static, so
     * all instances share it anyway.
     */
    private static volatile HomepageCacheManager instance;

    /**
     * 内存缓存
     */
    private static final ConcurrentHashMap<String, HomepageResult> memoryCache = new ConcurrentHashMap<>();

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private HomepageCacheManager() {
    }

    /**
     * Checks once without a lock for the common case. It checks again inside the class lock, so
     * two threads racing on first use still create only one instance.
     */
    public static HomepageCacheManager getInstance() {
        if (instance == null) {
            synchronized (HomepageCacheManager.class) {
                if (instance == null) {
                    instance = new HomepageCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查 uid 是否变化，如果变化则清除上一个 uid 的缓存
     * 
     * @param context Android Context
     * @param currentUid 当前用户 uid
     * @param currentSource 当前来源 source
     * @return true 表示 uid 发生了变化，false 表示未变化
     */
    public boolean checkAndClearOldCache(Context context, String currentUid, String currentSource) {
        // Defaults the source to "app", the same way generateCacheKey does. The value stored in
        // the metadata then rebuilds the same key later.
        if (TextUtils.isEmpty(currentSource)) {
            currentSource = "app";
        }
        
        // 使用单独的 SharedPreferences 存储元数据（不被 clearAllDiskCache 清除）
        SharedPreferences metaPrefs = context.getApplicationContext()
                .getSharedPreferences("llm_chat_homepage_cache_meta", Context.MODE_PRIVATE);
        // The metadata lives in its own preferences file. Neither clearAllDiskCache nor the
        // per-key removals touch it, so the last uid survives a full cache wipe.
        String lastUid = metaPrefs.getString("last_homepage_uid", "");
        String lastSource = metaPrefs.getString("last_homepage_source", "");
        
        // Only the uid is compared. A change of source alone counts as no change. A first run
        // (stored "" and current null) counts as changed, because TextUtils.equals("", null) is
        // false, but the empty lastUid below skips any clearing.
        boolean uidChanged = !TextUtils.equals(lastUid, currentUid);
        boolean cleared = uidChanged;
        
        if (uidChanged) {
            LLMChatLogger.i("HomepageCacheManager", "checkAndClearOldCache | uid changed" +
                    " | lastUid=" + lastUid + " currentUid=" + currentUid);
            // 清除旧的内存缓存
            if (!TextUtils.isEmpty(lastUid)) {
                // Only the single key built from the previous uid and source is removed. For
                // example, last "u1"/"app" and current "u2" removes "AIChatHomepageCache_u1_app"
                // from memory and disk. Entries under other sources for u1 remain.
                clearMemoryCache(lastUid, lastSource);
            }
            // 清除旧的磁盘缓存
            if (!TextUtils.isEmpty(lastUid)) {
                clearDiskCache(context, lastUid, lastSource);
            }
        }
        
        // 保存当前 uid/source 到元数据
        metaPrefs.edit()
                .putString("last_homepage_uid", currentUid != null ? currentUid : "")
                .putString("last_homepage_source", currentSource)
                .apply();
        
        // The metadata is written on every call, changed or not, and apply writes asynchronously.
        // The return value is true only when the uid differed from the stored one.
        return cleared;
    }

    /**
     * 清除所有磁盘缓存
     */
    public void clearAllDiskCache(Context context) {
        // Clears only the cache file, not the metadata file. Memory entries are untouched, so a
        // later readCache can still hit memory for a key that is gone on disk.
        try {
            context.getApplicationContext()
                    .getSharedPreferences("llm_chat_homepage_cache", Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .apply();
            LLMChatLogger.i("HomepageCacheManager", "clearAllDiskCache | cleared all");
        } catch (Exception e) {
            LLMChatLogger.e("HomepageCacheManager", "clearAllDiskCache | failed | error=" + e.getMessage());
        }
    }

    /**
     * 清除所有内存缓存
     */
    public void clearAllMemoryCache() {
        // Empties the shared static map for every user and source at once. Disk entries remain and
        // will be reloaded by the next readCache.
        memoryCache.clear();
        LLMChatLogger.i("HomepageCacheManager", "clearAllMemoryCache | cleared all");
    }

    /**
     * 清除指定用户的磁盘缓存
     */
    public void clearDiskCache(Context context, String uid, String source) {
        // Uses the same key rules as readCache and saveCache, so the uid and source normalisation
        // must match what was used when saving.
        String cacheKey = generateCacheKey(uid, source);
        if (cacheKey == null) {
            return;
        }
        try {
            // The removal is applied asynchronously. Failures such as a context without an
            // application context are logged instead of thrown.
            getCachePreferences(context).edit().remove(cacheKey).apply();
            LLMChatLogger.i("HomepageCacheManager", "clearDiskCache | key=" + cacheKey);
        } catch (Exception e) {
            LLMChatLogger.e("HomepageCacheManager", "clearDiskCache | failed | key=" + cacheKey + " | error=" + e.getMessage());
        }
    }

    /**
     * 清除指定用户的内存缓存
     */
    public void clearMemoryCache(String uid, String source) {
        // Removes only the memory entry for this key. The disk copy stays and will refill memory
        // on the next read.
        String cacheKey = generateCacheKey(uid, source);
        if (cacheKey != null) {
            memoryCache.remove(cacheKey);
            LLMChatLogger.i("HomepageCacheManager", "clearMemoryCache | key=" + cacheKey);
        }
    }

    /**
     * 发送消息成功后同步消息到缓存（统一入口）
     *
     * @param context Android Context
     * @param uid 用户 uid
     * @param source 来源
     * @param mainConversationId 主会话 ID
     * @param conversationId 本次会话 ID
     * @param query 用户问题
     * @param answer AI 回答
     * @param messageId 消息 ID
     * @return 是否成功同步
     */
    public boolean syncMessageToCache(Context context, String uid, String source, 
                                      String mainConversationId, String conversationId, 
                                      String query, String answer, String messageId) {
        // 只处理主会话的消息
        if (TextUtils.isEmpty(mainConversationId) || !mainConversationId.equals(conversationId)) {
            // Appends only when the message belongs to the main conversation. For example, main
            // "c1" with conversation "c2" is skipped, and an empty main id is always skipped.
            LLMChatLogger.i("HomepageCacheManager", "syncMessageToCache | skipped (not main conversation)");
            return false;
        }

        // Normalises the uid and source exactly as saveCache does, so the append lands on the
        // entry that was saved.
        String cacheKey = generateCacheKey(uid, source);
        if (cacheKey == null) {
            LLMChatLogger.e("HomepageCacheManager", "syncMessageToCache | cacheKey is null");
            return false;
        }

        // 优先从内存缓存获取，内存缓存没有再从磁盘读取
        HomepageResult cachedResult = memoryCache.get(cacheKey);
        // On a memory miss, the disk JSON is parsed and put back into memory. The append below
        // then mutates the same object that memory holds.
        if (cachedResult == null) {
            // 内存缓存没有，尝试从磁盘读取
            try {
                SharedPreferences prefs = getCachePreferences(context);
                String json = prefs.getString(cacheKey, null);
                if (!TextUtils.isEmpty(json)) {
                    // A parse error is caught below and only logged. cachedResult then stays null
                    // and the method returns false.
                    cachedResult = GsonUtil.instance().fromJson(json, HomepageResult.class);
                    if (cachedResult != null) {
                        // 回填内存缓存
                        memoryCache.put(cacheKey, cachedResult);
                    }
                }
            } catch (Exception e) {
                LLMChatLogger.e("HomepageCacheManager", "syncMessageToCache | disk read failed | error=" + e.getMessage());
            }
        }

        // With no cached homepage at all there is nothing to append to. The message then appears
        // only after the next full save from the server.
        if (cachedResult == null) {
            LLMChatLogger.i("HomepageCacheManager", "syncMessageToCache | no cache to sync");
            return false;
        }

        // 只有 showType == 1 (历史消息模式) 才需要追加
        if (cachedResult.show_type != 1 || cachedResult.message_result == null) {
            LLMChatLogger.i("HomepageCacheManager", "syncMessageToCache | skipped (not history mode)");
            return false;
        }

        // From here on, show_type is 1 (history mode) and message_result is non-null. A
        // welcome-mode cache (type 0) is never changed by a sent message.
        try {
            // 创建新消息
            HistoryMessage newMessage = createHistoryMessage(messageId, query, answer, conversationId);
            // Null comes back when the query or answer is empty, so partial exchanges are never
            // cached.
            if (newMessage == null) {
                LLMChatLogger.e("HomepageCacheManager", "syncMessageToCache | createHistoryMessage failed");
                return false;
            }

            // 追加到缓存
            HistoryMessageResult messageResult = cachedResult.message_result;
            // A history result whose list is null gets an empty list first, so the add below
            // cannot fail.
            if (messageResult.messages == null) {
                messageResult.messages = new ArrayList<>();
            }
            
            int beforeSize = cachedResult.message_result.messages.size();
            // Appends at the end and does not check for a duplicate id. The list is the live
            // object held in memory, so any caller that got this result from readCache sees the
            // new message at once.
            cachedResult.message_result.messages.add(newMessage);
            int afterSize = cachedResult.message_result.messages.size();
            
            LLMChatLogger.i("HomepageCacheManager", "syncMessageToCache | appended message" +
                    " | size=" + beforeSize + "->" + afterSize +
                    " lastIdBefore=" + (beforeSize > 0 ? cachedResult.message_result.messages.get(beforeSize - 1).id : "none") +
                    " lastIdAfter=" + cachedResult.message_result.messages.get(afterSize - 1).id +
                    " newId=" + messageId);

            // 更新内存缓存
            memoryCache.put(cacheKey, cachedResult);

            // 验证内存缓存是否真的更新了
            HomepageResult verifyResult = memoryCache.get(cacheKey);
            // Reads the map back only to log the stored size and last id. The result does not
            // affect the return value.
            int verifySize = 0;
            String verifyLastId = "none";
            if (verifyResult != null && verifyResult.message_result != null && verifyResult.message_result.messages != null) {
                verifySize = verifyResult.message_result.messages.size();
                if (verifySize > 0) {
                    verifyLastId = verifyResult.message_result.messages.get(verifySize - 1).id;
                }
            }
            LLMChatLogger.i("HomepageCacheManager", "syncMessageToCache | verified memory cache" +
                    " | key=" + cacheKey + " size=" + verifySize + " lastId=" + verifyLastId);

            // 更新磁盘缓存
            String json = GsonUtil.instance().toJson(cachedResult);
            // Re-serialises the whole result, so the disk entry always reflects memory after the
            // append, including any earlier in-place rating changes.
            if (!TextUtils.isEmpty(json)) {
                getCachePreferences(context).edit().putString(cacheKey, json).apply();
            }

            LLMChatLogger.i("HomepageCacheManager", "syncMessageToCache | success" +
                    " | key=" + cacheKey + " totalMessages=" + cachedResult.message_result.messages.size());
            // True means the message was added in memory and a disk write was queued. The
            // asynchronous apply gives no guarantee that the write has finished.
            return true;

        } catch (Exception e) {
            LLMChatLogger.e("HomepageCacheManager", "syncMessageToCache | failed | error=" + e.getMessage());
            return false;
        }
    }

    /**
     * 创建历史消息对象
     */
    private HistoryMessage createHistoryMessage(String messageId, String query, String answer, String conversationId) {
        // 校验必要参数
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(answer)) {
            // An empty query or answer returns null, and syncMessageToCache reports that as a
            // failure.
            return null;
        }

        try {
            long timestamp = System.currentTimeMillis();
            HistoryMessage message = new HistoryMessage();
            // When the caller has no message id, a random UUID is used. The id compared later
            // against server data will then not match the server's id for the same message.
            message.id = TextUtils.isEmpty(messageId) ? UUID.randomUUID().toString() : messageId;
            message.conversation_id = conversationId;
            message.query = query;
            message.answer = answer;
            message.created_at = timestamp;
            // New messages start unrated. syncMessageRating or updateMemoryCacheRating can change
            // this later.
            message.rating = 0;
            return message;
        } catch (Exception e) {
            LLMChatLogger.e("HomepageCacheManager", "createHistoryMessage | failed | error=" + e.getMessage());
            return null;
        }
    }

    /**
     * 生成缓存 key
     * 格式：AIChatHomepageCache_{uid}_{source}
     *
     * @param uid 用户 uid，可为 null
     * @param source 来源，可为 null，默认值为 "app"
     * @return 缓存 key
     */
    public String generateCacheKey(String uid, String source) {
        // 如果 source 为空，使用默认值 "app"
        if (TextUtils.isEmpty(source)) {
            // An empty or null source becomes "app". For example, uid "42" with a null source
            // gives "AIChatHomepageCache_42_app".
            source = "app";
        }
        
        // With no uid the key has only the source. For example, uid null and source "app" gives
        // "AIChatHomepageCache_app", and every anonymous caller shares that one entry.
        if (TextUtils.isEmpty(uid)) {
            return "AIChatHomepageCache_" + source;
        }
        return "AIChatHomepageCache_" + uid + "_" + source;
    }

    /**
     * 读取缓存
     * 优先从内存缓存读取，内存缓存没有再从 SharedPreferences 读取
     *
     * @param context Android Context
     * @param uid 用户 uid
     * @param source 来源
     * @return 缓存的首页数据，未命中返回 null
     */
    public HomepageResult readCache(Context context, String uid, String source) {
        // The key rules here must match saveCache and syncMessageToCache, or reads will miss.
        String cacheKey = generateCacheKey(uid, source);
        if (cacheKey == null) {
            return null;
        }

        // 1. 先从内存缓存读取
        HomepageResult memoryResult = memoryCache.get(cacheKey);
        // A memory hit returns the shared live object, not a copy. Callers that change it also
        // change the cache.
        if (memoryResult != null) {
            // 记录缓存中消息的最后一条 ID（用于校验消息数量）
            int msgCount = 0;
            String lastMsgId = "N/A";
            // Message count and last id are only worked out for history mode, to trace whether
            // appended messages survived. Otherwise the log shows 0 and "N/A".
            if (memoryResult.show_type == 1 && memoryResult.message_result != null && 
                memoryResult.message_result.messages != null) {
                msgCount = memoryResult.message_result.messages.size();
                if (msgCount > 0) {
                    lastMsgId = memoryResult.message_result.messages.get(msgCount - 1).id;
                }
            }
            
            LLMChatLogger.i("HomepageCacheManager", "readCache | key=" + cacheKey + " | hit=memory" +
                    " | showType=" + memoryResult.show_type + " msgCount=" + msgCount + " lastId=" + lastMsgId);
            return memoryResult;
        }

        // 2. 从 SharedPreferences 读取
        try {
            // On a memory miss the JSON is read from the cache file. A missing or empty string
            // falls through to the miss result.
            SharedPreferences prefs = getCachePreferences(context);
            String json = prefs.getString(cacheKey, null);
            if (!TextUtils.isEmpty(json)) {
                // The parsed object is stored in memory before it is returned. Later reads then
                // hit memory and return this same instance.
                HomepageResult result = GsonUtil.instance().fromJson(json, HomepageResult.class);
                if (result != null) {
                    // 回填内存缓存
                    memoryCache.put(cacheKey, result);
                    LLMChatLogger.i("HomepageCacheManager", "readCache | key=" + cacheKey + " | hit=disk" +
                            " | showType=" + result.show_type);
                    return result;
                }
            }
        } catch (Exception e) {
            LLMChatLogger.e("HomepageCacheManager", "readCache | disk read failed | key=" + cacheKey + " | error=" + e.getMessage());
        }

        // Reached on a missing entry, a parse that yields null, or an exception while reading.
        LLMChatLogger.i("HomepageCacheManager", "readCache | key=" + cacheKey + " | hit=miss");
        return null;
    }

    /**
     * 保存缓存
     * 同时写入 SharedPreferences 和内存缓存
     *
     * @param context Android Context
     * @param uid 用户 uid
     * @param source 来源
     * @param result 首页数据
     */
    public void saveCache(Context context, String uid, String source, HomepageResult result) {
        // A null result is ignored rather than stored, so saving null never erases an existing
        // entry. Use invalidateCache for that.
        if (result == null) {
            return;
        }

        String cacheKey = generateCacheKey(uid, source);
        if (cacheKey == null) {
            return;
        }

        try {
            // 记录要保存的消息条数
            int msgCount = 0;
            // Message stats come only from history-mode results and are used just for the log line
            // at the end.
            String lastMsgId = "N/A";
            if (result.show_type == 1 && result.message_result != null && result.message_result.messages != null) {
                msgCount = result.message_result.messages.size();
                if (msgCount > 0) {
                    lastMsgId = result.message_result.messages.get(msgCount - 1).id;
                }
            }

            // 写入内存缓存
            memoryCache.put(cacheKey, result);

            // 验证内存缓存
            HomepageResult verifyResult = memoryCache.get(cacheKey);
            // The read-back checks only that the map holds the object just put. The counts are
            // logged alongside the counts worked out before the put.
            int verifyMsgCount = 0;
            String verifyLastId = "none";
            if (verifyResult != null && verifyResult.message_result != null && 
                verifyResult.message_result.messages != null) {
                verifyMsgCount = verifyResult.message_result.messages.size();
                if (verifyMsgCount > 0) {
                    verifyLastId = verifyResult.message_result.messages.get(verifyMsgCount - 1).id;
                }
            }

            // 写入 SharedPreferences
            String json = GsonUtil.instance().toJson(result);
            // Memory is updated before serialisation. If toJson throws, memory keeps the new
            // result while disk keeps the older JSON until the next successful save.
            if (!TextUtils.isEmpty(json)) {
                getCachePreferences(context).edit().putString(cacheKey, json).apply();
            }

            LLMChatLogger.i("HomepageCacheManager", "saveCache | key=" + cacheKey + 
                    " | showType=" + result.show_type + 
                    " msgCount=" + msgCount + 
                    " lastMsgId=" + lastMsgId +
                    " verified size=" + verifyMsgCount +
                    " lastId=" + verifyLastId +
                    " success=true");
        } catch (Exception e) {
            LLMChatLogger.e("HomepageCacheManager", "saveCache | failed | key=" + cacheKey + " | error=" + e.getMessage());
        }
    }

    /**
     * 获取缓存 SharedPreferences
     */
    private SharedPreferences getCachePreferences(Context context) {
        // Always goes through the application context, so any Context passed in by callers is not
        // held and the same preferences file is used.
        return context.getApplicationContext().getSharedPreferences(
                "llm_chat_homepage_cache", Context.MODE_PRIVATE);
    }

    /**
     * Callback for rating changes that updateMemoryCacheRating applies to cached messages. The map
     * is keyed by message id.
     */
    public interface OnRatingUpdateListener {
        void onRatingUpdated(Map<String, Integer> ratingMap);
    }

    /**
     * Only one listener is kept. A new setter call replaces the old one, and passing null turns
     * notification off.
     */
    private OnRatingUpdateListener ratingUpdateListener;

    /**
     * Stores the listener on the singleton. It stays referenced until it is replaced or cleared
     * with null.
     */
    public void setOnRatingUpdateListener(OnRatingUpdateListener listener) {
        this.ratingUpdateListener = listener;
    }

    /**
     * 比较两个 HomepageResult 是否相同
     *
     * @param cached 缓存中的数据
     * @param fresh 接口返回的数据
     * @return true 表示相同，false 表示不同
     */
    public boolean isSameAsCache(HomepageResult cached, HomepageResult fresh) {
        // Null on either side counts as different. Fields are then compared in a fixed order:
        // show_type, show_history_load, main_conversation_id, then the mode-specific content. The
        // first mismatch returns false.
        if (cached == null || fresh == null) {
            return false;
        }

        // 记录比较时的关键信息
        int cachedMsgSize = 0;
        String cachedLastId = "N/A";
        if (cached.message_result != null && cached.message_result.messages != null) {
            cachedMsgSize = cached.message_result.messages.size();
            if (cachedMsgSize > 0) {
                cachedLastId = cached.message_result.messages.get(cachedMsgSize - 1).id;
            }
        }

        LLMChatLogger.i("HomepageCacheManager", "isSameAsCache | entry" +
                " | cached.showType=" + cached.show_type +
                " cached.msgCount=" + cachedMsgSize +
                " cached.lastId=" + cachedLastId);

        // 比较 show_type
        if (cached.show_type != fresh.show_type) {
            LLMChatLogger.i("HomepageCacheManager", "isSameAsCache | show_type different" +
                    " | cached=" + cached.show_type + " fresh=" + fresh.show_type);
            return false;
        }

        // 比较 show_history_load
        if (cached.show_history_load != fresh.show_history_load) {
            LLMChatLogger.i("HomepageCacheManager", "isSameAsCache | show_history_load different");
            return false;
        }

        // 比较 main_conversation_id
        if (!TextUtils.equals(cached.main_conversation_id, fresh.main_conversation_id)) {
            LLMChatLogger.i("HomepageCacheManager", "isSameAsCache | main_conversation_id different");
            return false;
        }

        // 根据 show_type 比较具体内容
        if (fresh.show_type == 0) {
            // 比较 welcome_result
            boolean sameWelcome = isSameWelcome(cached.welcome_result, fresh.welcome_result);
            LLMChatLogger.i("HomepageCacheManager", "isSameAsCache | show_type=0" +
                    " | welcomeResult=" + (sameWelcome ? "same" : "different"));
            return sameWelcome;
        } else if (fresh.show_type == 1) {
            // 比较 message_result
            boolean sameMessages = isSameMessages(cached.message_result, fresh.message_result);
            LLMChatLogger.i("HomepageCacheManager", "isSameAsCache | show_type=1" +
                    " | messageResult=" + (sameMessages ? "same" : "different"));
            return sameMessages;
        }

        // Any show_type other than 0 or 1 is treated as different even when both sides match. For
        // example, cached and fresh both type 2 returns false.
        return false;
    }

    /**
     * 比较消息列表
     */
    private boolean isSameMessages(HistoryMessageResult cached, HistoryMessageResult fresh) {
        // 处理 null 情况
        if (cached == null && fresh == null) {
            // Two null results count as the same, and one null against a non-null result counts as
            // different.
            return true;
        }
        if (cached == null || fresh == null) {
            LLMChatLogger.i("HomepageCacheManager", "isSameMessages | null check" +
                    " | cached=" + (cached != null) + " fresh=" + (fresh != null));
            return false;
        }

        List<HistoryMessage> cachedList = cached.messages;
        List<HistoryMessage> freshList = fresh.messages;

        // 处理 null 情况
        if (cachedList == null && freshList == null) {
            // The same null rule applies to the inner message lists.
            return true;
        }
        if (cachedList == null || freshList == null) {
            LLMChatLogger.i("HomepageCacheManager", "isSameMessages | messages null" +
                    " | cached=" + (cachedList != null) + " fresh=" + (freshList != null));
            return false;
        }

        LLMChatLogger.i("HomepageCacheManager", "isSameMessages | entry" +
                " | cached.size=" + cachedList.size() + " fresh.size=" + freshList.size());

        // 以消息 ID 为准，而不是数量
        // 先取两者最后一条消息 ID 比较（如果都存在）
        int minSize = Math.min(cachedList.size(), freshList.size());
        
        // 如果任一列表为空，比较消息数量
        if (minSize == 0) {
            // When either list is empty, only the sizes decide. For example, both empty gives
            // true, and 0 against 3 gives false.
            if (cachedList.size() != freshList.size()) {
                LLMChatLogger.i("HomepageCacheManager", "isSameMessages | message count different" +
                        " | cached=" + cachedList.size() + " fresh=" + freshList.size());
                return false;
            }
            return true;
        }
        
        // Only the last messages are compared by id. Differences earlier in the lists are not
        // detected.
        HistoryMessage lastCached = cachedList.get(cachedList.size() - 1);
        HistoryMessage lastFresh = freshList.get(freshList.size() - 1);
        
        // 如果缓存的大小大于接口返回的大小，说明有本地新消息被追加到了缓存
        // 此时比较最后一条消息 ID，如果相同说明接口返回了所有本地消息
        if (cachedList.size() > freshList.size()) {
            // A cache longer than the server list holds locally appended messages. It still counts
            // as the same when the last ids match. For example, cached [a,b,c,d] and fresh [a,b,d]
            // give true. Cached [a,b,c] and fresh [a,b] give false, because c against b differs.
            if (!TextUtils.equals(lastCached.id, lastFresh.id)) {
                LLMChatLogger.i("HomepageCacheManager", "isSameMessages | last message id different" +
                        " (cache has " + (cachedList.size() - freshList.size()) + " local msg not on server)" +
                        " | cached=" + lastCached.id + " fresh=" + lastFresh.id);
                return false;
            }
            LLMChatLogger.i("HomepageCacheManager", "isSameMessages | same (cache has " + 
                    (cachedList.size() - freshList.size()) + " local message, server included)");
            return true;
        }

        // 比较最后一条消息 ID
        if (!TextUtils.equals(lastCached.id, lastFresh.id)) {
            LLMChatLogger.i("HomepageCacheManager", "isSameMessages | last message id different" +
                    " | cached=" + lastCached.id + " fresh=" + lastFresh.id);
            return false;
        }
        
        // 比较消息数量
        if (cachedList.size() != freshList.size()) {
            LLMChatLogger.i("HomepageCacheManager", "isSameMessages | message count different" +
                    " | cached=" + cachedList.size() + " fresh=" + freshList.size());
            return false;
        }

        // Reached when the last ids match and the sizes are equal. A server list longer than the
        // cache with the same last id, such as cached [a,c] and fresh [a,b,c], fails the size
        // check above instead.
        return true;
    }

    /**
     * 比较欢迎语命令卡
     */
    private boolean isSameWelcome(WelcomeResult cached, WelcomeResult fresh) {
        // 处理 null
        if (cached == null && fresh == null) {
            // Two missing welcome results count as the same, and one missing result counts as
            // different.
            return true;
        }
        if (cached == null || fresh == null) {
            LLMChatLogger.i("HomepageCacheManager", "isSameWelcome | null check failed" +
                    " | cached=" + (cached != null) + " fresh=" + (fresh != null));
            return false;
        }

        // 比较 introduction 和 icon
        if (!TextUtils.equals(cached.getIntroduction(), fresh.getIntroduction())) {
            LLMChatLogger.i("HomepageCacheManager", "isSameWelcome | introduction different");
            return false;
        }

        // The introduction and icon must both match exactly before the recommended questions are
        // checked.
        if (!TextUtils.equals(cached.getIcon(), fresh.getIcon())) {
            LLMChatLogger.i("HomepageCacheManager", "isSameWelcome | icon different");
            return false;
        }

        // 比较 recoQuestionResult
        if (cached.getRecoQuestionResult() == null && fresh.getRecoQuestionResult() == null) {
            // With both recommendation results absent, the welcome results are equal once the
            // introduction and icon match.
            return true;
        }
        if (cached.getRecoQuestionResult() == null || fresh.getRecoQuestionResult() == null) {
            LLMChatLogger.i("HomepageCacheManager", "isSameWelcome | recoQuestionResult null check failed");
            return false;
        }

        WelcomeResult.RecoQuestionResult cachedReco = cached.getRecoQuestionResult();
        WelcomeResult.RecoQuestionResult freshReco = fresh.getRecoQuestionResult();

        // 比较 desc
        if (!TextUtils.equals(cachedReco.getDesc(), freshReco.getDesc())) {
            LLMChatLogger.i("HomepageCacheManager", "isSameWelcome | desc different");
            return false;
        }

        // 比较 recoQuestion 列表
        List<WelcomeResult.RecoQuestion> cachedList = cachedReco.getRecoQuestion();
        List<WelcomeResult.RecoQuestion> freshList = freshReco.getRecoQuestion();

        // Null recommendation lists follow the same both-null or one-null rule.
        if (cachedList == null && freshList == null) {
            return true;
        }
        if (cachedList == null || freshList == null) {
            LLMChatLogger.i("HomepageCacheManager", "isSameWelcome | recoQuestion list null check failed");
            return false;
        }

        // The sizes must be equal before the queries are compared pair by pair.
        if (cachedList.size() != freshList.size()) {
            LLMChatLogger.i("HomepageCacheManager", "isSameWelcome | recoQuestion size different" +
                    " | cached=" + cachedList.size() + " fresh=" + freshList.size());
            return false;
        }

        // 比较每个推荐问题的 query
        for (int i = 0; i < cachedList.size(); i++) {
            // Only each question's query text is compared, and in order. The same questions in a
            // different order count as different.
            if (!TextUtils.equals(cachedList.get(i).getQuery(), freshList.get(i).getQuery())) {
                LLMChatLogger.i("HomepageCacheManager", "isSameWelcome | recoQuestion[" + i + "] different" +
                        " | cached=" + cachedList.get(i).getQuery() + " fresh=" + freshList.get(i).getQuery());
                return false;
            }
        }

        return true;
    }

    /**
     * 更新内存缓存中的消息评分
     *
     * @param cached 缓存结果
     * @param fresh 新结果（包含最新评分）
     */
    public void updateMemoryCacheRating(HomepageResult cached, HomepageResult fresh) {
        // Applies only to a history-mode cache with message lists on both sides. Anything else
        // returns without a change or a notification.
        if (cached == null || fresh == null || cached.show_type != 1) {
            return;
        }

        List<HistoryMessage> cachedList = cached.message_result != null ? cached.message_result.messages : null;
        List<HistoryMessage> freshList = fresh.message_result != null ? fresh.message_result.messages : null;

        if (cachedList == null || freshList == null) {
            return;
        }

        // Counts only messages whose rating actually changed. This count decides whether the
        // listener is called.
        int updateCount = 0;
        // 构建 fresh 的 messageId -> rating 映射
        Map<String, Integer> cachedRating = new HashMap<>();
        // Despite its name, the map holds the fresh ratings. When the fresh list has duplicate
        // ids, the last one wins. Null messages and null ids are skipped.
        for (HistoryMessage msg : freshList) {
            if (msg == null || msg.id == null) continue;
            cachedRating.put(msg.id, msg.rating);
        }

        // 更新 cached 的 rating
        for (HistoryMessage msg : cachedList) {
            // Cached messages with no fresh counterpart, such as locally appended ones, keep their
            // current rating.
            if (msg == null || msg.id == null) continue;
            if (cachedRating.containsKey(msg.id)) {
                int newRating = cachedRating.get(msg.id);
                if (msg.rating != newRating) {
                    msg.rating = newRating;
                    updateCount++;
                }
            }
        }

        // Only the in-memory objects are changed here. Nothing is written to disk, so the stored
        // JSON keeps the old ratings until a later save re-serialises this object.
        if (updateCount > 0) {
            LLMChatLogger.i("HomepageCacheManager", "updateMemoryCacheRating | updated " + updateCount + " ratings");
            // 通知UI层更新评分状态（如果有监听器）
            if (ratingUpdateListener != null) {
                // The listener gets the full id-to-rating map from the fresh list, not just the
                // entries that changed.
                ratingUpdateListener.onRatingUpdated(cachedRating);
            }
        }
    }

    /**
     * 获取是否启用首页缓存
     *
     * @return 是否启用缓存
     */
    public boolean isCacheEnabled() {
        // Returns true on every call, so callers that check it always take the cache path.
        return true;
    }

    /**
     * Updates the rating of one cached message by id. A null uid or message id returns at once, so
     * the anonymous entry without a uid is never changed here.
     */
    public void syncMessageRating(Context context, String uid, String source, String messageId, int rating) {
        if (uid == null || messageId == null) return;
        
        String cacheKey = generateCacheKey(uid, source);
        if (cacheKey == null) return;
        
        // 1. Update memory cache
        HomepageResult memoryResult = memoryCache.get(cacheKey);
        boolean memoryUpdated = false;
        // Works only on an entry already in memory. On a memory miss the disk copy is left
        // untouched, even when it holds the message.
        if (memoryResult != null && memoryResult.show_type == 1 && memoryResult.message_result != null) {
            List<HistoryMessage> messages = memoryResult.message_result.messages;
            if (messages != null) {
                for (HistoryMessage msg : messages) {
                    if (msg != null && messageId.equals(msg.id)) {
                        if (msg.rating != rating) {
                            msg.rating = rating;
                            memoryUpdated = true;
                            LLMChatLogger.i("HomepageCacheManager", "syncMessageRating | updated messageId=" + messageId + " rating=" + rating);
                        }
                        // Stops at the first message with a matching id, whether or not its rating
                        // changed. Later duplicates with the same id are left as they are.
                        break;
                    }
                }
            }
        }
        
        // 2. Update disk cache (only if memory updated to avoid unnecessary disk io)
        if (memoryUpdated && context != null) {
            // Disk is rewritten only when a rating actually changed and a context was given. The
            // whole result is re-serialised, which also saves any messages appended earlier.
            try {
                String json = GsonUtil.instance().toJson(memoryResult);
                if (!TextUtils.isEmpty(json)) {
                    getCachePreferences(context).edit().putString(cacheKey, json).apply();
                    LLMChatLogger.i("HomepageCacheManager", "syncMessageRating | saved to disk | key=" + cacheKey);
                }
            } catch (Exception e) {
                LLMChatLogger.e("HomepageCacheManager", "syncMessageRating | failed to save to disk", e);
            }
        }
    }

    /**
     * 使缓存失效，同时清除内存缓存和磁盘缓存
     *
     * @param context Android Context
     * @param uid 用户ID
     * @param source 来源
     */
    public void invalidateCache(Context context, String uid, String source) {
        // Unlike saveCache, this does remove the entry, from both stores, using the same key rules
        // as every other method here.
        String cacheKey = generateCacheKey(uid, source);
        if (cacheKey == null) {
            LLMChatLogger.e("HomepageCacheManager", "invalidateCache | cacheKey is null");
            return;
        }

        // a) 清内存缓存
        memoryCache.remove(cacheKey);
        LLMChatLogger.i("HomepageCacheManager", "invalidateCache | removed memory cache | key=" + cacheKey);

        // b) 清磁盘缓存
        try {
            // The disk removal is asynchronous. A later readCache misses in memory, and after the
            // removal applies it misses on disk as well.
            getCachePreferences(context).edit().remove(cacheKey).apply();
            LLMChatLogger.i("HomepageCacheManager", "invalidateCache | removed disk cache | key=" + cacheKey);
        } catch (Exception e) {
            LLMChatLogger.e("HomepageCacheManager", "invalidateCache | failed to remove disk cache | error=" + e.getMessage());
        }
    }
}
