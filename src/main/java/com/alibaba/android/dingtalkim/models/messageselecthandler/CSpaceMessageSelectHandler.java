/*
 * Implements the save-to-space action of the multi-select message bar: the fill methods label the
 * button, every message is accepted, and sendMessages routes the selection. When the AguaEntry
 * batch-image switch is on and the selection holds image-like messages, a dialog offers a batch
 * image save or the chat-list detail page; otherwise the detail page opens directly.
 * finishSelection leaves select mode through the shared MessagesSelectManager after each direct
 * path and from both dialog buttons. The list reaches the detail page through MessageSelectCache,
 * and only the long returned by addCache travels in the Intent.
 */
package com.alibaba.android.dingtalkim.models.messageselecthandler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.models.MessagesSelectManager;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 保存到云空间
 */
public class CSpaceMessageSelectHandler extends MessageSelectHandler {
    /**
     * Checked at the top of each method: when AndroidInstantRuntime.support accepts a call,
     * ipc$dispatch gets the receiver and arguments and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    public CSpaceMessageSelectHandler(Activity activity, MessagesSelectManager messagesSelectManager) {
        super(activity, messagesSelectManager);
    }

    /**
     * Does nothing when mMessagesSelectManager is null.
     */
    private void finishSelection() {
        if (AndroidInstantRuntime.support($ipChange, "78516")) {
            $ipChange.ipc$dispatch("78516", new Object[]{this});
            return;
        }
        MessagesSelectManager messagesSelectManager = this.mMessagesSelectManager;
        if (messagesSelectManager != null) {
            messagesSelectManager.exitSelectMode();
        }
    }

