/*
 * Translates a chat message on demand and, on later taps, flips it between its translation and its
 * original text. All state lives in the message's local extras: translate_status, translate and
 * translate_provider are written there and saved with updateLocalExtras. handle either toggles an
 * existing translation or extracts text by content type and calls translateMessage, which marks
 * the message as translating, sends a request to the translate service and records the outcome in
 * its callbacks.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequestHandler;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.imtools.reply.MarkdownReplyUtils;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.models.idl.TranslateRequest;
import com.alibaba.android.dingtalkim.models.idl.TranslateResult;
import com.alibaba.android.dingtalkim.models.idl.service.TranslateService;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.selrovel.idl.client.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 *   翻译功能
 */
public class MenuTranslateHandler implements ChatMenuHandler {

    /**
     * Exits without touching the message when there is no message, no text, or getOriginalAtString
     * yields empty text, so no translating state is left behind in those cases.
     */
    private void translateMessage(final Message msg, final String text) {

        if (msg == null || TextUtils.isEmpty(text)) {
            return;
        }
        String originalStr = MessageUtils.getOriginalAtString(msg, text);
        if (TextUtils.isEmpty(originalStr)) {
            return;
        }
        // The message's own extras map is reused when present so existing keys survive; it is
        // saved with the in-progress status before the request goes out, and the callbacks update
        // this same map.
        Map<String, String> extras = msg.localExtras();
        if(extras == null){
            extras = new HashMap<>();
        }
        extras.put("translate_status", "3");//翻译中
        msg.updateLocalExtras(extras);

        final Map<String, String> finalExtras = extras;
        ApiEventListener<TranslateResult> listener = new ApiEventListener<TranslateResult>() {
            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onDataReceived(TranslateResult translateResult) {

                // A missing or empty result still completes the translation, using the unconverted
                // text, so the message always leaves the in-progress state; the provider is null
                // when no result object came back.
                if (translateResult != null && !TextUtils.isEmpty(translateResult.result)) {
                    finalExtras.put("translate", translateResult.result);//译文
                    TraceUtils.trace("im", " MenuTranslate", "translate suc");
                } else {
                    finalExtras.put("translate", text);//译文
                    TraceUtils.trace("im", " MenuTranslate", "translate ret null");
                }
                finalExtras.put("translate_provider", translateResult != null ? translateResult.provider : null);//译文来源
                finalExtras.put("translate_status", "1");//已经翻译完成
                msg.updateLocalExtras(finalExtras);
            }

            @Override
            public void onException(String code, String arg1) {

                // These three codes are not shown as errors: the original text becomes the
                // translation and the status completes. Any other code shows an error toast and
                // clears the status, so a later tap sends a fresh request.
                if ("440001".equals(code) || "440003".equals(code) || "440002".equals(code)) {
                    finalExtras.put("translate", text);
                    finalExtras.put("translate_status","1");//不做翻译
                } else {
                    AndTools.showErrorToast(code, arg1);
                    finalExtras.put("translate_status", null);//翻译失败
                }
                msg.updateLocalExtras(finalExtras);
                TraceUtils.trace("im", " MenuTranslate", StringUtils.getAppendString(code, " ", arg1));
            }
        };
        TranslateRequest request = new TranslateRequest();
        request.query = originalStr;
        Map<String, String> attributes = new HashMap<>();
        attributes.put("messageId", String.valueOf(msg.messageId()));
        if (msg.conversation()!=null) {
            attributes.put("sessionId", msg.conversation().conversationId());
        }
        attributes.put("action", "single_sentence");
        request.attributes = attributes;
        // orgId becomes "0" when there is no contact interface or no main org.
        request.orgId = String.valueOf((ContactInterface.getInterfaceImpl() != null && ContactInterface.getInterfaceImpl().getCurrentUserMainOrg() != null) ? ContactInterface.getInterfaceImpl().getCurrentUserMainOrg().orgId : 0);
        request.scene = "chat_manual";
        RPCRequestHandler<TranslateResult> requestHandler = new RPCRequestHandler<TranslateResult>(listener) {
        };
        ServiceFactory.get(TranslateService.class).translate(request, requestHandler);
    }

    @Override
    public void handle(Context context, Conversation c, Message msg, long dentryId, ChatMsgMenuContext chatMsgMenuContext) {
        if (msg == null || context == null) {
            return;
        }
        // Logged on every tap, including toggles and taps that end without a request.
        DoraemonTools.getStatistics().ctrlClicked("chat_translate_success");
        String text = null;
        /**
         *  点击菜单直接发起翻译，如果已翻译可以直接切换【译文】/【原文】
         */
        Map<String, String> extras = msg.localExtras();
        // Example: the first tap finds no status and sends a request, the status going "3" then
        // "1"; the second tap finds "1" with a stored translation and sets "2"; the third sets "1"
        // again. Any status other than "1", including "3", flips to "1" once a translation is
        // stored.
        if (extras != null && !extras.isEmpty()) {
            String translateStatus = extras.get("translate_status");
            String translate = extras.get("translate");
            /**
             *   二次触发，表示需要进行 【原文】or【译文】切换
             */
            if (translateStatus != null && !TextUtils.isEmpty(translate)) {
                if ("1".equals(translateStatus)) {
                    extras.put("translate_status", "2");//已翻译，已经展示原文，显示入口【译文】
                } else {
                    extras.put("translate_status", "1");//已翻译，已经展示译文, 显示入口【原文】
                }
                msg.updateLocalExtras(extras);
                return;
            }
        }
        // Only types 1, 700 and 1200 yield text; for any other type, or a 700 message whose
        // third-party object is not an AnnounceMessageDo, text stays null and translateMessage
        // returns at once.
        if (msg.messageContent() != null) {
            switch (msg.messageContent().type()) {
                case 1: {
                    text = ((MessageContent.TextContent) msg.messageContent()).text();
                    break;
                }
                case 700: {
                    if (msg.messageContent() != null) {
                        Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(msg);
                        if (thirdPartyDo != null && thirdPartyDo instanceof AnnounceMessageDo) {
                            text = ((AnnounceMessageDo) thirdPartyDo).text;
                        }
                    }
                    break;
                }
                case 1200:{
                    // A 1200 message is only translated when it carries original info and a
                    // non-empty reply title, and the title is the text sent.
                    if (!MarkdownReplyUtils.hasOriginalInfo(msg)) {
                        return;
                    }
                    text = MarkdownReplyUtils.getMarkdownReplyTitle(msg);
                    if (TextUtils.isEmpty(text)){
                        return;
                    }
                    break;
                }
            }
        }
        translateMessage(msg, text);
    }
}
