/*
 * Floating prompt that CommentWall shows for new comments and hides.
 */
package com.calteno.open.comment.module.factory;

import android.view.View;

public interface INewCommentAlertView {
    View getView();
    void hide();
    void show();
}
