/*
 * Maps the "feeds_circle" namespace to model type 1 and everything else to 0.
 */
package com.alibaba.android.uc.business.comment.commentlist;

public class CommentModelTypeUtils {

    public static int getCommentModelType(String namespace){
        return "feeds_circle".equals(namespace) ? 1 : 0;
    }
}
