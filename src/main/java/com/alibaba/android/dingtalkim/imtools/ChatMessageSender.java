/*
 * Builds chat messages of many kinds for the conversation held in a PeerVO and sends them through
 * IMEngine's MessageBuilder and the Message send calls. The kinds are text, pictures, audio,
 * video, files, locations, links, emotions, robot markdown and custom data objects. Public senders
 * check the peer, build a Message, and may attach MessageSendInfo extras such as XPN template ids
 * or extension maps. They then reach dispatchSend, which picks the upload route by content type
 * and wraps the send in one Callback. That callback records statistics, copies sent local files
 * into image, video and audio caches, toasts errors, and notifies the ChatSenderListener and then
 * the SendCallback. The peer, listener and share settings are plain fields replaced by setters and
 * read again whenever a send starts or its callback fires.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.base.sender.MessageInfoListener;
import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.alibaba.android.dingtalkim.chat.guidetip.BeginnerGuideManager;
import com.alibaba.android.dingtalkim.file.ShareFileUtils;
import com.alibaba.android.dingtalkim.utils.OfflineSingleChatSeerHelper;
import com.alibaba.android.dingtalkim.video.FileUtil;
import com.alibaba.android.dingtalkim.video.UploadProgressManager;
import com.alibaba.android.dingtalkim.video.VideoCompressImpl;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagicianEx;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageSendInfo;
import com.alibaba.wukong.im.XPNInfo;
import com.alibaba.wukong.im.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息发送器
 */
public final class ChatMessageSender {
    /**
     * 自动发送标签
     */
    public static final long TAG_AUTOSENDING = 111L;
    /**
     * 扩展标签
     */
    public static final long TAG_AUTOSENDING_EXTENSION = 10000000000L;
    /**
     * 自动发送所有标签
     */
    public static final long TAG_AUTOSENDING_ALL = 1110000000000L;
    /**
     * 文件上传大小限制
     */
    public static final long SEND_FILE_MAX_SIZE = 30 * 1024 * 1024L;

    /**
     * Static and shared by all instances. Every method body here except sendLinkMessage first
     * reads it: when AndroidInstantRuntime.support reports that method's string key as supported,
     * the whole call goes to ipc$dispatch, with the receiver and arguments boxed into an Object
     * array, and its result is unboxed and returned instead of running the body. Each anonymous
     * class declares its own field of this name, so the keys inside those classes are checked
     * against that class's field.
     */
    private static transient IpChange $ipChange;
    /**
     * Receives onFailed, onSuccess and some onProgress calls from the callback built in
     * dispatchSend. Every call site checks it for null, so leaving it unset simply skips the
     * notifications.
     */
    private ChatSenderListener chatSenderListener;
    /** told of the sends of this sender, after its chat listener */
    public SendCallback sendCallback;
    /**
     * The target of every send. doValidPeer throws when it or its conversation is null;
     * isGroupChat, the XPN template choices and the send calls in dispatchSend all read it at the
     * moment they run.
     */
    private PeerVO peer;
    /**
     * Starts null. forwardToShareGroup reads it when a send's callback fires, not when the send
     * starts, so changing it while a send is in flight changes how that send is reported.
     */
    private String shareBizType = null;
    /**
     * Set together with the next two fields by setShareTag. dispatchSend copies them into the
     * message extension only when all three are non-empty, so setting one or two has no effect.
     */
    private String shareOriginId;
    private String shareOriginName;
    private String shareOriginIcon;
    /**
     * Main-looper handler captured at construction; sendLocalFile posts its empty-file toast
     * through MainLooperHandler.instance() directly rather than through this field.
     */
    private Handler handler;
    /**
     * Used as the trace tag for the missing-file checks and as the name of the cache-copy threads
     * started from onProgress.
     */
    private static final String logTag = "ChatMessageSender";

    /** pvo, peer value object */
    public ChatMessageSender(Conversation con) {
        // The sender is bound to one PeerVO built from the given conversation until
        // setConversation or setReceipt replaces it.
        peer = new PeerVO(con);
        handler = MainLooperHandler.instance();
    }

    /**
     * Shared tail of the link senders. subject is the URL tested by ChatUtil.isUrlSupportComment,
     * and localPic is an optional local preview image. Once past the dispatch check it returns
     * true unconditionally; whether the send worked is learned later through the callback, not
     * from this value.
     */
    private boolean sendBuiltMessage(final Message msg, final String subject, final String localPic, boolean needNextTag) {
        IpChange change = $ipChange;
        // Dispatch check as described at $ipChange; the else branch is the real body.
        if(AndroidInstantRuntime.support(change, "69418")) {
            return ((Boolean)change.ipc$dispatch("69418", new Object[]{this, msg, subject, localPic, needNextTag})).booleanValue();
        } else {
            // The reaction_card flag is written as a local extension before sending, and only when
            // the conversation supports the card and the subject URL supports comments.
            if(ChatUtil.isSupportSendEActionCard(this.peer.getConversation()) && ChatUtil.isUrlSupportComment(subject)) {
                msg.updateLocalExtension("reaction_card", "1");
            }

            // Only a path that Utils.isLocalUrl accepts is passed on as localPath; onProgress then
            // copies that file into the image cache when the upload reaches 100. A remote or null
            // picture is sent with no local path. needNextTag lands in the tag slot and polling is
            // off.
            if(Utils.isLocalUrl(localPic)) {
                this.sendMessageWithOptions(msg, false, needNextTag, localPic);
            } else {
                this.sendMessageWithOptions(msg, false, needNextTag, (String)null);
            }

            return true;
        }
    }

