/*
 * Wraps the media id of a gif emotion icon. fromIdl and copy build new instances. equals and
 * hashCode depend only on authMediaId, so any two icons with equal or both-null ids match.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.GifEmotionIconModel;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Gif表情
 * 此对象弃用
 */
@Deprecated
public class GifEmotionIconObject implements Serializable {

    private static final long serialVersionUID = -8155139876961952009L;

    @JSONField(name = "authMediaId")
    public String authMediaId;

    public static GifEmotionIconObject fromIdl(GifEmotionIconModel model){
        if(model == null){
            return null;
        }
        GifEmotionIconObject object = new GifEmotionIconObject();
        object.authMediaId = model.authMediaId;
        return object;
    }

    public GifEmotionIconObject copy() {
        GifEmotionIconObject object = new GifEmotionIconObject();
        object.authMediaId = this.authMediaId;
        return object;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        if(!(o instanceof GifEmotionIconObject)){
            return false;
        }
        GifEmotionIconObject other = (GifEmotionIconObject) o;
        boolean areEqual = authMediaId != null ? authMediaId.equals(other.authMediaId) : (other.authMediaId == null);
        return areEqual;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which agrees with equals treating two null ids as equal.
        return (authMediaId != null) ? authMediaId.hashCode() : 0;
    }

}
