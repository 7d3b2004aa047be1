/*
 * Keeps a compact per-user record of nick, avatar, confirmation state and timing. It is built
 * either from a BasicUserModel or from a UserIdentityObject. The single-item converters return
 * null for null input, while the list converters always return a mutable list and skip nulls.
 * getConfirmStatusInfo looks up a display label in the static confirmStatusMap, which every
 * instance shares and which is keyed by the decimal string of confirmStatus.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.BasicUserModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicUserObject {
    public static final int NOTIFY_FINISH = 10;
    /**
     * Public, mutable and shared by all instances. It starts empty, so lookups return null until
     * entries are added; keys are decimal strings, for example "3" for confirmStatus 3.
     */
    public static Map<String, String> confirmStatusMap = new HashMap();
    private static transient IpChange $ipChange;
    public String avatarMediaId;
    /**
     * checkInStatus and checkInTime are not assigned by any converter here, so they stay 0 unless
     * a caller sets them.
     */
    public int checkInStatus;
    public long checkInTime;
    public int confirmStatus;
    public long confirmTime;
    public long finishTime;
    public boolean isFinish;
    public String nick;
    public long statusChangeTime;
    public long uid;

    public static BasicUserObject fromModel(BasicUserModel model) {
        String str = "30450";
        if (AndroidInstantRuntime.support($ipChange, str)) {
            return (BasicUserObject) $ipChange.ipc$dispatch(str, new Object[]{model});
        } else if (model == null) {
            return null;
        } else {
            BasicUserObject basicUserObject = new BasicUserObject();
            // Wrapped model values go through ConvertVoUtil so that primitives can be stored.
            basicUserObject.uid = ConvertVoUtil.convertLong(model.uid);
            basicUserObject.nick = model.nick;
            basicUserObject.avatarMediaId = model.avatarMediaId;
            basicUserObject.confirmStatus = ConvertVoUtil.convertInteger(model.confirmStatus);
            basicUserObject.confirmTime = ConvertVoUtil.convertLong(model.confirmTime);
            basicUserObject.statusChangeTime = ConvertVoUtil.convertLong(model.statusChangeTime);
            basicUserObject.finishTime = ConvertVoUtil.convertLong(model.finishTime);
            // isFinish uses the two-argument convertBoolean, which passes false explicitly as the
            // fallback.
            basicUserObject.isFinish = ConvertVoUtil.convertBoolean(model.isFinish, false);
            return basicUserObject;
        }
    }

    public static List<BasicUserObject> fromModels(List<BasicUserModel> models) {
        if (AndroidInstantRuntime.support($ipChange, "30457")) {
            return (List) $ipChange.ipc$dispatch("30457", new Object[]{models});
        }
        // A null list gives an empty list rather than null. Null elements are skipped, and because
        // fromModel returns null only for null input, each non-null model adds exactly one entry.
        List<BasicUserObject> basicUserObjects = new ArrayList<>();
        if (models == null) {
            return basicUserObjects;
        }
        for (BasicUserModel model : models) {
            if (model != null) {
                basicUserObjects.add(fromModel(model));
            }
        }
        return basicUserObjects;
    }

    public static BasicUserObject fromUserIdentityObject(UserIdentityObject userIdentityObject) {
        String str = "30484";
        if (AndroidInstantRuntime.support($ipChange, str)) {
            return (BasicUserObject) $ipChange.ipc$dispatch(str, new Object[]{userIdentityObject});
        } else if (userIdentityObject == null) {
            return null;
        } else {
            // An identity carries no confirmation data, so status and all times are set to zero
            // and isFinish to false; the identity's mediaId becomes avatarMediaId.
            BasicUserObject basicUserObject = new BasicUserObject();
            basicUserObject.uid = userIdentityObject.uid;
            basicUserObject.nick = userIdentityObject.nick;
            basicUserObject.avatarMediaId = userIdentityObject.mediaId;
            basicUserObject.confirmStatus = 0;
            basicUserObject.confirmTime = 0;
            basicUserObject.statusChangeTime = 0;
            basicUserObject.finishTime = 0;
            basicUserObject.isFinish = false;
            return basicUserObject;
        }
    }

    public static List<BasicUserObject> fromUserIdentityObjects(List<UserIdentityObject> userIdentityObjects) {
        if (AndroidInstantRuntime.support($ipChange, "30496")) {
            return (List) $ipChange.ipc$dispatch("30496", new Object[]{userIdentityObjects});
        }
        List<BasicUserObject> basicUserObjects = new ArrayList<>();
        if (userIdentityObjects == null) {
            return basicUserObjects;
        }
        for (UserIdentityObject userIdentityObject : userIdentityObjects) {
            // Filtering on the result has the same effect as filtering the input, because
            // fromUserIdentityObject returns null only for a null element.
            BasicUserObject basicUserObject = fromUserIdentityObject(userIdentityObject);
            if (basicUserObject != null) {
                basicUserObjects.add(basicUserObject);
            }
        }
        return basicUserObjects;
    }

    public String getConfirmStatusInfo() {
        if (AndroidInstantRuntime.support($ipChange, "30504")) {
            return (String) $ipChange.ipc$dispatch("30504", new Object[]{this});
        } else if (confirmStatusMap == null) {
            return null;
        } else {
            // For example, confirmStatus 2 looks up key "2"; a missing key yields null.
            return confirmStatusMap.get(String.valueOf(this.confirmStatus));
        }
    }
}
