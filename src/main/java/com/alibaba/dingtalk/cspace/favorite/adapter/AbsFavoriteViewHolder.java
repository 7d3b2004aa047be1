/*
 * Builds one favorites list row and fills it from a FavViewModel. generateView inflates the common
 * row layout, inflates the subclass's stub layout into the content slot, and caches the child
 * views. displayCommonView then fills the name, avatar, time and DING block. The conversation and
 * user-profile lookups it starts are asynchronous, so each callback checks a tag on a view (the
 * cid on mTvName, the uid on mImgAvatar) and ignores replies meant for an earlier binding of a
 * recycled row. Subclasses supply the stub layout id and fill the stub content through
 * displayStubItemView. generateView must run before any display method, and setContext must be
 * called before the avatar is clicked.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayerView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.FavConversationHandler;
import com.alibaba.dingtalk.cspace.favorite.FavoriteAuthUtil;
import com.alibaba.dingtalk.cspace.favorite.FavoriteUserHandler;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavContentViewModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavDingExtend;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.wukong.im.Conversation;

public abstract class AbsFavoriteViewHolder {
    /**
     * An opaque int stored and returned through setViewTag and getViewTag; nothing here reads it
     * otherwise.
     */
    private int viewTag;
    protected TextView mTvTitle;
    protected TextView mTvName;
    protected TextView mTvTime;
    protected ImageView mImgPic;
    private ImageView mImgDing;
    protected ImageView mImgIcon;
    protected AvatarImageView mImgAvatar;
    protected ImageView mImgGroupIcon;
    private ImageView mImgCheckBox;
    protected TextView mTvContent;
    protected TextView mTvDingTitle;
    protected ImageView mEncryptIcon;

    protected RelativeLayout mRlDing;
    private RelativeLayout mRlBase;

    private LinearLayout mLinearCheckBox;
    protected VoicePlayerView mDingVoicePlayer;
    /**
     * Root of the inflated stub content; it is null when the subclass returns 0 or the layout has
     * no stub, and then mTvTitle, mImgPic, mImgIcon and mTvContent also stay null.
     */
    protected View mViewStub;
    private View mDivider;
    protected Context mContext;

    protected FavViewModel mViewModel;

    protected abstract int getStubViewLayoutId();

    protected abstract void displayStubItemView(Context context, FavViewModel favoriteGroup, int viewType, ViewGroup parent);

    /**
     * Shows the DING block only for content whose src is "DING" and that has a DING extension. A
     * title takes priority over a voice URL, and with neither the block stays visible but empty.
     */
    private void bindDingView(FavViewModel favorite) {

        if (favorite == null || favorite.getContent() == null) {
            mRlDing.setVisibility(View.GONE);
            mTvDingTitle.setVisibility(View.GONE);
            mDingVoicePlayer.setVisibility(View.GONE);
            return;
        }

        FavContentViewModel content = favorite.getContent();
        FavDingExtend dingExtend = content.getDingExt();
        if ("DING".equals(content.getSrc()) && dingExtend != null) {
            mRlDing.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dingExtend.getTitle())) {//是否有标题
                mTvDingTitle.setVisibility(View.VISIBLE);
                mDingVoicePlayer.setVisibility(View.GONE);
                mTvDingTitle.setText(dingExtend.getTitle());
            } else if (!TextUtils.isEmpty(dingExtend.getUrl())) {//是否是语音
                mTvDingTitle.setVisibility(View.GONE);
                mDingVoicePlayer.setVisibility(View.VISIBLE);

                String voiceUrl = dingExtend.getUrl();
                if (!TextUtils.isEmpty(voiceUrl)) {
                    mDingVoicePlayer.setDirection(VoicePlayerView.Direction.LEFT);
                    // The parsed URL is written back into the model, so the model holds the
                    // rewritten value from this bind onward.
                    voiceUrl = FavoriteAuthUtil.parse2Url(dingExtend.getUrl());
                    dingExtend.setUrl(voiceUrl);
                    mDingVoicePlayer.setupData(favorite.getContent().getMsgId(), dingExtend.getUrl(), dingExtend.getVolumns(), dingExtend.getDuration());
                }
            } else {
                mTvDingTitle.setVisibility(View.GONE);
                mDingVoicePlayer.setVisibility(View.GONE);
            }
        } else {
            mRlDing.setVisibility(View.GONE);
            mTvDingTitle.setVisibility(View.GONE);
            mDingVoicePlayer.setVisibility(View.GONE);
        }
    }

    /**
     * isChecked shows or hides the checkbox column, and checked chooses the selected or normal
     * indicator; this does nothing if the layout has no checkbox views.
     */
    public void displayCheck(boolean isChecked, boolean checked, boolean needRessetLayout) {
        if (mLinearCheckBox == null || mImgCheckBox == null) {
            return;
        }

        if (isChecked) {
            mLinearCheckBox.setVisibility(View.VISIBLE);
            if (checked) {
                mImgCheckBox
                        .setImageResource(R.drawable.skin_favorite_im_edit_indicator_select);
            } else {
                mImgCheckBox
                        .setImageResource(R.drawable.skin_favorite_im_edit_indicator_normal);
            }
        } else {
            mLinearCheckBox.setVisibility(View.GONE);
        }
    }

    protected void displayCommonView(final FavViewModel viewModel, final int conversationType) {
        mImgDing.setVisibility(View.GONE);
        if (viewModel.getContent() != null) {
            // The uid tag is what loadAvatarImageView's callbacks compare against to drop stale
            // profile replies.
            mImgAvatar.setTag(viewModel.getContent().getUid());
            if ("DING".equals(viewModel.getContent().getSrc())) {
                mImgDing.setVisibility(View.VISIBLE);
            }
        }

        if (mTvName != null && viewModel.getContent() != null) {
            final String cid = viewModel.getContent().getCid();
            // The precedence is cname, then alias, then nick, with the uid as text when both cname
            // and nick are empty. For example, cname "" and nick "" show "123" for uid 123 even if
            // an alias is set.
            if (TextUtils.isEmpty(viewModel.getContent().getCname()) && TextUtils.isEmpty(viewModel.getContent().getNick())) {
                mTvName.setText(Long.toString(viewModel.getContent().getUid()));
            } else if (!TextUtils.isEmpty(viewModel.getContent().getCname())) {
                mTvName.setText(viewModel.getContent().getCname());
            } else if (!TextUtils.isEmpty(viewModel.getContent().getAlias())) {
                mTvName.setText(viewModel.getContent().getAlias());
            } else {
                mTvName.setText(viewModel.getContent().getNick());
            }

            if (!TextUtils.isEmpty(cid)) {
                // The tag marks which cid this row currently shows; the callback compares against
                // it before touching any view.
                mTvName.setTag(cid);
                FavConversationHandler.getInstance().getConversation(cid, conversationType, new FavConversationHandler.GetConversationListener() {
                    @Override
                    public void getConversation(Conversation conversation) {
                        String tag = (String) mTvName.getTag();
                        // After a rebind the reply is dropped. With no conversation, the cid is
                        // cleared and the avatar reloaded. With an empty cid, the profile callback
                        // may then set the name.
                        if (!cid.equals(tag)) {
                            return;
                        }
                        if (conversation == null) {
                            mImgGroupIcon.setVisibility(View.INVISIBLE);
                            viewModel.getContent().setCid(null);
                            loadAvatarImageView(viewModel, conversationType);
                            return;
                        }
                        // type 2: group conversation
                        if (conversation.type() == 2) {
                            if (!TextUtils.isEmpty(conversation.title())) {
                                mTvName.setText(conversation.title());
                            }
                        }
                        // A positive resource id means the conversation has a descriptive icon;
                        // otherwise the icon slot keeps its space but is hidden.
                        int iconRes = IMInterface.getInterfaceImpl().getConversationDescIconRes(conversation);
                        if (iconRes > 0) {
                            mImgGroupIcon.setVisibility(View.VISIBLE);
                            mImgGroupIcon.setImageResource(iconRes);
                        } else {
                            mImgGroupIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } else {
                mTvName.setTag(null);
                mImgGroupIcon.setVisibility(View.INVISIBLE);
            }
        }

        if (mImgAvatar != null) {
            loadAvatarImageView(viewModel, conversationType);
        }

        if (mTvTime != null) {
            mTvTime.setText(DateUtil.formatRimetShowTime(viewModel.getModifiedTime(), true));
        }

        // The DING block is bound last, after name, avatar and time, and depends only on the
        // model's content.
        bindDingView(viewModel);
    }

    public View generateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so root layout parameters from the XML are not applied
        // here.
        View view = inflater.inflate(getLayoutViewId(), null);
        final ViewStub viewStub = (ViewStub) view.findViewById(R.id.content_view_stub);
        // A stub layout id of 0 means the subclass has no extra content, and the stub is left
        // uninflated.
        if (viewStub != null && getStubViewLayoutId() != 0) {
            viewStub.setLayoutResource(getStubViewLayoutId());
            mViewStub = viewStub.inflate();
        }
        mImgAvatar = (AvatarImageView) view.findViewById(R.id.img_avatar);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mImgGroupIcon = (ImageView) view.findViewById(R.id.img_group_icon);//群、部门标签

        mRlDing = (RelativeLayout) view.findViewById(R.id.rl_ding);
        mTvDingTitle = (TextView) view.findViewById(R.id.tv_ding_title);
        mDingVoicePlayer = (VoicePlayerView) view.findViewById(R.id.ding_voice_play);

        mImgDing = (ImageView) view.findViewById(R.id.img_ding);
        if (mViewStub != null) {
            mTvTitle = (TextView) mViewStub.findViewById(R.id.tv_title);
            mImgPic = (ImageView) mViewStub.findViewById(R.id.img_picture);
            mImgIcon = (ImageView) mViewStub.findViewById(R.id.img_icon);
            mTvContent = (TextView) mViewStub.findViewById(R.id.tv_content);
        }
        mImgCheckBox = (ImageView) view.findViewById(R.id.fav_check_box);
        mLinearCheckBox = (LinearLayout) view.findViewById(R.id.linear_fav_check_box);
        mRlBase = (RelativeLayout) view.findViewById(R.id.base_fav_item);
        mDivider = view.findViewById(R.id.fav_divider_view);
        return view;
    }

    public Context getContext() {
        return this.mContext;
    }

    protected int getLayoutViewId() {
        return R.layout.fav_item_common;
    }

    protected String getString(@StringRes int id) {
        // Non-positive ids return an empty string without touching resources.
        if (id <= 0) {
            return "";
        }
        return DingtalkBase.getInstance().getApplication().getString(id);
    }

    /**
     * Returns "" for a null view or null text, so callers building accessibility text never get
     * null.
     */
    protected String getStringWithinTextView(TextView textView) {
        if (textView == null) {
            return "";
        }
        return textView.getText() != null ? textView.getText().toString() : "";
    }

    protected String getTalkBackDescription() {
        return "";
    }

    /**
     * Accessibility text starts with the name and time as currently displayed, so it reflects any
     * name set by the asynchronous lookups.
     */
    protected String getTalkBackDescriptionPrefix() {
        return StringUtils.getAppendString(getStringWithinTextView(mTvName), getStringWithinTextView(mTvTime));
    }

    public int getViewTag() {
        return this.viewTag;
    }

    protected void loadAvatarImageView(final FavViewModel viewModel, final int conversationType) {
        final AvatarImageView avatarView = mImgAvatar;
        if (avatarView == null) {
            return;
        }

        // Content with no uid, or uid 0, gets an empty avatar and only the generic accessibility
        // label, and no lookup or click handler is attached.
        if (viewModel.getContent() == null || viewModel.getContent().getUid() == 0) {
            avatarView.setAvatar("", null);
            avatarView.setContentDescription(getString(R.string.dt_accessibility_avatar));
            return;
        }

        final long uid = viewModel.getContent().getUid();

        // Shows a placeholder keyed by the uid straight away, and the profile reply replaces it
        // later.
        avatarView.setAvatar(String.valueOf(uid), null);

        FavoriteUserHandler.getInstance().getUserNick(uid, conversationType, new FavoriteUserHandler.GetUserListener() {
            @Override
            public void getUserNick(UserProfileObject object) {
                // The avatar tag set in displayCommonView still holds the uid being shown; a
                // different uid means the row was rebound, so the reply is ignored.
                if ((Long) mImgAvatar.getTag() != uid || object == null) {
                    return;
                }
                avatarView.setAvatar(object.nick, object.avatarMediaId);
                avatarView.setContentDescription(StringUtils.getAppendString(getString(R.string.dt_accessibility_avatar), object.nick));
                // The name is overwritten from the profile only when there is no cid or the cid
                // contains ":"; the alias is preferred over the nick.
                if (TextUtils.isEmpty(viewModel.getContent().getCid()) || viewModel.getContent().getCid().contains(":")) {
                    if (TextUtils.isEmpty(object.alias)) {
                        mTvName.setText(object.nick);
                    } else {
                        mTvName.setText(object.alias);
                    }
                }
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click fetches the profile again and applies the same stale-row check before
                // navigating.
                FavoriteUserHandler.getInstance().getUserNick(uid, conversationType, new FavoriteUserHandler.GetUserListener() {
                    @Override
                    public void getUserNick(UserProfileObject object) {
                        if ((Long) mImgAvatar.getTag() != uid || object == null) {
                            return;
                        }
                        // mContext must be a DingtalkBaseActivity for this cast to succeed.
                        ContactInterface.getInterfaceImpl().navToUserProfile((DingtalkBaseActivity) mContext, object);
                    }
                });
            }
        });

    }

    /**
     * Stores the context used by avatar click navigation; this must be called before the row can
     * be clicked.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setViewTag(int viewTag) {
        this.viewTag = viewTag;
    }
}
