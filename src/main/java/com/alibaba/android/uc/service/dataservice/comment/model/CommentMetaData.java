/*
 * Declares CommentMetaData as an empty class with no members.
 */
package com.alibaba.android.uc.service.dataservice.comment.model;

public class CommentMetaData {
}
