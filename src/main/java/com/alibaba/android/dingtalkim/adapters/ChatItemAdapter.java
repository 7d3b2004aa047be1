/*
 * Turns a list of chat messages into ListView rows, one row layout per MsgDisplayType. getView
 * finds the message's display type, reuses the recycled row only when its holder was built for
 * that same type, and pushes the adapter's shared settings (conversation tag, org id, real-name
 * flag, conversation type, hidden-select offset, current user id) into the holder before it draws.
 * It also hides a message's time when the message before it is close in time, marks the first new
 * message, and may mark the last row as viewed. The setters only store values, so new settings
 * appear on the next redraw. When $ipChange supports a method's key, that call goes through
 * ipc$dispatch instead of the body.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AbsListAdapter;
import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayer;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.ChatViewHolderFactory;
import com.alibaba.android.dingtalkim.imtools.MessageReadManager;
import com.alibaba.android.dingtalkim.session.MessageReplacer;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.Map;

public class ChatItemAdapter extends AbsListAdapter<Message> {
    private static transient /* synthetic */ IpChange $ipChange;

    public interface ActivityStatus {
        boolean isStop();
    }

    /**
     * Largest gap, in the units of getMessageTime, between a message and the one before it for the
     * later one to hide its time. For example, times 1,000,000 and 1,500,000 differ by 500,000,
     * which is under this value, so no time is shown.
     */
    public static final long GROUP_DURATION = 900000;
    /**
     * Number of MsgDisplayType constants. getItemViewType returns an ordinal, so every view type
     * it gives stays between zero and this count minus one, as ListView requires.
     */
    private static final int displayTypeCount = MsgDisplayType.values().length;

    /**
     * Given to each holder on creation and again on each bind, so a change through updateConvTag
     * reaches recycled rows.
     */
    private long conversationTag;
    /**
     * Starts as the logged-in uid from DingtalkBase. It is passed to displayItemView and to the
     * read check in getView.
     */
    private long currentUid;
    private View.OnClickListener onItemViewClickListener;
    private AbsChatViewHolder.OnItemListener itemListener;
    private ActivityStatus activityStatus;

    private Message newMessageStart;
    private String cid;
    private boolean showOnlyRealName;
    //组织 Id
    private long orgId;

    //隐藏态的时候判断上下偏移量来选择触摸事件
    private float hiddenSelectOffset;

    //会话类型 单聊或者群聊
    private int conversationType;

    private Map<Long, AbsChatViewHolder> msgHolderMap;

    /** older messages than those in the list exist (the chat screen sets it as pages load) */
    public boolean hasHistory;

    /**
     * Returns the adapter's live list, not a copy.
     */
    public List<Message> getItems() {
        return mList;
    }

    public Message getMessage(int position) {
        return getItem(position);
    }

    public Map<Long, AbsChatViewHolder> getMsgHolderMap() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "57111") ? (Map) ipChange.ipc$dispatch("57111", new Object[]{this}) : this.msgHolderMap;
    }

    /**
     * conversationType2 and convTag are stored for the holders. itemListener2 is given to new
     * holders and also gets onGetView after each bind. activityStatus2 may be null, which getView
     * treats as not stopped.
     */
    public ChatItemAdapter(Activity activity, List<Message> list, int conversationType2, long convTag, AbsChatViewHolder.OnItemListener itemListener2, ActivityStatus activityStatus2) {
        super(activity, list);
        this.conversationType = conversationType2;
        this.conversationTag = convTag;
        this.currentUid = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        this.itemListener = itemListener2;
        this.activityStatus = activityStatus2;
    }

    public void setCurrentUid(long currentUid2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57143")) {
            ipChange.ipc$dispatch("57143", new Object[]{this, Long.valueOf(currentUid2)});
            return;
        }
        this.currentUid = currentUid2;
    }

    public void setNewMessageStart(Message newMessageStart2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57155")) {
            ipChange.ipc$dispatch("57155", new Object[]{this, newMessageStart2});
            return;
        }
        this.newMessageStart = newMessageStart2;
    }

    public void setCid(String cid2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57140")) {
            ipChange.ipc$dispatch("57140", new Object[]{this, cid2});
            return;
        }
        this.cid = cid2;
    }

    public void setOrgId(long orgId2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57164")) {
            ipChange.ipc$dispatch("57164", new Object[]{this, Long.valueOf(orgId2)});
            return;
        }
        this.orgId = orgId2;
    }

    public void setShowOnlyRealName(boolean showOnlyRealName2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57171")) {
            ipChange.ipc$dispatch("57171", new Object[]{this, Boolean.valueOf(showOnlyRealName2)});
            return;
        }
        this.showOnlyRealName = showOnlyRealName2;
    }

    public void setHiddenSelectOffset(float hiddenSelectOffset2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57146")) {
            ipChange.ipc$dispatch("57146", new Object[]{this, Float.valueOf(hiddenSelectOffset2)});
            return;
        }
        this.hiddenSelectOffset = hiddenSelectOffset2;
    }

    /**
     * Always true here. A subclass can return false to show every message's time.
     */
    protected boolean isGroupControlled() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "57130") ? ((Boolean) ipChange.ipc$dispatch("57130", new Object[]{this})).booleanValue() : true;
    }

    @Override
    public String getId(Message item) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "57091") ? (String) ipChange.ipc$dispatch("57091", new Object[]{this, item}) : String.valueOf(item.messageId());
    }

    /**
     * Time used both for the shown time and for the grouping gap in getView. Subclasses can base
     * it on another field.
     */
    protected long getMessageTime(Message message) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "57107") ? ((Long) ipChange.ipc$dispatch("57107", new Object[]{this, message})).longValue() : message.createdAt();
    }

    @Override
    public int getItemViewType(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57100")) {
            return ((Integer) ipChange.ipc$dispatch("57100", new Object[]{this, Integer.valueOf(position)})).intValue();
        }
        // getItem returns null for out-of-range positions, so those rows fall through to the
        // FromUnknown type below with a trace.
        Message message = getItem(position);
        if (message != null && DingtalkMessageUtils.getDisplayType(message) != null) {
            MsgDisplayType displayType = DingtalkMessageUtils.getDisplayType(message);
            if (displayType == null) {
                TraceUtils.trace("im", "ChatItemAdapter", StringUtils.getAppendString("getItemViewType position: ", String.valueOf(position), ", message.msgDisplayType is null", ", return 1 (MsgDisplayType.FromUnknown.ordinal()) instead"));
                return MsgDisplayType.FromUnknown.ordinal();
            }
            return displayType.ordinal();
        }
        TraceUtils.trace("im", "ChatItemAdapter", StringUtils.getAppendString("getItemViewType position: ", String.valueOf(position), message == null ? ", message is null " : ", message.msgDisplayType is null", ", return 1 (MsgDisplayType.FromUnknown.ordinal()) instead"));
        return MsgDisplayType.FromUnknown.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "57120") ? ((Integer) ipChange.ipc$dispatch("57120", new Object[]{this})).intValue() : displayTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsChatViewHolder holder;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57114")) {
            return (View) ipChange.ipc$dispatch("57114", new Object[]{this, Integer.valueOf(position), convertView, parent});
        }
        Message message = getItem(position);
        // Runs before the display type is read, so the type is taken from the message as replaced.
        MessageReplacer.replace(message);
        MsgDisplayType displayType = DingtalkMessageUtils.getDisplayType(message);
        // A message with no display type gets a plain System row. No holder tag is set, so the
        // check below throws this view away if it is offered for reuse later.
        if (displayType == null) {
            TraceUtils.trace("im", "ChatItemAdapter", StringUtils.getAppendString("getView position: ", String.valueOf(position), ", message.msgDisplayType is null", "convertView = ", String.valueOf(convertView)));
            if (convertView == null) {
                convertView = ChatViewHolderFactory.getHolder(MsgDisplayType.System).generateView(this.mContext);
            }
            SeerSessionImpl.trackerNullDisplayTypeMsg(message);
            return convertView;
        }
        // A recycled row is kept only if its tag holds a holder whose view tag equals this
        // message's type ordinal. Otherwise a fresh holder and view are built.
        if (convertView != null && (convertView.getTag() == null || ((AbsChatViewHolder) convertView.getTag()).getViewTag() != displayType.ordinal())) {
            convertView = null;
        }
        if (convertView == null) {
            // The conversation tag and item listener are set before generateView, and the holder
            // is stored as the view's tag so later recycling can find it.
            holder = ChatViewHolderFactory.getHolder(displayType);
            holder.setConversationTag(this.conversationTag);
            holder.setOnItemListener(this.itemListener);
            convertView = holder.generateView(this.mContext);
            convertView.setTag(holder);
        } else {
            holder = (AbsChatViewHolder) convertView.getTag();
            // A reused holder still shows the previous message's animation and preview, so both
            // are cleared before it is bound to a new message.
            holder.stopBlinkAnimationIfNecessary();
            holder.resetPreViewResource();
        }
        holder.setRootView(convertView);
        if (holder instanceof UserVoiceViewHolder) {
            // Registers the row's voice player view with the shared VoicePlayer and syncs it, so a
            // recycled row shows the current playback state.
            VoicePlayer.getInstance().addVoicePlayerListener(((UserVoiceViewHolder) holder).mVoicePlayerView);
            ((UserVoiceViewHolder) holder).mVoicePlayerView.updateUIFromPlayer();
        }
        holder.setParent(parent);
        // Records the type this holder now serves; the reuse check above compares against it.
        holder.setViewTag(displayType.ordinal());
        // The row click listener is set only on ViewGroup roots and only once setOnItemViewClick
        // has supplied one.
        if ((convertView instanceof ViewGroup) && this.onItemViewClickListener != null) {
            convertView.setOnClickListener(this.onItemViewClickListener);
        }
        long messageTime = getMessageTime(message);
        boolean isGroupControlled = isGroupControlled();
        boolean showTime = true;
        if (isGroupControlled) {
            // The first row has no previous row and always shows its time, as does a row whose
            // previous message is null. The gap is an absolute value, so list order does not
            // matter.
            int previousIndex = position - 1;
            if (previousIndex >= 0) {
                Message previous = this.mList.get(previousIndex);
                if (previous != null && Math.abs(Long.valueOf(messageTime - getMessageTime(previous)).longValue()) < GROUP_DURATION) {
                    showTime = false;
                }
            }
        }
        // Only the message equal to newMessageStart shows the new-message marker. Every other row
        // clears it, because rows are recycled.
        if (message.equals(this.newMessageStart)) {
            holder.showNewMessageStart(true);
        } else {
            holder.showNewMessageStart(false);
        }
        holder.setConversationTag(this.conversationTag);
        holder.setOrgId(this.orgId);
        holder.setShowOnlyRealName(this.showOnlyRealName);
        holder.setMessage(message);
        holder.showCreatedTime(position, showTime, messageTime);
        holder.setHiddenTimeContent(messageTime);
        holder.setConversationType(this.conversationType);
        // The holder's fields are set above so that displayItemView draws with the current
        // message, time and settings.
        holder.displayItemView(getActivity(), this.currentUid, message, position);
        // Marks the message viewed only when the activity is not stopped (or no status was given),
        // the read manager returns false for it, and it is the last row. The read manager is not
        // asked at all while the activity is stopped.
        if (((this.activityStatus == null || !this.activityStatus.isStop()) && !MessageReadManager.getInstance().readCommonMessageForMessageShow(this.currentUid, message) && this.mList.size() - 1 == position)) {
            message.viewMessage();
        }
        if (holder instanceof AbsUserMsgHolder) {
            ((AbsUserMsgHolder) holder).setHiddenSelectOffset(this.hiddenSelectOffset);
        }
        // Any positive hidden-select offset turns off actions on system message rows. Zero or a
        // negative value turns them back on.
        if (holder instanceof SystemMsgViewHolder) {
            if (this.hiddenSelectOffset > 0.0f) {
                ((SystemMsgViewHolder) holder).setDisabledAction(true);
            } else {
                ((SystemMsgViewHolder) holder).setDisabledAction(false);
            }
        }
        if (holder instanceof MiniAppMarkdownViewHolder) {
            ((MiniAppMarkdownViewHolder) holder).setCid(this.cid);
            ((MiniAppMarkdownViewHolder) holder).setCType(this.conversationType);
        }
        if (this.itemListener != null) {
            this.itemListener.onGetView(position, message, convertView);
        }
        // Sets accessibility text on the row and on its content view, after binding so it
        // describes the current message.
        convertView.setContentDescription(StringUtils.getAppendString(holder.getTalkBackDescription(), holder.getTalkBackAppendInfo()));
        View view = holder.getMessageContentView();
        if (view != null) {
            view.setContentDescription(holder.getMessageContentDescription());
        }
        return convertView;
    }

    public void setChatListView(ListView listView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57138")) {
            ipChange.ipc$dispatch("57138", new Object[]{this, listView});
            return;
        }
        this.mListView = listView;
    }

    @Override
    public void setList(List<Message> messageList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57150")) {
            ipChange.ipc$dispatch("57150", new Object[]{this, messageList});
            return;
        }
        // Replaces the list reference only and does not notify. The caller must call
        // notifyDataSetChanged to redraw.
        this.mList = messageList;
    }

    public void setOnItemViewClick(View.OnClickListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57159")) {
            ipChange.ipc$dispatch("57159", new Object[]{this, listener});
            return;
        }
        this.onItemViewClickListener = listener;
    }

    @Override
    public Message getItem(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57095")) {
            return (Message) ipChange.ipc$dispatch("57095", new Object[]{this, Integer.valueOf(position)});
        }
        // Returns null for any position outside zero to size minus one, instead of throwing.
        int size = this.mList.size();
        if (position < 0 || position >= size) {
            return null;
        }
        return this.mList.get(position);
    }

    public boolean hasNextItem(int position) {
        IpChange ipChange = $ipChange;
        // True for any position below the count. For example, with 3 items, position 2 gives true
        // and 3 gives false.
        return AndroidInstantRuntime.support(ipChange, "57126") ? ((Boolean) ipChange.ipc$dispatch("57126", new Object[]{this, Integer.valueOf(position)})).booleanValue() : position < getCount();
    }

    public void updateConvTag(long conversationTag2, boolean refresh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57176")) {
            ipChange.ipc$dispatch("57176", new Object[]{this, Long.valueOf(conversationTag2), Boolean.valueOf(refresh)});
        } else if (this.conversationTag != conversationTag2) {
            this.conversationTag = conversationTag2;
            if (refresh) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57134")) {
            ipChange.ipc$dispatch("57134", new Object[]{this});
            return;
        }
        super.notifyDataSetChanged();
    }
}
