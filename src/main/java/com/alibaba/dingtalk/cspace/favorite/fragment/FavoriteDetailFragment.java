/*
 * Shows the detail screen for one saved favorite, chosen by an id passed in the fragment
 * arguments. onCreate reads that id, onCreateView looks up every view, and onActivityCreated asks
 * FavoriteProxy for the item's view model; the callback stores it in a field and sends message 101
 * to the handler, which calls refreshView. refreshView binds the sender's avatar and name, which
 * are looked up asynchronously and may add a conversation title, then shows a text, voice or
 * picture layout by view type. The picture can be tapped to open a preview, and onPause stops the
 * shared voice player.
 */
package com.alibaba.dingtalk.cspace.favorite.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.EmotionConversionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.span.RimetTextUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayer;
import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayerView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.FavConversationHandler;
import com.alibaba.dingtalk.cspace.favorite.FavoriteAuthUtil;
import com.alibaba.dingtalk.cspace.favorite.FavoriteUserHandler;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxy;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxyListener;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavAudioModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavContentViewModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavDingExtend;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavPicModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.dingtalk.cspace.fragment.CSpaceBaseFragment;
import com.alibaba.dingtalk.cspace.utils.TimeUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;

/**
 * 收藏夹详情
 */
public class FavoriteDetailFragment extends CSpaceBaseFragment {

    /**
     * 收藏ID
     **/
    private long favId;
    /**
     * 头像
     **/
    private AvatarImageView avatarView;
    /**
     * 昵称
     **/
    private TextView nameText;
    /**
     * 群聊图标
     **/
    private ImageView groupIcon;
    /**
     * 图片类型卡片--头像
     **/
    private AvatarImageView picAvatar;
    /**
     * 图片类型卡片--昵称
     **/
    private TextView picName;
    /**
     * 图片类型卡片--群聊图标
     **/
    private ImageView groupPicIcon;
    /**
     * 时间
     **/
    private TextView timeText;
    /**
     * 内容
     **/
    private TextView contentText;
    /**
     * 图片展示
     **/
    private ImageView pictureView;

    /**
     * 语音
     **/
    private VoicePlayerView voicePlayer;
    /**
     * 图片布局
     **/
    private LinearLayout picLayout;
    /**
     * 图片类型的时间
     **/
    private TextView picTimeText;
    /**
     * 文字卡片
     **/
    private ScrollView contentScroll;

    /**
     * ding卡片内容
     **/
    private RelativeLayout dingLayout;
    /**
     * ding卡片文字内容
     **/
    private TextView dingTitle;
    /**
     * ding卡片语音内容
     **/
    private VoicePlayerView dingVoicePlayer;
    /**
     * 收藏详情数据模型
     **/
    private FavViewModel viewModel;
    /**
     * 收藏夹详情页面Listener
     **/
    private FavoriteDetailFragmentListener listener;
    /**
     * Profile delivered by the nick lookup in bindUserInfo, cached so an avatar tap can open the
     * profile page without fetching it again.
     */
    private UserProfileObject userProfile;

    /**
     * Message id of the voice item, set in bindAudioView and passed to the voice player.
     */
    private String msgId;

    /**
     * 卡片上图片点击事件
     **/
    View.OnClickListener picClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a picture item (view type 3) with a FavPicModel extension can be previewed;
            // every other state makes the tap do nothing.
            if (viewModel == null || viewModel.getViewType() != 3
                    || viewModel.getContent() == null
                    || viewModel.getContent().getExtend() == null
                    || !(viewModel.getContent().getExtend() instanceof FavPicModel)) {
                return;
            }
            FavPicModel pic = (FavPicModel) viewModel.getContent().getExtend();
            PhotoObject po = new PhotoObject();
            // The preview's url and request params are set only when an auth url could be built;
            // with an empty one the PhotoObject keeps its defaults and the preview gets no url.
            String authUrl = FavoriteAuthUtil.getAuthUrl(pic.getUrl(), pic.getAuthMediaId());
            if (!TextUtils.isEmpty(authUrl)) {
                po.url = FavoriteAuthUtil.buildAuthInfoUrl(authUrl, viewModel);
                po.urlParams = (HashMap<String, String>) FavoriteAuthUtil.getRequestParams(viewModel, pic.getAuthCode());
            }
            po.orientation = pic.getOrientation();
            po.picFlag = pic.getOrigin();
            po.picSize = pic.getSize();
            po.filename = viewModel.getTitle();

            // Extra flags read by the preview page, marking that it was opened from the favorites
            // screen.
            po.extension = new HashMap<>();
            po.extension.put("favorite_enter_hide", "true");
            po.extension.put("space_transfer_src", "collection");

