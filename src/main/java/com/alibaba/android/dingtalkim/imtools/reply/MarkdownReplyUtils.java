/*
 * Builds the markdown quote block shown when replying to a chat message, and reads back the reply
 * text carried by robot-markdown messages. Both isSupportReply and genReplyInfo call
 * buildReplyTextInfo. It picks a branch by content type and joins a sender line from
 * buildSenderAtInfo with a quoted body: text, link, file, card or image, with long plain text
 * shortened by truncateReplyText. genReplyInfo wraps that markdown in a MarkdownReplyInfo and a
 * view tree made of a height-capped scroll area and a close icon, then renders it through
 * MdInstantRender. The remaining getters use getReplyRobotMarkdownExtendDo and hasOriginalInfo to
 * decide whether a type-1200 message is itself a reply, then return its title in different forms.
 */
package com.alibaba.android.dingtalkim.imtools.reply;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.base.model.MarkdownExtendDo;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.imtools.scene.ImageMagicianUtils;
import com.alibaba.android.dingtalkim.mdrender.cache.MdInstantRender;
import com.alibaba.android.dingtalkim.mdrender.cache.MdParseCacher;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutRender;
import com.alibaba.android.dingtalkim.mdrender.layout.RenderStyle;
import com.alibaba.android.dingtalkim.mdrender.util.MdStringUtils;
import com.alibaba.android.dingtalkim.richtext.wrapper.ThreadExecutor;
import com.alibaba.android.dingtalkim.views.InterceptableLinearLayout;
import com.alibaba.android.dingtalkim.views.MaxHeightScrollView;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.dingtalk.cspacebase.space.SpaceCommonViewModel;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.UrlUtil;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageContent.CustomMessageContent;
import com.alibaba.wukong.im.MessageContent.ImageContent;
import com.alibaba.wukong.im.MessageContent.LinkedContent;
import com.alibaba.wukong.im.MessageContent.MediaContent;
import com.alibaba.wukong.im.MessageContent.MultiMessageContent;
import com.alibaba.wukong.im.MessageContent.RobotMarkdownContent;
import com.alibaba.wukong.im.MessageContent.TextContent;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.commonmark.parser.Parser;

/**
 * Stateless helpers: every method is static, and the only non-constant field is the dispatch hook
 * below.
 */
public class MarkdownReplyUtils {

    /**
     * Checked at the top of every method. When AndroidInstantRuntime.support reports the method's
     * id, the arguments go to ipc$dispatch and its result is returned instead of running the body.
     */
    private static transient IpChange $ipChange;

    /**
     * Sizes in dp. genReplyInfo uses the same numbers as literals: 150 is the maximum scroll
     * height, 48 the scroll view's right margin, 24 the close icon size, 12 the close icon margins
     * and 8 the content padding.
     */
    public static final int MAX_SIZE_DP = 150;
    public static final int SCROLL_VIEW_MARGIN_DP = 48;
    public static final int CLOSE_VIEW_SIZE_DP = 24;
    public static final int CLOSE_VIEW_MARGIN_DP = 12;
    public static final int PADDING_DP = 8;


    public static final String SINGLE_LINE_SEPERATOR = "---------------";
    public static final String COMMENT_PREFIX = "#### ";
    /**
     * Markdown blockquote marker. Every quoted body line starts with it, and so does the sender
     * line built in buildSenderAtInfo.
     */
    public static final String QUOTE_PREFIX = "> ";
    public static final String TEXT_MATCHER_REPLY_REPLACER_PREFIX = "\n";
    public static final String NEW_LINE_SEPERATOR = "\n";
    /**
     * Appended after the first 200 characters when truncateReplyText shortens plain text.
     */
    public static final String OVER_LENGTH_ELLIPSIS = "...";

    /**
     * Matches any run of CR/LF characters. Replacing each run with "\n> \n>" keeps later
     * paragraphs inside the quote. Example: "a\n\nb" is matched as one run and becomes "a\n>
     * \n>b", so with QUOTE_PREFIX the result is "> a\n> \n>b".
     */
    public static final String TEXT_MATCHER_TEXT = "(\\r|\\n)*(\\r|\\n)";