    /**
     * Converts Windows and old-Mac line endings to \n. CRLF pairs are replaced first, because
     * running the lone-\r pass first would turn "a\r\nb" into "a\n\nb". Example: "a\r\nb\rc"
     * becomes "a\nb\nc". Null, or text without any \r, is returned unchanged and skips both regex
     * passes.
     */
    private String normalizeNewlines(String text) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69420")?(String)change.ipc$dispatch("69420", new Object[]{this, text}):(text != null && text.contains("\r")?text.replaceAll("\\r\\n", "\n").replaceAll("\\r", "\n"):text);
    }

    /**
     * Reads the EXIF Orientation tag and falls back to 1 when the file is null, has no tag, or
     * ExifInterface throws. The exception is swallowed so that an unreadable image can still be
     * sent; sendPicture passes the value into buildImageMessage.
     */
    private int readExifOrientation(File file) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69422")) {
            return ((Integer)change.ipc$dispatch("69422", new Object[]{this, file})).intValue();
        } else {
            int orientation = 1;
            if(file != null) {
                try {
                    ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                    orientation = exif.getAttributeInt("Orientation", 1);
                } catch (Exception e) {
                    ;
                }
            }

            return orientation;
        }
    }

    /**
     * Decodes only the bounds (inJustDecodeBounds), so no pixel memory is allocated. Returns null
     * for a null file. If the file cannot be decoded, BitmapFactory reports -1 for outWidth and
     * outHeight, and a Size holding those values is returned instead of null.
     */
    private ChatMsgImageCalculator.Size readImageSize(File file) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69424")) {
            return (ChatMsgImageCalculator.Size)change.ipc$dispatch("69424", new Object[]{this, file});
        } else {
            ChatMsgImageCalculator.Size s = null;
            if(file != null) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    s = new ChatMsgImageCalculator.Size(options.outWidth, options.outHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return s;
        }
    }

    /**
     * Writes raw image bytes to a file under ShareFileUtils.getShareCacheDir(), giving the link
     * senders a local preview path. Returns null when img is null or cannot be decoded into a
     * Bitmap. The file name is the current time in the pattern yyyyMMddHHmmssSSS plus .jpg, so two
     * calls within the same millisecond use the same name and the second replaces the first.
     */
    private String saveBitmapToTempFile(byte[] img) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69426")) {
            return (String)change.ipc$dispatch("69426", new Object[]{this, img});
        }
        String path = null;
        if(img != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
            if(bitmap != null) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                    File file = new File(ShareFileUtils.getShareCacheDir(), format.format(new Date()) + ".jpg");
                    // A leftover file of the same name is removed before writing.
                    if(file.exists()) {
                        file.delete();
                    }

                    BufferedOutputStream bos = null;

                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(file));
                        // Encoded as PNG, which is lossless, so the quality argument 100 does not
                        // change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        IOUtils.close(bos);
                    }

                    // The path is returned even when opening or writing the stream threw an
                    // IOException; in that case the file may be missing or partly written.
                    path = file.getAbsolutePath();
                } finally {
                    // The bitmap is recycled in the finally block after the write attempt,
                    // whatever its outcome, which frees its pixels; it must not be touched
                    // afterwards.
                    bitmap.recycle();
                }
            }
        }

        return path;
    }

    /**
     * Sends a local file as a space-file custom message. Returns false when SpaceInterface returns
     * no SpaceDo for the path, or reports a size of zero or less. The empty-size case also posts a
     * toast naming the file to the main thread, because sendLocalFileThroughSpace may run this
     * method on a worker thread.
     */
    private boolean sendLocalFile(String filePath, boolean auto) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69471")) {
            return ((Boolean)change.ipc$dispatch("69471", new Object[]{this, filePath, auto})).booleanValue();
        } else {
            // Throws IllegalStateException before any file work when the peer is unusable; nothing
            // here catches it.
            this.doValidPeer();
            final SpaceDo spaceDo = SpaceInterface.getInterfaceImpl().genLocalFileSpaceDo(filePath);
            if(spaceDo == null) {
                return false;
            } else if(spaceDo.fileSize <= 0L) {
                // Toasts must be shown from the main looper, so the message is posted rather than
                // shown inline.
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange change1 = $ipChange;
                        if(AndroidInstantRuntime.support(change1, "69376")) {
                            change1.ipc$dispatch("69376", new Object[]{this});
                        } else {
                            AndTools.showToast(DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_upload_empty_file, spaceDo.fileName));
                        }
                    }
                });
                return false;
            } else {
                // Space type 501 for a non-group conversation and 500 for a group (conversation
                // type 2). dispatchSend later routes both through DDSpaceFileUploader, and
                // onProgress forwards their progress below 100.
                if(!this.isGroupChat()) {
                    spaceDo.spaceType = 501;
                } else {
                    spaceDo.spaceType = 500;
                }

                int format = spaceDo.spaceType;
                // The same number fills both type arguments of the custom content, with "url" and
                // 0L as the other arguments. The SpaceDo is flattened into a string map by
                // DoUtils.Do2StringMap as the payload. An empty MessageSendInfo is appended, and
                // the message is sent with the tag off.
                MessageContent.CustomMessageContent content = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(format, format, "url", 0L, DoUtils.Do2StringMap(spaceDo));
                Message msg = IMEngine.getIMService(MessageBuilder.class).buildMessage(content);
                MessageSendInfo info2 = new MessageSendInfo();
                this.sendMessage(IMEngine.getIMService(MessageBuilder.class).appendAttributes(msg, info2), false, false);
                return true;
            }
        }
    }

    /**
     * Reaches dispatchSend with no cover path and auto-delete off, so any file given as localPath
     * is kept after it has been cached. Senders that need a video cover or deletion of their local
     * files (geo, video, auto-delete picture) call dispatchSend directly.
     */
    private void sendMessageWithOptions(Message msg, boolean isPolling, boolean needNextTag, String localPath) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69487")) {
            change.ipc$dispatch("69487", new Object[]{this, msg, isPolling, needNextTag, localPath});
        } else {
            this.dispatchSend(msg, isPolling, needNextTag, localPath, (String)null, false);
        }
    }

    /**
     * Core send path. It adds share-origin data to the extension, notes a start time when a tag is
     * wanted, logs the local id to the message-send trace, builds one Callback covering failure,
     * progress and success, and then picks the send call by content type. localPath is the local
     * media file (image, map snapshot, video or audio) and bgPath a local video cover. When
     * isAutodeletePic is true, those files are deleted after onProgress has copied them into
     * caches.
     */
    private void dispatchSend(Message msg, boolean isPolling, final boolean needNextTag, final String localPath, final String bgPath, final boolean isAutodeletePic) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69489")) {
            change.ipc$dispatch("69489", new Object[]{this, msg, isPolling, needNextTag, localPath, bgPath, isAutodeletePic});
        } else {
            // All three share fields must be non-empty. The message's existing extension map is
            // written into directly when one is present. appendAttributes then rebuilds the
            // message with its tag and that map, so msg is reassigned and every later step uses
            // the rebuilt message.
            if(!TextUtils.isEmpty(this.shareOriginId) && !TextUtils.isEmpty(this.shareOriginName) && !TextUtils.isEmpty(this.shareOriginIcon)) {
                Map<String, String> startTrack = msg.extension();
                if(startTrack == null) {
                    startTrack = new HashMap<>();
                }

                startTrack.put("share_origin_id", this.shareOriginId);
                startTrack.put("share_origin_name", this.shareOriginName);
                startTrack.put("share_origin_icon", this.shareOriginIcon);
                msg = IMEngine.getIMService(MessageBuilder.class).appendAttributes(msg, msg.tag(), startTrack);
            }

            // Start time for the private tag set in onSuccess; it is zero when no tag is wanted,
            // and onSuccess reads it only when needNextTag is true.
            final long startTrack1 = needNextTag ? System.currentTimeMillis() : 0L;

            // Only the local id is logged, and the trace is ended at once, so no trace span covers
            // the send itself.
            Trace trace = TraceUtils.getTrace("im", DingtalkBaseConsts.TRACE_TAG_MESSAGE_SEND);
            trace.info("send msg " + msg.localId());
            trace.endTrace();
            // Final copy for the anonymous callback, taken after the share rebuild, so failures
            // are reported with the message that was actually sent.
            final Message messageToSend = msg;
            // One callback per send. It reads the sender's listener, sendCallback, peer and
            // shareBizType when IMEngine invokes it, not when the send starts, so setters called
            // in between affect it.
            Callback callBack = new Callback<Message>() {
                private static transient IpChange $ipChange;

                // Failure handler: it records fault statistics, reports share status "0",
                // optionally toasts, and then notifies both listeners.
                @Override
                public void onException(String errorCode, String errorMessage) {
                    IpChange change1 = $ipChange;
                    if(AndroidInstantRuntime.support(change1, "69403")) {
                        change1.ipc$dispatch("69403", new Object[]{this, errorCode, errorMessage});
                    } else {
                        int msgType;
                        Statistics statisticsManager;
                        // Type 1 commits fault event 11101, and types 2 and 251 commit 11102;
                        // other types, or a null message or content, commit no statistic.
                        if(messageToSend != null && messageToSend.messageContent() != null) {
                            msgType = messageToSend.messageContent().type();
                            statisticsManager = (Statistics)Doraemon.getArtifact("STATISTICS");
                            if(msgType == 1) {
                                statisticsManager.commitFaultEvent(11101);
                            } else if(msgType == 2 || msgType == 251) {
                                statisticsManager.commitFaultEvent(11102);
                            }
                        }

                        // Share reporting runs for every failure, before any toast;
                        // forwardToShareGroup itself skips null messages and conversations.
                        ChatMessageSender.this.forwardToShareGroup(messageToSend, "0");
                        Conversation conversation = ChatMessageSender.this.peer.getConversation();
                        // Toasts appear only when ChatWindowManager says errors should show for
                        // this conversation id. With a null conversation nothing is toasted, but
                        // the listeners are still told of the failure.
                        if(conversation != null && ChatWindowManager.getInstance().isShoudShowErrorOnWindow(conversation.conversationId())) {
                            try {
                                // "408" shows the network-error string and "101020" the
                                // video-compress-failed string. 101008, 40012, 101010, 101021,
                                // 5000002, 4012071 and 4012060 show nothing. Any other code goes
                                // to AndTools.showErrorToast with its message. A Throwable raised
                                // while toasting is swallowed, so the listener calls below still
                                // run.
                                if("408".equals(errorCode)) {
                                    AndTools.showToast(R.string.send_msg_net_error);
                                } else if(!"101008".equals(errorCode) && !"40012".equals(errorCode) && !"101010".equals(errorCode) && !"101021".equals(errorCode) && !"5000002".equals(errorCode)) {
                                    if("101020".equals(errorCode)) {
                                        AndTools.showToast(R.string.dt_im_video_compress_failed);
                                    } else if(!"4012071".equals(errorCode) && !"4012060".equals(errorCode)) {
                                        AndTools.showErrorToast(errorCode, errorMessage);
                                    }
                                }
                            } catch (Throwable ignored) {
                                ;
                            }
                        }

                        // The chat listener is told first and the public sendCallback second; both
                        // receive messageToSend, which may be the share-rebuilt message rather
                        // than the caller's original.
                        if(ChatMessageSender.this.chatSenderListener != null) {
                            ChatMessageSender.this.chatSenderListener.onFailed(messageToSend, errorCode, errorMessage);
                        }
                        if(ChatMessageSender.this.sendCallback != null) {
                            ChatMessageSender.this.sendCallback.onException(messageToSend, errorCode, errorMessage);
                        }
                    }

                }

                // Progress handler with two roles. At 100 it copies the local files of a sent
                // message into caches under keys derived from its uploaded URLs: images and geo
                // snapshots go to the image cache, video covers to the image cache, and video
                // files to the raw cache. Below 100, types 202, 254, 500, 501 and 502 are
                // forwarded to the chat listener and to UploadProgressManager. At 100 those types
                // land in the first branch, so a final 100 is not forwarded.
                @Override
                public void onProgress(final Message msg, int progress) {
                    IpChange change1 = $ipChange;
                    if(AndroidInstantRuntime.support(change1, "69404")) {
                        change1.ipc$dispatch("69404", new Object[]{this, msg, progress});
                    } else if(progress == 100 && msg.messageContent().type() != 102) {
                        if(msg.messageContent().type() != 2 && 251 != msg.messageContent().type()) {
                            if(msg.messageContent().type() != 103 && msg.messageContent().type() != 253) {
                                if(msg.messageContent().type() != 202 && msg.messageContent().type() != 254) {
                                    // The geo step runs only for type 104 with a local snapshot
                                    // path. Any exception, including a failed cast of the content
                                    // to GeoContent, is printed and swallowed.
                                    if(msg.messageContent().type() == 104 && !TextUtils.isEmpty(localPath)) {
                                        try {
                                            MessageContent.GeoContent geoContent = (MessageContent.GeoContent)msg.messageContent();
                                            // The auth URL is the map key when it is already a
                                            // media-id URI; otherwise it is converted, and if
                                            // conversion fails the raw URL stays as the key.
                                            // IMPathUrlMap points that key at the local file until
                                            // the background copy below finishes and sets it back
                                            // to null.
                                            String authurl = AuthUrlUtil.getMediaAuthUrl(geoContent, msg);
                                            String mediakey = authurl;
                                            if(!MediaIdManager.isMediaIdUri(authurl)) {
                                                try {
                                                    mediakey = MediaIdManager.transferToMediaIdFromUrl(authurl);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            IMPathUrlMap.getInstance().putMap(mediakey, localPath);
                                            final ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                                            // TFSImageStrategy adapts the same auth URL to a
                                            // phone-width variant, and fillImage2Cache stores the
                                            // local file under that adapted URL.
                                            final String tfs = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(AuthUrlUtil.getMediaAuthUrl(geoContent, msg), true);
                                            final String mapKey = mediakey;
                                            // The copy runs on a new thread named after logTag, so
                                            // the callback thread does no file IO. For auto-delete
                                            // sends, the local file is deleted only after the copy
                                            // and the map reset have run.
                                            AndTools.createThread(ChatMessageSender.logTag, 3).start(new Runnable() {
                                                private static transient IpChange $ipChange;

                                                @Override
                                                public void run() {
                                                    IpChange change2 = $ipChange;
                                                    if(AndroidInstantRuntime.support(change2, "69395")) {
                                                        change2.ipc$dispatch("69395", new Object[]{this});
                                                    } else {
                                                        imageMagician.fillImage2Cache(tfs, localPath);
                                                        IMPathUrlMap.getInstance().putMap(mapKey, (String)null);
                                                        (new StringBuilder()).append(localPath).append("->").append(tfs);
                                                        if(isAutodeletePic) {
                                                            try {
                                                                (new File(localPath)).delete();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Types 202 and 254 carry CommonVideoContent. The cover at
                                    // bgPath is mapped and copied into the image cache, at a
                                    // variant sized to the chat video item dimensions. The video
                                    // at localPath is streamed into the CACHE artifact under its
                                    // auth URL. Each job runs on its own thread, and each deletes
                                    // its own file when auto-delete is on.
                                    final MessageContent.CommonVideoContent commonVideoContent = (MessageContent.CommonVideoContent)msg.messageContent();
                                    if(!TextUtils.isEmpty(bgPath)) {
                                        try {
                                            // The cover key is the video thumbnail media id,
                                            // converted to a media-id URI when it is not one
                                            // already; if conversion fails the raw value is kept.
                                            String thumbId = AuthUrlUtil.getVideoThumbMediaId(commonVideoContent, msg);
                                            String mediakey = thumbId;
                                            if(!MediaIdManager.isMediaIdUri(thumbId)) {
                                                try {
                                                    mediakey = MediaIdManager.transferToMediaIdFromUrl(thumbId);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            IMPathUrlMap.getInstance().putMap(mediakey, bgPath);
                                            final ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                                            final String tfs = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(AuthUrlUtil.getVideoThumbMediaId(commonVideoContent, msg),
                                                    DingtalkBase.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.chat_item_video_width),
                                                    DingtalkBase.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.chat_item_video_height), true);
                                            final String mapKey = mediakey;
                                            AndTools.createThread(ChatMessageSender.logTag, 3).start(new Runnable() {
                                                private static transient IpChange $ipChange;

                                                @Override
                                                public void run() {
                                                    IpChange change2 = $ipChange;
                                                    if(AndroidInstantRuntime.support(change2, "69386")) {
                                                        change2.ipc$dispatch("69386", new Object[]{this});
                                                    } else {
                                                        imageMagician.fillImage2Cache(tfs, bgPath);
                                                        IMPathUrlMap.getInstance().putMap(mapKey, (String)null);
                                                        (new StringBuilder()).append(bgPath).append("->").append(tfs);
                                                        if(isAutodeletePic) {
                                                            try {
                                                                (new File(bgPath)).delete();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if(!TextUtils.isEmpty(localPath)) {
                                        try {
                                            // Cache.wirteHuge receives an open stream on the local
                                            // video, and the finally block closes that stream. A
                                            // missing file skips the write but still reaches the
                                            // auto-delete step.
                                            final Cache cache = (Cache)Doraemon.getArtifact("CACHE");
                                            AndTools.createThread(ChatMessageSender.logTag, 3).start(new Runnable() {
                                                private static transient IpChange $ipChange;

                                                @Override
                                                public void run() {
                                                    IpChange change2 = $ipChange;
                                                    if(AndroidInstantRuntime.support(change2, "69390")) {
                                                        change2.ipc$dispatch("69390", new Object[]{this});
                                                        return;
                                                    }
                                                    File file = new File(localPath);
                                                    FileInputStream stream;
                                                    try {
                                                        stream = new FileInputStream(file);
                                                    } catch (FileNotFoundException e) {
                                                        e.printStackTrace();
                                                        stream = null;
                                                    }
                                                    if(stream != null) {
                                                        try {
                                                            cache.wirteHuge(AuthUrlUtil.getMediaAuthUrl(commonVideoContent, msg), stream, null);
                                                        } finally {
                                                            try {
                                                                stream.close();
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                    // Reached after a normal write or after a missing
                                                    // file; an exception thrown by wirteHuge leaves the
                                                    // thread before this point, so the file is then
                                                    // kept.
                                                    if(isAutodeletePic) {
                                                        try {
                                                            file.delete();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // Types 103 and 253 carry VideoContent and get the same cover and
                                // video caching as the CommonVideoContent branch above, including
                                // the same dimension-sized cover variant.
                                final MessageContent.VideoContent videoContent = (MessageContent.VideoContent)msg.messageContent();
                                if(!TextUtils.isEmpty(bgPath)) {
                                    try {
                                        String thumbId = AuthUrlUtil.getVideoThumbMediaId(videoContent, msg);
                                        String mediakey = thumbId;
                                        if(!MediaIdManager.isMediaIdUri(thumbId)) {
                                            try {
                                                mediakey = MediaIdManager.transferToMediaIdFromUrl(thumbId);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        IMPathUrlMap.getInstance().putMap(mediakey, bgPath);
                                        final ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                                        final String tfs = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(AuthUrlUtil.getVideoThumbMediaId(videoContent, msg),
                                                DingtalkBase.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.chat_item_video_width),
                                                DingtalkBase.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.chat_item_video_height), true);
                                        final String mapKey = mediakey;
                                        AndTools.createThread(ChatMessageSender.logTag, 3).start(new Runnable() {
                                            private static transient IpChange $ipChange;

                                            @Override
                                            public void run() {
                                                IpChange change2 = $ipChange;
                                                if(AndroidInstantRuntime.support(change2, "69380")) {
                                                    change2.ipc$dispatch("69380", new Object[]{this});
                                                } else {
                                                    imageMagician.fillImage2Cache(tfs, bgPath);
                                                    IMPathUrlMap.getInstance().putMap(mapKey, (String)null);
                                                    (new StringBuilder()).append(bgPath).append("->").append(tfs);
                                                    if(isAutodeletePic) {
                                                        try {
                                                            (new File(bgPath)).delete();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if(!TextUtils.isEmpty(localPath)) {
                                    try {
                                        final Cache cache = (Cache)Doraemon.getArtifact("CACHE");
                                        AndTools.createThread(ChatMessageSender.logTag, 3).start(new Runnable() {
                                            private static transient IpChange $ipChange;

                                            @Override
                                            public void run() {
                                                IpChange change2 = $ipChange;
                                                if(AndroidInstantRuntime.support(change2, "69384")) {
                                                    change2.ipc$dispatch("69384", new Object[]{this});
                                                    return;
                                                }
                                                File file = new File(localPath);
                                                FileInputStream stream;
                                                try {
                                                    stream = new FileInputStream(file);
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                    stream = null;
                                                }
                                                if(stream != null) {
                                                    try {
                                                        cache.wirteHuge(AuthUrlUtil.getMediaAuthUrl(videoContent, msg), stream, null);
                                                    } finally {
                                                        try {
                                                            stream.close();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                if(isAutodeletePic) {
                                                    try {
                                                        file.delete();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if(!TextUtils.isEmpty(localPath)) {
                            try {
                                // Types 2 and 251 with a local path: the ImageContent's auth URL
                                // becomes the map key, and the local image is copied into the
                                // image cache under the phone-width variant of that URL.
                                MessageContent.ImageContent imageContent = (MessageContent.ImageContent)msg.messageContent();
                                String authurl = AuthUrlUtil.getMediaAuthUrl(imageContent, msg);
                                String mediakey = authurl;
                                if(!MediaIdManager.isMediaIdUri(authurl)) {
                                    try {
                                        mediakey = MediaIdManager.transferToMediaIdFromUrl(authurl);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                IMPathUrlMap.getInstance().putMap(mediakey, localPath);
                                final ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                                final String tfs = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(AuthUrlUtil.getMediaAuthUrl(imageContent, msg), true);
                                final String mapKey = mediakey;
                                AndTools.createThread(ChatMessageSender.logTag, 3).start(new Runnable() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void run() {
                                        IpChange change2 = $ipChange;
                                        if(AndroidInstantRuntime.support(change2, "69377")) {
                                            change2.ipc$dispatch("69377", new Object[]{this});
                                        } else {
                                            imageMagician.fillImage2Cache(tfs, localPath);
                                            IMPathUrlMap.getInstance().putMap(mapKey, (String)null);
                                            (new StringBuilder()).append(localPath).append("->").append(tfs);
                                            if(isAutodeletePic) {
                                                try {
                                                    (new File(localPath)).delete();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if(msg.messageContent().type() == 102) {
                        // Type 102 reaches this branch for every progress value but acts only at
                        // 100 with a local path. Unlike the other steps, the map key comes from
                        // LinkedContent.picUrl, while the cache entry is stored under the adapted
                        // auth URL of the content.
                        if(progress == 100 && !TextUtils.isEmpty(localPath)) {
                            try {
                                MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent)msg.messageContent();
                                String picurl = linkedContent.picUrl();
                                String mediakey = picurl;
                                if(!MediaIdManager.isMediaIdUri(picurl)) {
                                    try {
                                        mediakey = MediaIdManager.transferToMediaIdFromUrl(picurl);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                IMPathUrlMap.getInstance().putMap(mediakey, localPath);
                                final ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                                final String authurl = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(AuthUrlUtil.getMediaAuthUrl(linkedContent, msg), true);
                                final String mapKey = mediakey;
                                AndTools.createThread(ChatMessageSender.logTag, 3).start(new Runnable() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void run() {
                                        IpChange change2 = $ipChange;
                                        if(AndroidInstantRuntime.support(change2, "69401")) {
                                            change2.ipc$dispatch("69401", new Object[]{this});
                                        } else {
                                            imageMagician.fillImage2Cache(authurl, localPath);
                                            IMPathUrlMap.getInstance().putMap(mapKey, (String)null);
                                            (new StringBuilder()).append(localPath).append("->").append(authurl);
                                            if(isAutodeletePic) {
                                                try {
                                                    (new File(localPath)).delete();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if(msg.messageContent().type() != 202 && msg.messageContent().type() != 254) {
                        // Progress below 100 for space-file types 500, 501 and 502 goes to the
                        // chat listener and to UploadProgressManager, keyed by messageId. Type 503
                        // uses the same uploader route but gets no progress forwarding.
                        if(msg.messageContent().type() == 502 || msg.messageContent().type() == 500 || msg.messageContent().type() == 501) {
                            if(ChatMessageSender.this.chatSenderListener != null) {
                                ChatMessageSender.this.chatSenderListener.onProgress(msg, progress);
                            }

                            UploadProgressManager.getInstance().notifyDataChange(msg.messageId(), progress);
                        }
                    } else {
                        // Types 202 and 254 below 100 are forwarded in the same way as the
                        // space-file types.
                        if(ChatMessageSender.this.chatSenderListener != null) {
                            ChatMessageSender.this.chatSenderListener.onProgress(msg, progress);
                        }

                        UploadProgressManager.getInstance().notifyDataChange(msg.messageId(), progress);
                    }

                }

                // Success handler. When the message or its content is null it does nothing at all,
                // not even notify the listeners. Otherwise it reports share status "1", ends the
                // duration statistics for types 1, 2 and 251, and links a local audio file to its
                // remote URL for types 3 and 252. It then sets the private tag and offers the
                // auto-translate tip, and finally notifies the chat listener and sendCallback, in
                // that order.
                @Override
                public void onSuccess(Message msg) {
                    IpChange change1 = $ipChange;
                    if(AndroidInstantRuntime.support(change1, "69406")) {
                        change1.ipc$dispatch("69406", new Object[]{this, msg});
                    } else if(msg != null && msg.messageContent() != null) {
                        ChatMessageSender.this.forwardToShareGroup(msg, "1");
                        int msgType = msg.messageContent().type();
                        Statistics statisticsManager = (Statistics)Doraemon.getArtifact("STATISTICS");
                        if(msgType == 1) {
                            statisticsManager.endOffLineDurationStatistics("sendText");
                            statisticsManager.endDurationStatistics("DD", "sendText", "totalTime");
                        } else if(msgType != 3 && msgType != 252) {
                            if(msgType == 2 || msgType == 251) {
                                statisticsManager.endOffLineDurationStatistics("sendImage");
                                statisticsManager.endDurationStatistics("DD", "sendImage", "totalTime");
                            }
                        } else if(!TextUtils.isEmpty(localPath)) {
                            try {
                                // For audio with a local file, AudioMagicianEx is told that this
                                // file now stands for the auth URL. It is marked OPUS_OGG when the
                                // opus check recognises the file and COMMON otherwise; any failure
                                // is printed and ignored.
                                AudioMagicianEx audioMagician = (AudioMagicianEx) Doraemon.getArtifact("AUDIOEX");
                                String authUrl = AuthUrlUtil.getMediaAuthUrl((MessageContent.AudioContent)msg.messageContent(), msg);
                                if(com.alibaba.doraemon.audio.opus.Utils.isOpusFile(localPath)) {
                                    audioMagician.update2RemoteUrl(localPath, authUrl, AudioMagicianEx.CustomMediaType.OPUS_OGG);
                                } else {
                                    audioMagician.update2RemoteUrl(localPath, authUrl, AudioMagicianEx.CustomMediaType.COMMON);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if(needNextTag) {
                            // The tag is the elapsed send time in milliseconds plus 1110000000000,
                            // the value of TAG_AUTOSENDING_ALL (111 times 10000000000). Example:
                            // start 5000 and success at 5350 give 1110000000350. startTrack1 is
                            // non-zero here because needNextTag was true.
                            msg.updatePrivateTag(System.currentTimeMillis() + 1110000000000L - startTrack1);
                        }

                        BeginnerGuideManager.getInstance().trySendAutoTranslateFirstMsgTip(msg);
                        if(ChatMessageSender.this.chatSenderListener != null) {
                            ChatMessageSender.this.chatSenderListener.onSuccess(msg);
                        }
                        if(ChatMessageSender.this.sendCallback != null) {
                            ChatMessageSender.this.sendCallback.onSuccess(msg);
                        }
                    }

                }
            };
            msg.messageContent();
            // Routing by content type: 202 and 254 use sendToVideo with VideoCompressImpl; 500,
            // 501, 502 and 503 use sendTo with a DDSpaceFileUploader; every other type, images
            // included, uses the plain sendTo. All three pass the peer's current conversation, a
            // SendNameAppenderImpl and the callback above.
            if(msg.messageContent().type() == 202 || msg.messageContent().type() == 254) {
                messageToSend.sendToVideo(this.peer.getConversation(), new VideoCompressImpl(), new SendNameAppenderImpl(), callBack);
            } else if(msg.messageContent().type() != 502 && msg.messageContent().type() != 500 && msg.messageContent().type() != 501 && msg.messageContent().type() != 503) {
                if(msg.messageContent().type() != 2 && msg.messageContent().type() != 251) {
                    messageToSend.sendTo(this.peer.getConversation(), new SendNameAppenderImpl(), callBack);
                } else {
                    ((MessageContent.ImageContent)msg.messageContent()).getExtension();
                    messageToSend.sendTo(this.peer.getConversation(), new SendNameAppenderImpl(), callBack);
                }
            } else {
                Conversation dingId = this.peer.getConversation();
                messageToSend.sendTo(dingId, new DDSpaceFileUploader(DingtalkBase.getInstance().getApplication()), new SendNameAppenderImpl(), callBack);
            }

        }
    }

    /**
     * A null message is dropped silently, here and again in sendWithAttributes; the extension map
     * may be null or empty.
     */
    private void sendWithExtension(Message msg, Map<String, String> extension, boolean needNextTag) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69497")) {
            change.ipc$dispatch("69497", new Object[]{this, msg, extension, needNextTag});
        } else if(msg != null) {
            this.sendWithAttributes(msg, extension, needNextTag);
        }
    }

    /**
     * Extensions are copied into a new HashMap inside a MessageSendInfo, so later changes to the
     * caller's map do not reach the message; a null or empty map appends nothing. The send goes
     * out with polling off and needNextTag in the tag slot.
     */
    private void sendWithAttributes(Message msg, Map<String, String> extension, boolean needNextTag) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69501")) {
            change.ipc$dispatch("69501", new Object[]{this, msg, extension, needNextTag});
        } else if(msg != null) {
            MessageSendInfo info = null;
            if(extension != null && !extension.isEmpty()) {
                info = new MessageSendInfo();
                info.extension = new HashMap<>(extension);
            }

            if(info != null) {
                msg = IMEngine.getIMService(MessageBuilder.class).appendAttributes(msg, info);
            }

            this.sendMessage(msg, false, needNextTag);
        }
    }

    /**
     * Skipped when msg or its conversation is null. For shareBizType "share" the content is read
     * as MediaContent and its url forwarded; absent or non-media content forwards an empty url. Any other
     * value, including null, goes to forwardCommonMsg.
     */
    private void forwardToShareGroup(Message msg, String status) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69556")) {
            change.ipc$dispatch("69556", new Object[]{this, msg, status});
        } else if(msg != null && msg.conversation() != null) {
            if(!TextUtils.isEmpty(this.shareBizType) && TextUtils.equals(this.shareBizType, "share")) {
                String mediaUrl = !(msg.messageContent() instanceof MessageContent.MediaContent)?"":((MessageContent.MediaContent)msg.messageContent()).url();
                // The channel string "im_group" is passed on both paths, whatever the conversation
                // type, and status is "1" from onSuccess or "0" from onException.
                OfflineSingleChatSeerHelper.ShareUtil.forwardFeedMsg(msg.conversation().conversationId(), "im_group", this.shareBizType, mediaUrl, status);
            } else {
                OfflineSingleChatSeerHelper.ShareUtil.forwardCommonMsg(msg.conversation().conversationId(), "im_group", this.shareBizType, status);
            }

        }
    }

    /**
     * Returns true when both media ids are null, and false when localPath is null or names a
     * missing file. Otherwise it returns true only for an existing file longer than 1048576 bytes
     * (1 MiB): a 2,000,000-byte file gives true, and exactly 1,048,576 bytes gives false.
     * sendEmotionMessage passes a null path, so there only the both-null case yields true.
     */
    private boolean isLargeLocalFile(MediaId mediaId, MediaId photoId, String localPath) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69560")) {
            return ((Boolean)change.ipc$dispatch("69560", new Object[]{this, mediaId, photoId, localPath})).booleanValue();
        } else if(mediaId == null && photoId == null) {
            return true;
        } else if(localPath == null) {
            return false;
        } else {
            File file = new File(localPath);
            return !file.exists()?false:file.length() > 1048576L;
        }
    }

    /**
     * Builds without sending. doValidPeer may throw first. Empty markdownBox or robotCode returns
     * null; otherwise the returned message is the one produced by appendAtOpenIdInfo from the
     * built message and atOpenIds.
     */
    public Message buildRobotMarkdownExMessage(HashMap<Long, String> atOpenIds, String robotCode, String markdownBox, String markdown, List<MessageContent.RobotMarkdownExContent.BtnDes> btns, String imgThumb, String imgUrl, String eVersion, Map<String, String> extensions, Map<String, AuthMediaParam> authTokens) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69412")) {
            return (Message)change.ipc$dispatch("69412", new Object[]{this, atOpenIds, robotCode, markdownBox, markdown, btns, imgThumb, imgUrl, eVersion, extensions, authTokens});
        } else {
            this.doValidPeer();
            if(!TextUtils.isEmpty(markdownBox) && !TextUtils.isEmpty(robotCode)) {
                MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
                Message msg = builder.buildRobotMarkdownExMessage(robotCode, markdownBox, markdown, btns, imgThumb, imgUrl, eVersion, extensions, authTokens);
                msg = builder.appendAtOpenIdInfo(msg, atOpenIds);
                return msg;
            } else {
                return null;
            }
        }
    }

    /**
     * markdown消息
     * @param atOpenIds @人的openId列表
     * @param robotCode 机器人code
     * @param markdown markdown文本
     */
    public final Message buildRobotMarkdownMessage(HashMap<Long, String> atOpenIds, String robotCode, String markdown, Map<String, String> extensions, Map<String, AuthMediaParam> authTokens) {
        // An invalid peer throws and an empty robotCode or markdown returns null. The builder call
        // takes markdown before robotCode, the reverse of this method's parameters.
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69414")) {
            return (Message)change.ipc$dispatch("69414", new Object[]{this, atOpenIds, robotCode, markdown, extensions, authTokens});
        }
        else {
            this.doValidPeer();
            if(TextUtils.isEmpty(robotCode) || TextUtils.isEmpty(markdown)) {
                return null;
            }
            MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
            Message msg = builder.buildRobotMarkdownMessage(markdown, robotCode, extensions, authTokens);
            msg = builder.appendAtOpenIdInfo(msg, atOpenIds);
            return msg;
        }
    }

    /**
     * Guard called by most senders before they build anything. It traces whether the PeerVO itself
     * or its conversation is missing and then throws IllegalStateException. No caller in this
     * class catches it, so it reaches the caller of the public method.
     */
    public final void doValidPeer() {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69416")) {
            change.ipc$dispatch("69416", new Object[]{this});
        } else if(this.peer == null || this.peer.getConversation() == null) {
            TraceUtils.trace("im", (String)null, StringUtils.getAppendString("[ChatMessageSender] doValidPeer,",
                    this.peer == null ? "isPeerVo null" : "PeerVo conversation is null"));
            throw new IllegalStateException("Invalid peer ");
        }
    }

    /**
     * Returns the current PeerVO object itself, which is null after setReceipt(null).
     */
    public PeerVO getReceipt() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69428")?(PeerVO)change.ipc$dispatch("69428", new Object[]{this}):this.peer;
    }

    /**
     * True only when a conversation is present and its type() is 2; false when there is no peer or
     * conversation. Geo, video, name-card and local-file sends use it to choose their group or
     * single values.
     */
    public boolean isGroupChat() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69430")?((Boolean)change.ipc$dispatch("69430", new Object[]{this})).booleanValue():(this.peer != null && this.peer.getConversation() != null?this.peer.getConversation().type() == 2:false);
    }

    /**
     * Non-throwing counterpart of doValidPeer: the same two null checks, returned as a boolean.
     */
    public boolean isValidPeer() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69432")?((Boolean)change.ipc$dispatch("69432", new Object[]{this})).booleanValue():(this.peer != null && this.peer.getConversation() != null?true:false);
    }

    /**
     * Returns false for an empty path or a missing file, and throws on an invalid peer, which is
     * checked after the empty test. The message is built from the path with the flag true. The
     * absolute path travels as localPath so that onSuccess can hand the file to AudioMagicianEx
     * under its remote URL.
     */
    public final boolean sendAudio(String localAudioPath, long audioTime, List<Integer> audioData) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69434")) {
            return ((Boolean)change.ipc$dispatch("69434", new Object[]{this, localAudioPath, audioTime, audioData})).booleanValue();
        } else if(TextUtils.isEmpty(localAudioPath)) {
            return false;
        } else {
            this.doValidPeer();
            File file = new File(localAudioPath);
            if(!file.exists()) {
                TraceUtils.trace("im", logTag, "sendPicture:file is null");
                return false;
            } else {
                Message msg = IMEngine.getIMService(MessageBuilder.class).buildAudioMessage(localAudioPath, true);
                this.sendMessage(msg, false, file.getAbsolutePath());
                return true;
            }
        }
    }

    /**
     * Same checks and flow as sendAudio, but the duration and the integer list are passed into
     * buildAudioMessage.
     */
    public final boolean sendAudioOnVoiceRecordFinish(String localAudioPath, long audioTime, List<Integer> audioData) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69437")) {
            return ((Boolean)change.ipc$dispatch("69437", new Object[]{this, localAudioPath, audioTime, audioData})).booleanValue();
        } else if(TextUtils.isEmpty(localAudioPath)) {
            return false;
        } else {
            this.doValidPeer();
            File file = new File(localAudioPath);
            if(!file.exists()) {
                TraceUtils.trace("im", logTag, "sendPicture:file is null");
                return false;
            } else {
                Message msg = IMEngine.getIMService(MessageBuilder.class).buildAudioMessage(localAudioPath, audioTime, audioData);
                this.sendMessage(msg, false, file.getAbsolutePath());
                return true;
            }
        }
    }

    /**
     * Sends a message the caller has already built, keeping localPath for the audio relinking in
     * onSuccess; no peer check is made here.
     */
    public final void sendAudioRealTime(Message msg, String localPath) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69439")) {
            change.ipc$dispatch("69439", new Object[]{this, msg, localPath});
        } else {
            this.sendMessage(msg, false, localPath);
        }
    }

    /**
     * The peer is checked before the path, so an invalid peer throws even for an empty path.
     * autoReview becomes dispatchSend's auto-delete flag: when true, the local picture is removed
     * after onProgress copies it into the image cache at 100.
     */
    public final boolean sendAutoDeletePicture(String filePath, int pictureType, long reserve, int autoDeleteTime, boolean autoReview) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69441")) {
            return ((Boolean)change.ipc$dispatch("69441", new Object[]{this, filePath, pictureType, reserve, autoDeleteTime, autoReview})).booleanValue();
        } else {
            this.doValidPeer();
            if(TextUtils.isEmpty(filePath)) {
                return false;
            } else {
                Message msg = IMEngine.getIMService(MessageBuilder.class).buildImageMessage(filePath, null, reserve, pictureType, autoDeleteTime);
                this.dispatchSend(msg, false, false, filePath, (String)null, autoReview);
                return true;
            }
        }
    }

    /**
     * Passes its arguments by position to the eight-argument sendCommonVideo. localVideoPath
     * becomes path, mediaId is null, uploadTime becomes videoTime and reserve becomes fileSize.
     * autoDeleteTime becomes width, autoReview becomes height, localCoverUrl becomes coverPath,
     * and localUrl is null.
     */
    public final boolean sendCommonVideo(String localVideoPath, long uploadTime, long reserve, int autoDeleteTime, int autoReview, String localCoverUrl) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69443")?((Boolean)change.ipc$dispatch("69443", new Object[]{this, localVideoPath, uploadTime, reserve, autoDeleteTime, autoReview, localCoverUrl})).booleanValue():this.sendCommonVideo(localVideoPath, (String)null, uploadTime, reserve, autoDeleteTime, autoReview, localCoverUrl, (String)null);
    }

    /**
     * Sends a third-party animated emotion as an image message. The extension marks p_id -12,
     * p_type 2 and e_id 0 and sets is_3rd_emotion. It also stores the thumbnail URL, the
     * third-party id, and length and duration as the width and height entries. The image source is
     * emotionMediaId, or emotionUrl when that is empty. The click statistic is recorded before the
     * peer check, and any exception after that check returns false.
     */
    public boolean sendDynamicEmotionMessage(String threePartyEmotion, String emotionMediaId, String emotionAuthMediaId, String emotionUrl, int length, int duration, MessageInfoListener messageInfoListener) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69445")) {
            return ((Boolean)change.ipc$dispatch("69445", new Object[]{this, threePartyEmotion, emotionMediaId, emotionAuthMediaId, emotionUrl, length, duration, messageInfoListener})).booleanValue();
        } else {
            DoraemonTools.getStatistics().ctrlClicked("dt_im_gif_search_gif_send");
            this.doValidPeer();

            try {
                HashMap<String, String> extension = new HashMap<>();
                extension.put("p_id", String.valueOf(-12L));
                extension.put("p_type", String.valueOf(2L));
                extension.put("e_id", "0");
                extension.put("is_3rd_emotion", "1");
                extension.put("3rd_emotion_thumb", emotionUrl);
                extension.put("3rd_emotion_id", threePartyEmotion);
                extension.put("3rd_emotion_width", String.valueOf(length));
                extension.put("3rd_emotion_height", String.valueOf(duration));
                Message msg = IMEngine.getIMService(MessageBuilder.class).buildImageMessage(TextUtils.isEmpty(emotionMediaId)?emotionUrl:emotionMediaId, emotionAuthMediaId, null, 0L, 1, 0, extension);
                // The local id is reported before the send starts, so the listener receives it
                // even if the send later fails.
                if(messageInfoListener != null) {
                    messageInfoListener.onMessageLocalIdGenerated(msg.localId());
                }

                this.sendMessage(msg, false, emotionMediaId);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Same as passing a null MessageInfoListener.
     */
    public boolean sendEmotion(EmotionObjectWrapper emotionWrapperObject) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69446")) {
            return ((Boolean)change.ipc$dispatch("69446", new Object[]{this, emotionWrapperObject})).booleanValue();
        } else {
            boolean result = this.sendEmotion(emotionWrapperObject, (MessageInfoListener)null);
            return result;
        }
    }

    /**
     * Delegates with no MessageInfoListener; the chained overload then adds empty praise data.
     */
    public boolean sendEmotionMessage(String packageId, long emotionId, int ePhotoType, String mediaId, String emotionAuthMediaId) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69450")?((Boolean)change.ipc$dispatch("69450", new Object[]{this, packageId, emotionId, ePhotoType, mediaId, emotionAuthMediaId})).booleanValue():this.sendEmotionMessage(packageId, emotionId, ePhotoType, mediaId, emotionAuthMediaId, (MessageInfoListener)null);
    }

    /**
     * Sent through the plain path with no local path, so onProgress does no cache copy. Returns
     * false only for an empty path and throws on an invalid peer.
     */
    public final boolean sendFile(String localPath, long fileSize, String fileName, String fileExt) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69462")) {
            return ((Boolean)change.ipc$dispatch("69462", new Object[]{this, localPath, fileSize, fileName, fileExt})).booleanValue();
        } else {
            this.doValidPeer();
            if(TextUtils.isEmpty(localPath)) {
                return false;
            } else {
                Message msg = IMEngine.getIMService(MessageBuilder.class).buildFileMessage(localPath, fileSize, fileName, fileExt);
                this.sendMessage(msg, false);
                return true;
            }
        }
    }

    /**
     * Builds a location message around a local map snapshot, using XPN template 6 in a group and 5
     * otherwise. The snapshot is passed as localPath with auto-delete on, so once the geo step of
     * onProgress caches it at 100 the file is deleted. No peer check is made; isGroupChat returns
     * false when the conversation is missing.
     */
    public final boolean sendGeo(String localPath, double geoLatitude, double geoLongitude, String geoAddress) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69464")) {
            return ((Boolean)change.ipc$dispatch("69464", new Object[]{this, localPath, geoLatitude, geoLongitude, geoAddress})).booleanValue();
        } else if(TextUtils.isEmpty(localPath)) {
            return false;
        } else {
            Message msg = IMEngine.getIMService(MessageBuilder.class).buildGeoMessage(localPath, geoLatitude, geoLongitude, geoAddress);
            MessageSendInfo info = new MessageSendInfo();
            if(this.isGroupChat()) {
                info.xpnInfo = new XPNInfo();
                info.xpnInfo.templateId = 6;
            } else {
                info.xpnInfo = new XPNInfo();
                info.xpnInfo.templateId = 5;
            }

            this.dispatchSend(IMEngine.getIMService(MessageBuilder.class).appendAttributes(msg, info), false, false, localPath, (String)null, true);
            return true;
        }
    }

    /**
     * Builds a linked message and hands it to sendBuiltMessage, with coverUrl as the URL tested
     * for comment support and localUrl as the optional local picture.
     */
    public final boolean sendLink(String coverUrl, String title, String jumpUrl, String localUrl, boolean needNextTag) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69467")?((Boolean)change.ipc$dispatch("69467", new Object[]{this, coverUrl, title, jumpUrl, localUrl, needNextTag})).booleanValue():this.sendBuiltMessage(IMEngine.getIMService(MessageBuilder.class).buildLinkedMessage(coverUrl, title, jumpUrl, localUrl), coverUrl, localUrl, needNextTag);
    }

    /**
     * Same as passing auto as false.
     */
    public final void sendLocalFileThroughSpace(final String filePath) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69469")) {
            change.ipc$dispatch("69469", new Object[]{this, filePath});
        } else {
            this.sendLocalFileThroughSpace(filePath, false);
        }
    }

    /**
     * Sends with no local path; the boolean fills the isPolling slot and the tag stays off.
     */
    public void sendMessage(Message msg, boolean isPolling) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69477")) {
            change.ipc$dispatch("69477", new Object[]{this, msg, isPolling});
        } else {
            this.sendMessage(msg, isPolling, (String)null);
        }
    }

    /**
     * Saves img to a share-cache file on the calling thread before sending. A null or undecodable
     * img yields a null path, which reaches sendBuiltMessage as localPic.
     */
    public final boolean sendNoMenuLinkDataUnChecked(String coverUrl, String linkTile, String linkText, byte[] img, boolean needNextTag) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69505")?((Boolean)change.ipc$dispatch("69505", new Object[]{this, coverUrl, linkTile, linkText, img, needNextTag})).booleanValue():this.sendNoMenuLinkUrlUnChecked(coverUrl, linkTile, linkText, this.saveBitmapToTempFile(img), needNextTag);
    }

    /**
     * Builds the non-menu linked message and hands it to sendBuiltMessage with coverUrl as the URL
     * tested for comment support; returns true once it has been handed off.
     */
    public final boolean sendNoMenuLinkUrlUnChecked(String coverUrl, String linkTile, String linkText, String localUrl, boolean needNextTag) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69507")?((Boolean)change.ipc$dispatch("69507", new Object[]{this, coverUrl, linkTile, linkText, localUrl, needNextTag})).booleanValue():this.sendBuiltMessage(IMEngine.getIMService(MessageBuilder.class).buildLinkedNonMenuMessage(coverUrl, linkTile, linkText, localUrl), coverUrl, localUrl, needNextTag);
    }

    /**
     * Returns false for an empty path or a missing file. The EXIF orientation and the file length
     * go into the image message, with the name taken from imageAuthMediaId by Utils.getFilename.
     * The absolute path is kept as localPath, so at 100 the file is copied into the image cache;
     * auto-delete is off on this path, so the file stays.
     */
    public final boolean sendPicture(String localImagePath, String imageAuthMediaId, int autoDeleteTime) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69510")) {
            return ((Boolean)change.ipc$dispatch("69510", new Object[]{this, localImagePath, imageAuthMediaId, autoDeleteTime})).booleanValue();
        } else if(TextUtils.isEmpty(localImagePath)) {
            return false;
        } else {
            this.doValidPeer();
            File file = new File(localImagePath);
            if(!file.exists()) {
                TraceUtils.trace("im", logTag, "sendPicture:file is null");
                return false;
            } else {
                int exifFlag = this.readExifOrientation(file);
                this.readImageSize(file);
                Message msg = IMEngine.getIMService(MessageBuilder.class).buildImageMessage(file.getAbsolutePath(), Utils.getFilename(imageAuthMediaId), file.length(), autoDeleteTime, exifFlag);
                this.sendMessage(msg, false, file.getAbsolutePath());
                return true;
            }
        }
    }

    /**
     * Same as passing a null MessageInfoListener.
     */
    public final boolean sendPictureByUrl(String resourceUrl) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69512")?((Boolean)change.ipc$dispatch("69512", new Object[]{this, resourceUrl})).booleanValue():this.sendPictureByUrl(resourceUrl, (MessageInfoListener)null);
    }

    /**
     * Builds, then sends with the tag off. A null build (empty robotCode or markdown) sends and
     * reports nothing, while an invalid peer throws out of the build.
     */
    public final void sendRobotMarkdown(HashMap<Long, String> atOpenIds, String robotCode, String markdown, Map<String, String> extensions, Map<String, AuthMediaParam> authTokens) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69515")) {
            change.ipc$dispatch("69515", new Object[]{this, atOpenIds, robotCode, markdown, extensions, authTokens});
        } else {
            Message msg = this.buildRobotMarkdownMessage(atOpenIds, robotCode, markdown, extensions, authTokens);
            if(msg != null) {
                this.sendMessage(msg, false, false);
            }

        }
    }

    /**
     * Same as sendRobotMarkdown, for the Ex build; an empty markdownBox or robotCode sends
     * nothing.
     */
    public final void sendRobotMarkdownEx(HashMap<Long, String> atOpenIds, String robotCode, String markdownBox, String markdown, List<MessageContent.RobotMarkdownExContent.BtnDes> btns, String imgThumb, String imgUrl, String eVersion, Map<String, String> extensions, Map<String, AuthMediaParam> authTokens) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69516")) {
            change.ipc$dispatch("69516", new Object[]{this, atOpenIds, robotCode, markdownBox, markdown, btns, imgThumb, imgUrl, eVersion, extensions, authTokens});
        } else {
            Message msg = this.buildRobotMarkdownExMessage(atOpenIds, robotCode, markdownBox, markdown, btns, imgThumb, imgUrl, eVersion, extensions, authTokens);
            if(msg != null) {
                this.sendMessage(msg, false, false);
            }

        }
    }

    /**
     * Same as the four-argument sendText with null extensions.
     */
    public final boolean sendText(String text, Map<Long, String> atOpenIds, boolean needNextTag) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69517")?((Boolean)change.ipc$dispatch("69517", new Object[]{this, text, atOpenIds, needNextTag})).booleanValue():this.sendText(text, atOpenIds, null, needNextTag);
    }

    /**
     * Defaults msgType to 0 and urlType to "url"; with msgType 0, an OADo is sent as type 301.
     */
    public void sendThirdPartyMsg(Object obj) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69523")) {
            change.ipc$dispatch("69523", new Object[]{this, obj});
        } else {
            this.sendThirdPartyMsg(obj, 0, "url");
        }
    }

    /**
     * Sends a topic emotion as an image message. The statistic and the extension both carry
     * package id -11; packageId is stored as topicId in the statistic and as p_t_id in the
     * extension, next to p_type and e_id. The push text is the name in brackets: "smile" gives
     * "[smile]". An empty name falls back to 表情, so key is never empty and the XPN text is
     * attached every time.
     */
    public boolean sendTopicEmotionMessage(long packageId, long emotionId, int ePhotoType, String mediaId, String emotionAuthMediaId, String emotionName, MessageInfoListener messageInfoListener) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69531")) {
            return ((Boolean)change.ipc$dispatch("69531", new Object[]{this, packageId, emotionId, ePhotoType, mediaId, emotionAuthMediaId, emotionName, messageInfoListener})).booleanValue();
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("packagename", String.valueOf(-11L));
            param.put("emotionid", String.valueOf(emotionId));
            param.put("topicId", String.valueOf(packageId));
            DoraemonTools.getStatistics().ctrlClicked("chat_emoji_send_click", param);
            this.doValidPeer();

            try {
                HashMap<String, String> extension = new HashMap<>();
                extension.put("p_id", String.valueOf(-11L));
                extension.put("p_type", String.valueOf(ePhotoType));
                extension.put("e_id", String.valueOf(emotionId));
                extension.put("p_t_id", String.valueOf(packageId));
                if(!TextUtils.isEmpty(emotionName)) {
                    extension.put("p_name", emotionName);
                }

                String key = TextUtils.isEmpty(emotionName)?"表情":emotionName;
                Message msg = IMEngine.getIMService(MessageBuilder.class).buildImageMessage(mediaId, emotionAuthMediaId, null, 0L, 1, 0, extension);
                if(!TextUtils.isEmpty(key)) {
                    XPNInfo info = new XPNInfo();
                    info.msgText = StringUtils.getAppendString(new String[]{"[", key, "]"});
                    msg = IMEngine.getIMService(MessageBuilder.class).appendAttributes(msg, info);
                }

                if(messageInfoListener != null) {
                    messageInfoListener.onMessageLocalIdGenerated(msg.localId());
                }

                // mediaId is passed as localPath; if the message reaches the image step of
                // onProgress, it is used there as the source for fillImage2Cache.
                this.sendMessage(msg, false, mediaId);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Passes its arguments to the nine-argument sendVideo with mediaId and coverUrl set to null.
     */
    public final boolean sendVideo(String localVideoPath, long uploadTime, long videoSize, int duration, int autoDeleteTime, long videoQuality, String localCoverUrl) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69537")?((Boolean)change.ipc$dispatch("69537", new Object[]{this, localVideoPath, uploadTime, videoSize, duration, autoDeleteTime, videoQuality, localCoverUrl})).booleanValue():this.sendVideo(localVideoPath, (String)null, uploadTime, videoSize, duration, autoDeleteTime, videoQuality, localCoverUrl, (String)null);
    }

    /**
     * Replaces any previous listener; null removes it.
     */
    public void setChatSenderListener(ChatSenderListener listener) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69549")) {
            change.ipc$dispatch("69549", new Object[]{this, listener});
        } else {
            this.chatSenderListener = listener;
        }
    }

    /**
     * Rebuilds the peer only for a non-null conversation that differs from the current one by
     * equals; the same conversation keeps the existing PeerVO. With a null peer this call does
     * nothing, so after setReceipt(null) only setReceipt can set a new target.
     */
    public void setConversation(Conversation con) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69551")) {
            change.ipc$dispatch("69551", new Object[]{this, con});
        } else {
            if(con != null && this.peer != null && !con.equals(this.peer.getConversation())) {
                this.peer = new PeerVO(con);
            }

        }
    }

    /**
     * Assigns the value as given. A null makes doValidPeer throw and isValidPeer return false.
     */
    public void setReceipt(PeerVO toObj) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69554")) {
            change.ipc$dispatch("69554", new Object[]{this, toObj});
        } else {
            this.peer = toObj;
        }
    }

    /**
     * Read by forwardToShareGroup each time a send finishes, whether it succeeds or fails.
     */
    public void setShareBizType(String shareBizType) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69557")) {
            change.ipc$dispatch("69557", new Object[]{this, shareBizType});
        } else {
            this.shareBizType = shareBizType;
        }
    }

    /**
     * Applied by dispatchSend to later sends only while all three values are non-empty; passing
     * nulls stops the tagging.
     */
    public void setShareTag(String originId, String originName, String originIcon) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69558")) {
            change.ipc$dispatch("69558", new Object[]{this, originId, originName, originIcon});
        } else {
            this.shareOriginId = originId;
            this.shareOriginName = originName;
            this.shareOriginIcon = originIcon;
        }
    }

    /**
     * Needs a local path or a media id; otherwise it toasts dt_im_video_url_null and returns
     * false, and only after that can an invalid peer throw. The file name comes from
     * FileUtil.getVideoFileName(path) and the extension is "mp4". XPN template 8 is used in a
     * group and 7 otherwise. path and coverPath become the local video and cover for caching at
     * 100, and auto-delete is off, so both files stay.
     */
    public final boolean sendCommonVideo(String path, String mediaId, long videoTime, long fileSize, int width, int height, String coverPath, String localUrl) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69444")) {
            return ((Boolean)change.ipc$dispatch("69444", new Object[]{this, path, mediaId, videoTime, fileSize, width, height, coverPath, localUrl})).booleanValue();
        } else if(TextUtils.isEmpty(path) && TextUtils.isEmpty(mediaId)) {
            AndTools.showToast(R.string.dt_im_video_url_null);
            return false;
        } else {
            this.doValidPeer();
            Message msg = IMEngine.getIMService(MessageBuilder.class).buildCommonVideoMessage(path, mediaId, videoTime, FileUtil.getVideoFileName(path), "mp4", fileSize, width, height, coverPath, localUrl);
            MessageSendInfo info = new MessageSendInfo();
            if(this.isGroupChat()) {
                info.xpnInfo = new XPNInfo();
                info.xpnInfo.templateId = 8;
            } else {
                info.xpnInfo = new XPNInfo();
                info.xpnInfo.templateId = 7;
            }

            this.dispatchSend(IMEngine.getIMService(MessageBuilder.class).appendAttributes(msg, info), false, false, path, coverPath, false);
            return true;
        }
    }

    /**
     * Routes by the wrapper's package id, parsed with ConvertVoUtil.toLong: -11 goes to
     * sendTopicEmotionMessage, -12 to sendDynamicEmotionMessage, and anything else to the full
     * sendEmotionMessage with its praise fields. A null wrapper or an empty package id returns
     * false.
     */
    public boolean sendEmotion(EmotionObjectWrapper emotionWrapperObject, MessageInfoListener messageInfoListener) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69448")) {
            return ((Boolean)change.ipc$dispatch("69448", new Object[]{this, emotionWrapperObject, messageInfoListener})).booleanValue();
        } else if(emotionWrapperObject != null && !TextUtils.isEmpty(emotionWrapperObject.getEmotionPackageId())) {
            String packageId = emotionWrapperObject.getEmotionPackageId();
            long package_id = ConvertVoUtil.toLong(packageId);
            if(package_id == -11L) {
                // The photo type is derived from the auth media id when the auth provider is in
                // use and that id is present, and from the plain media id otherwise.
                int ePhotoType = IMEngine.getAuthProvider().useAuth() && !TextUtils.isEmpty(emotionWrapperObject.getEmotionAuthMediaId())? QuickPraiseController.getEmotionObjectType(emotionWrapperObject.getEmotionAuthMediaId()):QuickPraiseController.getEmotionObjectType(emotionWrapperObject.getEmotionMediaId());
                return this.sendTopicEmotionMessage(emotionWrapperObject.getTopicId(), emotionWrapperObject.getEmotionId(), ePhotoType, emotionWrapperObject.getEmotionMediaId(), emotionWrapperObject.getEmotionAuthMediaId(), emotionWrapperObject.getEmotionName(), messageInfoListener);
            } else {
                boolean result;
                if(package_id == -12L) {
                    result = this.sendDynamicEmotionMessage(emotionWrapperObject.getThirdPartyEmotionId(), emotionWrapperObject.getEmotionMediaId(), emotionWrapperObject.getEmotionAuthMediaId(), emotionWrapperObject.getThirdPartyEmotionUrl(), emotionWrapperObject.getThirdPartyWidth(), emotionWrapperObject.getThirdPartyHeight(), messageInfoListener);
                    return result;
                } else {
                    result = this.sendEmotionMessage(packageId, emotionWrapperObject.getEmotionId(), emotionWrapperObject.getEmotionType(), emotionWrapperObject.getEmotionMediaId(), emotionWrapperObject.getEmotionAuthMediaId(), emotionWrapperObject.getPraiseUuid(), emotionWrapperObject.getEmotionName(), emotionWrapperObject.getPraiseType(), emotionWrapperObject.getPraiseUrlPrefix(), messageInfoListener);
                    return result;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Records a click statistic and checks the peer, then builds an image message from the emotion
     * parameters with bracketed push text. It returns true once the message is handed off. It
     * returns false, without sending, when the media id does not parse and no auth id string was
     * given. It also returns false after redirecting to sendPictureByUrl, and when an exception
     * occurs after the peer check.
     */
    public boolean sendEmotionMessage(String packageId, long emotionId, int ePhotoType, String emotionMediaId, String emotionAuthMediaId, String praiseUuid, String emotionName, int praiseType, String praiseUrlPrefix, MessageInfoListener messageInfoListener) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69453")) {
            return ((Boolean)change.ipc$dispatch("69453", new Object[]{this, packageId, emotionId, ePhotoType, emotionMediaId, emotionAuthMediaId, praiseUuid, emotionName, praiseType, praiseUrlPrefix, messageInfoListener})).booleanValue();
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("packagename", packageId);
            param.put("emotionid", Long.toString(emotionId));
            DoraemonTools.getStatistics().ctrlClicked("chat_emoji_send_click", param);
            this.doValidPeer();

            try {
                MediaId emotionMedia = MediaIdUtils.parse2MediaIdObject(emotionMediaId);
                MediaId emotionLocalPath = MediaIdUtils.parse2MediaIdObject(emotionAuthMediaId);
                String emotionKey = null;
                // emotionKey is null here, so this test returns false exactly when the media id
                // does not parse and the auth id string is null.
                if(emotionMedia == null && emotionAuthMediaId == null && TextUtils.isEmpty(emotionKey)) {
                    return false;
                }

                // With a null path, isLargeLocalFile is true only when both ids failed to parse.
                // The media id string is then sent as a plain picture URL, and this method still
                // returns false although a message was sent.
                if(this.isLargeLocalFile(emotionMedia, emotionLocalPath, (String)null)) {
                    this.sendPictureByUrl(emotionMediaId);
                    return false;
                }

                HashMap<String, String> param1 = new HashMap<>();
                param1.put("p_id", String.valueOf(packageId));
                param1.put("e_id", String.valueOf(emotionId));
                param1.put("p_type", String.valueOf(ePhotoType));
                // Praise keys are added only for package -10: pr_uuid and pr_url when they are
                // non-empty, and pr_type in every such case.
                if(ConvertVoUtil.toLong(packageId) == -10L) {
                    if(!TextUtils.isEmpty(praiseUuid)) {
                        param1.put("pr_uuid", praiseUuid);
                    }

                    param1.put("pr_type", String.valueOf(praiseType));
                    if(!TextUtils.isEmpty(praiseUrlPrefix)) {
                        param1.put("pr_url", praiseUrlPrefix);
                    }
                }

                if(!TextUtils.isEmpty(emotionName)) {
                    param1.put("p_name", emotionName);
                }

                // An empty name falls back to 表情, so the XPN push text below is attached to every
                // message built here.
                String key = TextUtils.isEmpty(emotionName)?"表情":emotionName;
                Message msg = IMEngine.getIMService(MessageBuilder.class).buildImageMessage(emotionMediaId, emotionAuthMediaId, null, 0L, 1, 0, param1);
                if(!TextUtils.isEmpty(key)) {
                    XPNInfo info = new XPNInfo();
                    info.msgText = StringUtils.getAppendString(new String[]{"[", key, "]"});
                    msg = IMEngine.getIMService(MessageBuilder.class).appendAttributes(msg, info);
                }

                if(messageInfoListener != null) {
                    messageInfoListener.onMessageLocalIdGenerated(msg.localId());
                }

                this.sendMessage(msg, false, emotionMediaId);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * On the main thread the work moves to a new named thread, so that sendLocalFile's file
     * inspection and message building do not run on the main thread; off the main thread it runs
     * inline. Either way the boolean result is dropped, so a failure is visible only through the
     * empty-file toast.
     */
    public final void sendLocalFileThroughSpace(final String filePath, final boolean auto) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69470")) {
            change.ipc$dispatch("69470", new Object[]{this, filePath, auto});
        } else if(Looper.getMainLooper() == Looper.myLooper()) {
            AndTools.createThread("ChatMessageSender.sendLocalFileThroughSpace").start(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change1 = $ipChange;
                    if(AndroidInstantRuntime.support(change1, "69374")) {
                        change1.ipc$dispatch("69374", new Object[]{this});
                    } else {
                        ChatMessageSender.this.sendLocalFile(filePath, auto);
                    }
                }
            });
        } else {
            this.sendLocalFile(filePath, auto);
        }
    }

    /**
     * The boolean named needNextTag fills the isPolling slot, and the tag flag is passed as false,
     * so this overload never asks for a private tag.
     */
    public void sendMessage(Message msg, boolean needNextTag, String localPath) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69481")) {
            change.ipc$dispatch("69481", new Object[]{this, msg, needNextTag, localPath});
        } else {
            this.sendMessageWithOptions(msg, needNextTag, false, localPath);
        }
    }

    /**
     * Builds an image message straight from the URL, with null, 0L, 0 and 0 as the remaining
     * builder arguments. It reports the local id and sends with the URL itself as localPath. No
     * peer check is made; returns false only for an empty URL.
     */
    public final boolean sendPictureByUrl(String resourceUrl, MessageInfoListener messageInfoListener) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69514")) {
            return ((Boolean)change.ipc$dispatch("69514", new Object[]{this, resourceUrl, messageInfoListener})).booleanValue();
        } else if(TextUtils.isEmpty(resourceUrl)) {
            return false;
        } else {
            Message msg = IMEngine.getIMService(MessageBuilder.class).buildImageMessage(resourceUrl, null, 0L, 0, 0);
            if(messageInfoListener != null) {
                messageInfoListener.onMessageLocalIdGenerated(msg.localId());
            }

            this.sendMessage(msg, false, resourceUrl);
            return true;
        }
    }

    /**
     * The peer is checked before the empty test, so an invalid peer throws even for empty text.
     * Line endings are normalised before building, and the at-open-id map goes into
     * buildTextMessage. Extensions flow through sendWithExtension, and needNextTag reaches the tag
     * slot, so onSuccess sets the timing tag when it is true.
     */
    public final boolean sendText(String text, Map<Long, String> atOpenIds, Map<String, String> extensions, boolean needNextTag) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69518")) {
            return ((Boolean)change.ipc$dispatch("69518", new Object[]{this, text, atOpenIds, extensions, needNextTag})).booleanValue();
        } else {
            this.doValidPeer();
            if(TextUtils.isEmpty(text)) {
                return false;
            } else {
                text = this.normalizeNewlines(text);
                Message msg = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(text, atOpenIds);
                this.sendWithExtension(msg, extensions, needNextTag);
                return true;
            }
        }
    }

    /**
     * Sends a data object as a custom message whose type is chosen by its class. SpaceDo uses its
     * spaceType, or 500 when that is 0; SpaceLinkDo uses 504; NamecardDo 600; AnnounceMessageDo
     * 700; OADo 300 when msgType is 300 and 301 otherwise; MiniAppDo 10000. The object is
     * flattened by DoUtils.Do2StringMap into the payload. A null or any other object sends and
     * reports nothing. No peer check is made here.
     */
    public void sendThirdPartyMsg(Object obj, int msgType, String urlType) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69525")) {
            change.ipc$dispatch("69525", new Object[]{this, obj, msgType, urlType});
        } else {
            if(TextUtils.isEmpty(urlType)) {
                urlType = "url";
            }

            Message message;
            MessageSendInfo info;
            MessageContent.CustomMessageContent content;
            // The instanceof tests run in order and the first match wins. SpaceDo types 500 to 503
            // later take the DDSpaceFileUploader route in dispatchSend, while 504 and the rest use
            // the plain sendTo.
            if(obj instanceof SpaceDo) {
                SpaceDo spaceDo = (SpaceDo)obj;
                int format2 = spaceDo.spaceType == 0?500:spaceDo.spaceType;
                content = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(format2, format2, urlType, 0L, DoUtils.Do2StringMap(spaceDo));
                message = IMEngine.getIMService(MessageBuilder.class).buildMessage(content);
                info = new MessageSendInfo();
                this.sendMessage(IMEngine.getIMService(MessageBuilder.class).appendAttributes(message, info), false, false);
            } else if(obj instanceof SpaceLinkDo) {
                SpaceLinkDo spaceLinkDo = (SpaceLinkDo)obj;
                content = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(504, 504, urlType, 0L, DoUtils.Do2StringMap(spaceLinkDo));
                message = IMEngine.getIMService(MessageBuilder.class).buildMessage(content);
                info = new MessageSendInfo();
                this.sendMessage(IMEngine.getIMService(MessageBuilder.class).appendAttributes(message, info), false, false);
            } else if(obj instanceof NamecardDo) {
                NamecardDo namecardDo = (NamecardDo)obj;
                content = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(600, 600, urlType, 0L, DoUtils.Do2StringMap(namecardDo));
                message = IMEngine.getIMService(MessageBuilder.class).buildMessage(content);
                info = new MessageSendInfo();
                // Name cards use XPN template 3 in a group and 2 otherwise; the other kinds carry
                // an empty MessageSendInfo or none at all.
                if(this.isGroupChat()) {
                    info.xpnInfo = new XPNInfo();
                    info.xpnInfo.templateId = 3;
                } else {
                    info.xpnInfo = new XPNInfo();
                    info.xpnInfo.templateId = 2;
                }

                this.sendMessage(IMEngine.getIMService(MessageBuilder.class).appendAttributes(message, info), false, false);
            } else if(obj instanceof AnnounceMessageDo) {
                AnnounceMessageDo announceDo = (AnnounceMessageDo)obj;
                content = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(700, 700, urlType, 0L, DoUtils.Do2StringMap(announceDo));
                message = IMEngine.getIMService(MessageBuilder.class).buildMessage(content);
                this.sendMessage(message, false, false);
            } else if(obj instanceof OADo) {
                OADo oaDo = (OADo)obj;
                int oaType;
                if(msgType == 300) {
                    oaType = 300;
                } else {
                    oaType = 301;
                }

                MessageContent.CustomMessageContent oaContent = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(oaType, oaType, urlType, 0L, DoUtils.Do2StringMap(oaDo));
                Message oaMessage = IMEngine.getIMService(MessageBuilder.class).buildMessage(oaContent);
                this.sendMessage(oaMessage, false, false);
            } else if(obj instanceof MiniAppDo) {
                MiniAppDo miniAppDo = (MiniAppDo)obj;
                //小程序消息兼容
                MessageUtils.checkFillMiniAppDo(miniAppDo);
                // checkFillMiniAppDo runs before flattening, so whatever it fills in is part of
                // the payload.
                MessageContent.CustomMessageContent miniAppContent = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(10000, 10000, urlType, 0L, DoUtils.Do2StringMap(miniAppDo));
                Message msg = IMEngine.getIMService(MessageBuilder.class).buildMessage(miniAppContent);
                MessageSendInfo info1 = new MessageSendInfo();
                this.sendMessage(IMEngine.getIMService(MessageBuilder.class).appendAttributes(msg, info1), false, false);
            }

        }
    }

    /**
     * Needs a local path or a media id; otherwise it toasts and returns false, and only after that
     * can an invalid peer throw. videoSize is divided by 1000 and floored: 15600 gives 15, which
     * is both reported in the duration statistic and passed to buildVideoMessage. XPN template 8
     * is used in a group and 7 otherwise. Auto-delete is on, so the local video and cover are
     * removed after onProgress caches them at 100.
     */
    public final boolean sendVideo(String localVideoPath, String mediaId, long uploadTime, long videoSize, int duration, int autoDeleteTime, long videoQuality, String localCoverUrl, String coverUrl) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69544")) {
            boolean result = ((Boolean)change.ipc$dispatch("69544", new Object[]{this, localVideoPath, mediaId, uploadTime, videoSize, duration, autoDeleteTime, videoQuality, localCoverUrl, coverUrl})).booleanValue();
            return result;
        } else if(TextUtils.isEmpty(localVideoPath) && TextUtils.isEmpty(mediaId)) {
            AndTools.showToast(R.string.dt_im_video_url_null);
            return false;
        } else {
            this.doValidPeer();
            long videoTimeSec = (long)Math.floor((double)videoSize / 1000.0D);
            Map<String, String> param = new HashMap<>();
            param.put("duration", Long.toString(videoTimeSec));
            DoraemonTools.getStatistics().ctrlClicked("chat_shortvideo_duration_click", param);
            Message msg = IMEngine.getIMService(MessageBuilder.class).buildVideoMessage(localVideoPath, mediaId, uploadTime, "", videoTimeSec, duration, autoDeleteTime, "mp4", videoQuality, localCoverUrl, coverUrl);
            MessageSendInfo info = new MessageSendInfo();
            if(this.isGroupChat()) {
                info.xpnInfo = new XPNInfo();
                info.xpnInfo.templateId = 8;
            } else {
                info.xpnInfo = new XPNInfo();
                info.xpnInfo.templateId = 7;
            }

            this.dispatchSend(IMEngine.getIMService(MessageBuilder.class).appendAttributes(msg, info), false, false, localVideoPath, localCoverUrl, true);
            return true;
        }
    }

    /**
     * Writes img to a share-cache file and sends the link with that path, or with null when img is
     * null or cannot be decoded.
     */
    public final boolean sendLink(String coverUrl, String title, String jumpUrl, byte[] img, boolean needNextTag) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69468")?((Boolean)change.ipc$dispatch("69468", new Object[]{this, coverUrl, title, jumpUrl, img, needNextTag})).booleanValue():this.sendLink(coverUrl, title, jumpUrl, this.saveBitmapToTempFile(img), needNextTag);
    }

    /**
     * Arguments pass by position: the parameter named needNextTag fills the callee's isPolling
     * slot, and the one named isPolling fills the tag slot. Callers in this class pass (false,
     * false) or (false, needNextTag), so the second boolean is what turns the timing tag on.
     */
    public void sendMessage(Message msg, boolean needNextTag, boolean isPolling) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "69483")) {
            change.ipc$dispatch("69483", new Object[]{this, msg, needNextTag, isPolling});
        } else {
            this.sendMessageWithOptions(msg, needNextTag, isPolling, (String)null);
        }
    }

    /**
     * No extensions and no tag.
     */
    public final boolean sendText(String text, Map<Long, String> atOpenIds) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69519")?((Boolean)change.ipc$dispatch("69519", new Object[]{this, text, atOpenIds})).booleanValue():this.sendText(text, atOpenIds, (Map<String, String>)null);
    }

    /**
     * Passes false for needNextTag, so no timing tag is set.
     */
    public final boolean sendText(String text, Map<Long, String> atOpenIds, Map<String, String> extensions) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69522")?((Boolean)change.ipc$dispatch("69522", new Object[]{this, text, atOpenIds, extensions})).booleanValue():this.sendText(text, atOpenIds, extensions, false);
    }

    /**
     * Passes null praise uuid, name and URL prefix with praise type 0; those keys are written only
     * for package -10 anyway.
     */
    public boolean sendEmotionMessage(String packageId, long emotionId, int ePhotoType, String mediaId, String emotionAuthMediaId, MessageInfoListener messageInfoListener) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "69459")?((Boolean)change.ipc$dispatch("69459", new Object[]{this, packageId, emotionId, ePhotoType, mediaId, emotionAuthMediaId, messageInfoListener})).booleanValue():this.sendEmotionMessage(packageId, emotionId, ePhotoType, mediaId, emotionAuthMediaId, (String)null, (String)null, 0, (String)null, messageInfoListener);
    }

    /** Sends a link: its page URL, title, text and preview picture. */
    public final boolean sendLinkMessage(String url, String title, String text, String picUrl, boolean needNextTag) {
        // Unlike every other method here, it has no $ipChange check. url is the URL tested for
        // comment support, and no local picture is passed, so onProgress does no cache copy for
        // this message.
        return this.sendBuiltMessage(IMEngine.getIMService(MessageBuilder.class).buildLinkedMessage(url, title, text, picUrl), url, null, needNextTag);
    }

    /** What a caller hears of one sender's sends. */
    public interface SendCallback {
        /**
         * Called by the send callback after the chat listener's onFailed, with IMEngine's error
         * code and message.
         */
        void onException(Message msg, String code, String info);

        /**
         * Called after the chat listener's onSuccess, and only for a non-null message with
         * non-null content.
         */
        void onSuccess(Message msg);

        void onProgress(Message msg, int progress);
    }

    /**
     * Receives each outcome before sendCallback does. onProgress here is fed only for space-file
     * types 500 to 502 and for video types 202 and 254, and only with values below 100.
     */
    public interface ChatSenderListener {
        void onFailed(Message msg, String errorCode, String errorMessage);

        void onProgress(Message msg, int progress);

        void onSuccess(Message msg);
    }
}
