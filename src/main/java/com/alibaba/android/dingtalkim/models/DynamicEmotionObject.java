/*
 * Converts a dynamic emotion model, holding a media id, sizes, a thumbnail and a source, into a
 * serializable object that also extends TalkBackObject.
 */
package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;

import unnamed.DynamicEmotionModel;
import unnamed.TalkBackObject;
import unnamed.ValueConverter;

public class DynamicEmotionObject extends TalkBackObject implements Serializable{
    public String dynamicEmotionId;
    public String mediaId;
    public int width;
    public int height;
    public String thumbUrl;
    public int thumbWidth;
    public int thumbHeight;
    public String authMediaId;
    public String source;

    /**
     * Returns null for a null model; the four size fields go through ValueConverter.toInt, and the
     * strings are assigned by reference.
     */
    public static DynamicEmotionObject fromIDL(DynamicEmotionModel model) {
        if (model == null) {
            return null;
        }
        DynamicEmotionObject object = new DynamicEmotionObject();
        object.dynamicEmotionId = model.dynamicEmotionId;
        object.mediaId = model.mediaId;
        object.width = ValueConverter.toInt(model.width);
        object.height = ValueConverter.toInt(model.height);
        object.thumbUrl = model.thumbUrl;
        object.thumbWidth = ValueConverter.toInt(model.thumbWidth);
        object.thumbHeight = ValueConverter.toInt(model.thumbHeight);
        object.authMediaId = model.authMediaId;
        object.source = model.source;
        return object;
    }

    @Override
    public String getTalkBackDescription() {
        return "";
    }
}
