/*
 * Base for chat items that draw a mini-app message's markdown body and open the message's mini-app
 * link when the item is tapped. initViewHolder finds the shared views, saves the stub's starting
 * background, attaches touch and click listeners, can load a tips icon from remote config, and
 * finally calls the subclass's initChildViews. On each bind, displayUserMsgItemView renders the
 * markdown through an MdInstantRender created on first use, then lets the subclass fill its own
 * child views. Subclasses supply the pressed background and the link color, and the values stored
 * through setCid and setCType shape the bundle sent when the item is clicked.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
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
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;

import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Markdown渲染的小程序消息
 */
public abstract class MiniAppMarkdownViewHolder extends AbsUserMsgHolder {
    /**
     * Root view the markdown renderer draws into. It receives interceptTouchEvent(true) in
     * initClickListeners.
     */
    protected InterceptableLinearLayout mLLMarkdownParent;
    protected ViewGroup mLlMarkdownContainer;
    /**
     * Captured once in initViewHolder, before any touch changes the stub's background, so
     * updateNormalStateBg can restore the original look after a press.
     */
    private Drawable normalBackground;
    /**
     * Created once per holder and reused if initClickListeners runs again.
     */
    private View.OnTouchListener touchListener;
    /**
     * Stays null until the first successful render, so both accessibility descriptions fall back
     * to "" before then.
     */
    private MdInstantRender markdownRender;
    private String cid;
    /**
     * Only the values 1 and 2 add a ding_content_type entry to the click bundle. Any other value,
     * including the default 0, adds nothing.
     */
    private int cType;
    private final String simpleClassName = getClass().getSimpleName();

    private ViewGroup tipsLayout;
    private ImageView tipsIcon;
    private TextView tipsText;
    private View tipsSplitter;
    private GifImageView remindIcon;

    public MiniAppMarkdownViewHolder(boolean isMine) {
        super(isMine);
    }

    /**
     * Ties the press background to touch events and opens the mini-app link on click. It must run
     * after mViewStub and mLLMarkdownParent are set.
     */
    private void initClickListeners() {
        if (touchListener == null) {
            touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            updateHoverStateBg();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            updateNormalStateBg();
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the stub's click and
                    // long-click listeners still receive it.
                    return false;
                }
            };
        }
        mViewStub.setOnLongClickListener(EMPTY_LONG_CLICK);
        mViewStub.setOnTouchListener(touchListener);
        mViewStub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses mMessage at tap time, so the link always belongs to the message bound
                // most recently, not the one bound when the listener was attached.
                MiniAppDo miniAppDo = MessageUtils.parseMiniAppDo(mMessage);
                if (miniAppDo == null || TextUtils.isEmpty(miniAppDo.miniAppLink)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", miniAppDo.miniAppLink);
                bundle.putString("cid", getCid());
                // For example, cType 1 puts 1007 under ding_content_type and cType 2 puts 1008.
                // For other values the key is absent.
                if(getCType() == 1) {
                    bundle.putInt("ding_content_type",1007);
                } else if(getCType() == 2) {
                    bundle.putInt("ding_content_type",1008);
                }
                LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(mActivity, bundle);
                SeerSessionImpl.trackConvMsgClick(miniAppDo.miniAppLink, miniAppDo.title, mMessage);
            }
        });
        mLLMarkdownParent.interceptTouchEvent(true);
    }

    /**
     * The markdown is rendered before the subclass's child views are filled.
     */
    @Override
    protected void displayUserMsgItemView(Activity activity, Message message, int i) {
        showTextContent(activity, message);
        showChildView(activity, message, i);
    }

    protected int getCType() {
        return cType;
    }

    protected String getCid() {
        return cid;
    }

    @Override
    public String getMessageContentDescription() {
        // Returns an empty string until markdownRender exists.
        return markdownRender == null ? "" : markdownRender.getContentDescription();
    }

    @Override
    public String getTalkBackDescription() {
        return StringUtils.getAppendString(getSenderName(), getString(R.string.dt_accessibility_conversation_send), markdownRender == null ? "" : markdownRender.getContentDescription());
    }

    @Override
    protected void initViewHolder(Activity activity, View view) {
        mLlMarkdownContainer = (ViewGroup) mViewStub.findViewById(R.id.ll_container);
        mLLMarkdownParent = (InterceptableLinearLayout) mViewStub.findViewById(R.id.ll_markdown_parent);
        // Read before any listener can change the background.
        normalBackground = mViewStub.getBackground();

        remindIcon = (GifImageView) view.findViewById(R.id.iv_remind);
        tipsSplitter = view.findViewById(R.id.v_mini_app_tips_splitter);
        tipsLayout = (ViewGroup) view.findViewById(R.id.ll_mini_app_layout_tips);
        tipsIcon = (ImageView) view.findViewById(R.id.iv_mini_app_tips);
        tipsText = (TextView) view.findViewById(R.id.tv_mini_app_tips);
        initClickListeners();

        // The tips icon is loaded only when the config exists and has a default_icon_url entry.
        // Otherwise it keeps whatever the layout gives it.
        JSONObject config = AguaEntry.getInstance().getValue("mini_app_config", JSONObject.class);
        if (config != null && config.has("default_icon_url")) {
            String defaultIconUrl = config.optString("default_icon_url");
            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            imageMagician.setImageDrawable(tipsIcon, defaultIconUrl, null);
        }
        // The subclass hook runs last, after the shared views and listeners are in place.
        initChildViews(view);
    }

    protected void setCType(int cType) {
        this.cType = cType;
    }

    protected void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * When the message does not parse as a mini-app payload, nothing is rendered and the previous
     * content is not cleared.
     */
    protected void showTextContent(Activity activity, Message message) {
        MiniAppDo miniAppDo = MessageUtils.parseMiniAppDo(message);
        if (miniAppDo == null) {
            return;
        }
        // Passes the constant 10000 to the auth-media parser. The two template holders pass 10001
        // and 10002 instead.
        showTextContent(activity, message, MdUtils.getMarkdownDisplayText(message), MessageUtils.parseCustomAuthMediaParam(message, 10000));
    }

    protected abstract void initChildViews(View view);

    protected abstract void showChildView(Activity activity, Message message, int i);

    protected abstract void updateHoverStateBg();

    /**
     * Counterpart to updateHoverStateBg. It is called on ACTION_UP and ACTION_CANCEL.
     */
    protected void updateNormalStateBg() {
        mViewStub.setBackgroundDrawable(normalBackground);
    }

    /**
     * 渲染markdown文本
     */
    protected void showTextContent(Activity activity, Message message, String text, Map<String, AuthMediaParam> authMediaUrlMap) {
        // Only a ChatMsgBaseActivity provides the executor, caches, renderer and parser. In any
        // other activity, or when the parse cacher is null, the call does nothing.
        if (activity instanceof ChatMsgBaseActivity) {
            ChatMsgBaseActivity chatMsgBaseActivity = (ChatMsgBaseActivity) activity;
            if (chatMsgBaseActivity.getMdParseCacher() == null) {
                return;
            }
            if (markdownRender == null) {
                // Built once per holder and bound to mLLMarkdownParent and this activity's
                // services. Later binds reuse it and only change the content.
                markdownRender = new MdInstantRender(mLLMarkdownParent, chatMsgBaseActivity.getMdInstantExecutor(), chatMsgBaseActivity.getMdParseCacher().getMsgRenderCacher(),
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

    /**
     * Abstract hook for subclasses. Nothing in this class calls it.
     */
    protected abstract int getContentLinkColor();
}
