/*
 * Receives expand clicks from the comment text helper, with one boolean.
 */
package com.alibaba.android.uc.business.comment.commentlist.text;

public interface OnCommentTextExpandListener {
    void onExpandClick(boolean z);
}
