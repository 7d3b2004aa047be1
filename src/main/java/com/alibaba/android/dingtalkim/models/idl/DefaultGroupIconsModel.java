/*
 * Groups the default group avatars and stickers that are delivered together, with a version number
 * and a validity time, decoded from IDL data. decode receives each field by its @FieldId number.
 * The two lists hold DefaultAvatarsModel and DefaultStickersModel items that are already decoded
 * objects, since this method only casts them.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 默认群icon
 */

public final class DefaultGroupIconsModel implements Marshal {
    private static transient IpChange $ipChange;

    public DefaultGroupIconsModel() {}

    /** 默认群头像 */
    @FieldId(1)
    public List<DefaultAvatarsModel> avatars;

    /** 默认群贴纸 */
    @FieldId(2)
    public List<DefaultStickersModel> stickers;

    /** 最新版本号 */
    @FieldId(3)
    public Long latestVersion;

    /** 有效时间 */
    @FieldId(4)
    public Long validTime;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // A supporting IpChange handler takes over the call entirely. Otherwise identifiers 1 to 4
        // each set one field, and others are ignored.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78356")){
            ipChange$$.ipc$dispatch("78356",new Object[]{this, identifier, value});
            return;
        }
        switch (identifier) {
            case 1: //field avatars
                this.avatars = (List<DefaultAvatarsModel>) value;
                break;
            case 2: //field stickers
                this.stickers = (List<DefaultStickersModel>) value;
                break;
            case 3: //field latestVersion
                this.latestVersion = (Long) value;
                break;
            case 4: //field validTime
                this.validTime = (Long) value;
                break;
        }
    }
}
