/*
 * Renders RobotMarkdownIconContent messages as markdown into a LinearLayout when the host is a
 * ChatMsgBaseActivity. initViewHolder finds the layout. displayItemView builds one MdInstantRender
 * on it from the activity's executor, cache, renderer and parser, then passes the display text,
 * mentions, media params and a render style. Every style gets the same color provider, created
 * with the holder. Content descriptions come from the render once it exists. Each method first
 * checks AndroidInstantRuntime for its id and, when supported, returns the IpChange dispatch
 * result instead of its own body.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.mdrender.cache.MdInstantRender;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutFactory;
import com.alibaba.android.dingtalkim.mdrender.layout.RenderStyle;
import com.alibaba.android.dingtalkim.mdrender.layout.WhiteTextColorProvider;
import com.alibaba.android.dingtalkim.mdrender.util.MdUtils;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SystemMarkdownMsgViewHolder extends AbsChatViewHolder {
    private static transient IpChange $ipChange;

    /**
     * This is an inner, non-static class, so each instance belongs to one holder. Each getter here
     * returns the WhiteTextColorProvider value unless dispatched, so the colors match the
     * parent's.
     */
    public class SystemTextColorProvider extends WhiteTextColorProvider {
        private static transient IpChange $ipChange;

        private SystemTextColorProvider() {
        }

        @Override
        public int getH3Color() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "60702")) {
                return ((Integer) ipChange.ipc$dispatch("60702", new Object[]{this})).intValue();
            }
            return super.getH3Color();
        }

        @Override
        public int getH5Color() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "60706")) {
                return ((Integer) ipChange.ipc$dispatch("60706", new Object[]{this})).intValue();
            }
            return super.getH5Color();
        }

        @Override
        public int getH6Color() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "60709")) {
                return ((Integer) ipChange.ipc$dispatch("60709", new Object[]{this})).intValue();
            }
            return super.getH6Color();
        }

        @Override
        public int getLinkColor() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "60711")) {
                return ((Integer) ipChange.ipc$dispatch("60711", new Object[]{this})).intValue();
            }
            return super.getLinkColor();
        }

        @Override
        public int getTextColor() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "60716")) {
                return ((Integer) ipChange.ipc$dispatch("60716", new Object[]{this})).intValue();
            }
            return super.getTextColor();
        }
    }

    /**
     * Null until the first matching bind inside a ChatMsgBaseActivity, then reused for all later
     * binds of this holder.
     */
    private MdInstantRender markdownRender;

    private LinearLayout markdownParentLayout;

    /**
     * Created eagerly with the holder, and this one instance goes into every render style set in
     * displayItemView.
     */
    private SystemTextColorProvider textColorProvider = new SystemTextColorProvider();

    @Override
    protected void initViewHolder(Activity activity, View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60837")) {
            ipChange.ipc$dispatch("60837", new Object[]{this, activity, view});
            return;
        }
        // Must run before displayItemView, because the render is built on this layout.
        this.markdownParentLayout = (LinearLayout) view.findViewById(R.id.ll_markdown_parent);
    }

    @Override
    public void displayItemView(Activity activity, long j, Message message, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60819")) {
            ipChange.ipc$dispatch("60819", new Object[]{this, activity, Long.valueOf(j), message, Integer.valueOf(i)});
            return;
        }
        // The base binding always runs first. The markdown steps below need a non-null message.
        super.displayItemView(activity, j, message, i);
        if (message != null) {
            // The content type is checked before the host activity. If either check fails, nothing
            // more happens and the layout keeps whatever views it already holds.
            if (message.messageContent() instanceof MessageContent.RobotMarkdownIconContent) {
                MessageContent.RobotMarkdownContent robotMarkdownContent = (MessageContent.RobotMarkdownIconContent) message.messageContent();
                if (activity instanceof ChatMsgBaseActivity) {
                    ChatMsgBaseActivity chatMsgBaseActivity = (ChatMsgBaseActivity) activity;
                    if (this.markdownRender == null) {
                        // Built only once, so later binds keep the services of the first
                        // ChatMsgBaseActivity seen.
                        MdInstantRender mdInstantRender = new MdInstantRender(this.markdownParentLayout, chatMsgBaseActivity.getMdInstantExecutor(), chatMsgBaseActivity.getMdParseCacher().getMsgRenderCacher(), chatMsgBaseActivity.getMdRender(), chatMsgBaseActivity.getMarkdownParser());
                        this.markdownRender = mdInstantRender;
                    }
                    RenderStyle renderStyleByMessage = LayoutFactory.getRenderStyleByMessage(message);
                    // The shared provider is attached to whatever style LayoutFactory returns for
                    // this message.
                    renderStyleByMessage.setTextColorProvider(this.textColorProvider);
                    // The display text comes from MdUtils at bind time and is not stored by the
                    // holder.
                    this.markdownRender.setContent(message.messageId(), message, MdUtils.getMarkdownDisplayText(message), false, message.atOpenIds(), robotMarkdownContent.authMediaParamMap(), renderStyleByMessage);
                }
            }
        }
    }

    @Override
    public String getMessageContentDescription() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60826")) {
            return (String) ipChange.ipc$dispatch("60826", new Object[]{this});
        } else if (this.markdownRender == null) {
            return "";
        } else {
            return this.markdownRender.getContentDescription();
        }
    }

    @Override
    public String getTalkBackDescription() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60829")) {
            return (String) ipChange.ipc$dispatch("60829", new Object[]{this});
        } else if (this.markdownRender == null) {
            return "";
        } else {
            return this.markdownRender.getContentDescription();
        }
    }

    @Override
    protected int getViewLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60831")) {
            return ((Integer) ipChange.ipc$dispatch("60831", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_system_markdown;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60834")) {
            return ((Integer) ipChange.ipc$dispatch("60834", new Object[]{this})).intValue();
        }
        // Returns 0 rather than a layout resource id.
        return 0;
    }

    @Override
    protected boolean isTo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60840")) {
            return ((Boolean) ipChange.ipc$dispatch("60840", new Object[]{this})).booleanValue();
        }
        // Returns false for every message, without reading it.
        return false;
    }

    @Override
    public void setConversationTag(long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60843")) {
            // Without a dispatch this does nothing, and the tag is not stored.
            ipChange.ipc$dispatch("60843", new Object[]{this, Long.valueOf(j)});
        }
    }

    @Override
    public void setConversationType(int i) {
        IpChange ipChange = $ipChange;
        // Without a dispatch this does nothing, and the type is not stored.
        if (AndroidInstantRuntime.support(ipChange, "60847")) {
            ipChange.ipc$dispatch("60847", new Object[]{this, Integer.valueOf(i)});
        }
    }
}