            // A one-element array, so the preview shows only this picture.
            PhotoObject[] photos = new PhotoObject[]{po};
            Bundle bundle = new Bundle();
            MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(getActivity(), bundle, true, true, photos);
        }
    };

    /**
     * Creates the fragment with the id in its arguments; Android keeps arguments when it recreates
     * a fragment, so onCreate can always read the id back.
     */
    public static FavoriteDetailFragment getFrament(long favId) {
        FavoriteDetailFragment fragment = new FavoriteDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("fav_id", favId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Receives the message sent when the favorite has loaded, so the view update runs through this
     * handler rather than inside the proxy callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 101 is the only message handled; any other what value is ignored.
            switch (msg.what) {
                // 收藏数据已加载
                case 101:
                    refreshView();
                    break;
            }
        }
    };

    /**
     * 绑定显示内容
     */
    private void refreshView() {
        // The data and user callbacks can arrive after the fragment has left its activity, when
        // getString and the views can no longer be used.
        if (!isAttached()) {
            return;
        }
        if (viewModel != null) {
            // Null when the host activity does not implement FavoriteDetailFragmentListener,
            // because onAttach then leaves it unset.
            if (listener != null) {
                listener.loadData(viewModel);
            }
            bindUserInfo(viewModel);

            // Both layouts show the same time text, built from the item's modified time inside the
            // favorite_time string resource.
            String time = getString(R.string.favorite_time, TimeUtils.formatTime(viewModel.getModifiedTime()));
            // A view type other than 1, 2 or 3 shows only the user info and leaves every content
            // view as inflated.
            switch (viewModel.getViewType()) {
                // 文字
                case 1:
                    dingLayout.setVisibility(View.GONE);
                    timeText.setText(time);
                    contentScroll.setVisibility(View.VISIBLE);
                    picLayout.setVisibility(View.GONE);
                    contentText.setVisibility(View.VISIBLE);
                    // Text made of emotions only is drawn at size 30 instead of 24, so a lone
                    // emoji appears larger.
                    boolean isEmotionOnly = EmotionConversionUtil.getInstance().isAllEmotion(viewModel.getTitle());
                    CharSequence contentChar = EmotionConversionUtil.getInstance().handleEmotions(getActivity(), viewModel.getTitle(), isEmotionOnly ? 30 : 24);
                    contentText.setText(contentChar);
                    // Turns urls, emails and phone numbers in the text into clickable links after
                    // the emotions are set.
                    RimetTextUtils.parseLinkify(contentText, Linkify.ALL, true);
                    break;
                // 语音
                case 2:
                    dingLayout.setVisibility(View.GONE);
                    timeText.setText(time);
                    contentScroll.setVisibility(View.VISIBLE);
                    picLayout.setVisibility(View.GONE);
                    voicePlayer.setVisibility(View.VISIBLE);
                    bindAudioView();
                    break;
                // 图片
                case 3:
                    // Made visible first; bindDingView hides it again unless the item is a DING
                    // item with extension data.
                    dingLayout.setVisibility(View.VISIBLE);
                    picTimeText.setText(time);
                    contentScroll.setVisibility(View.GONE);
                    picLayout.setVisibility(View.VISIBLE);
                    bindPicView();
                    bindDingView();
                    break;
            }
        }
    }

    /**
     * Shows the ding card only when the content's source equals "DING" and a ding extension
     * exists. A non-empty ding title is shown as text; otherwise the voice player is shown and, if
     * a url exists, loaded with it. Every other case hides the layout, the title and the player.
     */
    private void bindDingView() {
        if (viewModel == null || viewModel.getContent() == null) {
            dingLayout.setVisibility(View.GONE);
            dingTitle.setVisibility(View.GONE);
            dingVoicePlayer.setVisibility(View.GONE);
            return;
        }
        FavContentViewModel content = viewModel.getContent();
        FavDingExtend ext = content.getDingExt();
        if ("DING".equals(content.getSrc()) && ext != null) {
            dingLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(ext.getTitle())) {
                dingTitle.setVisibility(View.GONE);
                dingVoicePlayer.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(ext.getUrl())) {
                    dingVoicePlayer.setDirection(VoicePlayerView.Direction.LEFT);
                    // The converted url is written back into the extension, so a later refresh
                    // converts the already converted value again.
                    ext.setUrl(FavoriteAuthUtil.parse2Url(ext.getUrl()));
                    dingVoicePlayer.setupData(viewModel.getContent().getMsgId(), ext.getUrl(), ext.getVolumns(), ext.getDuration());
                }
            } else {
                dingTitle.setVisibility(View.VISIBLE);
                dingVoicePlayer.setVisibility(View.GONE);
                dingTitle.setText(ext.getTitle());
            }
        } else {
            dingLayout.setVisibility(View.GONE);
            dingTitle.setVisibility(View.GONE);
            dingVoicePlayer.setVisibility(View.GONE);

        }
    }

    /**
     * 绑定图片类型的内容显示
     */
    private void bindPicView() {
        // Without content or an extension the picture view keeps whatever image it had.
        if (viewModel.getContent() == null || viewModel.getContent().getExtend() == null) {
            return;
        }
        Object extend = viewModel.getContent().getExtend();
        if (extend instanceof FavPicModel) {
            FavPicModel pic = (FavPicModel) extend;
            // Display width minus 24dp of margin, used as the target image width: on a 1080px wide
            // screen at density 3 this gives 1080 - 72 = 1008. Without an activity a fixed 450 is
            // used.
            final int width = getActivity() != null ? ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getWidth()
                    - AndTools.dp2px(getActivity(), 24.0f) : 450;

            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            ChatMsgImageCalculator.ImageProperty imageProperty = ChatMsgImageCalculator.ImageProperty.build();
            imageProperty.buildOrientation(pic.getOrientation()).buildFixImage(false)
                    .buildIsBackGround(false).buildImageWidth(width);
            // Adds the same request params the preview tap sends, so loading the thumbnail carries
            // the item's auth info.
            FavoriteAuthUtil.appendImageDownloadAuthInfo(imageProperty, FavoriteAuthUtil.getRequestParams(viewModel, pic.getAuthCode()));
            String authUrl = FavoriteAuthUtil.getAuthUrl(pic.getUrl(), pic.getAuthMediaId());
            // The same auth url is given for both url arguments, so one image source serves both.
            ChatMsgImageCalculator.fixImageView(getActivity(), pictureView,
                    authUrl, authUrl, imageMagician, null, imageProperty);
        }
    }

    /**
     * 绑定语音类型的内容显示
     */
    private void bindAudioView() {
        // As with pictures, missing content or extension leaves the voice player unset.
        if (viewModel.getContent() == null || viewModel.getContent().getExtend() == null) {
            return;
        }
        Object extend = viewModel.getContent().getExtend();
        if (extend instanceof FavAudioModel) {
            FavAudioModel audio = (FavAudioModel) extend;
            voicePlayer.setDirection(VoicePlayerView.Direction.LEFT);
            // Kept in the field as well as passed on, because the player is set up by message id.
            msgId = viewModel.getContent().getMsgId();
            String authUrl = FavoriteAuthUtil.getAuthUrl(audio.getUrl(), audio.getAuthMediaId());
            // The volumes and duration drive the player's display, and the request params carry
            // the auth code for loading the audio.
            voicePlayer.setupData(msgId, authUrl, audio.getVolumns(),
                    audio.getDuration(), null, FavoriteAuthUtil.getRequestParams(viewModel, audio.getAuthCode()));
        }
    }

    //设置头像
    private void bindUserInfo(final FavViewModel viewModel) {
        // This parameter shadows the field of the same name, and the callbacks below read the
        // parameter.
        if (viewModel == null) {
            return;
        }
        AvatarImageView avatar;
        TextView tvName;
        // Picture items have their own header views, so avatar and name go to picAvatar and
        // picName for view type 3 and to the text/voice header otherwise.
        if (viewModel.getViewType() == 3) {
            avatar = picAvatar;
            tvName = picName;
        } else {
            avatar = avatarView;
            tvName = nameText;
        }
        // With no content or a uid of 0 no lookup starts and the avatar gets no click listener, so
        // the header stays as inflated.
        if (avatar != null && viewModel.getContent() != null && viewModel.getContent().getUid() != 0) {
            final AvatarImageView boundAvatar = avatar;
            final TextView boundName = tvName;
            FavoriteUserHandler.getInstance().getUserNick(viewModel.getContent().getUid(), 0,
                    new FavoriteUserHandler.GetUserListener() {
                        @Override
                        public void getUserNick(UserProfileObject userProfileObject) {
                            if (!isAttached()) {
                                return;
                            }
                            userProfile = userProfileObject;
                            String nameStr = "";
                            // With no profile the uid itself becomes both the avatar text and the
                            // shown name.
                            if (userProfileObject == null) {
                                nameStr = String.valueOf(viewModel.getContent().getUid());
                                boundAvatar.setAvatar(nameStr, null);
                            } else {
                                boundAvatar.setAvatar(userProfileObject.nick, userProfileObject.avatarMediaId);
                                // A non-empty alias takes the place of the nick as the shown name.
                                if (TextUtils.isEmpty(userProfileObject.alias)) {
                                    nameStr = userProfileObject.nick;
                                } else {
                                    nameStr = userProfileObject.alias;
                                }
                            }
                            // A non-empty cid without ":" leads to a conversation lookup that may
                            // append the conversation title; an empty cid or one containing ":"
                            // shows only the name.
                            if (!TextUtils.isEmpty(viewModel.getContent().getCid()) && !viewModel.getContent().getCid().contains(":")) {
                                updateConversationTitle(boundName, nameStr, viewModel.getContent().getCid(), viewModel.getContent().getOrgId());
                            } else {
                                boundName.setText(nameStr);
                            }
                            // The accessibility description is the avatar label followed by the
                            // resolved name.
                            boundAvatar.setContentDescription(StringUtils.getAppendString(getString(R.string.dt_accessibility_avatar), nameStr));
                        }

                    });
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the async lookup has not filled the cache yet, the profile is fetched
                    // directly through ContactInterface; the profile page opens only if a profile
                    // is found.
                    if (userProfile == null) {
                        userProfile = ContactInterface.getInterfaceImpl().getUserProfile(viewModel.getContent().getUid());
                    }
                    if (userProfile != null) {
                        ContactInterface.getInterfaceImpl().navToUserProfile(getActivity(), userProfile);
                    }
                }
            });
        }
    }

    /**
     * Looks up the conversation for cid and sets the name view to the name alone, or to name, "-"
     * and conversation title, for example "Alice-Project". The returned icon is applied to both
     * header icons whichever layout is showing.
     */
    private void updateConversationTitle(final TextView cntView, final String cntName, final String cid, long orgId) {
        FavConversationHandler.getInstance().getConversation(cid, 0,
                new FavConversationHandler.GetConversationListener() {
                    @Override
                    public void getConversation(Conversation conversation) {
                        if (!isAttached()) {
                            return;
                        }
                        final int conversationIconId = IMInterface.getInterfaceImpl().getConversationDescIconRes(conversation);
                        // A resource id of 0 or less means there is no icon, and the icons keep
                        // what they showed before.
                        if (conversationIconId > 0) {
                            groupIcon.setImageResource(conversationIconId);
                            groupPicIcon.setImageResource(conversationIconId);
                        }

                        if (conversation == null || TextUtils.isEmpty(conversation.title())) {
                            cntView.setText(cntName);
                        } else {
                            String conversationName = conversation.title();
                            cntView.setText(StringUtils.getAppendString(cntName, "-", conversationName));
                        }
                    }
                });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The result arrives through the listener; it is handed to the handler instead of binding
        // views here.
        FavoriteProxy.getInstance().getFavoriteViewModel(favId, new FavoriteProxyListener() {
            @Override
            public void getFavorite(FavViewModel favViewModel) {
                super.getFavorite(favViewModel);
                viewModel = favViewModel;
                // Sent even when favViewModel is null; refreshView then does nothing.
                handler.sendEmptyMessage(101);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the listener interface, the cast fails, the
            // exception is printed and listener stays null.
            listener = (FavoriteDetailFragmentListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments favId stays 0, and that 0 is the id asked for in
            // onActivityCreated.
            favId = bundle.getLong("fav_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the caller attaches the returned view.
        View view = inflater.inflate(R.layout.favorite_detail, null);
        avatarView = (AvatarImageView) view.findViewById(R.id.img_avatar);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        groupIcon = (ImageView) view.findViewById(R.id.img_group_icon);
        picAvatar = (AvatarImageView) view.findViewById(R.id.img_pic_avatar);
        picName = (TextView) view.findViewById(R.id.tv_pic_name);
        groupPicIcon = (ImageView) view.findViewById(R.id.img_group_pic_icon);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        pictureView = (ImageView) view.findViewById(R.id.img_picture);
        voicePlayer = (VoicePlayerView) view.findViewById(R.id.voice_play);
        picLayout = (LinearLayout) view.findViewById(R.id.ll_pic);
        // Set once here; the listener itself checks that the loaded item is a picture.
        pictureView.setOnClickListener(picClickListener);
        picTimeText = (TextView) view.findViewById(R.id.tv_pic_time);
        contentScroll = (ScrollView) view.findViewById(R.id.s_content);
        dingLayout = (RelativeLayout) view.findViewById(R.id.rl_ding);
        dingTitle = (TextView) view.findViewById(R.id.tv_ding_title);
        dingVoicePlayer = (VoicePlayerView) view.findViewById(R.id.ding_voice_play);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shared VoicePlayer instance, which covers playback from either the voice
        // player or the ding player; the null check only skips this when the views were never
        // created.
        if (voicePlayer != null) {
            VoicePlayer.getInstance().stop();
        }
    }

}
