/*
 * Callback that receives the tag whose inline image was tapped.
 */
package com.alibaba.android.uc.business.comment.commentlist.text;

import androidx.annotation.NonNull;

public interface OnCommentTagClickListener {
    void onTagClick(@NonNull CommentTagInfo commentTagInfo);
}
