/*
 * Holds one user's ban state in a conversation: whitelist and blacklist membership with their
 * operation times, plus the ban-words time. The constructor reads an UserBanModel, and toModel
 * writes one back, with the flags stored as 1 or 0 in the model.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.UserBanModel;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class UserBanObject implements Serializable {
    private static transient IpChange $ipChange;
    public long banWhiteOptTime;
    public long banWordsTime;
    public String conversationId;
    public boolean inBanBlack;
    public long inBanBlackOptTime;
    public boolean inBanWhite;
    public long openId;

    /**
     * A null model leaves every field at its default: null conversationId, zero times and false
     * flags.
     */
    public UserBanObject(UserBanModel model) {
        if (model != null) {
            this.conversationId = model.conversationId;
            this.openId = Utils.longValue(model.openId);
            // Only exactly 1 counts as true; for example, a stored 2 or a missing value gives
            // false.
            this.inBanWhite = Utils.intValue(model.inBanWhite) == 1;
            this.inBanBlack = Utils.intValue(model.inBanBlack) == 1;
            this.banWordsTime = Utils.longValue(model.banWordsTime);
            this.banWhiteOptTime = Utils.longValue(model.banWhiteOptTime);
            this.inBanBlackOptTime = Utils.longValue(model.inBanBlackOptTime);
        }
    }

    public UserBanModel toModel() {
        if (AndroidInstantRuntime.support($ipChange, "15428")) {
            return (UserBanModel) $ipChange.ipc$dispatch("15428", new Object[]{this});
        } else {
            UserBanModel model = new UserBanModel();
            model.conversationId = this.conversationId;
            model.openId = this.openId;
            // Booleans go back as 1 or 0, so a round trip through the constructor turns any non-1
            // flag into 0.
            model.inBanWhite = this.inBanWhite ? 1 : 0;
            model.inBanBlack = this.inBanBlack ? 1 : 0;
            model.banWordsTime = this.banWordsTime;
            model.banWhiteOptTime = this.banWhiteOptTime;
            model.inBanBlackOptTime = this.inBanBlackOptTime;
            return model;
        }
    }
}
