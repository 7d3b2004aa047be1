/*
 * Holds one comment or reply as a serializable model with author fields, text, like state, display
 * limits, a free-form extra map and a nested list of replies. Identity comes from MapID, which
 * keeps up to two IDs fed through setCommentId, including any virtual_id entry seen by setExtra.
 * equals treats models whose ID pairs overlap as the same, and add and deleteReply rely on that to
 * dedupe and remove replies while adjusting the reply counter. setExtra also parses the
 * message_extend entry into a CommentMsgExt that backs the image, thumbnail and link getters. Each
 * method first asks AndroidInstantRuntime.support with its own key and, when that returns true,
 * hands the whole call to $ipChange instead of running its body.
 */
package com.alibaba.android.uc.service.dataservice.comment.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Both clone (shallow) and deepClone (serialization round trip) are offered. Serializable matters
 * because deepClone writes the whole object graph, including replies, extra and the message
 * extension.
 */
public class CommentModel implements Cloneable, Serializable {
    private static transient IpChange $ipChange;
    public static final String MESSAGE_EXTEND = "message_extend";
    public static final String PARAM_MESSAGE_EXTEND = "message_extend";
    public static final String PARAM_REPLY_AUTHOR = "parent_reply_author";
    public static final String PARAM_REPLY_ID = "parent_reply_id";
    public static final String PARAM_REPLY_ITEM_TYPE = "item_type";
    public static final String PARAM_REPLY_MESSAGE = "parent_reply_message";
    public static final String VIRTUAL_ID = "virtual_id";
    /**
     * Display limits are only stored and returned here. Nothing in this class reads them.
     */
    private long commentMaxLines;
    private List<CommentModel> commentReplies;
    private long createTime;
    /**
     * Besides plain key/value data, this map can carry virtual_id, message_extend and the
     * parent_reply_* keys. The typed getters below read those keys.
     */
    private Map<String, String> extra;
    private boolean isFirst;
    private long like;
    /**
     * A counter kept apart from commentReplies. add and deleteReply move it by one, and
     * setMaxReplies overwrites it, so it can differ from the list size.
     */
    private int mMaxReplies;
    /**
     * Stays null until setExtra runs. After that it is never null, though its lists may be.
     */
    private CommentMsgExt mMsgExt;
    private String message;
    private long replyMaxLines;
    private String userAvatar;
    private String userId;
    private String userName;
    /**
     * Created eagerly so the ID getters and verbID can read its fields without a null check.
     */
    private MapID commentId = new MapID();
    private boolean complaintEnable;
    private boolean readOnly;
    private boolean clickedLike = false;
    private boolean mExpandStatus = false;
    /**
     * getUserId cuts userId at the first occurrence of this separator.
     */
    private String mPartition = "@";

    /**
     * An inner (non-static) class, so serializing it also writes its enclosing CommentModel. It
     * holds at most two IDs: firstId is filled first and secondId only with a later, different
     * value.
     */
    public class MapID implements Serializable {
        private static transient IpChange $ipChange;
        public String firstId;
        public String secondId;

        private MapID() {
        }

        /**
         * Another MapID counts as equal when it is the same instance, or when either of its IDs
         * matches a non-empty ID here. For example, {a, b} equals {b, null}, but {a, null} does
         * not equal {c, d}. Non-MapID objects fall back to identity.
         */
        public boolean equals(Object obj) {
            if (AndroidInstantRuntime.support($ipChange, "94940")) {
                return ((Boolean) $ipChange.ipc$dispatch("94940", new Object[]{this, obj})).booleanValue();
            } else if (obj == null) {
                return false;
            } else {
                if (!(obj instanceof MapID)) {
                    return super.equals(obj);
                }
                return !super.equals(obj) ? contains(((MapID) obj).firstId) || contains(((MapID) obj).secondId) : true;
            }
        }

