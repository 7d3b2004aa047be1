/*
 * Model type constants for comment rows; setModelType lets a row choose type-specific text.
 */
package com.alibaba.android.uc.business.comment.commentlist.item;

public interface ICommentModelType {
    /**
     * 默认Model
     */
    int MODEL_DEFAULT = 0;

    int MODEL_TITLE_COMMENT = 1;

    String STUDY_STYLE_CIRCLE = "feeds_circle";

    void setModelType(int modelType);
}
