/*
 * Carries version numbers for emotion data, one per kind, plus a list of per-topic versions and a
 * main organization id, decoded from IDL data field by field. Some versions share names with parts
 * of EmotionResultModel, such as iconRedPointVer, but nothing in this class links them. decode
 * maps field numbers 1 to 5 onto the fields by @FieldId.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 表情相关版本信息model (爱用表情,热词数据,表情入口红点)
 */

public final class EmotionVersionModel implements Marshal {
    private static transient IpChange $ipChange;

    public EmotionVersionModel() {}

    /** 爱用表情版本号 */
    @FieldId(1)
    public Long likeEmotionVer;

    /** topicList场景ID版本号 */
    @FieldId(2)
    public List<TopicVersionModel> topicVersionList;

    /** 主组织ID */
    @FieldId(3)
    public Long mainOrgId;

    /** 热词版本号 */
    @FieldId(4)
    public Long hotSearchWordsVer;

    /** 表情入口红点的版本号 */
    @FieldId(5)
    public Long iconRedPointVer;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // A supporting IpChange handler receives this, identifier and value, and the switch does
        // not run.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78369")){
            ipChange$$.ipc$dispatch("78369",new Object[]{this, identifier, value});
            return;
        }
        // A field with no matching call stays null, since every field is a boxed type with no
        // default.
        switch (identifier) {
            case 1: //field likeEmotionVer
                this.likeEmotionVer = (Long) value;
                break;
            case 2: //field topicVersionList
                this.topicVersionList = (List<TopicVersionModel>) value;
                break;
            case 3: //field mainOrgId
                this.mainOrgId = (Long) value;
                break;
            case 4: //field hotSearchWordsVer
                this.hotSearchWordsVer = (Long) value;
                break;
            case 5: //field iconRedPointVer
                this.iconRedPointVer = (Long) value;
                break;
        }
    }
}
