/*
 * Reads a list of message recipients from the launching intent, puts contacts before group
 * conversations, and shows them in a list where each row can be removed. onCreate sets the layout,
 * then calls loadRecipients, and only calls initViews if that succeeds, because the adapter and
 * the title both read the recipients list; otherwise the activity finishes. The title shows the
 * current count and is rebuilt after each removal. Tapping the confirm menu item sends a copy of
 * the remaining list as a local broadcast and closes the screen.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject.MessageDataType;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人选择结果页面
 */
public class MessageRecipientsSelectResultActivity extends IMBaseActivity {

    /**
     * Item id of the confirm menu entry, added in onCreateOptionsMenu and matched in
     * onOptionsItemSelected.
     */
    private final int sureMenuId = 1;
    /**
     * Stays null until loadRecipients succeeds, so the adapter methods check for null.
     */
    private List<MessageRecipientDataObject> recipients; //待转发的联系人列表
    private MotionTrackListView listView;
    private SelectResultAdapter adapter;

    /**
     * 加载待转发的联系人列表
     *
     * @return 是否加载成功
     */
    private boolean loadRecipients() {
        boolean result = false;
        ArrayList<MessageRecipientDataObject> targetList = getIntent().getParcelableArrayListExtra("intent_key_message_recipients");
        // A missing or empty extra returns false and leaves recipients null, which makes onCreate
        // finish the activity.
        if (targetList != null && !targetList.isEmpty()) {
            recipients = new ArrayList<>();
            List<MessageRecipientDataObject> contactList = new ArrayList<>();
            List<MessageRecipientDataObject> groupList = new ArrayList<>();
            for (MessageRecipientDataObject object : targetList) {
                // Null entries are dropped, so a list holding only nulls still returns true and
                // leaves an empty recipients list with a title count of 0.
                if (object == null) {
                    continue;
                }
                // Any type other than GROUP_CONVERSATION counts as a contact.
                if (object.getType() == MessageDataType.GROUP_CONVERSATION) {
                    groupList.add(object);
                } else {
                    contactList.add(object);
                }
            }
            // Contacts go first, then groups, and each keeps its incoming order, so [G1, C1, G2,
            // C2] becomes [C1, C2, G1, G2]; getView relies on this single boundary to place the
            // divider.
            recipients.addAll(contactList);
            recipients.addAll(groupList);
            result = true;
        }
        return result;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        listView = findViewById(R.id.list_view);
        listView.setDividerHeight(0);
        adapter = new SelectResultAdapter();
        listView.setAdapter(adapter);
        // The count is passed as a string into the formatted title resource.
        setTitle(getString(R.string.dt_im_trans_to_multiple_select_result_title, String.valueOf(recipients.size())));
    }

