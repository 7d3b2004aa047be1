/*
 * Identifies a comment or reply by an item id plus two MapId pairs, one for the comment and one
 * for the reply, each holding a virtual id and, when it differs, a real id. The setters feed both
 * pairs through setId. The plain getters prefer the real id and the virtual getters prefer the
 * virtual id, each falling back to the other. Two distinct instances are equal only when their
 * item ids match and each pair is either the same object or shares a non-empty real id.
 */
package com.alibaba.android.uc.service.dataservice.comment.model;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class STCommentId {
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_REPLY = 2;
    public static final int TYPE_SECOND_REPLY = 3;
    private static transient IpChange $ipChange;
    /**
     * Created with the instance and never replaced, so equals never receives a null MapId, and an
     * unset pair holds null ids.
     */
    private MapId commentIdInfo = new MapId();
    private String itemId;
    private MapId replyIdInfo = new MapId();

    public class MapId {
        private static transient IpChange $ipChange;
        public String mRealId;
        public String mVirtualId;

        MapId() {
        }

        /**
         * True only when both real ids are non-empty and equal under TextUtils.equals; virtual ids
         * play no part.
         */
        private boolean isSameRealId(MapId mapId) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "95044")) {
                return ((Boolean) ipChange.ipc$dispatch("95044", new Object[]{this, mapId})).booleanValue();
            }
            if (!TextUtils.isEmpty(this.mRealId) && !TextUtils.isEmpty(mapId.mRealId) && TextUtils.equals(this.mRealId, mapId.mRealId)) {
                return true;
            }
            if (TextUtils.isEmpty(this.mRealId) || TextUtils.isEmpty(mapId.mRealId) || !TextUtils.equals(this.mRealId, mapId.mRealId)) {
                return false;
            }
            return true;
        }

        @Override
        public boolean equals(Object obj) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "95043")) {
                return ((Boolean) ipChange.ipc$dispatch("95043", new Object[]{this, obj})).booleanValue();
            } else if (obj == null) {
                // An unset id counts as equal to null.
                return TextUtils.isEmpty(this.mRealId) && TextUtils.isEmpty(this.mVirtualId);
            } else {
                // For an object that is not a MapId, Object identity is used, which cannot hold
                // here, so the result is false.
                if (!(obj instanceof MapId)) {
                    return super.equals(obj);
                }
                // Equal when it is the same object or when both hold the same non-empty real id:
                // real c10 with virtual v1 equals real c10 with virtual v2, but two separate pairs
                // that hold only virtual v1 are not equal.
                if (!super.equals(obj) && !isSameRealId((MapId) obj)) {
                    return false;
                }
                return true;
            }
        }

        @Override
        public int hashCode() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "95045")) {
                return ((Integer) ipChange.ipc$dispatch("95045", new Object[]{this})).intValue();
            }
            // A constant 0 keeps hashing consistent with equals, which can match pairs whose
            // fields differ, at the cost of putting every MapId in one hash bucket.
            return 0;
        }

        public void setId(String realId, String virtualId) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "95046")) {
                ipChange.ipc$dispatch("95046", new Object[]{this, realId, virtualId});
            } else if (!TextUtils.isEmpty(virtualId)) {
                this.mVirtualId = virtualId;
                if (!TextUtils.equals(realId, virtualId)) {
                    this.mRealId = realId;
                }
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95047")) {
            return ((Boolean) ipChange.ipc$dispatch("95047", new Object[]{this, obj})).booleanValue();
        } else if (obj == null) {
            return false;
        } else {
            if (!(obj instanceof STCommentId)) {
                return super.equals(obj);
            }
            if (!super.equals(obj)) {
                String str = this.itemId;
                boolean equals = TextUtils.equals(str, ((STCommentId) obj).itemId);
                MapId mapId = this.commentIdInfo;
                // The non-short-circuit & still compares the comment pairs when the item ids
                // differ, with the same outcome. Because an untouched reply pair has no real id,
                // two separate instances with no reply set are never equal.
                boolean z = equals & mapId.equals(((STCommentId) obj).commentIdInfo);
                MapId mapId2 = this.replyIdInfo;
                if (!z || !mapId2.equals(((STCommentId) obj).replyIdInfo)) {
                    return false;
                }
            }
            return true;
        }
    }

    public String getCommentId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95048")) {
            return (String) ipChange.ipc$dispatch("95048", new Object[]{this});
        } else if (!TextUtils.isEmpty(this.commentIdInfo.mRealId)) {
            return this.commentIdInfo.mRealId;
        } else {
            return this.commentIdInfo.mVirtualId;
        }
    }

    public String getCommentVirtualId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95049")) {
            return (String) ipChange.ipc$dispatch("95049", new Object[]{this});
        } else if (!TextUtils.isEmpty(this.commentIdInfo.mVirtualId)) {
            return this.commentIdInfo.mVirtualId;
        } else {
            return this.commentIdInfo.mRealId;
        }
    }

    public String getItemId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95050")) {
            return (String) ipChange.ipc$dispatch("95050", new Object[]{this});
        }
        return this.itemId;
    }

    public String getReplyId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95051")) {
            return (String) ipChange.ipc$dispatch("95051", new Object[]{this});
        } else if (!TextUtils.isEmpty(this.replyIdInfo.mRealId)) {
            return this.replyIdInfo.mRealId;
        } else {
            return this.replyIdInfo.mVirtualId;
        }
    }

    public String getReplyVirtualId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95052")) {
            return (String) ipChange.ipc$dispatch("95052", new Object[]{this});
        } else if (!TextUtils.isEmpty(this.replyIdInfo.mVirtualId)) {
            return this.replyIdInfo.mVirtualId;
        } else {
            return this.replyIdInfo.mRealId;
        }
    }

    @Override
    public int hashCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95053")) {
            return ((Integer) ipChange.ipc$dispatch("95053", new Object[]{this})).intValue();
        }
        String str = this.itemId;
        // OR-ing with 0 leaves the item id's hash unchanged, and a null item id gives 0; instances
        // that are equal share an item id, so they share this hash.
        return (str != null ? str.hashCode() : 0) | 0;
    }

    public void setCommentId(String realId, String virtualId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95054")) {
            ipChange.ipc$dispatch("95054", new Object[]{this, realId, virtualId});
            return;
        }
        // Goes through MapId.setId, so an empty virtual id leaves the comment pair untouched.
        this.commentIdInfo.setId(realId, virtualId);
    }

    public void setItemId(String itemId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95055")) {
            ipChange.ipc$dispatch("95055", new Object[]{this, itemId});
            return;
        }
        this.itemId = itemId;
    }

    public void setReplyId(String realId, String virtualId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95056")) {
            ipChange.ipc$dispatch("95056", new Object[]{this, realId, virtualId});
            return;
        }
        // The same rule applies to the reply pair: a call with an empty virtual id is ignored.
        this.replyIdInfo.setId(realId, virtualId);
    }
}
