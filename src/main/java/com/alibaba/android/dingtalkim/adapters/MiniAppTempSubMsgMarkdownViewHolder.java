/*
 * Holder for mini-app subscription template messages. It shows a header with the mini-app's icon
 * and name, a markdown body, and a more button that opens a subscription dialog.
 * displayUserMsgItemView stores the bound message. showTextContent then copies the template id,
 * resource id and resource type from the parsed MiniAppDo into fields, which the more button, the
 * dialog and click tracking read later. Until a message parses successfully, those fields are
 * null. After a failed parse they keep the previous message's values.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.mdrender.cache.MdInstantRender;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutFactory;
import com.alibaba.android.dingtalkim.mdrender.util.MdUtils;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.android.dingtalkim.views.InterceptableLinearLayout;
import com.alibaba.android.dingtalkim.views.MiniAppSubMsgDialog;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 对应mini_app_sub 模板消息，markdown 渲染 <br/>
 * 1，点击只弹起小程序
 * 2，顶部显示小程序头像和名称，更多按钮弹出订阅对话框
 */
public class MiniAppTempSubMsgMarkdownViewHolder extends AbsUserMsgHolder {
    /**
     * Markdown root view. It is set to intercept touch events when the holder is initialised.
     */
    private InterceptableLinearLayout markdownParent;
    private MdInstantRender markdownRender;
    private AvatarImageView headAvatar;
    private TextView descText;
    /**
     * This holder's own copy of the bound message, set in displayUserMsgItemView. The tap handler
     * reads this field rather than mMessage.
     */
    private Message message;
    /**
     * Filled only by a successful parse in showTextContent and read by the more button, the dialog
     * and click tracking.
     */
    private String templateId;
    /**
     * Public and rewritten on every successful bind.
     */
    public String mResourceId;
    public String mResourceType;

    public MiniAppTempSubMsgMarkdownViewHolder() {
        this(false);
    }

    public MiniAppTempSubMsgMarkdownViewHolder(boolean isMine) {
        super(isMine);
    }

    /**
     * 初始化子类所需的View
     */
    @Override
    protected void initViewHolder(Activity activity, View view) {
        markdownParent = (InterceptableLinearLayout) mViewStub.findViewById(R.id.ll_markdown_parent);
        markdownParent.interceptTouchEvent(true);
        headAvatar = (AvatarImageView) mViewStub.findViewById(R.id.aiv_single_head);
        descText = (TextView) mViewStub.findViewById(R.id.tv_single_desc);
        // The more button always records a tracking event first, so the event is sent even when no
        // dialog is shown.
        mViewStub.findViewById(R.id.aiv_single_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SeerSessionImpl.onTrackerSubMsgClick(IMConstant.IM_ELEMENT_MINI_MORE_BTN, templateId,mResourceId,mResourceType);
                // The dialog is created only when AndTools reports that mActivity can show a
                // dialog.
                if (AndTools.isActivitySafeForDialog(mActivity)) {
                    MiniAppSubMsgDialog miniAppSubMsgDialog = new MiniAppSubMsgDialog(activity, templateId,mResourceId,mResourceType);
                    miniAppSubMsgDialog.show();
                }
            }
        });
        initClickListeners();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_markdown_no_avatar_card;
    }

    @Override
    protected int getViewStubLayoutId() {
        return R.layout.im_chatting_item_mini_app_temp_markdown_tex_with_topt;
    }

    /**
     * Opens the mini-app on tap and tracks the click with the subscription fields as extra data.
     */
    private void initClickListeners() {
        mViewStub.setOnLongClickListener(EMPTY_LONG_CLICK);
        mViewStub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the stored message field, so the link matches the latest bind.
                MiniAppDo miniAppDo = MessageUtils.parseMiniAppDo(message);
                if (miniAppDo == null || TextUtils.isEmpty(miniAppDo.miniAppLink)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", miniAppDo.miniAppLink);
                LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(mActivity, bundle);
                trackMiniAppClick(miniAppDo.miniAppLink, miniAppDo.title, message);
            }
        });
    }

    private void trackMiniAppClick(String url, String title, Message message) {
        // Capacity 4 matches the four keys put below. Values may be null if no message has parsed
        // yet.
        Map<String, String> extra = new HashMap<>(4);
        extra.put("origin_scene", "im");
        extra.put("resource_id", mResourceId);
        extra.put("resource_type", mResourceType);
        extra.put("template_id", templateId);
        SeerSessionImpl.trackConvMsgClick(url, title, message, null, extra);
    }

    private void showTextContent(Activity activity, Message message) {
        MiniAppDo miniAppDo = MessageUtils.parseMiniAppDo(message);
        if (miniAppDo == null) {
            return;
        }
        // These fields are set before rendering, so they are already in place when the user taps
        // the item or the more button.
        templateId = miniAppDo.templateId;
        mResourceId = miniAppDo.resourceId;
        mResourceType = miniAppDo.resourceType;
        // Fills the header with the mini-app's name and avatar.
        descText.setText(miniAppDo.miniAppName);
        headAvatar.setAvatar(miniAppDo.miniAppName, miniAppDo.miniAppIcon);
        // Uses the constant 10002 for the auth-media lookup, where the other two holders use 10000
        // and 10001.
        showTextContent(activity, message, MdUtils.getMarkdownDisplayText(message), MessageUtils.parseCustomAuthMediaParam(message, 10002));
    }

    /**
     * 显示消息
     */
    @Override
    protected void displayUserMsgItemView(Activity activity, Message message, int position) {
        // Stored before parsing, so the tap handler sees this message even when it fails to parse.
        this.message = message;

        showTextContent(activity, message);
    }

    /**
     * Renders only inside a ChatMsgBaseActivity with a non-null parse cacher. The render is
     * created once and reused on later binds.
     */
    private void showTextContent(Activity activity, Message message, String text, Map<String, AuthMediaParam> authMediaUrlMap) {
        if (activity instanceof ChatMsgBaseActivity) {
            ChatMsgBaseActivity chatMsgBaseActivity = (ChatMsgBaseActivity) activity;
            if (chatMsgBaseActivity.getMdParseCacher() == null) {
                return;
            }
            if (markdownRender == null) {
                markdownRender = new MdInstantRender(markdownParent, chatMsgBaseActivity.getMdInstantExecutor(), chatMsgBaseActivity.getMdParseCacher().getMsgRenderCacher(),
                        chatMsgBaseActivity.getMdRender(), chatMsgBaseActivity.getMarkdownParser());
            }
            markdownRender.setContent(
                    message.messageId(),
                    message,
                    text,
                    isTo(),
                    message.atOpenIds(),
                    authMediaUrlMap,
                    LayoutFactory.getRenderStyleByMessage(message));
        }
    }

}
