/*
 * Holds one favorite in memory, built from one of three sources: values entered locally, a stored
 * FavoriteEntry row, or a Favorite sent by the server. Each constructor fills the fields
 * differently. A local favorite starts dirty with both times set to now, while a server favorite
 * starts clean with both times taken from the server. msgId always follows the JSON content: it is
 * read from it in the constructors and recomputed by setContent, so the two stay in step unless
 * setMsgId is called afterwards.
 */
package com.alibaba.alimei.fav.model;

import android.text.TextUtils;

import com.alibaba.alimei.fav.db.entry.FavoriteEntry;
import com.alibaba.alimei.restfulapi.v2.data.Favorite;

import org.json.JSONObject;

/**
 * A favorite of one account as stored locally: local row id, server id (empty until uploaded),
 * type, title, summary and JSON content, plus dirty/delete flags for changes not yet sent to
 * the server. The message id used to spot a message favorited twice is read from the content's
 * "msgId" key.
 */
public class FavoriteModel {

    private long id;
    private String accountName;
    private String serverId;
    private String type;
    private String title;
    private String summary;
    private String content;
    private String tag;
    private long createTime;
    private long modifiedTime;
    private boolean dirty;
    private boolean delete;
    /**
     * Null when the content has no non-empty "msgId"; used to spot a message favorited twice.
     */
    private String msgId;

    /**
     * A new local favorite, dirty until uploaded, created and modified now.
     */
    public FavoriteModel(String accountName, String type, String content, String title, String summary) {
        this.accountName = accountName;
        this.type = type;
        this.content = content;
        this.title = title;
        this.summary = summary;
        // Marks the favorite for upload; serverId stays null and id stays 0 until they are set
        // later.
        this.dirty = true;
        long now = System.currentTimeMillis();
        this.createTime = now;
        this.modifiedTime = now;
        this.msgId = readMsgId(content);
    }

    /**
     * With a null entry only the account name is set, so id is 0, both flags are false and every
     * other field is null or 0.
     */
    public FavoriteModel(String accountName, FavoriteEntry entry) {
        this.accountName = accountName;
        if (entry == null) {
            return;
        }
        this.id = entry.id;
        this.serverId = entry.serverId;
        this.type = entry.type;
        this.title = entry.title;
        this.summary = entry.summary;
        this.content = entry.content;
        this.tag = entry.tag;
        this.createTime = entry.createTime;
        this.modifiedTime = entry.modifiedTime;
        // Flags are stored as ints, and any non-zero value reads as true, e.g. 2 gives true and 0
        // gives false.
        this.dirty = entry.dirty != 0;
        this.delete = entry.delete != 0;
        // A msgId stored in the row wins; only when it is null or empty is it parsed again from
        // the stored content.
        this.msgId = TextUtils.isEmpty(entry.msgId) ? readMsgId(entry.content) : entry.msgId;
    }

    /**
     * A favorite as the server sent it: clean, with the server id and time.
     */
    public FavoriteModel(String accountName, Favorite favorite) {
        this.accountName = accountName;
        if (favorite == null) {
            return;
        }
        this.serverId = favorite.getId();
        this.type = favorite.getType();
        this.content = favorite.getContent();
        // Only the server's modified time is read, so a server favorite gets the same value for
        // creation and modification.
        this.createTime = favorite.getModifiedTime();
        this.modifiedTime = favorite.getModifiedTime();
        JSONObject json = getContentJsonObject(content);
        if (json != null) {
            // optString with a null fallback gives null for a missing key; unlike readMsgId, an
            // empty "msgId" value stays an empty string here.
            this.title = json.optString("title", null);
            this.summary = json.optString("summary", null);
            this.msgId = json.optString("msgId", null);
        }
    }

    /**
     * The content parsed as a JSON object, or null when it is empty or not a JSON object.
     */
    public static JSONObject getContentJsonObject(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // The constructor throws for text that is not a JSON object, e.g. "[1]" or "abc", and
            // any such exception is turned into null.
            return new JSONObject(content);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for empty content, content that is not a JSON object, a missing key, or an
     * empty value, so {"msgId":""} gives null.
     */
    private static String readMsgId(String content) {
        JSONObject json = getContentJsonObject(content);
        if (json == null) {
            return null;
        }
        String value = json.optString("msgId", null);
        return TextUtils.isEmpty(value) ? null : value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Re-derives msgId so it matches the new content; content without a "msgId" key clears it.
        this.msgId = readMsgId(content);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Sets msgId without touching content, so a later setContent replaces this value.
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