    /**
     * 提交已选择的联系人（群聊/单聊会话）
     */
    private void submitRecipients() {
        Intent updatedIntent = new Intent("action_message_forward_recipient_updated");
        // A new list is passed, so receivers get a snapshot of the recipients at the moment of
        // confirming.
        updatedIntent.putParcelableArrayListExtra("conversation", new ArrayList<MessageRecipientDataObject>(recipients));
        // LocalBroadcastManager delivers only to receivers registered in this app process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(updatedIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up the list view in it.
        this.setContentView(R.layout.activity_message_recipients_select);
        boolean initResult = loadRecipients();
        if (initResult) {
            initViews();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // SHOW_AS_ACTION_ALWAYS keeps the confirm entry in the action bar instead of the overflow
        // menu.
        menu.add(Menu.NONE, sureMenuId, 0, R.string.sure).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == sureMenuId) {
            submitRecipients();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public class SelectResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recipients == null ? 0 : recipients.size();
        }

        @Override
        public Object getItem(int position) {
            return recipients == null ? null : recipients.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // getItemViewType returns enum ordinals, and -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE,
            // which marks rows whose views are not recycled.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Out-of-range positions and null entries fall through to -1 instead of throwing.
            if (recipients != null && (position >= 0 && position < recipients.size())) {
                MessageRecipientDataObject object = recipients.get(position);
                if (object != null) {
                    return object.getType().ordinal();
                }
            }
            return -1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (recipients == null) {
                return convertView;
            }
            int currentItemViewType = getItemViewType(position);
            // The last row compares with itself, so no divider is drawn after it; for [C1, C2,
            // G1], position 1 has CONTACT next to GROUP, so its divider shows.
            int nextItemViewType = position < (getCount() - 1) ? getItemViewType(position + 1) : currentItemViewType;
            final MessageRecipientDataObject recipient = recipients.get(position);
            RecipientViewHolder holder;
            View view;
            // With no recycled view, a row is inflated and its child views are cached in a holder
            // kept as the view's tag.
            if (convertView == null) {
                holder = new RecipientViewHolder();
                view = LayoutInflater.from(MessageRecipientsSelectResultActivity.this).inflate(R.layout.item_message_recipients_select_result, null);
                holder.avatar = view.findViewById(R.id.tv_avatar);
                holder.nickText = view.findViewById(R.id.tv_nick);
                holder.deptDivider = view.findViewById(R.id.divider_dept_employee);
                holder.removeIcon = view.findViewById(R.id.icon_remove);
                holder.dividerLine = view.findViewById(R.id.divider_line);
                view.setTag(holder);
            } else {
                holder = (RecipientViewHolder) convertView.getTag();
                view = convertView;
            }
            if (recipient != null && holder != null) {
                // Both the view type and the runtime class of the data must match before the cast.
                if (MessageDataType.CONTACT.ordinal() == currentItemViewType && recipient.getData() instanceof UserIdentityObject) {
                    final UserIdentityObject user = (UserIdentityObject) recipient.getData();
                    final RecipientViewHolder capturedHolder = holder;
                    holder.avatar.setAvatar(user.nick, user.mediaId, null);
                    // Text and tag are cleared first because a recycled row may still hold another
                    // user's name or pending uid.
                    holder.nickText.setText("");
                    holder.nickText.setTag(null);
                    if (!TextUtils.isEmpty(user.displayName)) {
                        holder.nickText.setText(user.displayName);
                    } else if (!TextUtils.isEmpty(user.nick)) {
                        holder.nickText.setText(user.nick);
                    } else {
                        // The tag records which uid this row is waiting for, so that the
                        // asynchronous profile result can be matched to the row.
                        holder.nickText.setTag(Long.valueOf(user.uid));
                        ContactInterface.getInterfaceImpl().getUserProfile(user.uid, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<UserProfileObject>() {

                            @Override
                            public void onDataReceived(UserProfileObject data) {
                                // The name is applied only if the row's tag still holds this uid;
                                // if the row was rebound to another item, its tag is null or
                                // differs, and the result is ignored.
                                if (data != null
                                        && (capturedHolder.nickText.getTag() != null && ((Long) capturedHolder.nickText.getTag()).longValue() == data.uid)) {
                                    capturedHolder.nickText.setText(data.nick);
                                }
                            }

                            @Override
                            public void onException(String errorCode, String errorMessage) {
                            }

                            @Override
                            public void onProgress(Object object, int progress) {
                            }
                        }, ApiEventListener.class, MessageRecipientsSelectResultActivity.this));
                    }
                } else if (MessageDataType.GROUP_CONVERSATION.ordinal() == currentItemViewType && recipient.getData() instanceof DingtalkConversation) {
                    DingtalkConversation conversation = (DingtalkConversation) recipient.getData();
                    ConversationUtils.setupAvatarFromDingtalkConversation(holder.avatar, conversation, listView);
                    holder.nickText.setText(ConversationUtils.getConversationTitle(conversation));
                }
                // The divider shows only on the last row of a type, between the contact block and
                // the group block.
                if (currentItemViewType != nextItemViewType) {
                    holder.deptDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.deptDivider.setVisibility(View.GONE);
                }
                // A new listener is set on each bind, so it captures the position and recipient of
                // the current binding.
                holder.removeIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Once rows have been removed, a stale position can be past the end of the
                        // list, and the click is then ignored.
                        if (position < 0 || position >= recipients.size()) {
                            return;
                        }
                        // Removal is by object, not by index, so the captured recipient is removed
                        // even if its position has shifted.
                        recipients.remove(recipient);
                        setTitle(getString(R.string.dt_im_trans_to_multiple_select_result_title, String.valueOf(recipients.size())));
                        // Refreshing the list rebinds all rows, which also recomputes the divider
                        // positions.
                        notifyDataSetChanged();
                    }
                });
            }
            return view;
        }

    }

    /**
     * Holds the child views of one row, stored as its tag so recycled rows skip the view lookups.
     */
    class RecipientViewHolder {
        AvatarImageView avatar;
        TextView nickText;
        View dividerLine;
        View deptDivider;
        ImageView removeIcon;
    }
}
