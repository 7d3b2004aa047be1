/*
 * Holds one follow relation as a value object behind the Follow interface. fromModel is the only
 * shown way to fill it: it copies and unboxes the four fields of a FollowModel (open id, status,
 * tag, last-modify time), turning the integer status into a FollowStatus. The getters then return
 * those fields unchanged. The fields are public and can be changed after construction, so an
 * instance shared with listeners or a cache can still be altered.
 */
package com.alibaba.wukong.im.relation;

import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.im.Follow;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FollowImpl implements Follow {
    private static transient /* synthetic */ IpChange $ipChange;

    private static final long serialVersionUID = 7738555089593530054L;

    public long mOpenId;

    /**
     * Set from the model's integer status through FollowStatus.fromValue, so the enum form is kept
     * rather than the raw number.
     */
    public FollowStatus mStatus;

    public long mTag;

    public long mLastModify;

    /**
     * Returns null for a null model, so callers must check the result; FollowReceiveHandler skips
     * such entries when building its list.
     */
    public static FollowImpl fromModel(FollowModel followModel) {
        if (AndroidInstantRuntime.support($ipChange, "12679")) {
            return (FollowImpl) $ipChange.ipc$dispatch("12679", new Object[]{followModel});
        }
        if (null == followModel) {
            return null;
        }
        FollowImpl follow = new FollowImpl();
        // Boxed model fields are read through Utils.longValue and Utils.intValue, so the instance
        // holds primitives only.
        follow.mOpenId = Utils.longValue(followModel.openId);
        follow.mStatus = FollowStatus.fromValue(Utils.intValue(followModel.status));
        follow.mTag = Utils.longValue(followModel.tag);
        follow.mLastModify = Utils.longValue(followModel.lastModify);
        return follow;
    }

    @Override
    public long getLastModify() {
        if (AndroidInstantRuntime.support($ipChange, "12722")) {
            return (Long) $ipChange.ipc$dispatch("12722", new Object[]{this});
        }
        return mLastModify;
    }

    @Override
    public long getOpenId() {
        if (AndroidInstantRuntime.support($ipChange, "12746")) {
            return (Long) $ipChange.ipc$dispatch("12746", new Object[]{this});
        }
        return mOpenId;
    }

    @Override
    public FollowStatus getStatus() {
        if (AndroidInstantRuntime.support($ipChange, "12838")) {
            return (FollowStatus) $ipChange.ipc$dispatch("12838", new Object[]{this});
        }
        return mStatus;
    }

    @Override
    public long getTag() {
        if (AndroidInstantRuntime.support($ipChange, "12867")) {
            return (Long) $ipChange.ipc$dispatch("12867", new Object[]{this});
        }
        return mTag;
    }

}
