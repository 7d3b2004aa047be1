/*
 * Serializable value holding a user's score change, with converters to and from the
 * UserScoreChangeModel IDL type. fromIdl and toIdl copy uid, score and time field by field in each
 * direction. Both always return a new object, even when their argument is null.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.UserScoreChangeModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserScoreChangeObject implements Serializable {
    private static transient IpChange $ipChange = null;
    /**
     * Fixed stream version for Java serialization; if it changes, objects serialized under the old
     * value can no longer be read.
     */
    private static final long serialVersionUID = 64453901725890006L;
    @Expose
    public String score;
    @Expose
    public Long time;
    @Expose
    public Long uid;

    /**
     * A null model gives an empty object whose fields are all null rather than a null result, so
     * callers never need a null check. The references are shared with the model, not cloned.
     */
    public static UserScoreChangeObject fromIdl(UserScoreChangeModel userScoreChangeModel) {
        if (AndroidInstantRuntime.support($ipChange, "38894")) {
            return (UserScoreChangeObject) $ipChange.ipc$dispatch("38894", new Object[]{userScoreChangeModel});
        }
        UserScoreChangeObject userScoreChangeObject = new UserScoreChangeObject();
        if (userScoreChangeModel != null) {
            userScoreChangeObject.uid = userScoreChangeModel.uid;
            userScoreChangeObject.score = userScoreChangeModel.score;
            userScoreChangeObject.time = userScoreChangeModel.time;
        }
        return userScoreChangeObject;
    }

    /**
     * Mirror of fromIdl: a null argument still yields a new, empty UserScoreChangeModel.
     */
    public static UserScoreChangeModel toIdl(UserScoreChangeObject userScoreChangeObject) {
        if (AndroidInstantRuntime.support($ipChange, "38913")) {
            return (UserScoreChangeModel) $ipChange.ipc$dispatch("38913", new Object[]{userScoreChangeObject});
        }
        UserScoreChangeModel userScoreChangeModel = new UserScoreChangeModel();
        if (userScoreChangeObject != null) {
            userScoreChangeModel.uid = userScoreChangeObject.uid;
            userScoreChangeModel.score = userScoreChangeObject.score;
            userScoreChangeModel.time = userScoreChangeObject.time;
        }
        return userScoreChangeModel;
    }
}
