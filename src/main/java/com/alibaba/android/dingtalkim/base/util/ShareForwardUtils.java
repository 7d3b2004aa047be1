/*
 * Builds and shows a confirmation dialog for forwarding or sharing to one or more message
 * recipients, and applies one of two custom typefaces to text views. showForwardDialog sizes the
 * dialog window and fills in the title. It then shows either a single avatar-and-name row or a
 * grid of avatars, and collects the recipients' conversation ids into one string. That string goes
 * to OnDialogListener when send or cancel is tapped, while AvatarUserNameListener supplies every
 * avatar and name, so callers own all data loading.
 */
package com.alibaba.android.dingtalkim.base.util;

import android.app.Dialog;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.R;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.wukong.im.Conversation;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 分享转发弹窗工具
 */
public class ShareForwardUtils {

    /**
     * Looks up a typeface for the TextType value and applies it to every given view; any other
     * value yields no typeface, so the views keep their current font. Null or empty varargs do
     * nothing.
     */
    public static void setFZYaSongType(int type, TextView... tvs) {
        if (tvs != null && tvs.length > 0) {
            //字体
            Typeface typeface = null;
            switch (type) {
                case TextType.FZYSH:
                    typeface = TypeFaceUtil.createFZTEYS(Foundation.getApplication());
                    break;
                case TextType.FZYSR:
                    typeface = TypeFaceUtil.createFZRYS(Foundation.getApplication());
                    break;
            }

            if (typeface != null) {
                for (int i = 0; i < tvs.length; i++) {
                    tvs[i].setTypeface(typeface);
                }
            }
        }
    }

    /**
     * Yields the conversation id only when the recipient wraps a DingtalkConversation whose
     * conversation is non-null; any other case, including null input, yields an empty string so
     * the caller can still join ids.
     */
    private static String getConversationId(MessageRecipientDataObject dataObject) {
        if (dataObject != null && dataObject.getData() instanceof DingtalkConversation) {
            Conversation conversation = ((DingtalkConversation) dataObject.getData()).mConversation;
            if (conversation != null) {
                return conversation.conversationId();
            }
        }
        return "";
    }

