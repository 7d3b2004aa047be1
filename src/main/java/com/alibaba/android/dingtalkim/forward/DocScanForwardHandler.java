/*
 * Sends the output of a document scan to one chosen conversation. Images go out as picture
 * messages followed by a text message, and a PDF is uploaded to cloud space and forwarded as a
 * space-file message followed by text. The constructor reads a DocScanForwardExtra from the
 * bundle, and paramInvalidate checks that the chosen type carries its paths.
 * share2SingleConversationImpl then dispatches by type to sendImageMessage or
 * sendSpaceFileMessage. Both paths run their sending on a worker thread group limited to one task
 * at a time, share one progress dialog, and call finish when the last item reports back, which
 * dismisses the dialog and closes the activity.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.forward.extra.DocScanForwardExtra;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.dingtalk.cspacebase.SpaceUploadListener;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileUploadParam;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.doclens.DocFileType;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.LinkedList;
import java.util.List;

public class DocScanForwardHandler extends BaseForwardHandler implements IParseForwardExtra<DocScanForwardExtra> {
    /**
     * When AndroidInstantRuntime.support accepts this for a method's key, that method passes its
     * arguments to ipc$dispatch and returns its result instead of running its own body; every
     * method here starts with this check.
     */
    private static transient IpChange $ipChange;
    /**
     * Pictures still waiting for a send callback. sendImageMessage sets it to the list size, and
     * every success or failure callback subtracts one; the handler finishes at zero or below.
     * Example: 3 pictures give 3, 2, 1, 0, and the third callback finishes.
     */
    private int mNonSendCount;
    /**
     * Created on the first send and reused afterwards; finish dismisses it only when it is
     * showing.
     */
    private DDProgressDialog mProgressDialog;
    /**
     * Set by parseIntentExtra; it stays null when the bundle is null or holds no value under the
     * key, and paramInvalidate then reports the parameters as invalid.
     */
    private DocScanForwardExtra mDocScanForwardExtra;

    public DocScanForwardHandler(Bundle extras) {
        parseIntentExtra(extras);
    }

    /**
     * Each call takes a new thread artifact but joins the group named after ChatMsgActivity with
     * group concurrency 1, so tasks started from here run one after another rather than in
     * parallel.
     */
    private com.alibaba.doraemon.threadpool.Thread createThread() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65313")) {
            return (com.alibaba.doraemon.threadpool.Thread) ipChange.ipc$dispatch("65313", new Object[]{this});
        }
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(ChatMsgActivity.class.getSimpleName());
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.IMMEDIATE);
        return thread;
    }

    /**
     * Reached from the empty-input, last-callback and last-upload paths. It checks that the
     * activity is non-null and still active before finishing it, so a callback arriving after the
     * screen has gone does not finish it again.
     */
    final void finish(Activity activity) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "65320")) {
            if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
                this.mProgressDialog.dismiss();
            }
            if (activity != null && AndTools.isActivityActive(activity)) {
                activity.finish();
            }
        } else {
            ipChange.ipc$dispatch("65320", new Object[]{this, activity});
        }
    }

    /**
     * Null or empty picture lists finish at once and send nothing. Otherwise it registers one
     * listener on a single sender for the conversation, then queues on the worker thread every
     * picture in list order and, after them, the append text.
     */
    private void sendImageMessage(final DingtalkBaseActivity activity, Conversation conversation, final String appendInfo, final List<String> pictures) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65338")) {
            ipChange.ipc$dispatch("65338", new Object[]{this, activity, conversation, appendInfo, pictures});
        } else if (pictures == null || pictures.isEmpty()) {
            finish(activity);
        } else {
            // The dialog is shown only when it is created here; unlike the space-file path, an
            // existing dialog is not shown again.
            if (this.mProgressDialog == null) {
                this.mProgressDialog = new DDProgressDialog(activity);
                this.mProgressDialog.show();
            }
            // The count is set before the worker starts sending, so every callback decrements from
            // the full size.
            this.mNonSendCount = pictures.size();
            final ChatMessageSender sender = new ChatMessageSender(conversation);
            sender.setChatSenderListener(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ChatMessageSender.ChatSenderListener() {
                private static transient IpChange $ipChange;

                public void onSuccess(Message message) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "65275")) {
                        ipChange.ipc$dispatch("65275", new Object[]{this, message});
                        return;
                    }
                    DocScanForwardHandler docScanForwardHandler = DocScanForwardHandler.this;
                    docScanForwardHandler.mNonSendCount = docScanForwardHandler.mNonSendCount - 1;
                    // The success toast appears only when the final callback is a success.
                    // Example: with 2 pictures, a success followed by a failure drops the count 2,
                    // 1, 0 and finishes through onFailed without that toast.
                    if (DocScanForwardHandler.this.mNonSendCount <= 0) {
                        AndTools.showToast(R.string.share_success);
                        DocScanForwardHandler.this.finish(activity);
                    }
                }

                public void onProgress(Message message, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "65269")) {
                        ipChange.ipc$dispatch("65269", new Object[]{this, message, Integer.valueOf(progress)});
                    }
                }

                public void onFailed(Message message, String errorCode, String msg) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "65267")) {
                        ipChange.ipc$dispatch("65267", new Object[]{this, message, errorCode, msg});
                        return;
                    }
                    AndTools.showErrorToast(errorCode, msg);
                    TraceUtils.trace("im", "DocScanForwardHandler", StringUtils.getAppendString("send Image failed : ", msg));
                    // Failures also decrement, so a picture that fails still counts toward
                    // finishing rather than leaving the dialog open.
                    DocScanForwardHandler.this.mNonSendCount = DocScanForwardHandler.this.mNonSendCount - 1;
                    if (DocScanForwardHandler.this.mNonSendCount <= 0) {
                        DocScanForwardHandler.this.finish(activity);
                    }
                }
            }, ChatMessageSender.ChatSenderListener.class, activity));
            createThread().start(new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "65282")) {
                        ipChange.ipc$dispatch("65282", new Object[]{this});
                    } else if (pictures != null && !pictures.isEmpty()) {
                        for (String mPath : pictures) {
                            sender.sendPicture(mPath, null, 1);
                        }
                        sender.sendText(appendInfo, null);
                    }
                }
            });
        }
    }

    /**
     * An empty or null file list shows a file-not-found toast and finishes. Otherwise the files
     * are uploaded one at a time: each result callback either schedules the next upload 300 ms
     * later on the main looper, reusing the same listener, or, once none remain, sends the append
     * text and finishes.
     */
    private void sendSpaceFileMessage(final DingtalkBaseActivity activity, final Conversation conversation, final String appendInfo, List<String> files) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65342")) {
            ipChange.ipc$dispatch("65342", new Object[]{this, activity, conversation, appendInfo, files});
        } else if (files == null || files.isEmpty()) {
            AndTools.showToast(DingtalkBase.getInstance().getApplication().getString(R.string.file_upload_error_not_found));
            finish(activity);
        } else {
            if (this.mProgressDialog == null) {
                this.mProgressDialog = new DDProgressDialog(activity);
                this.mProgressDialog.setMessage(DingtalkBase.getInstance().getApplication().getString(R.string.msg_space_uploading));
            }
            // Unlike the image path, show is called here even when the dialog already existed.
            this.mProgressDialog.show();
            com.alibaba.doraemon.threadpool.Thread thread = createThread();
            thread.setPriority(Priority.IMMEDIATE);
            thread.start(new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "65260")) {
                        ipChange.ipc$dispatch("65260", new Object[]{this});
                        return;
                    }
                    // Copying into a LinkedList lets the chain take files from the head without
                    // changing the caller's list, so uploads follow the caller's order.
                    final LinkedList fileList = new LinkedList<>(files);
                    SpaceFileUploadParam param = new SpaceFileUploadParam();
                    // The earlier check guarantees at least one entry, so this first remove does
                    // not fail.
                    param.setLocalPath((String) fileList.remove());
                    param.setTargetConversation(conversation);
                    param.setNeedThumbnail(true);
                    // The first upload uses the listener wrapped by DoraemonTools.newCallback with
                    // the activity. The chained uploads pass the listener object itself, captured
                    // as this.
                    SpaceInterface.getInterfaceImpl().uploadFile2Space(activity, param, DoraemonTools.newCallback(new SpaceUploadListener() {
                        private static transient IpChange $ipChange;

                        public void onSuccess(SpaceDo data) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "65248")) {
                                ipChange.ipc$dispatch("65248", new Object[]{this, data});
                                return;
                            }
                            TraceUtils.trace("im", "DocScanForwardHandler", "uploadFile2Space onSuccess time:" + System.currentTimeMillis());
                            try {
                                if (data != null) {
                                    // privateTag is cleared on the returned entry before a
                                    // SpaceForwardHandler is built around it to send the space
                                    // message.
                                    data.privateTag = 0;
                                    SpaceForwardHandler forwardHandler = new SpaceForwardHandler(false, null, null, false, data, 0, 0);
                                    // An empty remaining list means this result belongs to the
                                    // last file; only then is true passed as the third argument to
                                    // sendSpaceMessage.
                                    if (fileList.size() == 0) {
                                        forwardHandler.sendSpaceMessage(activity, conversation, true, null, false);
                                        DocScanForwardHandler.this.sendText(new ChatMessageSender(conversation), appendInfo);
                                    } else {
                                        forwardHandler.sendSpaceMessage(activity, conversation, false, null, false);
                                    }
                                }
                                // When no files remain, the text is sent and the handler finishes;
                                // otherwise the next upload is scheduled.
                                if (fileList.size() == 0) {
                                    DocScanForwardHandler.this.sendText(new ChatMessageSender(conversation), appendInfo);
                                    DocScanForwardHandler.this.finish(activity);
                                } else {
                                    final SpaceUploadListener spaceUploadListener = this;
                                    MainLooperHandler.instance().postDelayed(new Runnable() {
                                        private static transient IpChange $ipChange;

                                        public void run() {
                                            IpChange ipChange = $ipChange;
                                            if (AndroidInstantRuntime.support(ipChange, "65212")) {
                                                ipChange.ipc$dispatch("65212", new Object[]{this});
                                                return;
                                            }
                                            // Checked again after the delay, because the activity
                                            // may have closed or the list may have emptied in the
                                            // meantime; if either holds, the chain ends here
                                            // without calling finish.
                                            if (AndTools.isActivityActive(activity) && fileList.size() > 0) {
                                                SpaceFileUploadParam param = new SpaceFileUploadParam();
                                                param.setLocalPath((String) fileList.remove());
                                                param.setTargetConversation(conversation);
                                                param.setNeedThumbnail(true);
                                                SpaceInterface.getInterfaceImpl().uploadFile2Space(activity, param, spaceUploadListener);
                                            }
                                        }
                                    }, 300);
                                }
                            } catch (Exception e) {
                                // The exception is traced, and the text and finish steps run only
                                // when no files remain.
                                TraceUtils.trace("im", "MsgForward", StringUtils.getAppendString("MsgForward upload exception ", e.getMessage()));
                                if (fileList.size() == 0) {
                                    DocScanForwardHandler.this.sendText(new ChatMessageSender(conversation), appendInfo);
                                    DocScanForwardHandler.this.finish(activity);
                                }
                            }
                        }

                        public void onError(String errorCode, String errorInfo) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "65234")) {
                                ipChange.ipc$dispatch("65234", new Object[]{this, errorCode, errorInfo});
                                return;
                            }
                            TraceUtils.trace("im", "MsgForward", "uploadFile2Space onFailed time:" + System.currentTimeMillis());
                            try {
                                // An empty error code shows errorInfo as a plain toast; otherwise
                                // both are passed to the error toast.
                                if (TextUtils.isEmpty(errorCode)) {
                                    AndTools.showToast(errorInfo);
                                } else {
                                    AndTools.showErrorToast(errorCode, errorInfo);
                                }
                                // A failed file is skipped and the chain continues with the next
                                // one. Example: a single PDF whose upload fails leaves the list
                                // empty, so the text is still sent and the handler finishes.
                                if (fileList.size() != 0) {
                                    final SpaceUploadListener spaceUploadListener = this;
                                    MainLooperHandler.instance().postDelayed(new Runnable() {
                                        private static transient IpChange $ipChange;

                                        public void run() {
                                            IpChange ipChange = $ipChange;
                                            if (AndroidInstantRuntime.support(ipChange, "65218")) {
                                                ipChange.ipc$dispatch("65218", new Object[]{this});
                                                return;
                                            }
                                            if (AndTools.isActivityActive(activity) && fileList.size() > 0) {
                                                SpaceFileUploadParam param = new SpaceFileUploadParam();
                                                param.setLocalPath((String) fileList.remove());
                                                param.setTargetConversation(conversation);
                                                param.setNeedThumbnail(true);
                                                SpaceInterface.getInterfaceImpl().uploadFile2Space(activity, param, spaceUploadListener);
                                            }
                                        }
                                    }, 300);
                                    return;
                                }
                                DocScanForwardHandler.this.sendText(new ChatMessageSender(conversation), appendInfo);
                                DocScanForwardHandler.this.finish(activity);
                            } catch (Exception e) {
                                TraceUtils.trace("im", "MsgForward", StringUtils.getAppendString("MsgForward upload exception ", e.getMessage()));
                                if (fileList.size() == 0) {
                                    DocScanForwardHandler.this.sendText(new ChatMessageSender(conversation), appendInfo);
                                    DocScanForwardHandler.this.finish(activity);
                                }
                            }
                        }

                        // Upload progress is ignored here; only the dispatch hook can act on it.
                        public void onProgress(long percentage, long kbPerSecond) {
                            IpChange ipChange = $ipChange;
                            if (!AndroidInstantRuntime.support(ipChange, "65242")) {
                                return;
                            }
                            ipChange.ipc$dispatch("65242", new Object[]{this, Long.valueOf(percentage), Long.valueOf(kbPerSecond)});
                        }
                    }, SpaceUploadListener.class, activity));
                }
            });
        }
    }

    /**
     * Returns true when the parameters are unusable. A null extra fails, an IMAGE type needs a
     * non-empty path list, a PDF type needs a non-empty PDF path, and any other type falls back to
     * the base class check.
     */
    @Override
    protected boolean paramInvalidate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65329")) {
            return ((Boolean) ipChange.ipc$dispatch("65329", new Object[]{this})).booleanValue();
        }
        if (this.mDocScanForwardExtra == null) {
            return true;
        }
        if (this.mDocScanForwardExtra.getType() == DocFileType.IMAGE) {
            if (this.mDocScanForwardExtra.getDocImagePath() == null || this.mDocScanForwardExtra.getDocImagePath().isEmpty()) {
                return true;
            }
            return false;
        } else if (this.mDocScanForwardExtra.getType() == DocFileType.PDF) {
            return TextUtils.isEmpty(this.mDocScanForwardExtra.getDocPdfPath());
        } else {
            return super.paramInvalidate();
        }
    }

    /**
     * Does nothing when the extra, the conversation or the activity is null. It passes the
     * inherited mAppendInfo field, not the appendInfo argument, to both send methods.
     */
    @Override
    protected void share2SingleConversationImpl(DingtalkBaseActivity activity, DingtalkConversation conv, String appendInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65349")) {
            ipChange.ipc$dispatch("65349", new Object[]{this, activity, conv, appendInfo});
        } else if (this.mDocScanForwardExtra != null && conv != null && activity != null) {
            switch (this.mDocScanForwardExtra.getType()) {
                case IMAGE:
                    sendImageMessage(activity, conv.mConversation, this.mAppendInfo, this.mDocScanForwardExtra.getDocImagePath());
                    return;
                case PDF:
                    // A PDF is wrapped in a one-element list so that it can use the sequential
                    // upload chain. An empty path, like any type other than IMAGE or PDF, returns
                    // without sending anything and without finishing.
                    if (!TextUtils.isEmpty(this.mDocScanForwardExtra.getDocPdfPath())) {
                        List<String> files = new LinkedList<>();
                        files.add(this.mDocScanForwardExtra.getDocPdfPath());
                        sendSpaceFileMessage(activity, conv.mConversation, this.mAppendInfo, files);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * A null bundle returns null and leaves the stored extra unchanged; otherwise the field is
     * replaced with whatever is stored under the key, which may be null.
     */
    @Override
    public DocScanForwardExtra parseIntentExtra(Bundle extra) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65334")) {
            return (DocScanForwardExtra) ipChange.ipc$dispatch("65334", new Object[]{this, extra});
        } else if (extra == null) {
            return null;
        } else {
            this.mDocScanForwardExtra = (DocScanForwardExtra) extra.getSerializable("intent_key_forward_doclens_extra");
            return this.mDocScanForwardExtra;
        }
    }

    /**
     * Returns false, so this handler takes one target conversation per share.
     */
    @Override
    public boolean isSupportMultiple() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65325")) {
            return ((Boolean) ipChange.ipc$dispatch("65325", new Object[]{this})).booleanValue();
        }
        return false;
    }
}
