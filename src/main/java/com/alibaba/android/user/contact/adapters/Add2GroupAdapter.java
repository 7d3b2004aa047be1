/*
 * Fills list rows for group conversations, each showing the title with its first <red> section
 * coloured, an optional descriptor icon, the member count and the conversation avatar. Row views
 * are inflated once and reused through a RowHolder kept in the view's tag. getView reads the
 * member count and tag values from the conversation's extra map, and setText turns the tagged
 * title into styled text.
 */
package com.alibaba.android.user.contact.adapters;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.user.R;
import com.alibaba.android.user.views.ArrayListAdapter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Add2GroupAdapter extends ArrayListAdapter<DingtalkConversation> {

    public static final String TAG = Add2GroupAdapter.class.getSimpleName();

    /**
     * Non-greedy, so each pair matches only up to its nearest closing tag.
     */
    private static final Pattern RED_TAG_PATTERN = Pattern.compile("<red>(.+?)</red>");

    public Add2GroupAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.user_group_item_layout, null);
            holder = new RowHolder();
            holder.countView = (TextView) convertView.findViewById(R.id.group_count);
            holder.titleView = (TextView) convertView.findViewById(R.id.group_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.enterprise_icon);
            holder.avatarView = (AvatarImageView) convertView.findViewById(R.id.session_icon);
            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        DingtalkConversation conversation = getItem(position);
        String group = conversation.title;
        if (group != null) {
            setText(holder.titleView, group);
        } else {
            holder.titleView.setText(null);
        }
        int iconId = IMInterface.getInterfaceImpl().getConversationDescIconResNoEncrypt(conversation.mConversation);
        // A result of 0 is treated as no icon.
        if (iconId != 0) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackgroundResource(iconId);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        if (conversation.mConversationMap != null) {
            holder.countView.setText(mContext.getString(R.string.member_count, conversation.mConversationMap.get("memberCount")));
        } else {
            holder.countView.setText(null);
        }
        // This check runs after the icon-resource step and sets the final visibility: the icon
        // shows only when the tag value parses to 2, and a tag that is not a number makes
        // Integer.valueOf throw.
        if (conversation.mConversationMap != null && !TextUtils.isEmpty(conversation.mConversationMap.get("tag")) && Integer.valueOf(conversation.mConversationMap.get("tag")) == 2) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        String url = IMInterface.getInterfaceImpl().getConversationIcon(conversation.mConversation);
        // The default is set before the URL check, so it also applies when no URL is given and
        // setAvatar is skipped.
        holder.avatarView.setDefaultRes(R.drawable.default_conversation_icon);
        if (!TextUtils.isEmpty(url)) {
            holder.avatarView.setAvatar(null, url);
        }
        return convertView;
    }

    @Override
    public void setList(List<DingtalkConversation> list) {
        // Replaces the list reference without calling notifyDataSetChanged, so the caller must
        // refresh the list.
        mList = list;
    }

    public void setText(TextView textView, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = RED_TAG_PATTERN.matcher(content);
        String redText = null;
        int redStart = -1;
        // The loop stops at the first match, so only the first tagged section is coloured while
        // later pairs are just stripped of their tags. redStart is the index of the first opening
        // tag in the original text, which equals where its inner text starts after stripping,
        // since nothing before it changes.
        while (matcher.find()) {
            redText = matcher.group(1);
            redStart = matcher.start();
            break;
        }

        // redText is null only when there is no tag, because .+? needs at least one character;
        // titles without a tag are shown unchanged.
        if (!TextUtils.isEmpty(redText)) {
            // Every tagged pair is replaced by its own inner text. For example, "Team
            // <red>abc</red> x" becomes "Team abc x", and the span covers indexes 5 to 8.
            content = content.replaceAll("<red>(.+?)</red>", "$1");
            builder.append(content);
            int fromTag = redStart;

            ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_blue));
            // Exceptions from setSpan, such as a range outside the text, are printed, and the text
            // is still shown without colour.
            try {
                builder.setSpan(redSpan, fromTag, fromTag + redText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            builder.append(content);
        }
        textView.setText(builder);
    }

    class RowHolder {
        public TextView countView;
        public TextView titleView;
        public ImageView iconView;
        public AvatarImageView avatarView;
    }
}
