/*
 * Bundles emotion data pulled from the server into one model: liked emotions, topic results, hot
 * search words, the red-point version and the entry GIF. Each sub-part arrives through decode as
 * an already built model object and is only cast and stored, so this class never decodes nested
 * fields itself. Field numbers 1 to 5 follow the @FieldId annotations.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 从服务端拉取的表情相关数据
 */

public final class EmotionResultModel implements Marshal {
    private static transient IpChange $ipChange;

    public EmotionResultModel() {}

    /** 爱用表情数据 */
    @FieldId(1)
    public LikeEmotionResultModel likeEmotion;

    /** 专属表情的数据 */
    @FieldId(2)
    public TopicResultModel topicResult;

    /** 热搜词数据 */
    @FieldId(3)
    public HotSearchWordResultModel hotSearchWords;

    /** 表情图标红点版本号 */
    @FieldId(4)
    public Long iconRedPointVer;

    /** 表情入口的GIF表情 */
    @FieldId(5)
    public GifEmotionIconModel gifEmotionIconModel;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // If the IpChange handler supports this key, the whole call goes to ipc$dispatch and
        // returns before the switch.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78365")){
            ipChange$$.ipc$dispatch("78365",new Object[]{this, identifier, value});
            return;
        }
        // Unknown identifiers are skipped. A value of another type throws ClassCastException.
        switch (identifier) {
            case 1: //field likeEmotion
                this.likeEmotion = (LikeEmotionResultModel) value;
                break;
            case 2: //field topicResult
                this.topicResult = (TopicResultModel) value;
                break;
            case 3: //field hotSearchWords
                this.hotSearchWords = (HotSearchWordResultModel) value;
                break;
            case 4: //field iconRedPointVer
                this.iconRedPointVer = (Long) value;
                break;
            case 5: //field gifEmotionIconModel
                this.gifEmotionIconModel = (GifEmotionIconModel) value;
                break;
        }
    }
}
