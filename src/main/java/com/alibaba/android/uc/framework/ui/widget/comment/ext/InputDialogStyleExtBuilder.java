/*
 * Static factories that create the views for each input dialog style: the default comment bar, the
 * emotion panel and the quick comment panel. Each builds its view with the given context, hands it
 * the data and the callback, and returns it for the caller to place.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentConfig;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.emotion.EmotionCommentPanel;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.init.DefaultCommentBar;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.quick.QuickCommentPanel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.QuickComment;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.List;

public class InputDialogStyleExtBuilder {
    private static transient IpChange $ipChange;

    /**
     * The bar is created with the config's itemId and then given the whole config, so initConfig
     * must not be null.
     */
    public static DefaultCommentBar buildDefaultCommentBar(@NonNull InputCommentConfig initConfig, Context context, IInputDialogStyleHandlerCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93145")) {
            return (DefaultCommentBar) ipChange.ipc$dispatch("93145", new Object[]{initConfig, context, callback});
        }
        DefaultCommentBar defaultCommentBar = new DefaultCommentBar(context, initConfig.itemId);
        defaultCommentBar.setData(initConfig, callback);
        return defaultCommentBar;
    }

    /**
     * Unlike buildQuickCommentPanel, setData runs here even for a null or empty list.
     */
    public static EmotionCommentPanel buildEmotionCommentPanel(List<EmotionResource> emotions, Context context, IInputDialogStyleHandlerCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93146")) {
            return (EmotionCommentPanel) ipChange.ipc$dispatch("93146", new Object[]{emotions, context, callback});
        }
        EmotionCommentPanel emotionCommentPanel = new EmotionCommentPanel(context);
        emotionCommentPanel.setData(emotions, callback);
        return emotionCommentPanel;
    }

    public static QuickCommentPanel buildQuickCommentPanel(List<QuickComment> quickComments, Context context, IInputDialogStyleHandlerCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93147")) {
            return (QuickCommentPanel) ipChange.ipc$dispatch("93147", new Object[]{quickComments, context, callback});
        }
        QuickCommentPanel quickCommentPanel = new QuickCommentPanel(context);
        // A null or empty list skips setData, so the panel comes back without data and never
        // receives the callback.
        if (!CollectionUtil.isEmpty(quickComments)) {
            quickCommentPanel.setData(quickComments, callback);
        }
        return quickCommentPanel;
    }
}
