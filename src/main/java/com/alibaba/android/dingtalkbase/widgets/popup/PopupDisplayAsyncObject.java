/*
 * Holds the content of a popup as three parts, title, message and action buttons, each wrapped in
 * an AsyncValue. The nested classes are plain field holders. Unless set otherwise, actions are
 * laid out horizontally, buttons use the LINK style with dismissOnClick true, and messages are
 * bold.
 */
package com.alibaba.android.dingtalkbase.widgets.popup;

import android.text.SpannableString;
import android.view.View;

import java.util.List;

import unnamed.AsyncValue;

public final class PopupDisplayAsyncObject {
    /**
     * 标题区域
     */
    public AsyncValue<TitleBlock> titles;
    /**
     * 消息区域
     */
    public AsyncValue<MessageBlock> messages;
    /**
     * 按钮动作区域
     */
    public AsyncValue<ActionGroup> actionGroups;

    public static final class TitleBlock {
        public SpannableString title;
        public SpannableString subtitle;
        public View.OnClickListener clickListener;
    }

    public static final class ActionGroup {
        public List<ActionButton> actions;
        public Orientation orientation = Orientation.HORIZONTAL;
    }

    public static final class ActionButton {
        public SpannableString text;
        public View.OnClickListener clickListener;
        public ActionStyle style = ActionStyle.LINK;
        public boolean dismissOnClick = true;
    }

    public enum ActionStyle {
        BLUE_BUTTON, WHITE_BUTTON, LINK
    }

    public static final class MessageBlock {
        /**
         * These are plain ints, so gravity and both margins start at 0 until set.
         */
        public int gravity;
        public int marginTop,marginBottom;
        public SpannableString message;
        public boolean bold = true;
    }
}
