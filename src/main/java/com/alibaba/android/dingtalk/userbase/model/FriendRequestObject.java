/*
 * Represents a friend request (the other user's uid and profile, status, source, remark, read and
 * mobile flags, keyword, code, mobile source and modification time) and converts it to and from
 * FriendRequestModel. fromIdl turns the model's numeric status and source into enums through their
 * fromValue lookups, and toIdl writes the enums' numbers back. Because unmatched numbers fall back
 * to UNRELATION or UNKNOWN, a round trip can change them: a status of 9 comes back out as 0.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FriendRequestModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FriendRequestObject implements Serializable {
    private static final long serialVersionUID = -1730115235518119729L;

    /**
     * Values for mobileSource; that field is a plain int, so nothing checks it against these.
     */
    public static final int FRIEND_MOBILE_SOURCE_NONE = 0;
    public static final int FRIEND_MOBILE_SOURCE_LOCAL = 1;
    public static final int FRIEND_MOBILE_SOURCE_SHARE = 2;
    public static final int FRIEND_MOBILE_SOURCE_SEARCH = 3;

    @Expose public long uid;

    @Expose public FriendRequestStatus status;

    @Expose public UserProfileObject userProfileObject;

    @Expose public FriendRequestSource source;

    @Expose public String remark;

    @Expose public boolean isRead;

    @Expose public boolean showMobile;

    @Expose public String mobile;

    @Expose public String uidEnc;

    @Expose public String keyword;

    @Expose public String code;

    @Expose public int mobileSource;

    @Expose public long modifyAt;

    /**
     * Returns null when the model is null; otherwise every field is filled, with the profile
     * converted through UserProfileObject.fromIDLModel.
     */
    public static FriendRequestObject fromIdl(FriendRequestModel friendRequestModel) {

        FriendRequestObject friendRequest = null;

        if (friendRequestModel != null) {
            friendRequest = new FriendRequestObject();
            friendRequest.uid = ConvertVoUtil.convertLong(friendRequestModel.uid);

            friendRequest.status = FriendRequestStatus.fromValue(ConvertVoUtil.convertInteger(friendRequestModel.status));
            friendRequest.userProfileObject = UserProfileObject.fromIDLModel(friendRequestModel.userProfileModel);
            friendRequest.source = FriendRequestSource.fromValue(ConvertVoUtil.convertInteger(friendRequestModel.source));
            friendRequest.remark = friendRequestModel.remark;
            friendRequest.isRead = ConvertVoUtil.convertBoolean(friendRequestModel.isRead);
            // The model's isShowMobile feeds showMobile, and toIdl writes it back to the same
            // model field.
            friendRequest.showMobile = ConvertVoUtil.convertBoolean(friendRequestModel.isShowMobile);
            friendRequest.mobile = friendRequestModel.mobile;
            friendRequest.uidEnc = friendRequestModel.uidEnc;
            friendRequest.keyword = friendRequestModel.keyword;
            friendRequest.mobileSource = ConvertVoUtil.convertInteger(friendRequestModel.mobileSource);
            friendRequest.modifyAt = ConvertVoUtil.convertLong(friendRequestModel.modifyAt);
            friendRequest.code = friendRequestModel.code;

        }

        return friendRequest;
    }

    /**
     * Always returns a new model. A null source, status or profile leaves the matching model field
     * at its initial value instead of writing anything.
     */
    public FriendRequestModel toIdl() {
        FriendRequestModel friendRequestModel = new FriendRequestModel();
        friendRequestModel.uid = uid;
        friendRequestModel.remark = remark;
        if (source != null) {
            // Reads the enum's private number directly, which Java allows inside the enclosing
            // class.
            friendRequestModel.source = source.source;
        }
        if (status != null) {
            friendRequestModel.status = status.status;
        }
        if (userProfileObject != null) {
            friendRequestModel.userProfileModel = userProfileObject.toIDLModel();
        }
        friendRequestModel.isRead = isRead;

        friendRequestModel.isShowMobile = showMobile;
        friendRequestModel.mobile = mobile;
        friendRequestModel.uidEnc = uidEnc;
        friendRequestModel.keyword = keyword;
        friendRequestModel.mobileSource = mobileSource;
        friendRequestModel.modifyAt = modifyAt;
        friendRequestModel.code = code;
        return friendRequestModel;
    }

    public enum FriendRequestStatus {

        UNRELATION(0),

        TO_ACCEPT(1),

        SENT(2),
        ACCEPTED(3),
        INTRODUCE(4),
        ;

        private int status;

        FriendRequestStatus(int status) {
            this.status = status;
        }

        /**
         * Linear scan by number; an unmatched value such as 7 returns UNRELATION, the same
         * constant as 0, so the two cannot be told apart afterwards.
         */
        public static FriendRequestStatus fromValue(int status) {
            for (FriendRequestStatus item : FriendRequestStatus.values()) {
                if (item.status == status) {
                    return item;
                }
            }
            return UNRELATION;
        }

        public int getValue() {
            return status;
        }
    }

    public enum FriendRequestSource {

        UNKNOWN(0),

        CONVERSATION(1),

        ORG_CONTACT(2),

        SEARCH(3),

        LOCAL_CONTACT(4),

        CLASSMATE_CIRCLES(13),
        SCAN_QRCODE(14),
        NAME_CARD(15),
        VOICE_VIDEO(16),
        NEW_FRIEND(17),
        SYSTEM_SERVICE(18),
        SINGLE_CHAT(101),
        MINI_APP(19);

        private int source;

        FriendRequestSource(int source) {
            this.source = source;
        }

        /**
         * Values are not contiguous (0 to 4, 13 to 19, and 101), so lookup is by number, not
         * ordinal: 101 gives SINGLE_CHAT, and 5 or any other unmatched value gives UNKNOWN.
         */
        public static FriendRequestSource fromValue(int source) {

            for (FriendRequestSource item : FriendRequestSource.values()) {
                if (item.source == source) {
                    return item;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return source;
        }
    }
}
