/*
 * Decodable request model whose four fields arrive from the decoder by numeric id, matching the
 * FieldId annotations.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.selrovel.idl.FieldId;

import unnamed.Decodable;

public final class ChannelRequestModel implements Decodable {

    @FieldId(1)
    public OrganizationModel orgObject;

    @FieldId(2)
    public Integer type;

    @FieldId(3)
    public String text;

    /** a FollowStatus ordinal: whether the user follows the org's channel */
    @FieldId(4)
    public Integer followStatus;

    public enum FollowStatus {
        NONE_FOLLOW(0),
        FOLLOWED(1),
        FOLLOWING(2);

        public int status;
        FollowStatus(int status) {
            this.status = status;
        }

        /**
         * Looks up a constant by its status number; any unknown value, such as 5, is treated as
         * NONE_FOLLOW.
         */
        public static FollowStatus fromValue(int value) {
            FollowStatus[] values = FollowStatus.values();
            for (FollowStatus v: values) {
                if (v.status == value) {
                    return v;
                }
            }
            return NONE_FOLLOW;
        }
    }

    @Override
    public final void decode(int i, Object value) {
        // Each id casts value to its field's type, so a value of the wrong type throws
        // ClassCastException; ids other than 1 to 4 are ignored and leave every field unchanged.
        switch (i) {
            case 1:
                orgObject = (OrganizationModel)value;
                break;
            case 2:
                type = (Integer)value;
                break;
            case 3:
                text = (String)value;
                break;
            case 4:
                followStatus = (Integer)value;
                break;
        }
    }
}
