/*
 * Builds group intimacy entries keyed by cid in two ways: fresh from a cid and a score, or from a
 * pushed GroupIntimacyPushModel. Equality and hashing look only at cid, so sets and maps merge
 * entries for the same group. score and modifidTime live in BaseIntimacyPushObject. fromCid stamps
 * the current IM time, while fromIdl keeps the pushed values. Every method first asks
 * AndroidInstantRuntime.support whether a replacement is registered under its key; if so, it
 * returns what $ipChange dispatches instead of running its body.
 */
package com.alibaba.android.search.model.idl.objects;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.search.model.idl.models.GroupIntimacyPushModel;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class GroupIntimacyPushObject extends BaseIntimacyPushObject {

    private static transient IpChange $ipChange;

    /**
     * Sole key for equals and hashCode. fromCid guarantees it is non-empty, while fromIdl copies
     * whatever the model holds, possibly null or empty.
     */
    public String cid;

    /**
     * Returns null for a null or empty cid. Scores above 1 are cut to 1 and lower ones pass
     * unchanged, so 5 becomes 1, 1 stays 1 and -3 stays -3.
     */
    public static GroupIntimacyPushObject fromCid(String cid, int score) {
        if (AndroidInstantRuntime.support($ipChange, "48537")) {
            return (GroupIntimacyPushObject) $ipChange.ipc$dispatch("48537", new Object[]{cid, new Integer(score)});
        }
        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        GroupIntimacyPushObject groupObject = new GroupIntimacyPushObject();
        groupObject.score = score > 1 ? 1 : score;
        groupObject.modifidTime = IMUtils.currentTime();
        groupObject.cid = cid;
        return groupObject;
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "48534")) {
            return ((Boolean) $ipChange.ipc$dispatch("48534", new Object[]{this, obj})).booleanValue();
        }
        // instanceof already rejects null, and a subclass instance matches when its cid matches.
        if (obj == null || !(obj instanceof GroupIntimacyPushObject)) {
            return false;
        }

        // TextUtils.equals also treats two null cids as equal.
        return TextUtils.equals(cid, ((GroupIntimacyPushObject) obj).cid);
    }

    @Override
    public int hashCode() {
        if (AndroidInstantRuntime.support($ipChange, "48543")) {
            return ((Integer) $ipChange.ipc$dispatch("48543", new Object[]{this})).intValue();
        }
        // Without a cid there is no key to hash, so the inherited hashCode is used instead.
        if (cid == null) {
            return super.hashCode();
        }
        return cid.hashCode();
    }

    private static final long serialVersionUID = -6522048673849793104L;

    /**
     * Copies cid as is and converts score and modifidTime through ConvertVoUtil. Unlike fromCid,
     * it does not clamp the score or reject an empty cid.
     */
    public static GroupIntimacyPushObject fromIdl(GroupIntimacyPushModel object) {
        if (AndroidInstantRuntime.support($ipChange, "48540")) {
            return (GroupIntimacyPushObject) $ipChange.ipc$dispatch("48540", new Object[]{object});
        }
        if (object == null) {
            return null;
        }

        GroupIntimacyPushObject groupObject = new GroupIntimacyPushObject();
        groupObject.cid = object.cid;
        groupObject.score = ConvertVoUtil.convertDouble(object.score);
        groupObject.modifidTime = ConvertVoUtil.convertLong(object.modifidTime);

        return groupObject;
    }
}
