/*
 * Holder for mini-app template messages shown without an avatar. It renders the markdown body and,
 * on tap, opens the mini-app link in a web view. initViewHolder finds the markdown parent and
 * attaches the click listener, and displayUserMsgItemView parses the bound message and renders it
 * through an MdInstantRender created on first use. Unlike MiniAppMarkdownViewHolder, it has no
 * press background, child-view hooks or tips area, and the click bundle carries only the url.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.mdrender.cache.MdInstantRender;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutFactory;
import com.alibaba.android.dingtalkim.mdrender.util.MdUtils;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.android.dingtalkim.views.InterceptableLinearLayout;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;

import java.util.Map;

/**
 * 对应mini_app 模板消息，markdown 渲染 <br/>
 * 1，点击只弹起小程序
 * 2，没有头像
 */
public class MiniAppTempMsgMarkdownViewHolder extends AbsUserMsgHolder {
    /**
     * Root view for the rendered markdown. It gets interceptTouchEvent(true) in initViewHolder.
     */
    private InterceptableLinearLayout markdownParent;
    /**
     * Null until the first render inside a ChatMsgBaseActivity, then reused on every rebind.
     */
    private MdInstantRender markdownRender;

    public MiniAppTempMsgMarkdownViewHolder() {
        // The no-argument form always builds a holder with isMine false.
        this(false);
    }

    public MiniAppTempMsgMarkdownViewHolder(boolean isMine) {
        super(isMine);
    }

    /**
     * 初始化子类所需的View
     */
    @Override
    protected void initViewHolder(Activity activity, View view) {
        markdownParent = (InterceptableLinearLayout) mViewStub.findViewById(R.id.ll_markdown_parent);
        // Touch interception is turned on here, before the click listener is attached.
        markdownParent.interceptTouchEvent(true);
        initClickListeners();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_markdown_no_avatar_card;
    }

    @Override
    protected int getViewStubLayoutId() {
        return R.layout.im_chatting_item_mini_app_temp_markdown_text;
    }

    /**
     * Replaces long-click handling with EMPTY_LONG_CLICK and opens the mini-app on tap.
     */
    private void initClickListeners() {
        mViewStub.setOnLongClickListener(EMPTY_LONG_CLICK);
        mViewStub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads mMessage at tap time, so the link matches the message currently bound.
                MiniAppDo miniAppDo = MessageUtils.parseMiniAppDo(mMessage);
                // A message that does not parse, or has an empty link, makes the tap do nothing,
                // and no click is tracked.
                if (miniAppDo == null || TextUtils.isEmpty(miniAppDo.miniAppLink)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", miniAppDo.miniAppLink);
                LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(mActivity, bundle);
                SeerSessionImpl.trackConvMsgClick(miniAppDo.miniAppLink, miniAppDo.title, mMessage);
            }
        });
    }

    private void showTextContent(Activity activity, Message message) {
        MiniAppDo miniAppDo = MessageUtils.parseMiniAppDo(message);
        if (miniAppDo == null) {
            return;
        }
        // Uses the constant 10001 for the auth-media lookup, where the base markdown holder uses
        // 10000.
        showTextContent(activity, message, MdUtils.getMarkdownDisplayText(message), MessageUtils.parseCustomAuthMediaParam(message, 10001));
    }

    /**
     * 显示消息
     */
    @Override
    protected void displayUserMsgItemView(Activity activity, Message message, int position) {
        showTextContent(activity, message);
    }

    /**
     * Renders only when the host is a ChatMsgBaseActivity whose parse cacher is non-null.
     * Otherwise it returns without changing the view.
     */
    private void showTextContent(Activity activity, Message message, String text, Map<String, AuthMediaParam> authMediaUrlMap) {
        if (activity instanceof ChatMsgBaseActivity) {
            ChatMsgBaseActivity chatMsgBaseActivity = (ChatMsgBaseActivity) activity;
            if (chatMsgBaseActivity.getMdParseCacher() == null) {
                return;
            }
            // The render is created lazily because the activity's services are only available at
            // bind time.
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
