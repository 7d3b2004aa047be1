/*
 * Shows a message's actions as a dialog list and runs the one the user picks. showChatMenu stores
 * the message data in fields, rebuilds the item list through ChatMenusGenerator into one reused
 * adapter, and shows a dialog from one reused builder. The click listener later reads those
 * fields, gets a handler from ChatMenuHandlerFactory and calls it. The messageId passed to
 * handlers is fixed when the manager is constructed.
 */
package com.alibaba.android.dingtalkim.menu;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.DingtalkMenuAdapter;
import com.alibaba.android.dingtalkbase.tools.MenuObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class ChatMenuManger {
    private ChatMsgBaseActivity activity;
    private long messageId;

    private DingtalkMenuAdapter menuAdapter;

    /**
     * Created on the first showChatMenu call that has items and then kept, so the click listener
     * is installed only once.
     */
    private DDAppCompatAlertDialog.Builder dialogBuilder = null;

    /**
     * Overwritten by every showChatMenu call. The listener reads them at click time, so it acts on
     * the most recently shown message.
     */
    private Conversation conversation = null;
    private boolean ownMessage = false;
    private Message message = null;
    private ChatMsgMenuContext menuContext;

    public ChatMenuManger(ChatMsgBaseActivity activity, long messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    /**
     * Keeps one adapter per manager and only swaps its item list, so the builder set up earlier
     * keeps pointing at the current items.
     */
    private void updateMenuAdapter(final Conversation conversation, final boolean ownMsg, final Message message, final ChatMsgMenuContext context) {
        if (menuAdapter == null) {
            menuAdapter = new DingtalkMenuAdapter(activity);
        }
        menuAdapter.setCopyList(ChatMenusGenerator.generateMenuList(activity, conversation, ownMsg, message, context));
    }

    public void showChatMenu(final String title, final Conversation conversation, boolean ownMessage, final Message message, final ChatMsgMenuContext context) {

        this.conversation = conversation;
        this.ownMessage = ownMessage;
        this.message = message;
        this.menuContext = context;

        updateMenuAdapter(conversation, ownMessage, message, context);

        // With no applicable actions no dialog is shown, though the fields above have already been
        // updated.
        if (menuAdapter.getCount() == 0) {
            return;
        }

        // an existing builder already holds the adapter, so only its data needs refreshing
        boolean needNotify = false;
        if (dialogBuilder == null) {
            dialogBuilder = new DDAppCompatAlertDialog.Builder(activity);
            dialogBuilder.setAdapter(menuAdapter,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            // Guards against a position outside the current item list.
                            if (position >= 0 && position < menuAdapter.getCount()) {
                                MenuObject menu = (MenuObject) menuAdapter.getItem(position);
                                ChatMenuHandler handler = ChatMenuHandlerFactory.getInstance().getHandler(menu);
                                if (handler != null) {
                                    // Reads the fields rather than the method parameters, which
                                    // would stay fixed at the values from the call that built this
                                    // listener.
                                    handler.handle(activity, ChatMenuManger.this.conversation, ChatMenuManger.this.message, messageId, ChatMenuManger.this.menuContext);
                                }
                            }
                        }
                    });
        } else {
            needNotify = true;
        }

        // A null or empty title leaves whatever title the builder already holds.
        if (!TextUtils.isEmpty(title)) {
            dialogBuilder.setTitle(title);
        }

        if (needNotify) {
            menuAdapter.notifyDataSetChanged();
        }

        dialogBuilder.create().setCanceledOnTouchOutside(true);
        dialogBuilder.show();
    }
}
