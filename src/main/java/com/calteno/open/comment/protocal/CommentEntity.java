/*
 * One comment message: sender name, text, icon, type code, sort key and time, with optional
 * location, style, emoji and effect payloads and a complaint flag.
 */
package com.calteno.open.comment.protocal;

import android.text.TextUtils;

import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;

import java.util.Comparator;

public class CommentEntity implements Comparator<CommentEntity> {
    public String id = "";
    public String name;
    public String msg;
    public String userIcon;

    public int type;
    public int sort;
    public long time;

    public LocationInfo locationInfo;

    public StyleInfo styleInfo;

    public EmotionResourceItem emojiInfo;

    public EffectResourceItem effectInfo;

    /**
     * 用户id, 读取时去掉@及其后面的部分
     */
    private String uid;

    public boolean complaintEnable;

    /**
     * Equality and hashCode both use only id, null ids included, so hashed collections treat
     * comments with the same id as one.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CommentEntity) {
            return TextUtils.equals(id, ((CommentEntity) obj).id);
        } else {
            return false;
        }
    }

    /**
     * Cuts the first '@' and everything after it and stores the result back in the field, so
     * "abc@x" becomes "abc" for this and all later reads.
     */
    public String getUid() {
        if (uid != null && uid.contains("@")) {
            uid = uid.substring(0, uid.indexOf("@"));
        }

        return uid;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int compare(CommentEntity o1, CommentEntity o2) {
        return o1.sort - o2.sort;
    }
}
