/*
 * Value object for one blacklist entry, filled either from a server BlacklistModel here or from a
 * database cursor in BlacklistDB. BlacklistDB writes the public fields directly. Both paths map
 * the status through BlacklistStatus.fromValue.
 */
package com.alibaba.wukong.im.relation;

import com.alibaba.wukong.idl.relation.models.BlacklistModel;
import com.alibaba.wukong.im.Blacklist;
import com.alibaba.wukong.utils.Utils;

public class BlacklistImpl implements Blacklist {
    public long mOpenId;
    public BlacklistStatus mStatus;
    public long mLastModify;

    @Override
    public long getOpenId() {
        return mOpenId;
    }

    @Override
    public BlacklistStatus getStatus() {
        return mStatus;
    }

    @Override
    public long getLastModify() {
        return mLastModify;
    }

    public static BlacklistImpl fromModel(BlacklistModel model) {
        if (model == null) {
            return null;
        }

        BlacklistImpl instance = new BlacklistImpl();
        instance.mOpenId = Utils.longValue(model.openId);
        // The status is read as an int here, while the database path passes a long.
        instance.mStatus = BlacklistStatus.fromValue(Utils.intValue(model.status));
        instance.mLastModify = Utils.longValue(model.lastModify);
        return instance;
    }

    private static final long serialVersionUID = 8228687407062668807L;
}
