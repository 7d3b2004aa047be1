/*
 * Base view holder that fills one chat-detail message row in one of two ways. In a list,
 * displayCommonView binds the model at a position and hides the avatar when the previous model has
 * the same sender. From search, bindView fetches a ChatDetailModel asynchronously, drops the
 * result if the row was rebound in the meantime, sets the holder's message state, binds the row
 * and calls displaySubView. Both ways inflate the subclass's stub layout into itemView, so
 * generateView must run first; they then show the sender from cached data and refine the name
 * through GetNameToShowEvent.
 */
package com.alibaba.android.dingtalkim.chatlistdetail.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.ISupplyListener;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.msgsearch.ChatDetailViewType;
import com.alibaba.android.dingtalkim.base.msgsearch.IMsgModel;
import com.alibaba.android.dingtalkim.base.msgsearch.IMsgViewHolder;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailViewTypeUtil;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl;
import com.alibaba.android.dingtalkim.impls.MessagePhotoObjectsFetcher;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.mdrender.util.ImageCaculateUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.IMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天详情展示ViewHolder基类
 */
public abstract class AbsChatDetailViewHolder implements IMsgViewHolder {

    /**
     * 外层调用Activity
     */
    protected Activity mContext;
    protected Conversation mConversation;
    /**
     * All models of the list, read for the previous sender's id and for collecting image messages;
     * the search path does not set it.
     */
    protected List<ChatDetailModel> mChatDetailModels;
    /**
     * The model bound right now; loadUser and the auth helper read from it.
     */
    protected ChatDetailModel mChatDetailModel;

    protected View mParent;
    /**
     * Row root made by generateView; every lookup during binding runs on it, so it must exist
     * before any bind.
     */
    protected View itemView;
    protected View mViewStub;       // <view_stub/> inflate 后得到的 View
    protected View mView;
    /**
     * 外层需要关心合并的dingid
     */
    private long dingId;
    private TextView nameView;
    private TextView timeView;
    private AvatarImageView avatarView;
    private Message origMessage;
    private Object tag;
    /**
     * Ordinal of the display ChatDetailViewType chosen in bindView.
     */
    private int viewTag;
    private boolean fromImLocalFlag; // 是否来自本地IM消息,用于决定展示类型
    private GetNameToShowEvent nameToShowEvent;   // 获取发送者的显示名称

    /**
     * localCache decides how getDisplayViewType classifies models for this holder.
     */
    public AbsChatDetailViewHolder(Activity context, boolean localCache) {
        mContext = context;
        fromImLocalFlag = localCache;
    }

    /**
     * Layout id inflated into the row's ViewStub; 0 leaves the stub uninflated.
     */
    protected abstract int getStubViewId();

    /**
     * A pos of -1 means there is no list context, so no previous model is read and the avatar
     * stays visible.
     */
    private void bindChatDetail(ChatDetailModel cdm, int pos) {
        mChatDetailModel = cdm;
        if (mChatDetailModel == null) {
            return;
        }
        // 设置view
        final ViewStub stub = (ViewStub) itemView.findViewById(R.id.view_stub_chat_detail);
        if (stub != null && getStubViewId() != 0) {
            stub.setLayoutResource(getStubViewId());
            mViewStub = stub.inflate();
        }

        avatarView = (AvatarImageView) itemView.findViewById(R.id.chattting_avatar);
        nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        if (timeView != null) {
            timeView.setText(DateUtil.formatRimetShowTime(mChatDetailModel.time, false, true));
        }
        loadUser();
        ChatDetailModel previousCdm = null;
        if (pos > 0) {
            previousCdm = mChatDetailModels.get(pos - 1);
        }
        // For example, models at 2 and 3 both from sender 7 make row 3's avatar INVISIBLE, which
        // still takes up its space, so the contents stay aligned.
        if (previousCdm != null && previousCdm.senderId == mChatDetailModel.senderId) {
            avatarView.setVisibility(View.INVISIBLE);
        } else {
            avatarView.setVisibility(View.VISIBLE);
        }
    }

