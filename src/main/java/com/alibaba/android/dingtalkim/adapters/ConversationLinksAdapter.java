/*
 * Fills a list with one row per link message, showing the link's title, text and picture, the
 * sender's avatar and name, the send time and, for some messages, a like and comment bar. getView
 * inflates a row or reuses one through its tag-held CommentLinkViewHolder, binds the LinkedContent
 * fields, then calls loadSenderProfile and the holder's bindSenderName. Both of those may finish
 * asynchronously, and each checks that the row still shows the same sender before applying a
 * reply. Link, like, unlike and comment clicks all go to the one OnItemViewClickListener, and do
 * nothing while none is set. The org id from setOrgId is read at each bind for the name lookup, so
 * it should be set before rows are bound.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.AbsListAdapter;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.comment.CommentView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ConversationLinksAdapter extends AbsListAdapter<Message> {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Fetched once per adapter from the Doraemon "IMAGE" artifact and used only to load link
     * pictures.
     */
    private ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    /**
     * Stays null until setOnItemViewClickListener is called; every click handler checks it for
     * null before forwarding.
     */
    private OnItemViewClickListener itemViewClickListener;
    /**
     * Is 0 until setOrgId is called; it is passed to the display-name lookup on every bind.
     */
    private long orgId;

    /**
     * The like and cancel callbacks also receive the row's processing listener, so the handler can
     * report the outcome back to that row's CommentView.
     */
    public interface OnItemViewClickListener {
        void onCancelLickClick(Message message, AbsChatViewHolder.OnProcessingListener onProcessingListener);

        void onCommentClick(Message message);

        void onLikeClick(Message message, AbsChatViewHolder.OnProcessingListener onProcessingListener);

        void onUrlClick(Message message);
    }

    /**
     * One instance per inflated row, stored as the root view's tag; it holds the view references
     * plus the row's pending name lookup.
     */
    public class CommentLinkViewHolder {
        private static transient /* synthetic */ IpChange $ipChange;
        AvatarImageView avatar;
        CommentView commentView;
        View divider;
        ImageView linkIcon;
        RelativeLayout linkContent;
        TextView linkDesc;
        TextView linkTip;
        /**
         * The lookup started by the latest bind; the next bind stops it before replacing it.
         */
        private GetNameToShowEvent nameToShowEvent;
        /**
         * Passed out with like and unlike clicks; it forwards completion to commentView under the
         * key that getView sets to the message id.
         */
        AbsChatViewHolder.OnProcessingListener processingListener = new AbsChatViewHolder.OnProcessingListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onFinish(String key, boolean success) {
                if (AndroidInstantRuntime.support($ipChange, "57381")) {
                    $ipChange.ipc$dispatch("57381", new Object[]{this, key, Boolean.valueOf(success)});
                } else if (CommentLinkViewHolder.this.commentView != null) {
                    // Ends the processing state shown for this key and passes on whether the
                    // action succeeded.
                    CommentLinkViewHolder.this.commentView.setProcessing(key, false, success);
                }
            }

            @Override
            public void resetLike(String key, boolean addLike, boolean success) {
                if (AndroidInstantRuntime.support($ipChange, "57387")) {
                    $ipChange.ipc$dispatch("57387", new Object[]{this, key, Boolean.valueOf(addLike), Boolean.valueOf(success)});
                } else if (CommentLinkViewHolder.this.commentView != null) {
                    CommentLinkViewHolder.this.commentView.resetLike(key, addLike, success);
                }
            }
        };
        TextView sendTime;
        TextView senderName;

        private CommentLinkViewHolder() {
        }

        /**
         * Shows the cached nick at once, or blank text, then starts an async lookup that may
         * replace it with the name the conversation's scheme chooses. When message or conversation
         * is null it returns without touching the row.
         */
        private void bindSenderName(Message message) {
            if (AndroidInstantRuntime.support($ipChange, "57435")) {
                $ipChange.ipc$dispatch("57435", new Object[]{this, message});
            } else if (message != null && message.conversation() != null) {
                // The scheme is taken from the conversation for the CHAT category and handed to
                // the lookup unchanged.
                DingtalkBaseConsts.NAME_SCHEME nameScheme = ConversationUtils.getNameScheme(message.conversation(), DingtalkBaseConsts.NAME_SCHEME_CATEGORY.CHAT);
                // Stopping the old lookup first means a late reply for the message this row showed
                // before is ignored.
                if (this.nameToShowEvent != null) {
                    this.nameToShowEvent.stop();
                }
                this.nameToShowEvent = new GetNameToShowEvent();
                UserProfileObject profile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(message.senderId());
                if (profile != null) {
                    this.senderName.setText(profile.nick);
                } else {
                    // Blank text keeps a reused row from showing the previous sender's name while
                    // the lookup is pending.
                    this.senderName.setText("");
                }
                // orgId is read from the adapter at bind time, so a later setOrgId affects only
                // later binds.
                this.nameToShowEvent.start(message.conversation().conversationId(), ConversationLinksAdapter.this.orgId, message.senderId(), nameScheme);
            }
        }

        /**
         * One name lookup; it keeps cid, orgId and uid so onSuccess can check the reply against
         * the request.
         */
        public class GetNameToShowEvent implements Callback<NameWrapper> {
            private static transient /* synthetic */ IpChange $ipChange;
            private String cid;
            private long orgId;
            private long uid;
            /**
             * Set by stop and cleared by start; while true, onSuccess applies nothing.
             */
            private boolean stopped = false;

            GetNameToShowEvent() {
            }

            /**
             * Resets stopped and records the keys; with an empty cid no request is sent, so no
             * callback follows.
             */
            public void start(String cid, long orgId, long uid, DingtalkBaseConsts.NAME_SCHEME scheme) {
                if (AndroidInstantRuntime.support($ipChange, "57414")) {
                    $ipChange.ipc$dispatch("57414", new Object[]{this, cid, Long.valueOf(orgId), Long.valueOf(uid), scheme});
                    return;
                }
                this.stopped = false;
                this.cid = cid;
                this.orgId = orgId;
                this.uid = uid;
                if (!TextUtils.isEmpty(cid)) {
                    NameInterface.getInterfaceImpl().getNameToShow(cid, orgId, uid, scheme, this);
                }
            }

            /**
             * Only sets the flag; the request already sent still runs, but its result is then
             * dropped.
             */
            public void stop() {
                if (AndroidInstantRuntime.support($ipChange, "57420")) {
                    $ipChange.ipc$dispatch("57420", new Object[]{this});
                    return;
                }
                this.stopped = true;
            }

            @Override
            public void onSuccess(NameWrapper wrapper) {
                if (AndroidInstantRuntime.support($ipChange, "57408")) {
                    $ipChange.ipc$dispatch("57408", new Object[]{this, wrapper});
                    return;
                }
                // Only apply the result if it still belongs to the request this holder made last
                if (!this.stopped && wrapper != null && !TextUtils.isEmpty(this.cid) && CommentLinkViewHolder.this.senderName != null
                        && TextUtils.equals(this.cid, wrapper.getCid()) && this.orgId == wrapper.getOrgId() && this.uid == wrapper.getUid()) {
                    // The view is also forced visible, in case it was hidden before.
                    CommentLinkViewHolder.this.senderName.setText(wrapper.getName());
                    CommentLinkViewHolder.this.senderName.setVisibility(View.VISIBLE);
                }
            }

            /**
             * A failed lookup leaves whatever bindSenderName already set, the cached nick or blank
             * text.
             */
            @Override
            public void onException(String errorCode, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "57398")) {
                    $ipChange.ipc$dispatch("57398", new Object[]{this, errorCode, reason});
                }
            }

            /**
             * Progress updates are ignored; only the final name is used.
             */
            @Override
            public void onProgress(NameWrapper wrapper, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "57401")) {
                    $ipChange.ipc$dispatch("57401", new Object[]{this, wrapper, Integer.valueOf(progress)});
                }
            }
        }
    }

    public ConversationLinksAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Resets the avatar and tags it with the sender id, then for a non-negative id wires a profile
     * click and fills the avatar from cache or from an async request. With a null holder or
     * message it does nothing.
     */
    private void loadSenderProfile(CommentLinkViewHolder holder, Message message) {
        if (AndroidInstantRuntime.support($ipChange, "57484")) {
            $ipChange.ipc$dispatch("57484", new Object[]{this, holder, message});
        } else if (holder != null && message != null) {
            // Clearing first stops a reused row from showing the previous sender's avatar until
            // the new one arrives.
            holder.avatar.setAvatar("", "");
            final long senderId = message.senderId();
            // Records which sender this row now expects, before any early return. The async reply
            // is applied only if its uid still matches the tag, so a reply that arrives after the
            // row was rebound is dropped.
            holder.avatar.setTag(Long.valueOf(senderId));
            if (senderId >= 0) {
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        if (AndroidInstantRuntime.support($ipChange, "57348")) {
                            $ipChange.ipc$dispatch("57348", new Object[]{this, v});
                        } else {
                            // Opens the profile of the sender captured at bind time, not whoever
                            // the row shows later.
                            ContactInterface.getInterfaceImpl().navToUserProfile(ConversationLinksAdapter.this.mContext, senderId);
                        }
                    }
                });
                // On a cache hit no request is made.
                UserProfileObject profile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(senderId);
                if (profile != null) {
                    holder.avatar.setAvatar(profile.nick, profile.avatarMediaId);
                    return;
                }
                // Applies a reply only while the tag still matches its uid; errors and progress
                // leave the blank avatar.
                ApiEventListener<UserProfileObject> pListener = new ApiEventListener<UserProfileObject>() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void onDataReceived(UserProfileObject object) {
                        if (AndroidInstantRuntime.support($ipChange, "57362")) {
                            $ipChange.ipc$dispatch("57362", new Object[]{this, object});
                        } else if (object != null && (holder.avatar.getTag() instanceof Long) && ConvertVoUtil.convertLong((Long) holder.avatar.getTag()) == object.uid) {
                            holder.avatar.setAvatar(object.nick, object.avatarMediaId);
                        }
                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                        if (AndroidInstantRuntime.support($ipChange, "57367")) {
                            $ipChange.ipc$dispatch("57367", new Object[]{this, errorCode, reason});
                        }
                    }

                    @Override
                    public void onProgress(Object object, int progress) {
                        if (AndroidInstantRuntime.support($ipChange, "57373")) {
                            $ipChange.ipc$dispatch("57373", new Object[]{this, object, Integer.valueOf(progress)});
                        }
                    }
                };
                // When the context is an Activity, the listener is wrapped by the event butler
                // with that context; otherwise the plain listener is passed on.
                if (this.mContext != null && (this.mContext instanceof Activity)) {
                    pListener = DoraemonTools.getEventButler().newCallback(pListener, ApiEventListener.class, this.mContext);
                }
                ContactInterface.getInterfaceImpl().getUserProfile(senderId, pListener);
            }
        }
    }

    /**
     * Delegates to the base count; getView compares against it to find the last row.
     */
    @Override
    public int getCount() {
        if (AndroidInstantRuntime.support($ipChange, "57467")) {
            return ((Integer) $ipChange.ipc$dispatch("57467", new Object[]{this})).intValue();
        }
        return super.getCount();
    }

    /**
     * Builds or reuses a row and binds it to the message at position. It returns null when the
     * item, holder or content is missing, or the content is not LinkedContent.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentLinkViewHolder holder;
        View rootView;
        if (AndroidInstantRuntime.support($ipChange, "57477")) {
            return (View) $ipChange.ipc$dispatch("57477", new Object[]{this, Integer.valueOf(position), convertView, parent});
        } else if (convertView == null) {
            holder = new CommentLinkViewHolder();
            // Inflated with a null parent, so the row is not attached here.
            rootView = LayoutInflater.from(this.mContext).inflate(R.layout.item_comment_link, null);
            holder.avatar = (AvatarImageView) rootView.findViewById(R.id.img_user_icon);
            holder.senderName = (TextView) rootView.findViewById(R.id.tv_sender_name);
            holder.sendTime = (TextView) rootView.findViewById(R.id.tv_send_time);
            holder.linkIcon = (ImageView) rootView.findViewById(R.id.img_link_icon);
            holder.linkTip = (TextView) rootView.findViewById(R.id.tv_link_tip);
            holder.linkDesc = (TextView) rootView.findViewById(R.id.tv_link_des);
            holder.commentView = (CommentView) rootView.findViewById(R.id.view_comment);
            holder.linkContent = (RelativeLayout) rootView.findViewById(R.id.rl_link_content);
            holder.divider = rootView.findViewById(R.id.view_divider);
            // The holder is kept on the view so a recycled convertView can be rebound without new
            // lookups.
            rootView.setTag(holder);
        } else {
            holder = (CommentLinkViewHolder) convertView.getTag();
            rootView = convertView;
        }
        Message message = getItem(position);
        if (message == null || holder == null || message.messageContent() == null || !(message.messageContent() instanceof MessageContent.LinkedContent)) {
            return null;
        }
        // The divider is hidden only under the last row. With 5 items, position 4
        // hides it and positions 0 to 3 show it.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        final MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent) message.messageContent();
        holder.linkTip.setText(linkedContent.title());
        holder.linkDesc.setText(linkedContent.text());
        // With no picture URL, the default link background is shown instead of loading an image.
        if (TextUtils.isEmpty(linkedContent.picUrl())) {
            holder.linkIcon.setImageResource(R.drawable.link_default_bg);
        } else {
            // The URL is adapted by TFSImageStrategy for a 50 by 50 dp target before loading.
            String picUrl = TFSImageStrategy.getInstance().adapte2PhoneFromDP(linkedContent.picUrl(), 50, 50);
            // Only when the extension maps "l_tp" to "oa" is the longer overload with fixed extra
            // arguments used; otherwise the plain three-argument call is made.
            if (linkedContent.extension() == null || !"oa".equals(linkedContent.extension().get("l_tp"))) {
                this.imageMagician.setImageDrawable(holder.linkIcon, picUrl, (AbsListView) parent);
            } else {
                this.imageMagician.setImageDrawable(holder.linkIcon, picUrl, (AbsListView) parent, 9, true, false, null);
            }
        }
        // Joins the formatted notify date and the extra time text with one space.
        holder.sendTime.setText(StringUtils.getAppendString(DateUtil.formatNotifyDate(message.createdAt(), this.mContext), " ", DateUtil.formatNotifyExtraTime(message.createdAt(), this.mContext)));
        // The bar appears only when showSendEActionCard allows it; otherwise it is hidden, so a
        // reused row never keeps a stale bar.
        if (ChatUtil.showSendEActionCard(message)) {
            // The message id becomes the key, the same one processingListener later reports
            // against.
            holder.commentView.setKey(String.valueOf(message.messageId()));
            holder.commentView.setVisibility(View.VISIBLE);
            holder.commentView.setLikeGoodSelected(ChatUtil.likeGooded(message));
            holder.commentView.setLikeGoodCount(ChatUtil.getReactionCount(message, "reaction_like_count"));
            holder.commentView.setCommentCount(ChatUtil.getReactionCount(message, "reaction_comment_count"));
            // Final copies let the anonymous listener capture this bind's holder and message.
            final CommentLinkViewHolder commentLinkViewHolder = holder;
            final Message message2 = message;
            holder.commentView.setCommentViewListener(new CommentView.CommentViewListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void likeGoodClick() {
                    if (AndroidInstantRuntime.support($ipChange, "57332")) {
                        $ipChange.ipc$dispatch("57332", new Object[]{this});
                    } else if (ConversationLinksAdapter.this.itemViewClickListener != null) {
                        ConversationLinksAdapter.this.itemViewClickListener.onLikeClick(message2, commentLinkViewHolder.processingListener);
                    }
                }

                @Override
                public void commentClick() {
                    if (AndroidInstantRuntime.support($ipChange, "57321")) {
                        $ipChange.ipc$dispatch("57321", new Object[]{this});
                    } else if (ConversationLinksAdapter.this.itemViewClickListener != null) {
                        ConversationLinksAdapter.this.itemViewClickListener.onCommentClick(message2);
                    }
                }

                @Override
                public void likeGoodCancelClick() {
                    if (AndroidInstantRuntime.support($ipChange, "57325")) {
                        $ipChange.ipc$dispatch("57325", new Object[]{this});
                    } else if (ConversationLinksAdapter.this.itemViewClickListener != null) {
                        ConversationLinksAdapter.this.itemViewClickListener.onCancelLickClick(message2, commentLinkViewHolder.processingListener);
                    }
                }
            });
        } else {
            holder.commentView.setVisibility(View.GONE);
        }
        // Set again on every bind so the click always carries the message currently shown.
        holder.linkContent.setOnClickListener(new View.OnClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "57340")) {
                    $ipChange.ipc$dispatch("57340", new Object[]{this, v});
                } else if (ConversationLinksAdapter.this.itemViewClickListener != null) {
                    ConversationLinksAdapter.this.itemViewClickListener.onUrlClick(message);
                }
            }
        });
        // The avatar and the name are loaded by separate paths, each with its own staleness check.
        loadSenderProfile(holder, message);
        holder.bindSenderName(message);
        return rootView;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "57490")) {
            $ipChange.ipc$dispatch("57490", new Object[]{this, listener});
            return;
        }
        this.itemViewClickListener = listener;
    }

    public void setOrgId(long orgId) {
        if (AndroidInstantRuntime.support($ipChange, "57493")) {
            $ipChange.ipc$dispatch("57493", new Object[]{this, Long.valueOf(orgId)});
            return;
        }
        this.orgId = orgId;
    }

    /**
     * Uses the message id as a string; a null item yields an empty string.
     */
    @Override
    public String getId(Message item) {
        if (AndroidInstantRuntime.support($ipChange, "57474")) {
            return (String) $ipChange.ipc$dispatch("57474", new Object[]{this, item});
        } else if (item == null) {
            return "";
        } else {
            return String.valueOf(item.messageId());
        }
    }
}
