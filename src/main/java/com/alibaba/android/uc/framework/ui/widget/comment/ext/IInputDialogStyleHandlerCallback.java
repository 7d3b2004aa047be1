/*
 * Events a style handler passes back to the dialog: an emotion or a quick comment was picked, or a
 * location was clicked or changed.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.dataservice.comment.LocationCommentInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.QuickComment;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;

public interface IInputDialogStyleHandlerCallback {
    void onEmotionSelected(EmotionResourceItem emotionResourceItem);

    /**
     * The only method here whose argument may be null.
     */
    void onLocationChanged(@Nullable LocationCommentInfo locationCommentInfo);

    void onLocationClicked(LocationCommentInfo locationCommentInfo);

    void onQuickSelected(QuickComment quickComment);
}
