/*
 * Supplies the matching list and optional alert view for one comment wall.
 */
package com.calteno.open.comment.module.factory;

public interface ICommentWallViewFactory {
    ICommentWallListView getCommentListView();
    INewCommentAlertView getNewCommentAlertView();
}
