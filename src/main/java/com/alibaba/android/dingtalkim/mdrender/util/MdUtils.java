/*
 * Static helpers for markdown messages: pull the first image target out of markdown text, choose
 * the markdown text to show for a message, parse text into a commonmark tree with a simpler parser
 * as fallback, and run a member-removal flow. That flow reads user IDs from a robot markdown
 * message's extension and fetches the conversation's members asynchronously. It keeps only the IDs
 * that are members, then either explains that the users are not in the group or opens the removal
 * page for them. The loading dialog is shown just before the fetch and hidden again when the
 * result leads to a toast, an alert or navigation.
 */
package com.alibaba.android.dingtalkim.mdrender.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.MarkdownBaseDo;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.event.NameEvent;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.Node;
import org.commonmark.parser.Parser;

public class MdUtils {
    /**
     * Checked at the top of each method: when AndroidInstantRuntime.support accepts the method's
     * key, the call is dispatched through this object and the method's own body does not run.
     */
    private static transient IpChange $ipChange;

    /**
     * Dismisses only for a DingtalkBaseActivity; a null or other kind of activity is ignored.
     */
    private static void hideLoadingDialog(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "75661")) {
            $ipChange.ipc$dispatch("75661", new Object[]{activity});
        } else if (activity != null && (activity instanceof DingtalkBaseActivity)) {
            ((DingtalkBaseActivity) activity).dismissLoadingDialog();
        }
    }

    /**
     * Pairs with hideLoadingDialog under the same DingtalkBaseActivity check, so other activities
     * get no loading indicator at all.
     */
    private static void showLoadingDialog2(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "75680")) {
            $ipChange.ipc$dispatch("75680", new Object[]{activity});
        } else if (activity != null && (activity instanceof DingtalkBaseActivity)) {
            ((DingtalkBaseActivity) activity).showLoadingDialog();
        }
    }

    /**
     * Returns the text inside the parentheses of the first markdown image ![alt](target), or null
     * for empty input, no match or a regex failure.
     */
    public static String get1stLinkUrl(String str) {
        if (AndroidInstantRuntime.support($ipChange, "75663")) {
            return (String) $ipChange.ipc$dispatch("75663", new Object[]{str});
        } else if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            try {
                // Lazy groups stop at the first "](" and the next ")", so for "![a](x.png)
                // ![b](y.png)" group 1 is "x.png"; a target containing ')' is cut at that
                // character, and '.' does not cross line breaks.
                Matcher matcher = Pattern.compile("!\\[.*?\\]\\((.*?)\\)").matcher(str);
                if (matcher.find()) {
                    return matcher.group(1);
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Picks a text by content type code, then lets a MarkdownBaseDo third-party object override it
     * with mdNew unless mdVersion is above 4 or mdNew is empty; null message or content gives
     * null.
     */
    public static String getMarkdownDisplayText(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "75666")) {
            return (String) $ipChange.ipc$dispatch("75666", new Object[]{message});
        } else if (message == null || message.messageContent() == null) {
            return null;
        } else {
            String str = null;
            MessageContent messageContent = message.messageContent();
            // Codes 1200 and 1400 are both read as RobotMarkdownContent; these casts assume the
            // content class matches its type code.
            if (messageContent.type() == 1200) {
                str = ((MessageContent.RobotMarkdownContent) message.messageContent()).text();
            } else if (messageContent.type() == 1201) {
                str = ((MessageContent.RobotMarkdownExContent) message.messageContent()).text();
            } else if (messageContent.type() == 1202) {
                str = ((MessageContent.RobotMarkdownIconContent) message.messageContent()).text();
            } else if (messageContent.type() == 1204) {
                // Only code 1204 checks the class before casting; a mismatched instance leaves str
                // null.
                if (messageContent instanceof MessageContent.RobotMarkdownIconExContent) {
                    MessageContent.RobotMarkdownIconExContent robotMarkdownIconExContent = (MessageContent.RobotMarkdownIconExContent) message.messageContent();
                    str = MdStringUtils.getRobotMarkdownIconExDisplayTextV2(robotMarkdownIconExContent, robotMarkdownIconExContent.text());
                }
            } else if (messageContent.type() == 1400) {
                str = ((MessageContent.RobotMarkdownContent) message.messageContent()).text();
            } else if (MessageUtils.isMiniAppDo(messageContent)) {
                MiniAppDo parseMiniAppDo = MessageUtils.parseMiniAppDo(message);
                if (parseMiniAppDo != null) {
                    str = parseMiniAppDo.markdown;
                }
            }
            // Consulted for every message with content, including unmatched types, so mdNew can
            // supply text even when str is still null.
            Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(message);
            if (thirdPartyDo instanceof MarkdownBaseDo) {
                MarkdownBaseDo markdownBaseDo = (MarkdownBaseDo) thirdPartyDo;
                // Example: mdVersion 5 keeps the text chosen above; mdVersion 3 with a non-empty
                // mdNew switches to mdNew.
                if (markdownBaseDo.mdVersion > 4 || TextUtils.isEmpty(markdownBaseDo.mdNew)) {
                    return str;
                }
                // For icon-ex content, mdNew goes through the same V2 display-text builder instead
                // of being returned raw.
                if (messageContent.type() == 1204 && (messageContent instanceof MessageContent.RobotMarkdownIconExContent)) {
                    return MdStringUtils.getRobotMarkdownIconExDisplayTextV2((MessageContent.RobotMarkdownIconExContent) message.messageContent(), markdownBaseDo.mdNew);
                }
                return markdownBaseDo.mdNew;
            }
            return str;
        }
    }

    /**
     * Here str is the extension key whose value holds a JSON array of user IDs, e.g.
     * "[1001,1002]". Each invalid input, from a missing extension to an unparsable or empty array
     * or a missing conversation, is traced and returns before any UI appears.
     */
    public static void jump2DeleteMembers(final Activity activity, String str, final Message message) {
        if (AndroidInstantRuntime.support($ipChange, "75670")) {
            $ipChange.ipc$dispatch("75670", new Object[]{activity, str, message});
            return;
        }
        List<Long> list = null;
        if (activity == null || TextUtils.isEmpty(str) || message == null || message.messageContent() == null) {
            TraceUtils.trace("im", null, "[MdUtils]jump2DeleteMembers params invalid");
            return;
        }
        MessageContent messageContent = message.messageContent();
        if (!(messageContent instanceof MessageContent.RobotMarkdownContent)) {
            TraceUtils.trace("im", null, "[MdUtils]jump2DeleteMembers messageContent not RobotMarkdownContent");
            return;
        }
        Map<String, String> extension = ((MessageContent.RobotMarkdownContent) messageContent).extension();
        if (extension == null || extension.isEmpty()) {
            TraceUtils.trace("im", null, "[MdUtils]jump2DeleteMembers messageContent.extension is null or empty");
            return;
        }
        final String str2 = extension.get(str);
        if (TextUtils.isEmpty(str2)) {
            TraceUtils.trace("im", null, "[MdUtils]jump2DeleteMembers extension ddContext is empty");
            return;
        }
        // A parse failure is traced and leaves list null, which the following check turns into an
        // early return.
        try {
            list = FastJsonProxy.parseArray(str2, Long.class);
        } catch (Exception e) {
            e.printStackTrace();
            TraceUtils.trace("im", null, StringUtils.getAppendString("[MdUtils]jump2DeleteMembers userIdListJson to array exception:", e.toString()));
        }
        if (list == null || list.isEmpty()) {
            TraceUtils.trace("im", null, "[MdUtils]jump2DeleteMembers userId is null or empty");
            return;
        }
        final Conversation conversation = message.conversation();
        if (conversation == null) {
            TraceUtils.trace("im", null, "[MdUtils]jump2DeleteMembers getConversation is null");
            return;
        }
        // Shown only after all synchronous checks pass, so none of the early returns above leave a
        // dialog open.
        showLoadingDialog2(activity);
        // Effectively final copy, so the anonymous callback can capture the parsed IDs.
        final List<Long> list2 = list;
        // The result arrives later through the callback, which is why activity, conversation and
        // the ID list are captured as finals.
        conversation.getMembers(DoraemonTools.newCallback(new Callback<List<Member>>() {

            @Override
            public void onProgress(List<Member> list, int i) {
                if (AndroidInstantRuntime.support($ipChange, "75642")) {
                    $ipChange.ipc$dispatch("75642", new Object[]{this, list, Integer.valueOf(i)});
                }
            }

            @Override
            public void onSuccess(List<Member> list) {
                if (AndroidInstantRuntime.support($ipChange, "75643")) {
                    $ipChange.ipc$dispatch("75643", new Object[]{this, list});
                } else if (list == null || list.isEmpty()) {
                    MdUtils.hideLoadingDialog(activity);
                    TraceUtils.trace("im", null, StringUtils.getAppendString("[MdUtils]jump2DeleteMembers getMembers is null or empty"));
                    AndTools.showErrorToast("-1", DingtalkBase.getInstance().getApplication().getResources().getString(R.string.unknown_error));
                } else {
                    List<Long> convertMembersToUserIdList = ConversationUtils.convertMembersToUserIdList(list);
                    if (convertMembersToUserIdList != null && !convertMembersToUserIdList.isEmpty()) {
                        // Intersection of requested IDs and member IDs, e.g. requested [1,2,3] and
                        // members [2,3,4] give [2,3]; the requested list's order and duplicates
                        // are kept.
                        ArrayList arrayList = new ArrayList(list2);
                        arrayList.retainAll(convertMembersToUserIdList);
                        if (arrayList.isEmpty()) {
                            // With exactly one requested ID the user's name is looked up so the
                            // alert can name them; with several, the generic not-in-group alert is
                            // shown.
                            if (list2.size() == 1) {
                                final long longValue = list2.get(0).longValue();
                                NameEvent nameEvent = new NameEvent(activity, new NameEvent.NameEventCallback() {

                                    @Override
                                    public void onSuccess(NameWrapper nameWrapper) {
                                        if (AndroidInstantRuntime.support($ipChange, "75635")) {
                                            $ipChange.ipc$dispatch("75635", new Object[]{this, nameWrapper});
                                            return;
                                        }
                                        MdUtils.hideLoadingDialog(activity);
                                        if (nameWrapper != null && !TextUtils.isEmpty(nameWrapper.getName())) {
                                            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
                                            String str = null;
                                            // Formatting the named string is guarded; if it throws
                                            // or yields empty text, the generic not-in-group
                                            // message is used.
                                            try {
                                                str = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_the_member_not_in_group, nameWrapper.getName());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (TextUtils.isEmpty(str)) {
                                                builder.setMessage(R.string.dt_members_not_in_group);
                                            } else {
                                                builder.setMessage(str);
                                            }
                                            builder.setPositiveButton(R.string.dt_common_i_know, null);
                                            builder.show();
                                        }
                                    }

                                    @Override
                                    public void onFail(String str, String str2) {
                                        if (AndroidInstantRuntime.support($ipChange, "75633")) {
                                            $ipChange.ipc$dispatch("75633", new Object[]{this, str, str2});
                                            return;
                                        }
                                        MdUtils.hideLoadingDialog(activity);
                                        AndTools.showErrorToast(str, str2);
                                        TraceUtils.trace("im", null, StringUtils.getAppendString("[MdUtils]jump2DeleteMembers nameEventError error,code:", str, ",reason:", str2));
                                    }
                                });
                                // Starts the lookup with the conversation ID, its oid, the user ID
                                // and the chat-category name scheme; the return keeps the generic
                                // alert below from also showing.
                                nameEvent.start(conversation.conversationId(), ConversationUtils.getConversationOid(conversation), longValue, ConversationUtils.getNameScheme(conversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY.CHAT));
                                return;
                            }
                            MdUtils.hideLoadingDialog(activity);
                            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
                            builder.setMessage(R.string.dt_members_not_in_group);
                            builder.setPositiveButton(R.string.dt_common_i_know, null);
                            builder.show();
                            return;
                        }
                        // At least one requested ID is a member, so navigate with the intersection
                        // only; non-members are never passed on.
                        MdUtils.hideLoadingDialog(activity);
                        MdUtils.jumpToRemoveMembers(activity, conversation.conversationId(), arrayList);
                    }
                }
            }

            @Override
            public void onException(String str, String str2) {
                if (AndroidInstantRuntime.support($ipChange, "75641")) {
                    $ipChange.ipc$dispatch("75641", new Object[]{this, str, str2});
                    return;
                }
                MdUtils.hideLoadingDialog(activity);
                AndTools.showErrorToast(str, str2);
            }
        }, Callback.class, activity));
    }

    /**
     * Opens the removal page, adding conversation_id and intent_key_uids extras through an
     * IntentRewriter; does nothing when any argument is null or empty.
     */
    private static void jumpToRemoveMembers(Activity activity, final String str, final ArrayList<Long> arrayList) {
        if (AndroidInstantRuntime.support($ipChange, "75674")) {
            $ipChange.ipc$dispatch("75674", new Object[]{activity, str, arrayList});
        } else if (activity != null && !TextUtils.isEmpty(str) && arrayList != null && !arrayList.isEmpty()) {
            DoraemonTools.getNavigator(activity).from(activity).to("https://qr.app.example/page/remove_my_added_members_internal", new IntentRewriter() {

                @Override
                public Intent onIntentRewrite(Intent intent) {
                    if (AndroidInstantRuntime.support($ipChange, "75652")) {
                        return (Intent) $ipChange.ipc$dispatch("75652", new Object[]{this, intent});
                    }
                    intent.putExtra("conversation_id", str);
                    // The ArrayList is stored through the Serializable overload of putExtra.
                    intent.putExtra("intent_key_uids", arrayList);
                    return intent;
                }
            });
        }
    }

    /**
     * Parses str2 and logs the text and elapsed milliseconds under tag str; returns null when the
     * parser, tag or text is empty. Any Throwable is traced with j as the identifier, and the text
     * is parsed again by MdErrorParseUtils.parseMarkdownTextSimply.
     */
    public static Node parseText(Parser parser, String str, long j, String str2) {
        Node node;
        if (AndroidInstantRuntime.support($ipChange, "75677")) {
            return (Node) $ipChange.ipc$dispatch("75677", new Object[]{parser, str, Long.valueOf(j), str2});
        } else if (parser == null || TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return null;
        } else {
            try {
                MdLog.e(str, StringUtils.getAppendString("text:", str2));
                long currentTimeMillis = System.currentTimeMillis();
                node = parser.parse(str2);
                MdLog.e(str, StringUtils.getAppendString("text:", str2, "\n consumes:", String.valueOf(System.currentTimeMillis() - currentTimeMillis)));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                TraceUtils.trace("Markdown-Parse", null, StringUtils.getAppendString(" error,text", String.valueOf(j), ",error:", throwable.toString()));
                node = MdErrorParseUtils.parseMarkdownTextSimply(str2);
            }
            return node;
        }
    }
}
