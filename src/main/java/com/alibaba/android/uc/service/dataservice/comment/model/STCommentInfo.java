/*
 * A plain data holder for one comment: a private field per attribute with a getter and setter,
 * plus equals and hashCode that identify a comment by its commentId alone. Every method first asks
 * AndroidInstantRuntime.support whether the shared static $ipChange handles that method's key. If
 * it does, the method passes the receiver and arguments to ipc$dispatch, with primitives boxed,
 * and returns that result instead of running its own body. Otherwise the body reads or writes one
 * field, so a value stored by a setter comes back unchanged from the matching getter.
 */
package com.alibaba.android.uc.service.dataservice.comment.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class STCommentInfo {
    /**
     * Shared by all instances and consulted at the top of every method; being static and
     * transient, it is not part of any instance's serialized state.
     */
    private static transient IpChange $ipChange;
    /**
     * The only field that equals and hashCode look at; leaving it null makes the instance unequal
     * to every object and gives it hash 0.
     */
    private STCommentId commentId;
    private int commentStatus;
    private long createTime;
    private long likeNum;
    private boolean liked;
    private String message;
    private String parentMessage;
    private String parentName;
    private String source;
    private String studyStyleId;
    private String title;
    private String titleId;
    private String titleUrl;
    private int type;
    private String userId;
    private String userImage;
    private String userName;

    /**
     * Two distinct instances are equal only when both are STCommentInfo and their commentId
     * objects are equal by STCommentId.equals; every other field is ignored, so two comments with
     * the same id but a different message or likeNum compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95057")) {
            return ((Boolean) ipChange.ipc$dispatch("95057", new Object[]{this, obj})).booleanValue();
        } else if (obj == null || this.commentId == null) {
            // This check runs before anything else, so an instance with a null commentId returns
            // false here even when obj is the instance itself.
            return false;
        } else {
            if (!(obj instanceof STCommentInfo)) {
                // The class extends Object directly, so this is an identity test, and it fails
                // because obj is of another type and cannot be this.
                return super.equals(obj);
            }
            // super.equals is the identity shortcut; otherwise the ids decide, so two instances
            // built separately with equal ids are equal.
            if (super.equals(obj) || this.commentId.equals(((STCommentInfo) obj).commentId)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns the stored reference itself, so mutating the returned STCommentId changes this
     * comment's equality and hash.
     */
    public STCommentId getCommentId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95058")) {
            return (STCommentId) ipChange.ipc$dispatch("95058", new Object[]{this});
        }
        return this.commentId;
    }

    public int getCommentStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95059")) {
            // The dispatched result is cast and unboxed, so it must be a non-null Integer; a null
            // or a value of another type throws instead of returning a status.
            return ((Integer) ipChange.ipc$dispatch("95059", new Object[]{this})).intValue();
        }
        return this.commentStatus;
    }

    public long getCreateTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95060")) {
            return ((Long) ipChange.ipc$dispatch("95060", new Object[]{this})).longValue();
        }
        return this.createTime;
    }

    public long getLikeNum() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95061")) {
            return ((Long) ipChange.ipc$dispatch("95061", new Object[]{this})).longValue();
        }
        return this.likeNum;
    }

    public String getMessage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95062")) {
            return (String) ipChange.ipc$dispatch("95062", new Object[]{this});
        }
        return this.message;
    }

    public String getParentMessage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95063")) {
            return (String) ipChange.ipc$dispatch("95063", new Object[]{this});
        }
        return this.parentMessage;
    }

    public String getParentName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95064")) {
            return (String) ipChange.ipc$dispatch("95064", new Object[]{this});
        }
        return this.parentName;
    }

    public String getSource() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95065")) {
            return (String) ipChange.ipc$dispatch("95065", new Object[]{this});
        }
        return this.source;
    }

    public String getStudyStyleId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95066")) {
            return (String) ipChange.ipc$dispatch("95066", new Object[]{this});
        }
        return this.studyStyleId;
    }

    public String getTitle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95067")) {
            return (String) ipChange.ipc$dispatch("95067", new Object[]{this});
        }
        return this.title;
    }

    public String getTitleId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95068")) {
            return (String) ipChange.ipc$dispatch("95068", new Object[]{this});
        }
        return this.titleId;
    }

    public String getTitleUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95069")) {
            return (String) ipChange.ipc$dispatch("95069", new Object[]{this});
        }
        return this.titleUrl;
    }

    public int getType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95070")) {
            return ((Integer) ipChange.ipc$dispatch("95070", new Object[]{this})).intValue();
        }
        return this.type;
    }

    public String getUserId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95071")) {
            return (String) ipChange.ipc$dispatch("95071", new Object[]{this});
        }
        return this.userId;
    }

    public String getUserImage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95072")) {
            return (String) ipChange.ipc$dispatch("95072", new Object[]{this});
        }
        return this.userImage;
    }

    public String getUserName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95073")) {
            return (String) ipChange.ipc$dispatch("95073", new Object[]{this});
        }
        return this.userName;
    }

    /**
     * Hashes only commentId to match equals, so equal comments share a hash; changing commentId
     * while the instance sits in a hash-based collection leaves it filed under the old hash.
     */
    @Override
    public int hashCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95074")) {
            return ((Integer) ipChange.ipc$dispatch("95074", new Object[]{this})).intValue();
        }
        STCommentId id = this.commentId;
        if (id != null) {
            return id.hashCode();
        }
        // A null id maps to 0, which fits equals treating such an instance as equal to nothing.
        return 0;
    }

    public boolean isLiked() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95075")) {
            return ((Boolean) ipChange.ipc$dispatch("95075", new Object[]{this})).booleanValue();
        }
        return this.liked;
    }

    /**
     * Replaces the identity used by equals and hashCode; null is accepted without a check.
     */
    public void setCommentId(STCommentId commentId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95076")) {
            ipChange.ipc$dispatch("95076", new Object[]{this, commentId});
            return;
        }
        this.commentId = commentId;
    }

    public void setCommentStatus(int commentStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95077")) {
            // Primitive arguments are boxed before dispatch because ipc$dispatch takes an Object
            // array.
            ipChange.ipc$dispatch("95077", new Object[]{this, Integer.valueOf(commentStatus)});
            return;
        }
        this.commentStatus = commentStatus;
    }

    public void setCreateTime(long createTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95078")) {
            ipChange.ipc$dispatch("95078", new Object[]{this, Long.valueOf(createTime)});
            return;
        }
        this.createTime = createTime;
    }

    /**
     * likeNum and liked are stored independently and neither setter adjusts the other, so a caller
     * changing a like must update both.
     */
    public void setLikeNum(long likeNum) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95079")) {
            ipChange.ipc$dispatch("95079", new Object[]{this, Long.valueOf(likeNum)});
            return;
        }
        this.likeNum = likeNum;
    }

    public void setLiked(boolean liked) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95080")) {
            ipChange.ipc$dispatch("95080", new Object[]{this, Boolean.valueOf(liked)});
            return;
        }
        this.liked = liked;
    }

    public void setMessage(String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95081")) {
            ipChange.ipc$dispatch("95081", new Object[]{this, message});
            return;
        }
        this.message = message;
    }

    public void setParentMessage(String parentMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95082")) {
            ipChange.ipc$dispatch("95082", new Object[]{this, parentMessage});
            return;
        }
        this.parentMessage = parentMessage;
    }

    public void setParentName(String parentName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95083")) {
            ipChange.ipc$dispatch("95083", new Object[]{this, parentName});
            return;
        }
        this.parentName = parentName;
    }

    public void setSource(String source) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95084")) {
            ipChange.ipc$dispatch("95084", new Object[]{this, source});
            return;
        }
        this.source = source;
    }

    public void setStudyStyleId(String studyStyleId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95085")) {
            ipChange.ipc$dispatch("95085", new Object[]{this, studyStyleId});
            return;
        }
        this.studyStyleId = studyStyleId;
    }

    public void setTitle(String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95086")) {
            ipChange.ipc$dispatch("95086", new Object[]{this, title});
            return;
        }
        this.title = title;
    }

    public void setTitleId(String titleId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95087")) {
            ipChange.ipc$dispatch("95087", new Object[]{this, titleId});
            return;
        }
        this.titleId = titleId;
    }

    public void setTitleUrl(String titleUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95088")) {
            ipChange.ipc$dispatch("95088", new Object[]{this, titleUrl});
            return;
        }
        this.titleUrl = titleUrl;
    }

    public void setType(int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95089")) {
            ipChange.ipc$dispatch("95089", new Object[]{this, Integer.valueOf(type)});
            return;
        }
        this.type = type;
    }

    public void setUserId(String userId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95090")) {
            ipChange.ipc$dispatch("95090", new Object[]{this, userId});
            return;
        }
        this.userId = userId;
    }

    public void setUserImage(String userImage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95091")) {
            ipChange.ipc$dispatch("95091", new Object[]{this, userImage});
            return;
        }
        this.userImage = userImage;
    }

    public void setUserName(String userName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95092")) {
            ipChange.ipc$dispatch("95092", new Object[]{this, userName});
            return;
        }
        this.userName = userName;
    }
}
