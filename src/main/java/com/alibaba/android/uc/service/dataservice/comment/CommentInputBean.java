/*
 * Holds one comment draft (text, pictures, emotion, location, quick message and style) and decides
 * whether it has enough content to be sent.
 */
package com.alibaba.android.uc.service.dataservice.comment;

import com.alibaba.android.uc.utils.StringHelper;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.util.List;

public class CommentInputBean {
    public int type;
    public EmotionResourceItem emotionInfo;
    public LocationCommentInfo locationInfo;
    public String quickMsgId;
    public int style;
    public String text;
    public List<UgcMediaContentItem> pictures;
    public String sendId;

    public String contextHashCode;
    public String picturesBaseDir;

    public CommentInputBean() {
    }

    public CommentInputBean(String text) {
        this.text = text;
    }

    /**
     * The text with leading and trailing spaces and newlines removed.
     */
    public static String trimText(String orig) {
        return StringHelper.trimStr(orig, ' ', '\n');
    }

    public static boolean isTextValid(String orig) {
        // True only when something remains after trimming, so "  \n " counts as empty.
        return StringUtil.isNotEmpty(trimText(orig));
    }

    public boolean hasPictures() {
        return !CollectionUtil.isEmpty(this.pictures);
    }

    public boolean isTextValid() {
        return StringUtil.isNotEmpty(trimSpaces(text));
    }

    public boolean isValid() {
        // A draft can be sent if it has non-blank text, a location or at least one picture; an
        // emotion or a quick message id alone does not count.
        return isTextValid() || this.locationInfo != null || this.hasPictures();
    }

    private String trimSpaces(String orig) {
        return StringHelper.trimStr(orig, ' ', '\n');
    }

    public void trimText() {
        text = trimSpaces(text);
    }

    /**
     * Clears the type-specific attachments and sets type to 0, but keeps text, pictures, style and
     * sendId.
     */
    public void resetCommentType() {
        quickMsgId = null;
        emotionInfo = null;
        locationInfo = null;
        type = 0;
    }
}