        /**
         * Empty or null input never matches, so two MapIDs with only empty IDs are never equal
         * unless they are the same instance.
         */
        private boolean contains(String str) {
            if (AndroidInstantRuntime.support($ipChange, "94939")) {
                return ((Boolean) $ipChange.ipc$dispatch("94939", new Object[]{this, str})).booleanValue();
            } else if (TextUtils.isEmpty(str)) {
                return false;
            } else {
                if (!TextUtils.isEmpty(this.firstId) && TextUtils.equals(this.firstId, str)) {
                    return true;
                }
                if (TextUtils.isEmpty(this.secondId) || !TextUtils.equals(this.secondId, str)) {
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * Replaces mMsgExt on every call. Empty input, or JSON that GsonUtil.parse turns into null,
     * yields an empty CommentMsgExt, so callers always get a non-null result.
     */
    @NonNull
    private CommentMsgExt setMsgExt(String messageExtend) {
        if (AndroidInstantRuntime.support($ipChange, "94987")) {
            return (CommentMsgExt) $ipChange.ipc$dispatch("94987", new Object[]{this, messageExtend});
        } else if (StringUtil.isEmpty(messageExtend)) {
            this.mMsgExt = new CommentMsgExt();
            return this.mMsgExt;
        } else {
            this.mMsgExt = GsonUtil.parse(messageExtend, CommentMsgExt.class);
            if (this.mMsgExt == null) {
                this.mMsgExt = new CommentMsgExt();
            }
            return this.mMsgExt;
        }
    }

    /**
     * Returns null only before setExtra has been called. Afterwards it returns whatever the parsed
     * JSON supplied for images, which may still be null.
     */
    public List<CommentImgInfo> getImages() {
        if (AndroidInstantRuntime.support($ipChange, "94953")) {
            return (List) $ipChange.ipc$dispatch("94953", new Object[]{this});
        } else if (this.mMsgExt == null) {
            return null;
        } else {
            return this.mMsgExt.mImages;
        }
    }

    public List<CommentImgInfo> getThumbnails() {
        if (AndroidInstantRuntime.support($ipChange, "94965")) {
            return (List) $ipChange.ipc$dispatch("94965", new Object[]{this});
        } else if (this.mMsgExt == null) {
            return null;
        } else {
            return this.mMsgExt.mThumbnails;
        }
    }

    public List<CommentLinkInfo> getHyperLinks() {
        if (AndroidInstantRuntime.support($ipChange, "94952")) {
            return (List) $ipChange.ipc$dispatch("94952", new Object[]{this});
        } else if (this.mMsgExt == null) {
            return null;
        } else {
            return this.mMsgExt.mHyperLinks;
        }
    }

    /**
     * This and the next three getters return null both when extra is null and when the key is
     * absent. Callers cannot tell those two cases apart.
     */
    public String getParamReplyId() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "94958")) {
            return (String) $ipChange.ipc$dispatch("94958", new Object[]{this});
        }
        if (this.extra != null) {
            if (this.extra.containsKey(PARAM_REPLY_ID)) {
                str = this.extra.get(PARAM_REPLY_ID);
                return str;
            }
        }
        str = null;
        return str;
    }