    private void setAvatarAsync(final AvatarImageView avatar, final String name,
        final String avatarMediaId) {
        // Posting to the main looper keeps the view update on the main thread, even when this is
        // called from a callback; the avatar is set later, not before this returns.
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                avatar.setAvatar(name, avatarMediaId);
            }
        });
    }

    @Override
    public View generateView(Context context, boolean expandView) {
        // expandView is ignored; both overloads inflate the same row.
        return generateView(context);
    }

    @Override
    public void bindView(final ViewGroup parent, final View convertView, final int position,
        IMsgModel msg) {
        if (msg == null) {
            return;
        }

        // When search results are not shown in IM style, the row is left unbound.
        if (!SearchInterface.getInterfaceImpl().isSearchMsgUseIMStyle(mContext)) {
            return;
        }

        final int pos = position;
        // The position is stored on the view so the async callback can tell whether the view was
        // reused for another row before the model arrived.
        convertView.setTag(R.id.item_search_message_data, position);
        IMInterfaceImpl.getChatDetailModel(msg, new ISupplyListener<ChatDetailModel>() {
            @Override
            public void onGetResult(ChatDetailModel result) {
                Object objPos = convertView.getTag(R.id.item_search_message_data);
                if (!(objPos instanceof Integer)) {
                    TraceUtils.trace("IM","AbsChatDetailViewHolder","tag is not integer");
                    return;
                }

                // For example, a view bound for 5, then recycled and bound for 12 before the first
                // result comes back, has tag 12, so the stale result for 5 is dropped.
                if ((Integer) objPos != pos) {
                    TraceUtils.trace("IM","AbsChatDetailViewHolder","pos != position");
                    return;
                }

                if (result == null) {
                    // A null model hides the whole row instead of showing an empty item.
                    convertView.setVisibility(View.GONE);
                    return;
                }
                convertView.setVisibility(View.VISIBLE);

                origMessage = result.message;
                mConversation = origMessage != null ? origMessage.conversation() : null;

                // 绑定view
                setParent(parent);
                setDingId(dingId);
                setOrigMessage(origMessage);
                setConversation(mConversation);
                setViewTag(ChatDetailViewTypeUtil.getDisplayViewType(result, fromImLocalFlag)
                    .ordinal());
                bindChatDetail(result, -1);
                // fromSearch is true, so subclasses get keyword highlighting from
                // highLightKeywordIfFromSearch.
                displaySubView(parent, true);
            }
        });
    }

    /**
     * 渲染通用聊天详情消息界面
     *
     * @param models   所有的聊天详情model
     * @param position 当前需要渲染的消息model在list中所处的index
     */
    protected void displayCommonView(List<ChatDetailModel> models, int position) {
        // The list is stored even when position is out of range; in that case nothing is bound.
        mChatDetailModels = models;
        if (mChatDetailModels != null && mChatDetailModels.size() > position) {
            bindChatDetail(models.get(position), position);
        }

    }

    /**
     * 子类进行子view填充的方法
     *
     * @param parent     聊天详情整个list的根view
     * @param fromSearch 是否是从搜索界面打开的
     */
    protected abstract void displaySubView(View parent, boolean fromSearch);

    public boolean fromImLocal() {
        return fromImLocalFlag;
    }

    public View generateView(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.view_chat_detail_item, null);
        return itemView;
    }

    /**
     * 返回外层需要关心的聊天详情合并dingid
     */
    public long getDingId() {
        return dingId;
    }

    /**
     * 获取聊天详情浏览大图结果集
     */
    protected List<Message> getImageMessages() {
        // Keeps list order and skips null models. The type test uses the same local-cache flag as
        // binding, so the set matches the rows shown as images.
        List<Message> images = new ArrayList<>();
        if (mChatDetailModels != null) {
            for (ChatDetailModel model : mChatDetailModels) {
                if (model != null) {
                    ChatDetailViewType type = ChatDetailViewTypeUtil.getDisplayViewType(model, fromImLocalFlag);
                    if (type == ChatDetailViewType.Image) {
                        images.add(model.message);
                    }
                }
            }
        }

        return images;
    }

    public Message getOrigMessage() {
        // Prefers the message set by the search path, then falls back to the bound model's
        // message.
        if (origMessage != null) {
            return origMessage;
        }

        if (mChatDetailModel != null) {
            return mChatDetailModel.message;
        }

        return null;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    public int getViewTag() {
        return viewTag;

    }

    protected SearchInterface.HighLightResult highLightKeywordIfFromSearch(CharSequence txt, boolean fromSearch) {
        // Returns null outside search, so callers must handle the case of no highlight.
        if (fromSearch) {
            return SearchInterface.getInterfaceImpl().highLightString(txt);
        }

        return null;
    }

    /**
     * 收到的消息加载发送者信息
     */
    protected void loadUser() {
        // The name comes first from the message's senderName extension, then from the cached
        // profile's nick, then from the sender id as text. For example, senderId 12345 with
        // neither gives the name "12345" and an avatar with no media id.
        if (mChatDetailModel == null) {
            return;
        }
        // Stopping the earlier request first means a late result for the sender this holder showed
        // before is ignored.
        if (nameToShowEvent != null) {
            nameToShowEvent.stop();
        }
        if (avatarView != null) {
            String name = "";
            if (mChatDetailModel.message != null) {
                name = mChatDetailModel.message.extension("senderName");
            }
            // A zero sender id clears the avatar and leaves the name view untouched.
            if (mChatDetailModel.senderId != 0) {
                UserProfileObject userProfileObject = ContactInterface.getInterfaceImpl()
                    .getUserProfileFromCache(mChatDetailModel.senderId);
                if (userProfileObject == null) {
                    if (TextUtils.isEmpty(name)) {
                        name = String.valueOf(mChatDetailModel.senderId);
                    }
                    setAvatarAsync(avatarView, name, null);
                } else {
                    if (TextUtils.isEmpty(name)) {
                        name = userProfileObject.nick;
                    }
                    setAvatarAsync(avatarView, name, userProfileObject.avatarMediaId);
                }

                if (nameView != null) {
                    nameView.setText(name);
                    // 异步获取最终显示的名称
                    if (userProfileObject != null && mChatDetailModel.message != null && mChatDetailModel.message.conversation() != null) {
                        DingtalkBaseConsts.NAME_SCHEME nameScheme = ConversationUtils.getNameScheme(mChatDetailModel.message.conversation(), DingtalkBaseConsts.NAME_SCHEME_CATEGORY.CHAT);
                        if (nameToShowEvent != null) {
                            nameToShowEvent.stop();
                        }
                        long orgId = ConversationUtils.getConversationOid(mChatDetailModel.message.conversation());
                        nameToShowEvent = new GetNameToShowEvent();
                        nameToShowEvent.start(mChatDetailModel.message.conversation().conversationId(), orgId, userProfileObject.uid, nameScheme);
                    }
                }
            } else {
                setAvatarAsync(avatarView, "", null);
            }
        }
    }

    protected void  appendImageDownloadAuthInfo(ChatMsgImageCalculator.ImageProperty property) {
        if (mChatDetailModel == null || mChatDetailModel.message == null) {
            return;
        }
        // The auth entity comes from getOrigMessage, which may differ from the bound model's
        // message, while the auth code comes from that model message's content.
        Message message = getOrigMessage();
        if (message == null) {
            return;
        }
        MessageContent messageContent = mChatDetailModel.message.messageContent();

        if (messageContent instanceof MessageContent.MediaContent) {
            String encodedMediaId = ((MessageContent.MediaContent) messageContent).getAuthCode();
            // Video content uses its picture auth code in place of the media auth code. Content
            // that is not media leaves property unchanged.
            if (messageContent instanceof MessageContent.CommonVideoContent) {
                encodedMediaId =
                    ((MessageContent.CommonVideoContent) messageContent).getPicAuthCode();
            }
            Map<String, String> sign = IMUtils.buildAuthInfo("IM", IMUtils.getImMediaAuthEntity(message), encodedMediaId,
                message.extension());
            MessageUtils.appendImageDownloadAuthInfo(property, sign);
        }
    }

    protected void openPictureFromSearch(PhotoObject target, Message cursorMessage) {
        if (target == null || cursorMessage == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putBoolean("intent_key_enable_swipe_to_dismiss", true);
        // Views with id img_content under mParent are collected as swipe objects for the preview;
        // mParent comes from setParent, so that must have run first.
        ArrayList<com.alibaba.selrovel.photokit.swipe.SwipeObject> photoObjects = ImageCaculateUtils.getSwipeObjects(mParent,
            R.id.img_content);
        params.putParcelableArrayList("intent_key_swipe_objects", photoObjects);
        MessagePhotoObjectsFetcher fetcher = new MessagePhotoObjectsFetcher();
        // The fetcher gets the cursor message and that message's conversation as they are.
        fetcher.mCursorMessage = cursorMessage;
        fetcher.mConversation = cursorMessage.conversation();

        MainModuleInterface.getInterfaceImpl()
            .nav2PicPreviewPage(mContext, fetcher, target, false, params);

    }

    public void setConversation(Conversation conversation) {
        mConversation = conversation;
    }

    public void setDingId(long dingId) {
        this.dingId = dingId;
    }

    public void setOrigMessage(Message origMessage) {
        this.origMessage = origMessage;
    }

    public void setParent(View parent) {
        mParent = parent;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setViewTag(int tag) {
        viewTag = tag;
    }

    /**
     * Being an inner class, it writes into the holder's current nameView. stop only sets a flag,
     * so a request already sent still completes and its result is just ignored.
     */
    public class GetNameToShowEvent implements Callback<NameWrapper> {

        private boolean stopped = false;
        private String cid;
        private long orgId;
        private long uid;

        GetNameToShowEvent() {

        }

        public void start(String cid, long orgId, long uid, DingtalkBaseConsts.NAME_SCHEME scheme) {
            this.stopped = false;
            this.cid = cid;
            this.orgId = orgId;
            this.uid = uid;
            // An empty cid sends no request, so the name set by loadUser stays.
            if (!TextUtils.isEmpty(cid)) {
                NameInterface.getInterfaceImpl().getNameToShow(cid, orgId, uid, scheme, this);
            }
        }

        public void stop() {
            this.stopped = true;
        }

        @Override
        public void onSuccess(NameWrapper data) {
            if (stopped) {
                return;
            }

            if (data == null ||
                    TextUtils.isEmpty(cid) ||
                    nameView == null) {
                return;
            }

            // The result must match the cid, org and uid this event asked for; anything else is
            // dropped.
            if (!cid.equals(data.getCid()) ||
                    orgId != data.getOrgId() ||
                    uid != data.getUid()) {
                return;
            }

            nameView.setText(data.getName());
            nameView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgress(NameWrapper data, int progress) {

        }

        @Override
        public void onException(String code, String reason) {

        }
    }
}
