/*
 * Converts a FriendModel into a friend entry with uid, friendship status, profile, initiator flag
 * and mobile-visibility flag. The numeric status is mapped through FriendStatus.fromValue and the
 * nested profile through UserProfileObject.fromIDLModel. Conversion runs one way: there is no
 * method back to the model.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FriendModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;

public class FriendObject implements Serializable {
    private static final long serialVersionUID = 5681434953160081674L;
    public long uid;

    public FriendStatus status;

    public UserProfileObject userProfileObject;

    public boolean initiator;

    public boolean showMobile;

    /**
     * Reads friendModel fields directly, so it needs a non-null model.
     */
    public static FriendObject fromIdl(FriendModel friendModel) {
        FriendObject friendObject = new FriendObject();
        friendObject.uid = ConvertVoUtil.convertLong(friendModel.uid);
        friendObject.status = FriendStatus.fromValue(ConvertVoUtil.convertInteger(friendModel.status));
        friendObject.userProfileObject = UserProfileObject.fromIDLModel(friendModel.userProfileModel);
        friendObject.initiator = ConvertVoUtil.convertBoolean(friendModel.initiator);
        // The model's isShowMobile feeds the showMobile field.
        friendObject.showMobile = ConvertVoUtil.convertBoolean(friendModel.isShowMobile);
        return friendObject;
    }

    public enum FriendStatus {
        ADD(1), REMOVE(0), UNKNOWN(Integer.MAX_VALUE);

        private int status;

        FriendStatus(int status) {
            this.status = status;
        }

        /**
         * Linear scan over the constants: 1 gives ADD, 0 gives REMOVE, and any unmatched value
         * such as 5 gives UNKNOWN.
         */
        public static FriendStatus fromValue(int status) {
            for (FriendStatus item : FriendStatus.values()) {
                if (item.status == status) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }
}