    /**
     * Returns null unless the message passes isSupportReply, all six collaborators are non-null
     * and the rebuilt reply text is non-empty. Otherwise the returned info holds the message, the
     * markdown, the at-user and auth-media maps, a MarkdownReplyHandler built around it, and the
     * root view. Rendering is started before the method returns.
     */
    public static MarkdownReplyInfo genReplyInfo(Context context, final Message message, String realSenderName, ThreadExecutor executor, MdParseCacher cacher, LayoutRender render, Parser parser) {
        if (AndroidInstantRuntime.support($ipChange, "73376")) {
            return (MarkdownReplyInfo) $ipChange.ipc$dispatch("73376", new Object[]{context, message, realSenderName, executor, cacher, render, parser});
        } else if (!isSupportReply(message, realSenderName) || context == null || executor == null || cacher == null || render == null || parser == null) {
            return null;
        } else {
            // The text is built again here after isSupportReply built it once from the same
            // message, so this empty check mirrors the one made there.
            TextWithAtInfo reply = buildReplyTextInfo(message, realSenderName);
            if (reply == null || TextUtils.isEmpty(reply.text)) {
                return null;
            }
            final MarkdownReplyInfo replyInfo = new MarkdownReplyInfo();
            replyInfo.setMessage(message);
            replyInfo.originalText = reply.text;
            replyInfo.atUserMap = reply.atUidMap;
            replyInfo.authMediaParamMap = reply.authMediaParamMap;
            replyInfo.replyHandler = new MarkdownReplyHandler(replyInfo);
            FrameLayout rootView = new FrameLayout(context);
            rootView.setBackgroundColor(context.getResources().getColor(R.color.uidic_global_color_c11_10));
            replyInfo.view = rootView;
            MaxHeightScrollView scrollView = new MaxHeightScrollView(context);
            FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The 48dp margin covers the close icon's 12dp right margin plus its 24dp width,
            // leaving 12dp between the quoted text and the icon.
            scrollViewParams.rightMargin = AndTools.dp2px(context, 48.0f);
            scrollView.setLayoutParams(scrollViewParams);
            // Caps the quote at 150dp tall; longer markdown scrolls inside this area.
            scrollView.setMaxHeight(AndTools.dp2px(context, 150.0f));
            rootView.addView(scrollView);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            closeParams.topMargin = AndTools.dp2px(context, 12.0f);
            closeParams.rightMargin = AndTools.dp2px(context, 12.0f);
            // 53 is Gravity.TOP (48) | Gravity.RIGHT (5). It pins the close icon to the top-right
            // corner, inside the strip the scroll view's margin leaves free.
            closeParams.gravity = 53;
            ImageView closeView = new ImageView(context);
            DtIconFontDrawable closeDrawable = new DtIconFontDrawable(context.getResources().getString(R.string.icon_close), context.getResources().getColor(R.color.im_gray_be));
            int closeSize = AndTools.dp2px(context, 24.0f);
            // The params are WRAP_CONTENT, so the icon-font drawable's intrinsic size sets the
            // ImageView to 24dp square.
            closeDrawable.setIntrinsicWidth(closeSize);
            closeDrawable.setIntrinsicHeight(closeSize);
            closeView.setImageDrawable(closeDrawable);
            closeView.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if (!AndroidInstantRuntime.support($ipChange, "73363")) {
                        // Closing goes through the info object returned to the caller.
                        replyInfo.onReplyViewClose();
                    } else {
                        $ipChange.ipc$dispatch("73363", new Object[]{this, v});
                    }
                }
            });
            rootView.addView(closeView, closeParams);
            InterceptableLinearLayout contentView = new InterceptableLinearLayout(context);
            contentView.interceptTouchEvent(true);
            contentView.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if (!AndroidInstantRuntime.support($ipChange, "73366")) {
                        // The jump only happens from a chat screen: the context must be a
                        // ChatMsgBaseActivity and the message must still have a conversation.
                        // Otherwise the tap does nothing. A successful jump is also counted under
                        // the statistics key chat_quote_typing_click.
                        Context topContext = context;
                        if (topContext != null && (topContext instanceof ChatMsgBaseActivity) && message != null && message.conversation() != null) {
                            ((ChatMsgBaseActivity) context).checkLoadToAnchor(message.conversation().conversationId(), message.messageId(), false);
                            DoraemonTools.getStatistics().ctrlClicked("chat_quote_typing_click");
                            return;
                        }
                        return;
                    }
                    $ipChange.ipc$dispatch("73366", new Object[]{this, v});
                }
            });
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = AndTools.dp2px(context, 8.0f);
            contentView.setPadding(padding, padding, padding, padding);
            scrollView.addView(contentView);
            // The renderer draws into contentView using cacher's message render cache. The
            // auth-media map passed to setContent lets image quotes built by buildReplyTextInfo
            // resolve their media id.
            MdInstantRender quoteRender = new MdInstantRender(contentView, executor, cacher.getMsgRenderCacher(), render, parser);
            quoteRender.setContent(System.currentTimeMillis(), message, reply.text, true, null, reply.authMediaParamMap, RenderStyle.NORMAL);
            return replyInfo;
        }
    }

    /**
     * Only sent messages of ten content types qualify, and only when buildReplyTextInfo yields
     * text shorter than MdStringUtils.getLongTextLimit(). Some types match here while their
     * content class does not, such as type 1 without TextContent. These match no branch in the
     * builder and yield empty text, so they are rejected as well.
     */
    public static boolean isSupportReply(Message message, String realSenderName) {
        if (!AndroidInstantRuntime.support($ipChange, "73414")) {
            if (message != null && message.messageContent() != null && message.conversation() != null && message.status() == Message.MessageStatus.SENT) {
                int messageType = message.messageContent().type();
                if (messageType == 1 || messageType == 1200 || messageType == 102 || messageType == 500 || messageType == 501 || messageType == 502 || messageType == 2 || messageType == 251 || messageType == 301 || messageType == 300) {
                    TextWithAtInfo info = buildReplyTextInfo(message, realSenderName);
                    return (info == null || TextUtils.isEmpty(info.text) || info.text.length() >= MdStringUtils.getLongTextLimit()) ? false : true;
                }
            }
            return false;
        }
        return ((Boolean) $ipChange.ipc$dispatch("73414", new Object[]{message, realSenderName})).booleanValue();
    }

    /**
     * Returns markdown made of an optional sender line followed by a quoted body chosen by content
     * type. Example for text "hi" from sender name N: "> ###### N\n> hi\n". It returns null when a
     * recognised type's body cannot be built. A type that matches no branch gets a result with
     * empty text, not null. The at-user map always comes from the sender info. The auth-media map
     * is set only by the robot-markdown and image branches.
     */
    private static TextWithAtInfo buildReplyTextInfo(Message message, String realSenderName) {
        if (!AndroidInstantRuntime.support($ipChange, "73386")) {
            HashMap<String, AuthMediaParam> authMediaParamMap = null;
            if (message == null || message.messageContent() == null || message.conversation() == null) {
                return null;
            }
            int messageType = message.messageContent().type();
            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            TextWithAtInfo senderAtInfo = buildSenderAtInfo(message, realSenderName);
            String textString;
            if (messageType == 1 && (message.messageContent() instanceof TextContent)) {
                if (!(senderAtInfo == null || TextUtils.isEmpty(senderAtInfo.text))) {
                    // The sender line is added before the body is checked; any early return below
                    // discards the whole builder.
                    ddStringBuilder.append(senderAtInfo.text).append(NEW_LINE_SEPERATOR);
                }
                String text = ((TextContent) message.messageContent()).text();
                if (TextUtils.isEmpty(text)) {
                    return null;
                }
                // At-mentions are replaced with display names before truncation, so the
                // 200-character limit counts the displayed text.
                textString = truncateReplyText(message, StringUtils.getAtDisplayString(text, message.atOpenIds()));
                if (TextUtils.isEmpty(textString)) {
                    return null;
                }
                // keep every following line inside the quote block
                ddStringBuilder.append(QUOTE_PREFIX).append(textString.replaceAll(TEXT_MATCHER_TEXT, "\n> \n>")).append(NEW_LINE_SEPERATOR);
            } else if (messageType == 102 && (message.messageContent() instanceof LinkedContent)) {
                if (!(senderAtInfo == null || TextUtils.isEmpty(senderAtInfo.text))) {
                    ddStringBuilder.append(senderAtInfo.text).append(NEW_LINE_SEPERATOR);
                }
                LinkedContent linkedContent = (LinkedContent) message.messageContent();
                if (TextUtils.isEmpty(linkedContent.title()) || TextUtils.isEmpty(linkedContent.url())) {
                    return null;
                }
                try {
                    // The link label is the localised tip string formatted with the link's title,
                    // and the URL is used as-is. Any exception from the resource lookup or
                    // formatting is traced and drops the whole reply.
                    ddStringBuilder.append(MessageFormat.format(StringUtils.getAppendString(QUOTE_PREFIX, "[{0}]({1})", NEW_LINE_SEPERATOR), DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_im_trans_to_multiple_link_message_tip, new Object[]{linkedContent.title()}), linkedContent.url()));
                } catch (Exception e) {
                    e.printStackTrace();
                    TraceUtils.trace("im", null, StringUtils.getAppendString("[getDisplayResult] link reply error, info:", e.toString()));
                    return null;
                }
            } else if (messageType == 500 || messageType == 501 || messageType == 502) {
                if (!(senderAtInfo == null || TextUtils.isEmpty(senderAtInfo.text))) {
                    ddStringBuilder.append(senderAtInfo.text).append(NEW_LINE_SEPERATOR);
                }
                // File messages (types 500–502) become a view model through the space interface;
                // both its title and its URL are required.
                SpaceCommonViewModel spaceCommonViewModel = SpaceInterface.getInterfaceImpl().makeSpaceCommonViewModel(DingtalkBase.getInstance().getApplication(), message);
                if (spaceCommonViewModel == null || TextUtils.isEmpty(spaceCommonViewModel.getTitle()) || TextUtils.isEmpty(spaceCommonViewModel.getUrl())) {
                    return null;
                }
                try {
                    // Label is the file tip string, a space, then the file title, linked to the
                    // view model's URL.
                    ddStringBuilder.append(MessageFormat.format(StringUtils.getAppendString(QUOTE_PREFIX, "[{0}]({1})", NEW_LINE_SEPERATOR), StringUtils.getAppendString(DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_file), " ", spaceCommonViewModel.getTitle()), spaceCommonViewModel.getUrl()));
                } catch (Exception e2) {
                    e2.printStackTrace();
                    TraceUtils.trace("im", null, StringUtils.getAppendString("[getDisplayResult] file reply error, info:", e2.toString()));
                    return null;
                }
            } else if (messageType == 301 || messageType == 300) {
                if (!(senderAtInfo == null || TextUtils.isEmpty(senderAtInfo.text))) {
                    ddStringBuilder.append(senderAtInfo.text).append(NEW_LINE_SEPERATOR);
                }
                // The first sub-content must be a CustomMessageContent, and its URL becomes the
                // card link.
                MultiMessageContent content = (MultiMessageContent) message.messageContent();
                if (content.contents() == null || content.contents().isEmpty() || content.contents().get(0) == null || !(content.contents().get(0) instanceof CustomMessageContent)) {
                    return null;
                }
                String url = ((CustomMessageContent) content.contents().get(0)).url();
                Object dos = DingtalkMessageUtils.getThirdPartyDo(message);
                String headerTitle = "";
                String bodyTitle = "";
                // Titles come only from an OADo. Any other third-party object leaves them empty,
                // and the reply is dropped below.
                if (dos instanceof OADo) {
                    OADo OADo = (OADo) dos;
                    bodyTitle = OADo.bodyTitle;
                    headerTitle = OADo.headerTitle;
                }
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(bodyTitle) || TextUtils.isEmpty(headerTitle)) {
                    return null;
                }
                // Example: header "H" and body "B" give "[H] B", which the next line quotes as ">
                // [[H] B](url)".
                textString = StringUtils.getAppendString("[", headerTitle, "]", " ", bodyTitle);
                try {
                    ddStringBuilder.append(MessageFormat.format(StringUtils.getAppendString(QUOTE_PREFIX, "[{0}]({1})", NEW_LINE_SEPERATOR), textString, url));
                } catch (Exception e22) {
                    e22.printStackTrace();
                    TraceUtils.trace("im", null, StringUtils.getAppendString("[getDisplayResult] oa reply error, info:", e22.toString()));
                    return null;
                }
            } else if (messageType == 1200 && (message.messageContent() instanceof RobotMarkdownContent)) {
                String messageText;
                RobotMarkdownContent robotMarkdownContent = (RobotMarkdownContent) message.messageContent();
                if (TextUtils.isEmpty(robotMarkdownContent.text()) || TextUtils.isEmpty(robotMarkdownContent.title())) {
                    return null;
                }
                // When the robot message itself carries original-message info, its title is quoted
                // instead of its full text, and its media map is not carried over.
                if (hasOriginalInfo(message)) {
                    if (!(senderAtInfo == null || TextUtils.isEmpty(senderAtInfo.text))) {
                        ddStringBuilder.append(senderAtInfo.text).append(NEW_LINE_SEPERATOR);
                    }
                    messageText = StringUtils.getAtDisplayString(robotMarkdownContent.title(), message.atOpenIds());
                    ddStringBuilder.append(QUOTE_PREFIX).append(messageText.replaceAll(TEXT_MATCHER_TEXT, "\n> \n>")).append(NEW_LINE_SEPERATOR);
                } else {
                    if (!(senderAtInfo == null || TextUtils.isEmpty(senderAtInfo.text))) {
                        ddStringBuilder.append(senderAtInfo.text).append(NEW_LINE_SEPERATOR);
                    }
                    messageText = StringUtils.getAtDisplayString(robotMarkdownContent.text(), message.atOpenIds());
                    ddStringBuilder.append(QUOTE_PREFIX).append(messageText.replaceAll(TEXT_MATCHER_TEXT, "\n> \n>")).append(NEW_LINE_SEPERATOR);
                    // Copied into a new HashMap because TextWithAtInfo stores a HashMap, and so
                    // later changes to either map do not touch the other.
                    Map<String, AuthMediaParam> mediaMap = robotMarkdownContent.authMediaParamMap();
                    if (!(mediaMap == null || mediaMap.isEmpty())) {
                        authMediaParamMap = new HashMap(mediaMap);
                    }
                }
            } else if ((messageType == 2 || messageType == 251) && (message.messageContent() instanceof ImageContent)) {
                MediaContent mediaContent = (MediaContent) message.messageContent();
                String url2 = mediaContent.url();
                String imageUrlWithAuth = IMUtils.getMediaAuthUrl(mediaContent, message, true);
                String authCode = mediaContent.getAuthCode();
                // The media id comes from the plain URL, falling back to the id parsed from the
                // auth URL, and both ids must be found. Example: if only the auth URL yields id X,
                // X serves as both the map key and the auth media id.
                String imageMediaId = ImageMagicianUtils.parse2MediaIdString(url2);
                String imageAuthMediaId = ImageMagicianUtils.parse2MediaIdString(imageUrlWithAuth);
                if (TextUtils.isEmpty(imageMediaId)) {
                    imageMediaId = imageAuthMediaId;
                }
                if (TextUtils.isEmpty(imageMediaId) || TextUtils.isEmpty(imageAuthMediaId)) {
                    return null;
                }
                // In this branch the sender line is added only after the image ids have been
                // validated.
                if (!(senderAtInfo == null || TextUtils.isEmpty(senderAtInfo.text))) {
                    ddStringBuilder.append(senderAtInfo.text).append(NEW_LINE_SEPERATOR);
                }
                // The markdown image points at the media id, not a URL. The map entry keyed by
                // that id supplies the auth code and auth media id used to load it.
                ddStringBuilder.append(MessageFormat.format(StringUtils.getAppendString(QUOTE_PREFIX, "![FromImage]({0})", NEW_LINE_SEPERATOR), imageMediaId));
                authMediaParamMap = new HashMap();
                AuthMediaParam mediaParam = new AuthMediaParam();
                mediaParam.authCode = authCode;
                mediaParam.authMediaId = imageAuthMediaId;
                authMediaParamMap.put(imageMediaId, mediaParam);
            }
            TextWithAtInfo result = new TextWithAtInfo();
            result.text = ddStringBuilder.toString();
            if (senderAtInfo != null) {
                result.atUidMap = senderAtInfo.atUidMap;
            }
            result.authMediaParamMap = authMediaParamMap;
            return result;
        }
        return (TextWithAtInfo) $ipChange.ipc$dispatch("73386", new Object[]{message, realSenderName});
    }

    private static String truncateReplyText(Message originalMessage, String text) {
        if (!AndroidInstantRuntime.support($ipChange, "73399")) {
            if (!(TextUtils.isEmpty(text) || text.length() <= 200)) {
                text = StringUtils.getAppendString(text.substring(0, 200), OVER_LENGTH_ELLIPSIS);
                if (!(originalMessage == null || originalMessage.conversation() == null)) {
                    String currentMessageUrl = UrlUtil.addParam(UrlUtil.addParam("dtmd://dingtalkclient/jumpToMsg", "cid", originalMessage.conversation().conversationId()), "msgId", String.valueOf(originalMessage.messageId()));
                    text = StringUtils.getAppendString(text, NEW_LINE_SEPERATOR, NEW_LINE_SEPERATOR, MessageFormat.format("[{0}]({1})", DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_msg_click_view_original), currentMessageUrl));
                }
            }
            return text;
        }
        return (String) $ipChange.ipc$dispatch("73399", new Object[]{originalMessage, text});
    }

    /**
     * Uses realSenderName or, when that is empty, the alias from the sender's cached profile. With
     * no name at all it returns null and no sender line is shown. The line is "> ###### name", a
     * level-six heading inside the quote. A uid-to-name entry is added only in type-2
     * conversations and only when the sender is not the current user.
     */
    private static TextWithAtInfo buildSenderAtInfo(Message message, String realSenderName) {
        if (!AndroidInstantRuntime.support($ipChange, "73407")) {
            if (message != null) {
                if (TextUtils.isEmpty(realSenderName)) {
                    UserProfileObject user = ContactInterface.getInterfaceImpl().getUserProfileFromCache(message.senderId());
                    if (user != null) {
                        realSenderName = ContactInterface.getInterfaceImpl().getAlias(user);
                    }
                }
                if (!TextUtils.isEmpty(realSenderName)) {
                    TextWithAtInfo senderAtInfo = new TextWithAtInfo();
                    senderAtInfo.text = StringUtils.getAppendString(QUOTE_PREFIX, "###### ", realSenderName);
                    if (!(message.conversation() == null || message.conversation().type() != 2 || message.senderId() == UserEngine.getInstance().getCurrentUid())) {
                        HashMap<Long, String> uidMap = new HashMap();
                        uidMap.put(Long.valueOf(message.senderId()), realSenderName);
                        senderAtInfo.atUidMap = uidMap;
                    }
                    return senderAtInfo;
                }
            }
            return null;
        }
        return (TextWithAtInfo) $ipChange.ipc$dispatch("73407", new Object[]{message, realSenderName});
    }

    /**
     * True only for a type-1200 robot-markdown message whose MarkdownExtendDo has a non-empty
     * originalCid and an originalMsgId above zero; a message id of 0 counts as absent.
     */
    public static boolean hasOriginalInfo(Message replyMessage) {
        if (!AndroidInstantRuntime.support($ipChange, "73412")) {
            MarkdownExtendDo reason = getReplyRobotMarkdownExtendDo(replyMessage);
            return reason != null && (!TextUtils.isEmpty(reason.originalCid) && reason.originalMsgId > 0);
        } else {
            return ((Boolean) $ipChange.ipc$dispatch("73412", new Object[]{replyMessage})).booleanValue();
        }
    }

    /**
     * Returns the third-party object of a type-1200 RobotMarkdownContent message when it is a
     * MarkdownExtendDo. A null message, any other type or any other object gives null.
     */
    public static MarkdownExtendDo getReplyRobotMarkdownExtendDo(Message replyMessage) {
        if (!AndroidInstantRuntime.support($ipChange, "73410")) {
            if ((replyMessage != null && replyMessage.messageContent() != null) && replyMessage.messageContent().type() == 1200) {
                MessageContent messageContent = replyMessage.messageContent();
                if (messageContent instanceof RobotMarkdownContent) {
                    Object dos = DingtalkMessageUtils.getThirdPartyDo(replyMessage);
                    if (dos instanceof MarkdownExtendDo) {
                        return (MarkdownExtendDo) dos;
                    }
                }
            }
            return null;
        }
        return (MarkdownExtendDo) $ipChange.ipc$dispatch("73410", new Object[]{replyMessage});
    }

    /**
     * Returns the raw title of a robot-markdown message that carries original info, with
     * at-mentions left as stored. Every other message gives null.
     */
    public static String getDisplayMarkdownReplyText(Message message) {
        if (!AndroidInstantRuntime.support($ipChange, "73384")) {
            if (((message == null || message.messageContent() == null) || message.messageContent().type() != 1200) || !(message.messageContent() instanceof RobotMarkdownContent)) {
                return null;
            }
            RobotMarkdownContent content = (RobotMarkdownContent) message.messageContent();
            if (hasOriginalInfo(message)) {
                return content.title();
            }
            return null;
        } else {
            return (String) $ipChange.ipc$dispatch("73384", new Object[]{message});
        }
    }

    /**
     * Like getDisplayMarkdownReplyText, but at-mentions in the title are replaced with display
     * names, and an empty title gives null.
     */
    public static String getCopiedMarkdownReplyText(Message message) {
        if (!AndroidInstantRuntime.support($ipChange, "73380")) {
            if (((message == null || message.messageContent() == null) || message.messageContent().type() != 1200) || !(message.messageContent() instanceof RobotMarkdownContent)) {
                return null;
            }
            RobotMarkdownContent content = (RobotMarkdownContent) message.messageContent();
            if (!hasOriginalInfo(message)) {
                return null;
            }
            String text = content.title();
            if (!TextUtils.isEmpty(text)) {
                return StringUtils.getAtDisplayString(text, message.atOpenIds());
            }
            return null;
        } else {
            return (String) $ipChange.ipc$dispatch("73380", new Object[]{message});
        }
    }

    /**
     * Title formatted with at-info by MessageUtils.getMarkdownTitleWithAt, only for robot-markdown
     * messages carrying original info.
     */
    public static String getMarkdownReplyTitle(Message message) {
        if (!AndroidInstantRuntime.support($ipChange, "73402")) {
            if (hasOriginalInfo(message)) {
                MessageContent content = message.messageContent();
                // hasOriginalInfo has already proved the content is a non-null type-1200
                // RobotMarkdownContent, so this check always passes when reached.
                if ((message.messageContent() instanceof RobotMarkdownContent) && content.type() == 1200) {
                    return MessageUtils.getMarkdownTitleWithAt(message, ((RobotMarkdownContent) content).title());
                }
                return null;
            }
            return null;
        }
        return (String) $ipChange.ipc$dispatch("73402", new Object[]{message});
    }
}
