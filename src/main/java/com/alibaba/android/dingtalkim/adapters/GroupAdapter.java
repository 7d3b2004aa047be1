/*
 * Renders conversations as list rows with a highlighted title, a member count, a group icon and an
 * optional multi-select checkbox. Rows are reused, so getView resets every piece of view state on
 * each bind. Multi-select mode is on when a MessageRecipientsView is attached. That view holds the
 * current selection: addChooseObject, removeChooseObject and the checkbox state all read or change
 * it. Whether a row can be picked depends on three things: the disableSelectCidSet, the
 * chooseControl and that selection, all keyed by the conversation id from ConversationUtils.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.widgets.AbsListAdapter;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.base.view.MessageRecipientsView;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupAdapter extends AbsListAdapter<DingtalkConversation> {
    public static final String TAG = GroupAdapter.class.getSimpleName();
    /**
     * Optional. When null, isDisable and isHasSelected both return false, so it locks no rows.
     */
    private IChooseControl chooseControl;
    private ImageMagician imageMagician;
    /**
     * A non-null value turns on multi-select mode, which shows the checkboxes and lets add/remove
     * take effect. Null makes those calls do nothing.
     */
    private MessageRecipientsView recipientsView;

    /**
     * Conversation ids whose rows are shown checked and locked. getView checks this set before any
     * other selection rule.
     */
    private HashSet<String> disableSelectCidSet;

    public GroupAdapter(Activity context) {
        super(context);
        this.imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    public void addChooseObject(DingtalkConversation conversation) {
        if (conversation == null || recipientsView == null) {
            return;
        }

        // The conversation is turned into a recipient entry first. A null result leaves the
        // selection unchanged and triggers no redraw.
        MessageRecipientDataObject dataObject = MessageRecipientDataObject.fromConversation(conversation);
        if (dataObject == null) {
            return;
        }

        recipientsView.addMessageRecipient(dataObject);
        // Redraws the rows so the added conversation's checkbox shows as checked.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Only new rows are inflated and their views looked up once into the holder. Recycled rows
        // reuse the holder, so every field set below must be reset on each call.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.group_item_layout, null);
            holder = new GroupHolder();
            holder.countTv = (TextView) convertView.findViewById(R.id.group_count);
            holder.titleTv = (TextView) convertView.findViewById(R.id.group_title);
            holder.groupTagIcon = (ImageView)convertView.findViewById(R.id.iv_group_tag);
            holder.avatarImageView = (AvatarImageView) convertView.findViewById(R.id.session_icon);
            holder.multiSelectCheckBox = (CheckBox) convertView.findViewById(R.id.cell_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        DingtalkConversation item = getItem(position);

        // set title first
        String title = item.title;
        // Titles go through setText so that <red> markup is highlighted. A null title clears any
        // text left from a recycled row.
        if (title != null) {
            setText(holder.titleTv, title);
        } else {
            holder.titleTv.setText("");
        }
        /**
         * 判断成员人数控件
         */
        if (ConversationUtils.hideConversationMembers(item.mConversation)) {
            // Hidden conversations get an empty count, which also clears recycled text. Otherwise
            // the count comes from the map's memberCount value.
            holder.countTv.setText("");
        } else {
            holder.countTv.setText(mContext.getString(R.string.member_count, item.mConversationMap.get("memberCount")));
        }

        /**
         * 判断单聊和群聊图标是否显示
         */
        holder.groupTagIcon.setVisibility(View.GONE);
        // The type icon is drawn as the title's right-hand drawable only when the map's tag
        // converts to 2 and a resource id is found. Every other path clears the drawable so a
        // recycled row drops an earlier icon. groupTagIcon itself is hidden on every bind.
        if (item.mConversationMap.get("tag") != null
            && ConvertVoUtil.toInteger(item.mConversationMap.get("tag")) == 2) {
            int resId =ConversationUtils.getConversationDescIconResIdNoEncrypt(item.mConversation);
            if(resId!=0) {
                Drawable drawable = DingtalkBase.getInstance().getApplication().getResources().getDrawable(resId);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.titleTv.setCompoundDrawables(null, null, drawable, null);
            } else {
                holder.titleTv.setCompoundDrawables(null, null, null, null);
            }
        } else {
            holder.titleTv.setCompoundDrawables(null, null, null, null);
        }
        // The icon comes from the conversation when one is present, otherwise from the map's
        // groupIcon. An empty value shows the default group image instead.
        String icon = null;
        if (item.mConversation != null) {
            icon = IMInterface.getInterfaceImpl().getConversationIcon(item.mConversation);
        } else if (item.mConversationMap != null) {
            icon = item.mConversationMap.get("groupIcon");
        }
        // The default resource is set before setAvatar is called, so it is already in place for
        // that call.
        holder.avatarImageView.setDefaultRes(R.drawable.default_group_icon);
        if (!TextUtils.isEmpty(icon)) {
            holder.avatarImageView.setAvatar(null, icon);
        } else {
            holder.avatarImageView.setImageResource(R.drawable.default_group_icon);
        }

        // Runs after the avatar source is set and is passed the conversation even when it is null.
        ConversationUtils.fillConversationAvatarIcons(item.mConversation, holder.avatarImageView);
        holder.multiSelectCheckBox.setVisibility(recipientsView != null ? View.VISIBLE : View.GONE);
        if (recipientsView != null) {
            // The first matching rule wins. A cid in disableSelectCidSet, or an item already
            // selected per chooseControl, locks the row checked. A disabled item locks it
            // unchecked. Otherwise the row is enabled and checked only if recipientsView already
            // holds the cid. Both enabled states are set on every path because rows are recycled.
            String cid = ConversationUtils.getConversationId(item);
            if (disableSelectCidSet != null && disableSelectCidSet.contains(cid)) {
                holder.multiSelectCheckBox.setChecked(true);
                holder.multiSelectCheckBox.setEnabled(false);
                convertView.setEnabled(false);
            } else if (isHasSelected(item)) {
                holder.multiSelectCheckBox.setChecked(true);
                holder.multiSelectCheckBox.setEnabled(false);
                convertView.setEnabled(false);
            } else if (isDisable(item)) {
                holder.multiSelectCheckBox.setChecked(false);
                holder.multiSelectCheckBox.setEnabled(false);
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
                holder.multiSelectCheckBox.setEnabled(true);
                holder.multiSelectCheckBox.setChecked(recipientsView.hasMessageRecipient(cid));
            }
        }
        return convertView;
    }

    public boolean isChooseObject(DingtalkConversation conversation) {
        if (conversation != null && recipientsView != null) {
            // Membership is looked up by conversation id. With no recipients view, nothing counts
            // as chosen.
            return recipientsView.hasMessageRecipient(ConversationUtils.getConversationId(conversation));
        } else {
            return false;
        }
    }

    public boolean isDisable(DingtalkConversation conversation) {
        if (conversation != null && chooseControl != null) {
            return chooseControl.isDisable(conversation);
        } else {
            return false;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        DingtalkConversation conversation = getItem(position);
        // List-level clickability depends only on chooseControl.isDisable. Rows locked by the cid
        // set or by isHasSelected are disabled only through their views in getView.
        return !isDisable(conversation);
    }

    public boolean isHasSelected(DingtalkConversation conversation) {
        if (conversation != null && chooseControl != null) {
            return chooseControl.isHasSelected(conversation);
        } else {
            return false;
        }
    }

    public void removeChooseObject(DingtalkConversation conversation) {
        if (conversation == null || recipientsView == null) {
            return;
        }

        MessageRecipientDataObject dataObject = MessageRecipientDataObject.fromConversation(conversation);
        if (dataObject == null) {
            return;
        }

        // Removal is by the id of the converted recipient entry, followed by a redraw so the
        // checkbox clears.
        recipientsView.removeMessageRecipient(dataObject.getId());
        notifyDataSetChanged();
    }

    public void setChooseControl(IChooseControl chooseControl) {
        this.chooseControl = chooseControl;
    }

    public void setDisableSelectCidSet(HashSet<String> disableSelectCidSet) {
        this.disableSelectCidSet = disableSelectCidSet;
    }

    @Override
    public void setList(List<DingtalkConversation> list) {
        // Only the list reference is replaced. Rows refresh on a later notifyDataSetChanged.
        mList = list;
    }

    public void setMultiSelectRecipientsView(MessageRecipientsView recipientsView) {
        this.recipientsView = recipientsView;
    }

    //关键字服务的搜索关键字高亮显示
    private static final Pattern redTagPattern = Pattern.compile("<red>(.+?)</red>");


    /**
     * Only the first tag's inner text becomes the keyword; every tag is replaced by its own text. For
     * example, "ab<red>cd</red>e" shows "abcde" with characters 2 to 4 ("cd") in blue. Without a
     * tag the content is shown as is.
     */
    public void setText(TextView text, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String keyword = null;
        int start = -1;
        // Only the first match's position and text are kept. That start is where "<red>" sits in
        // the raw string. Nothing before the first tag is removed, so it is also where the keyword
        // sits after stripping.
        Matcher matcher = redTagPattern.matcher(content);
        if (matcher.find()) {
            keyword = matcher.group(1);
            start = matcher.start();
        }
        if (!TextUtils.isEmpty(keyword)) {
            // Every tagged span is replaced by its inner text, not just the first one.
            content = content.replaceAll("<red>(.+?)</red>", "$1");
            builder.append(content);
            ForegroundColorSpan keywordSpan = new ForegroundColorSpan(mContext.getResources().getColor(
                    R.color.text_color_blue));
            try {
                // If the span cannot be applied, the exception is printed and the text is shown
                // without a highlight.
                builder.setSpan(keywordSpan, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            builder.append(content);
        }
        text.setText(builder);

    }

    @Override
    public String getId(DingtalkConversation item) {
        // Uses the same conversation id as the selection lookups.
        return ConversationUtils.getConversationId(item);
    }

    public class GroupHolder {
        public AvatarImageView avatarImageView;
        public TextView countTv;
        public CheckBox multiSelectCheckBox;
        public TextView titleTv;
        public ImageView groupTagIcon;
    }
}
