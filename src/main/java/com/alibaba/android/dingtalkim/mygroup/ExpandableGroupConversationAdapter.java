/*
 * Feeds GroupComponent lists to an ExpandableListView. Each group is a titled section, and each
 * child is a DingtalkConversation row showing title, member count, an optional tag drawable and an
 * avatar. setGroupList installs the list and refreshes the view; the getters then index into it by
 * group and child position, reading count and tag from the string map DataCenter fills. Each child
 * row gets a click handler that opens the conversation, or its children list for a parent
 * conversation, and a long-press menu that opens its settings, both through the Doraemon
 * Navigator. setText renders a title marked with <red>…</red> and colors the first marked part.
 */
package com.alibaba.android.dingtalkim.mygroup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.imtools.ConversationAvatarFetcher;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpandableGroupConversationAdapter extends BaseExpandableListAdapter {
    private static transient IpChange $ipChange;

    /**
     * Caches a child row's views in the row's tag so a recycled row skips findViewById.
     */
    class ConversationViewHolder {
        public TextView title;
        public TextView count;
        public AvatarImageView avatar;
        public ImageView tagIcon;
    }

    /**
     * Caches the section header's title view in the row's tag, in the same way as the child
     * holder.
     */
    class GroupTitleHolder {
        TextView title;
    }

    /**
     * Set only by setGroupList and null until then, which getGroupCount and isEmpty treat as
     * having no groups.
     */
    private List<GroupComponent> groupList;
    private Activity activity;
    private ImageMagician imageMagician;
    /**
     * The lazy .+? limits each match to one tag pair, and . does not cross line breaks, so a tag
     * pair spanning lines stays as literal text.
     */
    private static final Pattern redTagPattern = Pattern.compile("<red>(.+?)</red>");

    public ExpandableGroupConversationAdapter(Activity activity) {
        this.activity = activity;
        this.imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /**
     * title must be non-null because it goes straight to the matcher. Example: "ab<red>cd</red>ef"
     * gives match "cd" at index 2, so the text becomes "abcdef" and "cd" (positions 2 to 4) is
     * colored. With several tag pairs, every tag is stripped but only the first part is colored.
     */
    public static void setText(TextView textView, String title) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79339")) {
            change.ipc$dispatch("79339", new Object[]{textView, title});
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher m = redTagPattern.matcher(title);
        String match = null;
        int index = -1;
        if (m.find()) {
            match = m.group(1);
            index = m.start();
        }

        // The pattern needs at least one character between the tags, so an empty pair <red></red>
        // never matches and stays visible as typed.
        if (!TextUtils.isEmpty(match)) {
            // "$1" puts back each tagged text as is, so "$" and "\" in it stay literal.
            String result = title.replaceAll("<red>(.+?)</red>", "$1");
            builder.append(result);
            // The span starts where the first tag stood; the text before it is unchanged.
            ForegroundColorSpan span =
                    new ForegroundColorSpan(ContextUtils.getContext().getResources().getColor(R.color.text_color_blue));
            // SpannableStringBuilder.setSpan throws on a range outside the text; in that case the
            // exception is printed and the text is still shown, uncolored.
            try {
                builder.setSpan((span), index, index + match.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            builder.append(title);
        }

        textView.setText(builder);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79312")) {
            return change.ipc$dispatch("79312", new Object[]{this, groupPosition, childPosition});
        }
        // Yields null for a child position past the group's end, through GroupComponent.getChild.
        return groupList.get(groupPosition).getChild(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79314")) {
            return (long) change.ipc$dispatch("79314", new Object[]{this, groupPosition, childPosition});
        }
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79316")) {
            return (View) change.ipc$dispatch("79316", new Object[]{this, groupPosition, childPosition, isLastChild, view, parent});
        }
        ConversationViewHolder conversationViewHolder;
        // Inflating with a null parent means the layout_ params on the XML root are not applied.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.group_item_layout, null);
            conversationViewHolder = new ConversationViewHolder();
            conversationViewHolder.count = (TextView) view.findViewById(R.id.group_count);
            conversationViewHolder.title = (TextView) view.findViewById(R.id.group_title);
            conversationViewHolder.tagIcon = (ImageView) view.findViewById(R.id.iv_group_tag);
            conversationViewHolder.avatar = view.findViewById(R.id.session_icon);
            view.setTag(conversationViewHolder);
        } else {
            conversationViewHolder = (ConversationViewHolder) view.getTag();
        }
        // childPosition must lie within the group; a null child from getChild would throw on the
        // next line.
        final DingtalkConversation conversation = groupList.get(groupPosition).getChild(childPosition);
        String conversationTitle = conversation.title;
        if (conversationTitle != null) {
            setText(conversationViewHolder.title, conversationTitle);
        }

        // some conversations hide their member count
        if (conversation.mConversation != null && ConversationUtils.hideConversationMembers(conversation.mConversation)) {
            conversationViewHolder.count.setText("");
        } else {
            // The count text comes from the memberCount string DataCenter stored, for example
            // "12", formatted through member_count.
            TypefaceManager.setTextViewDefaultFont(conversationViewHolder.count);
            conversationViewHolder.count.setText(activity.getString(R.string.member_count,
                conversation.mConversationMap.get("memberCount")));
        }

        // tagIcon is hidden on every bind, and any tag drawable goes to the right of the title
        // instead. Every branch below sets the title's compound drawables, so a recycled row never
        // keeps the previous row's icon.
        conversationViewHolder.tagIcon.setVisibility(View.GONE);
        // Only a tag string that ConvertVoUtil.toInteger turns into 2 can show an icon, and only
        // when a nonzero resource id comes back.
        if (conversation.mConversationMap.get("tag") != null && ConvertVoUtil.toInteger(
            conversation.mConversationMap.get("tag")) == 2) {
            int tagResId = ConversationUtils.getConversationDescIconResIdNoEncrypt(conversation.mConversation);
            if (tagResId != 0) {

                Drawable encryptIcon =
                        DingtalkBase.getInstance().getApplication().getResources().getDrawable(tagResId);
                // setCompoundDrawables draws nothing useful without bounds, so the drawable is
                // given its intrinsic size first.
                encryptIcon.setBounds(0, 0, encryptIcon.getIntrinsicWidth(), encryptIcon.getIntrinsicHeight());
                conversationViewHolder.title.setCompoundDrawables(null, null, encryptIcon, null);
            } else {
                conversationViewHolder.title.setCompoundDrawables(null, null, null, null);
            }
        } else {
            conversationViewHolder.title.setCompoundDrawables(null, null, null, null);
        }

        // A non-empty icon string is loaded into the avatar. Otherwise the default group icon
        // shows and a fetch by cid is requested; its return value is not used here.
        String conversationIcon = IMInterface.getInterfaceImpl().getConversationIcon(conversation.mConversation);
        if (!TextUtils.isEmpty(conversationIcon)) {
            conversationViewHolder.avatar.setAvatar(null, conversationIcon);
        } else {
            conversationViewHolder.avatar.setImageResource(R.drawable.default_group_icon);
            ConversationAvatarFetcher.getInstance().getAvatarByCid(conversation.mConversation.conversationId());
        }
        ConversationUtils.fillConversationAvatarIcons(conversation.mConversation, conversationViewHolder.avatar);

        // Listeners are set again on every bind so they capture the conversation now shown in this
        // possibly recycled row.
        view.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "79297")) {
                    change1.ipc$dispatch("79297", new Object[]{this, v});
                } else {
                    // Logs a click event named contact_group_chat_click before navigating.
                    DoraemonTools.getStatistics().ctrlClicked("contact_group_chat_click");
                    // Parent conversations open the children list page, with the conversation
                    // object passed as p_conversation. All others have their unread count reset
                    // and open the conversation page.
                    if (conversation.mConversation.isParent()) {
                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(ExpandableGroupConversationAdapter.this.activity).to(
                            "https://qr.dingtalk.com/im/children_list.html", new IntentRewriter() {
                                private static transient IpChange $ipChange;

                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    IpChange change2 = $ipChange;
                                    if (AndroidInstantRuntime.support(change2, "79283")) {
                                        return (Intent) change2.ipc$dispatch("79283", new Object[]{this, intent});
                                    } else {
                                        intent.putExtra("p_conversation", conversation.mConversation);
                                        return intent;
                                    }
                                }
                            });
                    } else {
                        // clear unread
                        conversation.mConversation.resetUnreadCount();

                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(ExpandableGroupConversationAdapter.this.activity).to(
                            "https://qr.dingtalk.com/page/conversation", new IntentRewriter() {
                                private static transient IpChange $ipChange;

                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    IpChange change2 = $ipChange;
                                    if (AndroidInstantRuntime.support(change2, "79288")) {
                                        return (Intent) change2.ipc$dispatch("79288", new Object[]{this, intent});
                                    } else {
                                        // The broadcast is sent when the Navigator asks for the
                                        // intent, so it goes out as part of opening the chat,
                                        // before the extras are added.
                                        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                                            .sendBroadcast(new Intent("com.workapp.HOMETAB_CLICKED"));
                                        intent.putExtra("conversation_id", conversation.mConversation.conversationId());
                                        intent.putExtra("conversation", conversation.mConversation);
                                        // The extras carry both the conversation id and the
                                        // object, plus contact_group as the entry point under
                                        // im_navigator_from.
                                        intent.putExtra("im_navigator_from", "contact_group");
                                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of
                                        // the target activity to the top of its task and finishes
                                        // the activities above it.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        return intent;
                                    }
                                }
                            });
                    }
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean onLongClick(View v) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "79310")) {
                    return (boolean) change1.ipc$dispatch("79310", new Object[]{this, v});
                } else {
                    // Builds a one-item menu; its handler ignores which because
                    // conversation_setting is the only item, and it navigates to the
                    // conversation's settings scheme with conversation_id.
                    DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
                    builder.setCancelable(true).setItems(
                        new CharSequence[] { activity.getString(R.string.conversation_setting) },
                        new DialogInterface.OnClickListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IpChange change2 = $ipChange;
                                if (AndroidInstantRuntime.support(change2, "79306")) {
                                    change2.ipc$dispatch("79306", new Object[]{this, dialog, which});
                                } else {
                                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                                        ConversationUtils.getConversationSettingScheme(conversation.mConversation), new IntentRewriter() {
                                            private static transient IpChange $ipChange;

                                            @Override
                                            public Intent onIntentRewrite(Intent intent) {
                                                IpChange change3 = $ipChange;
                                                if (AndroidInstantRuntime.support(change3, "79303")) {
                                                    return (Intent) change3.ipc$dispatch("79303", new Object[]{this, intent});
                                                } else {
                                                    intent.putExtra("conversation_id", conversation.mConversation.conversationId());
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    return intent;
                                                }
                                            }
                                        });
                                }
                            }
                        });
                    // The dialog is dismissed if the activity pauses, show is skipped when the
                    // builder already reports showing, and any exception from show is printed
                    // while the long press still counts as consumed.
                    builder.setDismissOnPaused(true);
                    try {
                        if (!builder.isShowing()) {
                            builder.show().setCanceledOnTouchOutside(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true consumes the long press, so no click follows on release.
                    return true;
                }
            }
        });
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79321")) {
            return (int) change.ipc$dispatch("79321", new Object[]{this, groupPosition});
        }
        // No null check on groupList here; the list only asks for the children of groups it has
        // already counted through getGroupCount.
        return groupList.get(groupPosition).getChildSize();
    }

    @Override
    public Object getGroup(int groupPosition) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79324")) {
            return change.ipc$dispatch("79324", new Object[]{this, groupPosition});
        }
        return groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79327")) {
            return (int) change.ipc$dispatch("79327", new Object[]{this});
        }
        // A null list counts as zero groups, so the view can be built before setGroupList is
        // called.
        return groupList != null ? groupList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79329")) {
            return (long) change.ipc$dispatch("79329", new Object[]{this, groupPosition});
        }
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79331")) {
            return (View) change.ipc$dispatch("79331", new Object[]{this, groupPosition, isExpanded, view, parent});
        }
        GroupTitleHolder groupTitleHolder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.group_item_title_layout, null);
            groupTitleHolder = new GroupTitleHolder();
            groupTitleHolder.title = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(groupTitleHolder);
        } else {
            groupTitleHolder = (GroupTitleHolder) view.getTag();
        }
        GroupComponent groupComponent = groupList.get(groupPosition);
        if (groupComponent != null) {
            groupTitleHolder.title.setText(groupComponent.title);
            TypefaceManager.setTextViewDefaultFont(groupTitleHolder.title);
        }

        // A clickable header would take the touch itself; turning that off lets the
        // ExpandableListView handle the click.
        view.setClickable(false);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79332")) {
            return (boolean) change.ipc$dispatch("79332", new Object[]{this});
        }
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79334")) {
            return (boolean) change.ipc$dispatch("79334", new Object[]{this, groupPosition, childPosition});
        }
        return true;
    }

    @Override
    public boolean isEmpty() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79337")) {
            return (boolean) change.ipc$dispatch("79337", new Object[]{this});
        }
        return groupList == null || groupList.isEmpty();
    }

    public void setGroupList(List<GroupComponent> groupList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79338")) {
            change.ipc$dispatch("79338", new Object[]{this, groupList});
        } else {
            // The list is kept by reference, so later changes to it appear only after another
            // notifyDataSetChanged.
            this.groupList = groupList;
            notifyDataSetChanged();
        }
    }
}