    /**
     * Shows the dialog at once and returns; results arrive only through listener callbacks. When
     * nameListener is null, avatars and names stay unfilled, and when listener is null, button
     * taps only dismiss the dialog.
     */
    public static void showForwardDialog(final DingtalkBaseActivity activity,
                                         final List<MessageRecipientDataObject> recipients,
                                         String alertTitle,
                                         final OnDialogListener listener,
                                         final AvatarUserNameListener nameListener
    ) {

        // Nothing is shown and no callback fires for a null activity or a null or empty recipient
        // list.
        if (activity == null || recipients == null || recipients.isEmpty()) {
            return;
        }

        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity, R.style.ShareForwardDialog);
        Dialog dialog = builder.create();
        builder.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics); // 获取屏幕宽、高用
                WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                if (layoutParams != null) {
                    // Width is three quarters of the screen width, so 1080 px gives 810 px; the
                    // height keeps the window's existing setting.
                    layoutParams.width = (int) (metrics.widthPixels * 0.75f); // 宽度设置为屏幕的0.75
                    dialogWindow.setAttributes(layoutParams);
                }
            }
        }

        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_share_forward_dialog);

        View customView = LayoutInflater.from(activity).inflate(R.layout.box_msg_forward_share, null);
        // Replaces the whole window content, so every view looked up below comes from this custom
        // layout.
        dialogWindow.setContentView(customView);

        // title
        TextView tvTitle = (TextView) customView.findViewById(R.id.tvTitle);
        // An explicit title wins; otherwise the text depends on whether there is one recipient or
        // several.
        if (!TextUtils.isEmpty(alertTitle)) {
            tvTitle.setText(alertTitle);
        } else {
            if (recipients.size() > 1) {
                tvTitle.setText(R.string.dt_share_forward_trans_to_multiple);
            } else {
                tvTitle.setText(R.string.dt_share_forward_trans_to_single);
            }
        }
        // content list
        GridView gvContent = (GridView) customView.findViewById(R.id.gv_content);
        // content single
        View rlSingle = customView.findViewById(R.id.rl_single_parent);

        // Final because the send and cancel click listeners capture it; it holds one id for a
        // single recipient or a comma-merged list for several.
        final String conversationIds;
        // One recipient shows the avatar-and-name row and hides the grid; several show only
        // avatars in the grid, without names.
        if (recipients.size() == 1) {
            conversationIds = getConversationId(recipients.get(0));
            rlSingle.setVisibility(View.VISIBLE);
            gvContent.setVisibility(View.GONE);
            AvatarImageView aivHead = (AvatarImageView) rlSingle.findViewById(R.id.aiv_head);
            TextView tvName = (TextView) rlSingle.findViewById(R.id.tv_name);
            setFZYaSongType(TextType.FZYSH, tvName);
            if (nameListener != null) {
                nameListener.fillAvatarImageView(aivHead, recipients.get(0));
                nameListener.fillUserName(tvName, recipients.get(0));
            }
        } else {
            String ids = "";
            for (MessageRecipientDataObject recipient : recipients) {
                // Ids are combined in list order; a recipient without a conversation contributes
                // an empty string to the merge.
                ids = StringUtil.merge(ids, ",", getConversationId(recipient));
            }
            conversationIds = ids;

            rlSingle.setVisibility(View.GONE);
            gvContent.setVisibility(View.VISIBLE);
            // The adapter reads the recipients list directly, so the grid shows that list as it
            // stands when items are bound.
            gvContent.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return recipients.size();
                }

                @Override
                public MessageRecipientDataObject getItem(int position) {
                    return recipients.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    final AvatarHolder holder;
                    // View-holder reuse: a holder is created with each new item view and read back
                    // from the tag when a view is recycled.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(activity).inflate(R.layout.box_msg_forward_share_item, parent, false);
                        holder = new AvatarHolder();
                        convertView.setTag(holder);
                        holder.avatar = (AvatarImageView) convertView.findViewById(R.id.aiv_head);
                    } else {
                        holder = (AvatarHolder) convertView.getTag();
                    }

                    if (nameListener != null) {
                        nameListener.fillAvatarImageView(holder.avatar, getItem(position));
                    }
                    return convertView;
                }
            });
        }

        TextView tvTip = (TextView) customView.findViewById(R.id.tv_tip_info);
        // The tip text is left entirely to the listener; without one it keeps the layout's text.
        if (listener != null) {
            listener.onFillTipInfo(tvTip);
        }
        // cancel btn
        TextView cancel = (TextView) customView.findViewById(R.id.tvCancel);
        // send btn
        TextView tvSend = (TextView) customView.findViewById(R.id.tvSend);
        // One recipient gets the plain send label; several get a label formatted with the count,
        // so 3 recipients pass "3".
        tvSend.setText(recipients.size() == 1 ? DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_trans_to_multiple_action_send) :
                DingtalkBase.getInstance().getApplication().getString(R.string.dt_share_forward_trans_to_multiple_send_with_count, String.valueOf(recipients.size()))
        );

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the listener runs with the dialog already
                // closed; the message argument is always an empty string.
                if (builder.isShowing()) {
                    builder.dismiss();
                }
                if (listener != null) {
                    listener.onPositiveClick("", conversationIds);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.isShowing()) {
                    builder.dismiss();
                }
                if (listener != null) {
                    listener.onNegativeClick(conversationIds);
                }

            }
        });

        // tvTip is styled twice; the second call applies FZYSR last, so that typeface wins
        // whenever it is available.
        setFZYaSongType(TextType.FZYSH, tvTitle, tvTip);
        setFZYaSongType(TextType.FZYSR, tvTip, tvSend, cancel);
    }

    /**
     * Limits the int argument of setFZYaSongType to these two constants for lint checks; CLASS
     * retention keeps it out of runtime reflection.
     */
    @IntDef({
            TextType.FZYSH,
            TextType.FZYSR
    })
    @Retention(RetentionPolicy.CLASS)
    public @interface TextType {
        int FZYSH = 0;
        int FZYSR = 1;
    }

    /**
     * Callbacks from the forward dialog; cid is the single or comma-merged conversation id string
     * built in showForwardDialog.
     */
    public interface OnDialogListener {
        void onPositiveClick(String msg, String cid);

        void onNegativeClick(String cid);

        void onFillTipInfo(TextView textView);
    }

    /**
     * Supplies recipient display data; fillUserName is called only in the single-recipient layout,
     * fillAvatarImageView in both layouts.
     */
    public interface AvatarUserNameListener {
        void fillUserName(TextView textView, MessageRecipientDataObject msgRecipient);

        void fillAvatarImageView(AvatarImageView aiv, MessageRecipientDataObject msgRecipient);
    }

    /**
     * Caches the avatar view of a grid item so recycled views skip the lookup.
     */
    private static class AvatarHolder {
        private AvatarImageView avatar;
    }
}
