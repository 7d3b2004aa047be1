/*
 * Implements the save-to-favorites action of the multi-select message bar. isMessageSupport admits
 * only non-null messages that MessageUtils.canFavorite approves, and getMessageUnsupportTip
 * returns one fixed warning string for any collection. sendMessages hands the list to
 * FavoriteInterface and then leaves select mode through the shared MessagesSelectManager, whether
 * or not anything was sent.
 */
package com.alibaba.android.dingtalkim.models.messageselecthandler;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.models.MessagesSelectManager;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Collection;
import java.util.List;

/**
 * 保存到收藏
 */
public class FavMessageSelectHandler extends MessageSelectHandler {
    /**
     * Checked at the top of each method: when AndroidInstantRuntime.support accepts a call,
     * ipc$dispatch gets the receiver and arguments and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    public FavMessageSelectHandler(Activity activity, MessagesSelectManager messagesSelectManager) {
        super(activity, messagesSelectManager);
    }

    @Override
    public void fillContentDescription(View view) {
        if (AndroidInstantRuntime.support($ipChange, "78549")) {
            $ipChange.ipc$dispatch("78549", new Object[]{this, view});
        } else if (view != null) {
            view.setContentDescription(this.mActivity.getText(R.string.message_more_favorite));
        }
    }

    @Override
    public void fillIcon(ImageView imageView) {
        if (AndroidInstantRuntime.support($ipChange, "78551")) {
            $ipChange.ipc$dispatch("78551", new Object[]{this, imageView});
        } else if (imageView != null) {
            imageView.setImageDrawable(this.mActivity.getResources().getDrawable(R.drawable.message_more_icon_fav));
        }
    }

    @Override
    public void fillText(TextView textView) {
        if (AndroidInstantRuntime.support($ipChange, "78553")) {
            $ipChange.ipc$dispatch("78553", new Object[]{this, textView});
        } else if (textView != null) {
            textView.setText(this.mActivity.getText(R.string.message_more_favorite));
        }
    }

    /**
     * The collection is not inspected: the tip is the same string for one message or many, and
     * null when no activity is attached.
     */
    @Override
    public String getMessageUnsupportTip(Collection<Message> collection) {
        if (AndroidInstantRuntime.support($ipChange, "78554")) {
            return (String) $ipChange.ipc$dispatch("78554", new Object[]{this, collection});
        }
        Activity activity = this.mActivity;
        if (activity != null) {
            return activity.getString(R.string.message_more_favorite_filter2);
        }
        return null;
    }

    /**
     * A null message returns false before canFavorite is ever called.
     */
    @Override
    public boolean isMessageSupport(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "78558")) {
            return ((Boolean) $ipChange.ipc$dispatch("78558", new Object[]{this, message})).booleanValue();
        } else if (message == null || !MessageUtils.canFavorite(message)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void sendMessages(Conversation conversation, List<Message> list) {
        if (AndroidInstantRuntime.support($ipChange, "78560")) {
            $ipChange.ipc$dispatch("78560", new Object[]{this, conversation, list});
            return;
        }
        // Favorites are saved only when an activity exists and the list is non-empty, but select
        // mode ends in every case, so an empty submission still leaves select mode.
        if (!(this.mActivity == null || list == null || list.size() <= 0)) {
            FavoriteInterface.getInterfaceImpl().favoriteMessages(this.mActivity, conversation, list);
        }
        MessagesSelectManager messagesSelectManager = this.mMessagesSelectManager;
        if (messagesSelectManager != null) {
            messagesSelectManager.exitSelectMode();
        }
    }

    /**
     * Holds nothing of its own to release, so only the dispatch check runs.
     */
    @Override
    public void destroy() {
        if (AndroidInstantRuntime.support($ipChange, "78547")) {
            $ipChange.ipc$dispatch("78547", new Object[]{this});
        }
    }

    /**
     * Constant click-event name for the favorite action.
     */
    @Override
    protected String getStatisticsClickName() {
        if (AndroidInstantRuntime.support($ipChange, "78556")) {
            return (String) $ipChange.ipc$dispatch("78556", new Object[]{this});
        }
        return "chat_more_collection_click";
    }
}
