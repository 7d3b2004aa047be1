/*
 * Extends the chat message type with data computed once when a message is created. For local image
 * content it reads the file's pixel size, it derives a display type from whether the current user
 * is the sender, and it parses the extension map into a typed object stored in mThirdPartyDo. The
 * static getMessageExtraProperty does the parsing. It branches on creator type and then on the
 * numeric content type, mostly reading the extension of the first part of a multi-part content,
 * and converts it with ExtensionMapper into a class fixed per type code. Failures inside the parse
 * are printed and swallowed, so callers get whatever was assigned before the failure.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.aliaba.android.dingtalk.redpackets.base.models.LuckyTimeRedPacketsPlanDo;
import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.models.dos.crm.CRMLinkDO;
import com.alibaba.android.dingtalkbase.models.dos.mail.MailDo;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OAActionDo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.wukong.im.ExtendedMessage;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.pnf.dex2jar6;

import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.ExtensionMapper;

public class DingtalkMessage extends ExtendedMessage
{
    /**
     * The message-level extension key copied into the OA extension map when it has a value.
     */
    private static final String CONTENT_BACKGROUND_KEY = "c_bg";
    /**
     * An actionParams value that, as the only action on either side, selects the first of the two
     * OA background strings.
     */
    private static final String ACTION_WAIT = "wait";
    /**
     * Set in onCreateMessage and recomputed by updateDisplayType, and it depends on the uid of the
     * logged-in user at that moment.
     */
    public MsgDisplayType msgDisplayType;
    /**
     * Typed extension object from getMessageExtraProperty. Its class depends on the content type,
     * and it is null when no branch matched.
     */
    public Object mThirdPartyDo;
    /**
     * Pixel size read from the bounds of a local image file. It stays 0 for remote URLs and
     * non-image types, and BitmapFactory reports -1 when the file can't be decoded.
     */
    public int mLocalImageWidth;
    public int mLocalImageHeight;

    @Override
    public void onCreateMessage()
    {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onCreateMessage();

        MessageContent content = this.messageContent();
        // Type codes 2 and 251 are both handled as image content and cast to ImageContent.
        if(content != null  && (content.type() == 2 || content.type() == 251))
        {
            MessageContent.ImageContent messageContent = (MessageContent.ImageContent) content;
            //decorate the data for the image type
            if(isLocalUrl(messageContent.url()))
            {
                String filePath = messageContent.url();
                if (filePath.toLowerCase().startsWith("file://"))
                {
                    filePath = filePath.substring("file://".length());
                }
                // With inJustDecodeBounds set, decodeFile only reads the image header and fills
                // outWidth and outHeight, without loading pixels into memory.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                mLocalImageWidth = options.outWidth;
                mLocalImageHeight = options.outHeight;
            }
        }

        // Display type and extension object are worked out last, after the parent's creation step
        // and the image measuring.
        msgDisplayType = generateDisplayType();
        mThirdPartyDo = getMessageExtraProperty(this);
    }

    /**
     * Recomputes only the display type; mThirdPartyDo is left as it was.
     */
    public void updateDisplayType()
    {
        msgDisplayType = generateDisplayType();
    }

    /**
     * The first argument is true exactly when the current user's uid equals senderId.
     */
    public MsgDisplayType generateDisplayType()
    {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        return MsgDisplayType.getDisplayViewType(AppContextHolder.getInstance().getUserContext().getCurrentUid() == senderId(), this);
    }

    /**
     * Non-forced lookup, so an mThirdPartyDo set earlier is the starting value.
     */
    public Object getMessageExtraProperty(final Message message)
    {
        return getMessageExtraProperty(message, false);
    }

    /**
     * A URL counts as local when, ignoring case, it starts with "file:" or "/", and a null or
     * empty URL is never local.
     */
    private boolean isLocalUrl(String url)
    {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        boolean isLocalUrl = false;

        if (!TextUtils.isEmpty(url))
        {
            if (url.toLowerCase().startsWith("file:") || url.toLowerCase().startsWith("/"))
            {
                isLocalUrl = true;
            }
        }

        return isLocalUrl;
    }


    /**
     * With forceGet false and mThirdPartyDo already set, that object is the starting result, but
     * any branch below that maps successfully replaces it. It survives only when no branch assigns
     * o or when the parse throws first. A null message, or a null content on a non-system message,
     * throws inside the try and yields this starting value, which is null for a null message.
     */
    public static Object getMessageExtraProperty(final Message message, boolean forceGet)
    {
        Object o = null;

        if(message instanceof DingtalkMessage && ((DingtalkMessage) message).mThirdPartyDo != null && !forceGet)
        {
            o = ((DingtalkMessage) message).mThirdPartyDo;
        }

        try
        {
            MessageContent messageContent = message.messageContent();
            // For system messages, markdown icon contents of type 1202 or 1204 map their own
            // extension to MarkdownExtendDo. Every other system message maps the message-level
            // extension to SystemLinkDo, and o is not assigned when that extension is null.
            if (message.creatorType() == Message.CreatorType.SYSTEM)
            {
                if((messageContent instanceof MessageContent.RobotMarkdownIconContent && messageContent.type() == 1202)
                        || messageContent instanceof MessageContent.RobotMarkdownIconExContent && messageContent.type() == 1204)
                {
                    MessageContent.RobotMarkdownContent markdownContent = (MessageContent.RobotMarkdownContent)messageContent;
                    o = ExtensionMapper.map(markdownContent.extension(), MarkdownExtendDo.class);
                }
                else
                {
                    Map<String, String> ext = message.extension();
                    if (null != ext)
                    {
                        o = ExtensionMapper.map(ext, SystemLinkDo.class);
                    }
                }
            }
            else
            {
                // Non-system messages are dispatched on the content type code. A code that no
                // branch lists, such as 903, matches nothing and leaves o at its starting value.
                if (messageContent.type() == 900
                        || messageContent.type() == 902
                        || messageContent.type() == 901
                        || messageContent.type() == 905
                        || messageContent.type() == 908) {
                    // The branches up to 1101 and the 300/301 branch cast to multi-part content
                    // and read part 0 without checks, so a wrong content class or an empty parts
                    // list throws and is caught at the end.
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                    o = ExtensionMapper.map(customMessageContent.extension(), RedPacketsMessageBodyDo.class);
                    // Receivers are sorted only when present, so the parsed body holds them in
                    // sorted order.
                    if (((RedPacketsMessageBodyDo)o).receivers != null) {
                        ((RedPacketsMessageBodyDo) o).sortReceivers();
                    }
                }
                else if (messageContent.type() == 400)
                {
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                    o = ExtensionMapper.map(customMessageContent.extension(), MailDo.class);
                }
                else if (messageContent.type() == 500 ||
                        messageContent.type() == 501 ||
                        messageContent.type() == 502 ||
                        messageContent.type() == 503)
                {
                    // Codes 500 to 503 all parse to SpaceDo, while 504 has its own branch and
                    // class.
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                    o = ExtensionMapper.map(customMessageContent.extension(), SpaceDo.class);
                }
                else if (messageContent.type() == 504)
                {
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                    o = ExtensionMapper.map(customMessageContent.extension(), SpaceLinkDo.class);
                }
                else if (messageContent.type() == 600)
                {
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                    o = ExtensionMapper.map(customMessageContent.extension(), NamecardDo.class);
                }
                else if (messageContent.type() == 700)
                {
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                    o = ExtensionMapper.map(customMessageContent.extension(), AnnounceMessageDo.class);
                }
                else if (messageContent.type() == 800)
                {
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                    // The url comes from the custom part itself, not from its extension map, and
                    // is set after mapping.
                    o = ExtensionMapper.map(customMessageContent.extension(), CRMLinkDO.class);
                    ((CRMLinkDO)o).url = customMessageContent.url();
                }
                else if (messageContent.type() == 904)
                {
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                    // Codes 904, 906 and 907 are kept apart from the 900 group because each maps
                    // to a different class, and the sorting step above does not apply to them.
                    o = ExtensionMapper.map(customMessageContent.extension(), AlipayRedPacketsMessageBodyDo.class);
                }
                else if (messageContent.type() == 906)
                {
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                    o = ExtensionMapper.map(customMessageContent.extension(), LuckyTimeRedPacketsPlanDo.class);
                }
                else if (messageContent.type() == 907)
                {
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                    o = ExtensionMapper.map(customMessageContent.extension(), LuckyTimeRedPacketsRemindDo.class);
                }
                else if (messageContent.type() == 1000)
                {
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                    o = ExtensionMapper.map(customMessageContent.extension(), GISMessageBodyDo.class);
                }
                else if (messageContent.type() == 1101)
                {
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                    o = ExtensionMapper.map(customMessageContent.extension(), ConfStateDo.class);
                }
                else if (messageContent.type() == 301 || messageContent.type() == 300)
                {
                    // Codes 300 and 301 build an OADo from part 0's extension combined with keys
                    // taken from the message-level extension.
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                    Map<String, String> ext = customMessageContent.extension();
                    // Each action key is copied from the message extension and removed again when
                    // empty, so the mapper never sees it as null or as an empty string.
                    ext.put("receiverAction", message.extension("receiverAction"));
                    if(TextUtils.isEmpty(ext.get("receiverAction"))){
                        ext.remove("receiverAction");
                    }

                    ext.put("senderAction", message.extension("senderAction"));
                    if(TextUtils.isEmpty(ext.get("senderAction"))){
                        ext.remove("senderAction");
                    }

                    // When the message carries a background value, it is put into the map and
                    // mapped along with the rest; otherwise a background is chosen from the
                    // actions below.
                    String bg = message.extension(CONTENT_BACKGROUND_KEY);

                    if(!TextUtils.isEmpty(bg))
                    {
                        ext.put(CONTENT_BACKGROUND_KEY, message.extension(CONTENT_BACKGROUND_KEY));
                        o = ExtensionMapper.map(ext, OADo.class);
                    }
                    else
                    {
                        o = ExtensionMapper.map(ext, OADo.class);
                        if(o instanceof OADo)
                        {
                            OADo oaDo = (OADo)o;
                            OAActionDo[] receiverActions = oaDo.oaReceiverActionDos;
                            OAActionDo[] senderActions = oaDo.oaSenderActionDos;

                            // A background is set only when at least one action array exists.
                            // Exactly one action whose actionParams equals ACTION_WAIT, on either
                            // side, selects the first string, and any other case selects the
                            // second. For example, receivers [wait] with no senders gives the
                            // first, and receivers [wait, x] gives the second.
                            if(receiverActions != null || senderActions != null)
                            {
                                if((receiverActions != null && receiverActions.length == 1 && ACTION_WAIT.equals(receiverActions[0].actionParams))
                                   || (senderActions != null && senderActions.length == 1 && ACTION_WAIT.equals(senderActions[0].actionParams)))
                                {
                                    oaDo.contentBackground = "0xFFFCF7DC";
                                }
                                else
                                {
                                    oaDo.contentBackground = "0xFFFFFFFF";
                                }
                            }
                        }
                    }
                }
                else if (messageContent.type() == 1200
                        || messageContent.type() == 1201
                        || messageContent.type() == 1400)
                {
                    // Codes 1200, 1201 and 1400 are robot markdown content and map the content's
                    // own extension, not a part's.
                    MessageContent.RobotMarkdownContent robotMarkdownContent = (MessageContent.RobotMarkdownContent)message.messageContent();
                    if(robotMarkdownContent != null)
                    {
                        o = ExtensionMapper.map(robotMarkdownContent.extension(), MarkdownExtendDo.class);
                    }
                }
                else if (messageContent.type() == 1203)
                {
                    // From here on the branches check that the parts list exists and is not empty,
                    // and that part 0 is non-null, leaving o unchanged otherwise.
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    if(mainMessageContent.contents() != null && mainMessageContent.contents().size() > 0)
                    {
                        MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                        if(customMessageContent != null)
                        {
                            o = ExtensionMapper.map(customMessageContent.extension(), MiniAppDo.class);
                        }
                    }
                }
                else if (messageContent.type() == 1800)
                {
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    if(mainMessageContent.contents() != null && mainMessageContent.contents().size() > 0)
                    {
                        MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                        if(customMessageContent != null)
                        {
                            o = ExtensionMapper.map(customMessageContent.extension(), GmicNameCardDo.class);
                        }
                    }
                }
                else if (messageContent.type() == 2000
                        || messageContent.type() == 2001
                        || messageContent.type() == 2002
                        || messageContent.type() == 2003
                       )
                {
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                    if(mainMessageContent.contents() != null && mainMessageContent.contents().size() > 0)
                    {
                        MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                        if(customMessageContent != null)
                        {
                            o = ExtensionMapper.map(customMessageContent.extension(), NewRetailCardDo.class);
                        }
                    }
                }
                else if (messageContent.type() == 1900
                        && message.messageContent() instanceof MessageContent.MultiMessageContent)
                {
                    // For 1900 the instanceof test is part of the branch condition, so a 1900
                    // content that is not multi-part skips the rest of the chain and matches
                    // nothing.
                    MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();

                    if(mainMessageContent.contents() != null && !mainMessageContent.contents().isEmpty()){
                        MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                        if(customMessageContent != null){
                            o = ExtensionMapper.map(customMessageContent.extension(), GroupBillDo.class);
                        }
                    }
                }
                else if(messageContent.type() == 2400) {
                    // Codes 2400 and 2500 to 2502 test instanceof inside their branch, so content
                    // that is not multi-part leaves o unchanged.
                    if(message.messageContent() instanceof MessageContent.MultiMessageContent) {
                        MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                        if(mainMessageContent.contents() != null && !mainMessageContent.contents().isEmpty()) {
                            MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                            if(customMessageContent != null){
                                o = ExtensionMapper.map(customMessageContent.extension(), LiveRecordDo.class);
                            }
                        }
                    }
                }
                else if (messageContent.type() == 2500) {

                    if(message.messageContent() instanceof MessageContent.MultiMessageContent) {
                        MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                        if(mainMessageContent.contents() != null && !mainMessageContent.contents().isEmpty()) {
                            MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                            if(customMessageContent != null){
                                o = ExtensionMapper.map(customMessageContent.extension(), JobCardDo.class);
                            }
                        }
                    }
                }
                else if (messageContent.type() == 2501) {

                    if(message.messageContent() instanceof MessageContent.MultiMessageContent) {
                        MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                        if(mainMessageContent.contents() != null && !mainMessageContent.contents().isEmpty()) {
                            MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                            if(customMessageContent != null){
                                o = ExtensionMapper.map(customMessageContent.extension(), ResumeCardDo.class);
                            }
                        }
                    }

                }
                else if (messageContent.type() == 2502) {

                    if(message.messageContent() instanceof MessageContent.MultiMessageContent) {
                        MessageContent.MultiMessageContent mainMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                        if(mainMessageContent.contents() != null && !mainMessageContent.contents().isEmpty()) {
                            MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) mainMessageContent.contents().get(0);
                            if(customMessageContent != null){
                                o = ExtensionMapper.map(customMessageContent.extension(), ResumeAuthDo.class);
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {
            // Any failure while casting or mapping is only printed, and the method still returns o
            // as assigned so far.
            e.printStackTrace();
        }

        // The result is the parsed object, or the starting value (the earlier mThirdPartyDo or
        // null) when nothing was assigned.
        return o;
    }
}
