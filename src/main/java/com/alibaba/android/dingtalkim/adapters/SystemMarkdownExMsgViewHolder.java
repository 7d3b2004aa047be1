/*
 * Renders a system chat message's markdown body into a LinearLayout, but only when the host is a
 * ChatMsgBaseActivity and the content is RobotMarkdownIconExContent. initViewHolder finds the
 * parent layout first. displayItemView then builds one MdInstantRender from the activity's
 * executor, cache, renderer and parser, and hands it the text, mentions, media params and a render
 * style. That style takes its colors from the nested provider, whose custom color is reset on
 * every bind. Any other content clears the layout. Each method first asks AndroidInstantRuntime
 * about its id and, if supported, returns the IpChange dispatch result instead of running its own
 * body.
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

public class SystemMarkdownExMsgViewHolder extends AbsChatViewHolder {
    private static transient IpChange $ipChange;

    /**
     * Its text, H3, H5 and H6 getters can all be replaced by one custom color, while the link
     * color keeps the parent's value. Headings not overridden here come from
     * WhiteTextColorProvider.
     */
    public static class SystemTextColorProvider extends WhiteTextColorProvider {
        private static transient IpChange $ipChange;
        // -1 means the default text color is used
        private int customColor;

        private SystemTextColorProvider() {
        }

        /**
         * displayItemView calls this on every bind, so a color set for an earlier message is
         * always overwritten rather than carried over.
         */
        private void setCustomColor(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "60625")) {
                ipChange.ipc$dispatch("60625", new Object[]{this, Integer.valueOf(i)});
                return;
            }
            this.customColor = i;
        }

        @Override
        public int getH3Color() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "60594")) {
                return ((Integer) ipChange.ipc$dispatch("60594", new Object[]{this})).intValue();
            }
            int i = this.customColor;
            // The fallback is the parent's body text color, not its H3 color. Example: customColor
            // 0xFF333333 returns 0xFF333333, and customColor -1 returns super.getTextColor().
            return i != -1 ? i : super.getTextColor();
        }

        @Override
        public int getH5Color() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "60602")) {
                return ((Integer) ipChange.ipc$dispatch("60602", new Object[]{this})).intValue();
            }
            int i = this.customColor;
            // Same fallback as getH3Color: the parent's text color, not its H5 color.
            return i != -1 ? i : super.getTextColor();
        }

        @Override
        public int getH6Color() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "60610")) {
                return ((Integer) ipChange.ipc$dispatch("60610", new Object[]{this})).intValue();
            }
            int i = this.customColor;
            // Same fallback as getH3Color: the parent's text color, not its H6 color.
            return i != -1 ? i : super.getTextColor();
        }

        @Override
        public int getLinkColor() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "60614")) {
                return ((Integer) ipChange.ipc$dispatch("60614", new Object[]{this})).intValue();
            }
            // customColor is not consulted here, so links keep the parent's color even when a
            // custom color is set.
            return super.getLinkColor();
        }

        @Override
        public int getTextColor() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "60619")) {
                return ((Integer) ipChange.ipc$dispatch("60619", new Object[]{this})).intValue();
            }
            int i = this.customColor;
            return i != -1 ? i : super.getTextColor();
        }
    }

    /**
     * Stays null until the first matching bind creates it, and is then reused for every later
     * message bound to this holder. The description getters check it for null.
     */
    private MdInstantRender markdownRender;

    private LinearLayout markdownParentLayout;

    /**
     * Created on the first matching bind, and the same instance is then given to each render style
     * this holder sets.
     */
    private SystemTextColorProvider textColorProvider;

    @Override
    protected void initViewHolder(Activity activity, View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60681")) {
            ipChange.ipc$dispatch("60681", new Object[]{this, activity, view});
            return;
        }
        // Must run before displayItemView, which builds the render on this layout and may also
        // clear it.
        this.markdownParentLayout = (LinearLayout) view.findViewById(R.id.ll_markdown_parent);
    }

    @Override
    public void displayItemView(Activity activity, long j, Message message, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60649")) {
            ipChange.ipc$dispatch("60649", new Object[]{this, activity, Long.valueOf(j), message, Integer.valueOf(i)});
            return;
        }
        // The base binding runs first, even for a null message. A null message then gets no
        // markdown handling and the layout is not cleared.
        super.displayItemView(activity, j, message, i);
        if (message != null) {
            // Both checks are needed: the activity supplies the markdown services, and the content
            // cast below supplies authMediaParamMap.
            if ((activity instanceof ChatMsgBaseActivity) && (message.messageContent() instanceof MessageContent.RobotMarkdownIconExContent)) {
                MessageContent.RobotMarkdownContent robotMarkdownContent = (MessageContent.RobotMarkdownIconExContent) message.messageContent();
                ChatMsgBaseActivity chatMsgBaseActivity = (ChatMsgBaseActivity) activity;
                if (this.markdownRender == null) {
                    // Built only while markdownRender is null, so the services of the first
                    // ChatMsgBaseActivity seen are kept for later binds.
                    MdInstantRender mdInstantRender = new MdInstantRender(this.markdownParentLayout, chatMsgBaseActivity.getMdInstantExecutor(), chatMsgBaseActivity.getMdParseCacher().getMsgRenderCacher(), chatMsgBaseActivity.getMdRender(), chatMsgBaseActivity.getMarkdownParser());
                    this.markdownRender = mdInstantRender;
                }
                String markdownDisplayText = MdUtils.getMarkdownDisplayText(message);
                RenderStyle renderStyleByMessage = LayoutFactory.getRenderStyleByMessage(message);
                if (this.textColorProvider == null) {
                    this.textColorProvider = new SystemTextColorProvider();
                }
                // resolveCustomColor returns -1 unless dispatched, which makes the provider fall
                // back to the parent's text color.
                this.textColorProvider.setCustomColor(resolveCustomColor());
                renderStyleByMessage.setTextColorProvider(this.textColorProvider);
                this.markdownRender.setContent(message.messageId(), message, markdownDisplayText, false, message.atOpenIds(), robotMarkdownContent.authMediaParamMap(), renderStyleByMessage);
                return;
            }
            // Reached when either check fails. Removing the child views stops a reused holder from
            // showing the previous message's markdown.
            this.markdownParentLayout.removeAllViews();
        }
    }

    @Override
    public String getMessageContentDescription() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60667")) {
            return (String) ipChange.ipc$dispatch("60667", new Object[]{this});
        } else if (this.markdownRender == null) {
            return "";
        } else {
            return this.markdownRender.getContentDescription();
        }
    }

    @Override
    public String getTalkBackDescription() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60672")) {
            return (String) ipChange.ipc$dispatch("60672", new Object[]{this});
        } else if (this.markdownRender == null) {
            return "";
        } else {
            return this.markdownRender.getContentDescription();
        }
    }

    @Override
    protected int getViewLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60675")) {
            return ((Integer) ipChange.ipc$dispatch("60675", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_system_markdown;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60678")) {
            return ((Integer) ipChange.ipc$dispatch("60678", new Object[]{this})).intValue();
        }
        // Returns 0 rather than a layout resource id.
        return 0;
    }

    @Override
    protected boolean isTo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60683")) {
            return ((Boolean) ipChange.ipc$dispatch("60683", new Object[]{this})).booleanValue();
        }
        // Returns false for every message, without reading it.
        return false;
    }

    @Override
    public void setConversationTag(long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60686")) {
            // Without a dispatch this does nothing, and the tag is not stored.
            ipChange.ipc$dispatch("60686", new Object[]{this, Long.valueOf(j)});
        }
    }

    @Override
    public void setConversationType(int i) {
        IpChange ipChange = $ipChange;
        // Without a dispatch this does nothing, and the type is not stored.
        if (AndroidInstantRuntime.support(ipChange, "60689")) {
            ipChange.ipc$dispatch("60689", new Object[]{this, Integer.valueOf(i)});
        }
    }

    private int resolveCustomColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60663")) {
            return ((Integer) ipChange.ipc$dispatch("60663", new Object[]{this})).intValue();
        }
        // -1 is the value SystemTextColorProvider treats as "use the parent's colors".
        return -1;
    }
}
