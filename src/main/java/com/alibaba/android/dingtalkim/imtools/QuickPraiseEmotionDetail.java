/*
 * Extends EmotionDetailObject with three public fields and adds no behaviour of its own.
 */
package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;

public class QuickPraiseEmotionDetail extends EmotionDetailObject {

    public String praiseUuid;

    public String urlPrefix;

    public int praiseType;

}