    /**
     * True only for content types 2 and 251, and false for a null message or content; such
     * messages fill the second list given to saveBatchImageMessage2Space.
     */
    private boolean isMediaMessage(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "78524")) {
            return ((Boolean) $ipChange.ipc$dispatch("78524", new Object[]{this, message})).booleanValue();
        } else if (message == null || message.messageContent() == null) {
            return false;
        } else {
            int type = message.messageContent().type();
            if (type == 2 || type == 251) {
                return true;
            }
            return false;
        }
    }

    /**
     * Accepts only content types 500 and 501 whose third-party object from DingtalkMessageUtils is
     * a SpaceDo. It then lets SpaceInterface.isSupportImBubbleImage decide on that SpaceDo's
     * fileType, so a type 500 message with any other payload is rejected.
     */
    private boolean isBubbleImageSpaceMessage(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "78526")) {
            return ((Boolean) $ipChange.ipc$dispatch("78526", new Object[]{this, message})).booleanValue();
        } else if (message == null || message.messageContent() == null) {
            return false;
        } else {
            int type = message.messageContent().type();
            if (type != 500 && type != 501) {
                return false;
            }
            Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(message);
            if (thirdPartyDo != null && (thirdPartyDo instanceof SpaceDo)) {
                return SpaceInterface.getInterfaceImpl().isSupportImBubbleImage(((SpaceDo) thirdPartyDo).fileType);
            }
            return false;
        }
    }

    /**
     * The list is stored in MessageSelectCache first because the Intent carries only the returned
     * long under intent_key_time_stamp, plus the conversation and a flag allowing save-to-space on
     * the detail page.
     */
    private void openChatListDetail(final Conversation conversation, final List<Message> list) {
        if (AndroidInstantRuntime.support($ipChange, "78527")) {
            $ipChange.ipc$dispatch("78527", new Object[]{this, conversation, list});
            return;
        }
        final long addCache = MessageSelectCache.getInstance().addCache(list);
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this.mActivity).to("https://qr.dingtalk.com/conversation/chat_list_detail.html", new IntentRewriter() {
            private static transient IpChange $ipChange;

            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "78512")) {
                    return (Intent) $ipChange.ipc$dispatch("78512", new Object[]{this, intent});
                }
                // The extras are added in the rewriter so they land on the Intent the navigator
                // builds for the detail URL.
                intent.putExtra("intent_key_time_stamp", addCache);
                intent.putExtra("conversation", conversation);
                intent.putExtra("intent_key_chat_list_can_save_to_space", true);
                return intent;
            }
        });
    }

    @Override
    public void fillContentDescription(View view) {
        if (AndroidInstantRuntime.support($ipChange, "78517")) {
            $ipChange.ipc$dispatch("78517", new Object[]{this, view});
        } else if (view != null) {
            view.setContentDescription(this.mActivity.getText(R.string.space_name));
        }
    }

    @Override
    public void fillIcon(ImageView imageView) {
        if (AndroidInstantRuntime.support($ipChange, "78519")) {
            $ipChange.ipc$dispatch("78519", new Object[]{this, imageView});
        } else if (imageView != null) {
            imageView.setImageDrawable(this.mActivity.getResources().getDrawable(R.drawable.chat_app_yunfile_btn_selecter));
        }
    }

    @Override
    public void fillText(TextView textView) {
        if (AndroidInstantRuntime.support($ipChange, "78520")) {
            $ipChange.ipc$dispatch("78520", new Object[]{this, textView});
        } else if (textView != null) {
            textView.setText(this.mActivity.getText(R.string.space_name));
        }
    }

    /**
     * Accepts every message, including null, so getMessageUnsupportTip below has no tip to give
     * and returns null.
     */
    @Override
    public boolean isMessageSupport(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "78523")) {
            return ((Boolean) $ipChange.ipc$dispatch("78523", new Object[]{this, message})).booleanValue();
        }
        return true;
    }

    @Override
    public String getMessageUnsupportTip(Collection<Message> collection) {
        if (AndroidInstantRuntime.support($ipChange, "78521")) {
            return (String) $ipChange.ipc$dispatch("78521", new Object[]{this, collection});
        }
        return null;
    }

    @Override
    public void sendMessages(final Conversation conversation, final List<Message> list) {
        if (AndroidInstantRuntime.support($ipChange, "78528")) {
            $ipChange.ipc$dispatch("78528", new Object[]{this, conversation, list});
        } else if (this.mActivity == null || list == null || list.isEmpty()) {
            finishSelection();
        } else {
            // The switch defaults to TRUE, so the batch dialog is offered unless cs_gray_function
            // sets it false; when false the whole selection goes straight to the detail page.
            boolean booleanValue = AguaEntry.getInstance().getDictValue("cs_gray_function", "cspace_batch_save_images_enable_android", Boolean.TRUE).booleanValue();
            if (!booleanValue) {
                openChatListDetail(conversation, list);
                finishSelection();
                return;
            }
            // arrayList collects bubble-image space messages and arrayList2 collects media
            // messages. Messages matching neither are left out of both, but they still reach the
            // detail page, which always gets the full list.
            final ArrayList arrayList = new ArrayList(list.size());
            final ArrayList arrayList2 = new ArrayList(list.size());
            Iterator<Message> it = list.iterator();
            while (it.hasNext()) {
                Message next = it.next();
                if (!(next == null || next.messageContent() == null)) {
                    // The type sets 500/501 and 2/251 do not overlap, so each message lands in at
                    // most one bucket.
                    if (isBubbleImageSpaceMessage(next)) {
                        arrayList.add(next);
                    } else if (isMediaMessage(next)) {
                        arrayList2.add(next);
                    }
                }
            }
            // No image-like message was selected, so there is no batch choice to offer.
            if (arrayList.isEmpty() && arrayList2.isEmpty()) {
                openChatListDetail(conversation, list);
                finishSelection();
                return;
            }
            // Item 0 shows the combined count. For example, with 5 selected (two type-2 messages,
            // one type-500 message holding a supported SpaceDo, and two others) arrayList has 1,
            // arrayList2 has 2, and the label is formatted with "3". Item 1 opens chat-history
            // saving.
            new DDAppCompatAlertDialog.Builder(this.mActivity).setItems(new String[]{String.format(this.mActivity.getString(R.string.dt_cspace_save_batch_image), String.valueOf(arrayList.size() + arrayList2.size())), this.mActivity.getString(R.string.dt_cspace_save_chat_history)}, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "78510")) {
                        $ipChange.ipc$dispatch("78510", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    // Item 0 saves both buckets, while item 1 passes the whole original list;
                    // either way select mode ends before the dialog is dismissed.
                    if (i == 0) {
                        SpaceInterface.getInterfaceImpl().saveBatchImageMessage2Space(CSpaceMessageSelectHandler.this.mActivity, conversation, arrayList, arrayList2);
                    } else if (i == 1) {
                        CSpaceMessageSelectHandler.this.openChatListDetail(conversation, list);
                    }
                    CSpaceMessageSelectHandler.this.finishSelection();
                    dialogInterface.dismiss();
                }
            }).setNegativeButton(this.mActivity.getString(R.string.dt_common_cancel), new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "78507")) {
                        $ipChange.ipc$dispatch("78507", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    // Cancel still ends select mode, with nothing saved.
                    CSpaceMessageSelectHandler.this.finishSelection();
                    dialogInterface.dismiss();
                }
            }).show();
        }
    }

    /**
     * Holds nothing of its own to release, so only the dispatch check runs.
     */
    @Override
    public void destroy() {
        if (AndroidInstantRuntime.support($ipChange, "78515")) {
            $ipChange.ipc$dispatch("78515", new Object[]{this});
        }
    }
}