    public String getParentName() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "94960")) {
            return (String) $ipChange.ipc$dispatch("94960", new Object[]{this});
        }
        if (this.extra != null) {
            if (this.extra.containsKey(PARAM_REPLY_AUTHOR)) {
                str = this.extra.get(PARAM_REPLY_AUTHOR);
                return str;
            }
        }
        str = null;
        return str;
    }

    public String getParentMessage() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "94959")) {
            return (String) $ipChange.ipc$dispatch("94959", new Object[]{this});
        }
        if (this.extra != null) {
            if (this.extra.containsKey(PARAM_REPLY_MESSAGE)) {
                str = this.extra.get(PARAM_REPLY_MESSAGE);
                return str;
            }
        }
        str = null;
        return str;
    }

    public String getItemType() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "94954")) {
            return (String) $ipChange.ipc$dispatch("94954", new Object[]{this});
        }
        if (this.extra != null) {
            if (this.extra.containsKey(PARAM_REPLY_ITEM_TYPE)) {
                str = this.extra.get(PARAM_REPLY_ITEM_TYPE);
                return str;
            }
        }
        str = null;
        return str;
    }

    public void setCreateTime(long createTime) {
        if (AndroidInstantRuntime.support($ipChange, "94980")) {
            $ipChange.ipc$dispatch("94980", new Object[]{this, new Long(createTime)});
        } else {
            this.createTime = createTime;
        }
    }

    public long getCreateTime() {
        if (AndroidInstantRuntime.support($ipChange, "94950")) {
            return ((Long) $ipChange.ipc$dispatch("94950", new Object[]{this})).longValue();
        }
        return this.createTime;
    }

    /**
     * Stores the caller's list as is. Later add and deleteReply calls change that same list.
     */
    public void setCommentReplies(List<CommentModel> commentReplies) {
        if (AndroidInstantRuntime.support($ipChange, "94978")) {
            $ipChange.ipc$dispatch("94978", new Object[]{this, commentReplies});
            return;
        }
        this.commentReplies = commentReplies;
    }

    /**
     * Dedupes with CommentModel.equals, so a reply whose ID pair overlaps an existing reply with
     * the same isFirst is rejected. A new reply goes to index 0, which puts it first in the list.
     */
    public boolean add(CommentModel commentModel) {
        if (AndroidInstantRuntime.support($ipChange, "94941")) {
            return ((Boolean) $ipChange.ipc$dispatch("94941", new Object[]{this, commentModel})).booleanValue();
        } else if (commentModel == null) {
            return false;
        } else {
            if (this.commentReplies == null) {
                this.commentReplies = new ArrayList();
            }
            if (this.commentReplies.contains(commentModel)) {
                return false;
            }
            this.commentReplies.add(0, commentModel);
            // Incremented only on a real insert, so a duplicate leaves the counter unchanged.
            this.mMaxReplies++;
            return true;
        }
    }

    /**
     * Removes the first reply that equals the argument by overlapping ID and isFirst, which may be
     * a different instance than the one passed in.
     */
    public boolean deleteReply(CommentModel comment) {
        if (AndroidInstantRuntime.support($ipChange, "94945")) {
            return ((Boolean) $ipChange.ipc$dispatch("94945", new Object[]{this, comment})).booleanValue();
        } else if (comment == null) {
            return false;
        } else {
            // Creates an empty list even on a delete, so commentReplies is non-null after any call
            // that passes a non-null argument.
            if (this.commentReplies == null) {
                this.commentReplies = new ArrayList();
            }
            if (!this.commentReplies.contains(comment)) {
                return false;
            }
            this.commentReplies.remove(comment);
            this.mMaxReplies--;
            return true;
        }
    }

    /**
     * Lazily creates the list, so the result is never null and is the live list, not a copy.
     */
    public List<CommentModel> getCommentReplies() {
        if (AndroidInstantRuntime.support($ipChange, "94949")) {
            return (List) $ipChange.ipc$dispatch("94949", new Object[]{this});
        }
        if (this.commentReplies == null) {
            this.commentReplies = new ArrayList();
        }
        return this.commentReplies;
    }

    public void setFirst(boolean first) {
        if (AndroidInstantRuntime.support($ipChange, "94983")) {
            $ipChange.ipc$dispatch("94983", new Object[]{this, new Boolean(first)});
        } else {
            this.isFirst = first;
        }
    }

    public boolean isFirst() {
        if (AndroidInstantRuntime.support($ipChange, "94973")) {
            return ((Boolean) $ipChange.ipc$dispatch("94973", new Object[]{this})).booleanValue();
        }
        return this.isFirst;
    }

    /**
     * Prefers the second ID. With setCommentId("v1") followed by setCommentId("r9"), this returns
     * r9 while getRelCommentId returns v1. With only "v1" set, both return v1.
     */
    public String getCommentId() {
        if (AndroidInstantRuntime.support($ipChange, "94947")) {
            return (String) $ipChange.ipc$dispatch("94947", new Object[]{this});
        } else if (!TextUtils.isEmpty(this.commentId.secondId)) {
            return this.commentId.secondId;
        } else {
            return this.commentId.firstId;
        }
    }

    /**
     * First-level comments report no reply ID. Everything else reports its own comment ID.
     */
    public String getReplyId() {
        if (AndroidInstantRuntime.support($ipChange, "94963")) {
            return (String) $ipChange.ipc$dispatch("94963", new Object[]{this});
        } else if (this.isFirst) {
            return null;
        } else {
            return getCommentId();
        }
    }

    /**
     * For a first-level comment, this returns its own ID. Otherwise it returns the ID from the
     * passed key, or null if the key is null.
     */
    public String getRealCommentId(CommentDataKey mSelectCommentId) {
        if (AndroidInstantRuntime.support($ipChange, "94961")) {
            return (String) $ipChange.ipc$dispatch("94961", new Object[]{this, mSelectCommentId});
        } else if (this.isFirst) {
            return getCommentId();
        } else {
            if (mSelectCommentId != null) {
                return mSelectCommentId.getCommentId();
            }
            return null;
        }
    }

    public String getRelCommentId() {
        if (AndroidInstantRuntime.support($ipChange, "94962")) {
            return (String) $ipChange.ipc$dispatch("94962", new Object[]{this});
        } else if (!TextUtils.isEmpty(this.commentId.firstId)) {
            return this.commentId.firstId;
        } else {
            return this.commentId.secondId;
        }
    }

    /**
     * Accepts at most two distinct IDs. Empty values, a repeat of firstId, and any value arriving
     * once both slots are filled are ignored.
     */
    public void setCommentId(String virtualId) {
        if (AndroidInstantRuntime.support($ipChange, "94976")) {
            $ipChange.ipc$dispatch("94976", new Object[]{this, virtualId});
        } else if (!TextUtils.isEmpty(virtualId)) {
            if (TextUtils.isEmpty(this.commentId.firstId)) {
                this.commentId.firstId = virtualId;
            } else if (!TextUtils.equals(this.commentId.firstId, virtualId) && TextUtils.isEmpty(this.commentId.secondId)) {
                this.commentId.secondId = virtualId;
            }
        }
    }

    public void setUserId(String userId) {
        if (AndroidInstantRuntime.support($ipChange, "94991")) {
            $ipChange.ipc$dispatch("94991", new Object[]{this, userId});
        } else {
            this.userId = userId;
        }
    }

    public void setComplaintEnable(boolean complaintEnable) {
        if (AndroidInstantRuntime.support($ipChange, "94979")) {
            $ipChange.ipc$dispatch("94979", new Object[]{this, new Boolean(complaintEnable)});
        } else {
            this.complaintEnable = complaintEnable;
        }
    }

    public boolean isComplaintEnable() {
        if (AndroidInstantRuntime.support($ipChange, "94971")) {
            return ((Boolean) $ipChange.ipc$dispatch("94971", new Object[]{this})).booleanValue();
        }
        return this.complaintEnable;
    }

    public String getMessage() {
        if (AndroidInstantRuntime.support($ipChange, "94957")) {
            return (String) $ipChange.ipc$dispatch("94957", new Object[]{this});
        }
        return this.message;
    }

    public void setMessage(String message) {
        if (AndroidInstantRuntime.support($ipChange, "94986")) {
            $ipChange.ipc$dispatch("94986", new Object[]{this, message});
        } else {
            this.message = message;
        }
    }

    /**
     * Trims the stored value in place: "123@abc" becomes "123" and stays that way for later reads
     * and serialization. A value without the separator is returned unchanged.
     */
    public String getUserId() {
        if (AndroidInstantRuntime.support($ipChange, "94967")) {
            return (String) $ipChange.ipc$dispatch("94967", new Object[]{this});
        }
        if (this.userId != null && this.userId.contains(this.mPartition)) {
            this.userId = this.userId.substring(0, this.userId.indexOf(this.mPartition));
        }
        return this.userId;
    }

    /**
     * Tests the given ID against both stored IDs through MapID.contains. An empty ID never
     * matches.
     */
    public boolean verbID(String ID) {
        if (AndroidInstantRuntime.support($ipChange, "94993")) {
            return ((Boolean) $ipChange.ipc$dispatch("94993", new Object[]{this, ID})).booleanValue();
        }
        return this.commentId.contains(ID);
    }

    public String getUserAvatar() {
        if (AndroidInstantRuntime.support($ipChange, "94966")) {
            return (String) $ipChange.ipc$dispatch("94966", new Object[]{this});
        }
        return this.userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        if (AndroidInstantRuntime.support($ipChange, "94990")) {
            $ipChange.ipc$dispatch("94990", new Object[]{this, userAvatar});
        } else {
            this.userAvatar = userAvatar;
        }
    }

    public String getUserName() {
        if (AndroidInstantRuntime.support($ipChange, "94968")) {
            return (String) $ipChange.ipc$dispatch("94968", new Object[]{this});
        }
        return this.userName;
    }

    public void setUserName(String userName) {
        if (AndroidInstantRuntime.support($ipChange, "94992")) {
            $ipChange.ipc$dispatch("94992", new Object[]{this, userName});
        } else {
            this.userName = userName;
        }
    }

    public int getMaxReplies() {
        if (AndroidInstantRuntime.support($ipChange, "94956")) {
            return ((Integer) $ipChange.ipc$dispatch("94956", new Object[]{this})).intValue();
        }
        return this.mMaxReplies;
    }

    public void setMaxReplies(int maxReplies) {
        if (AndroidInstantRuntime.support($ipChange, "94985")) {
            $ipChange.ipc$dispatch("94985", new Object[]{this, new Integer(maxReplies)});
        } else {
            this.mMaxReplies = maxReplies;
        }
    }

    public long getLike() {
        if (AndroidInstantRuntime.support($ipChange, "94955")) {
            return ((Long) $ipChange.ipc$dispatch("94955", new Object[]{this})).longValue();
        }
        return this.like;
    }

    public void setLike(long like) {
        if (AndroidInstantRuntime.support($ipChange, "94984")) {
            $ipChange.ipc$dispatch("94984", new Object[]{this, new Long(like)});
        } else {
            this.like = like;
        }
    }

    public Map<String, String> getExtra() {
        if (AndroidInstantRuntime.support($ipChange, "94951")) {
            return (Map) $ipChange.ipc$dispatch("94951", new Object[]{this});
        }
        return this.extra;
    }

    /**
     * Order matters: the map is stored first, then any virtual_id seeds commentId, and only then
     * is message_extend parsed. A null map still resets mMsgExt to an empty CommentMsgExt.
     */
    public void setExtra(Map<String, String> extra) {
        if (AndroidInstantRuntime.support($ipChange, "94982")) {
            $ipChange.ipc$dispatch("94982", new Object[]{this, extra});
            return;
        }
        this.extra = extra;
        // Because setCommentId fills slots in order, calling setExtra before any other ID is set
        // makes virtual_id the firstId.
        if (extra != null && extra.containsKey(VIRTUAL_ID)) {
            setCommentId(extra.get(VIRTUAL_ID));
        }
        setMsgExt(extra == null ? null : extra.get(MESSAGE_EXTEND));
    }

    public boolean isClickedLike() {
        if (AndroidInstantRuntime.support($ipChange, "94970")) {
            return ((Boolean) $ipChange.ipc$dispatch("94970", new Object[]{this})).booleanValue();
        }
        return this.clickedLike;
    }

    public void setClickedLike(boolean clickedLike) {
        if (AndroidInstantRuntime.support($ipChange, "94975")) {
            $ipChange.ipc$dispatch("94975", new Object[]{this, new Boolean(clickedLike)});
        } else {
            this.clickedLike = clickedLike;
        }
    }

    public boolean isExpandStatus() {
        if (AndroidInstantRuntime.support($ipChange, "94972")) {
            return ((Boolean) $ipChange.ipc$dispatch("94972", new Object[]{this})).booleanValue();
        }
        return this.mExpandStatus;
    }

    public void setExpandStatus(boolean expandStatus) {
        if (AndroidInstantRuntime.support($ipChange, "94981")) {
            $ipChange.ipc$dispatch("94981", new Object[]{this, new Boolean(expandStatus)});
        } else {
            this.mExpandStatus = expandStatus;
        }
    }

    public long getCommentMaxLines() {
        if (AndroidInstantRuntime.support($ipChange, "94948")) {
            return ((Long) $ipChange.ipc$dispatch("94948", new Object[]{this})).longValue();
        }
        return this.commentMaxLines;
    }

    public void setCommentMaxLines(long commentMaxLines) {
        if (AndroidInstantRuntime.support($ipChange, "94977")) {
            $ipChange.ipc$dispatch("94977", new Object[]{this, new Long(commentMaxLines)});
        } else {
            this.commentMaxLines = commentMaxLines;
        }
    }

    public long getReplyMaxLines() {
        if (AndroidInstantRuntime.support($ipChange, "94964")) {
            return ((Long) $ipChange.ipc$dispatch("94964", new Object[]{this})).longValue();
        }
        return this.replyMaxLines;
    }

    public void setReplyMaxLines(long replyMaxLines) {
        if (AndroidInstantRuntime.support($ipChange, "94989")) {
            $ipChange.ipc$dispatch("94989", new Object[]{this, new Long(replyMaxLines)});
        } else {
            this.replyMaxLines = replyMaxLines;
        }
    }

    /**
     * A constant hash keeps the equals/hashCode contract, since equality rests on overlapping IDs
     * that no per-field hash could capture. It also means hash-based collections place every model
     * in one bucket.
     */
    public int hashCode() {
        return AndroidInstantRuntime.support($ipChange, "94969") ? ((Integer) $ipChange.ipc$dispatch("94969", new Object[]{this})).intValue() : 0;
    }

    /**
     * Two models are equal when they are the same instance, or when they share isFirst and their
     * MapIDs overlap. Non-CommentModel objects fall back to identity.
     */
    public boolean equals(Object obj) {
        boolean z = false;
        if (AndroidInstantRuntime.support($ipChange, "94946")) {
            return ((Boolean) $ipChange.ipc$dispatch("94946", new Object[]{this, obj})).booleanValue();
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof CommentModel) {
            if (!super.equals(obj)) {
                if (this.isFirst == ((CommentModel) obj).isFirst && this.commentId.equals(((CommentModel) obj).commentId)) {
                    z = true;
                }
            } else {
                z = true;
            }
            return z;
        }
        return super.equals(obj);
    }

    /**
     * Shallow copy: the clone shares commentReplies, extra, mMsgExt and commentId with this
     * object, so changing one changes the other.
     */
    public Object clone() throws CloneNotSupportedException {
        if (AndroidInstantRuntime.support($ipChange, "94943")) {
            return $ipChange.ipc$dispatch("94943", new Object[]{this});
        }
        return super.clone();
    }

    /**
     * Copies the model by writing it to a byte array and reading it back. This yields independent
     * replies, extra map, message extension and MapID. The static $ipChange field is not part of
     * the copy.
     */
    public CommentModel deepClone() {
        if (AndroidInstantRuntime.support($ipChange, "94944")) {
            return (CommentModel) $ipChange.ipc$dispatch("94944", new Object[]{this});
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        CommentModel commentModel = null;
        ObjectOutputStream objectOutputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // If any reachable value is not Serializable, this throws NotSerializableException.
            // That is an IOException, so the method returns null.
            objectOutputStream.writeObject(this);
            objectInputStream = new ObjectInputStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
            CommentModel tmpCopy = (CommentModel) objectInputStream.readObject();
            IOUtil.safeClose(objectOutputStream);
            IOUtil.safeClose(objectInputStream);
            return tmpCopy;
        } catch (IOException e) {
            e.printStackTrace();
            IOUtil.safeClose(objectOutputStream);
            IOUtil.safeClose(objectInputStream);
            // commentModel is still null here, so both checked-exception paths return null rather
            // than a partial copy.
            return commentModel;
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
            IOUtil.safeClose(objectOutputStream);
            IOUtil.safeClose(objectInputStream);
            return commentModel;
        } catch (Throwable throwable) {
            IOUtil.safeClose(objectOutputStream);
            IOUtil.safeClose(objectInputStream);
            throw throwable;
        }
    }

    /**
     * Drops only the three parent_reply_* keys. item_type, virtual_id, message_extend and the
     * already-parsed mMsgExt are kept.
     */
    public void clearParent() {
        if (AndroidInstantRuntime.support($ipChange, "94942")) {
            $ipChange.ipc$dispatch("94942", new Object[]{this});
        } else if (this.extra != null) {
            this.extra.remove(PARAM_REPLY_ID);
            this.extra.remove(PARAM_REPLY_AUTHOR);
            this.extra.remove(PARAM_REPLY_MESSAGE);
        }
    }

    public boolean isReadOnly() {
        if (AndroidInstantRuntime.support($ipChange, "94974")) {
            return ((Boolean) $ipChange.ipc$dispatch("94974", new Object[]{this})).booleanValue();
        }
        return this.readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        if (AndroidInstantRuntime.support($ipChange, "94988")) {
            $ipChange.ipc$dispatch("94988", new Object[]{this, new Boolean(readOnly)});
        } else {
            this.readOnly = readOnly;
        }
    }
}
