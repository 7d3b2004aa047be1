/*
 * Sends content shared into the app (a link, text, images or files) to chosen conversations,
 * branching on mShareType throughout. A share to one conversation enters through
 * share2SingleConversationImpl and shareDialog. Types 1 and 3 are handed to
 * ForwardUtils.share2Conversations, whose per-conversation sends arrive in send2ConversationsImpl.
 * Types 2 and 4 show a confirmation dialog whose positive click calls shareMessage. getFilePath
 * turns shared uris into local paths and may copy content into a temp directory; that directory is
 * also emptied by a cleanup thread the constructor starts, and both take a lock on the handler.
 * Sends run on single-concurrency worker threads from createThread and report back through
 * checkComplete, toasts posted to the main looper, or a chain of uploads.
 */
package com.alibaba.android.dingtalkim.forward;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.file.LocalContactUtils;
import com.alibaba.android.dingtalkim.file.ShareFileUtils;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.utils.IMLogUtil;
import com.alibaba.dingtalk.cspacebase.SpaceUploadListener;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileUploadParam;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Forward handler for externally shared content. It holds every share parameter given to the
 * constructor and picks the send path from mShareType: 1 link, 2 text, 3 image, 4 file, matching
 * the constants below.
 */
public class ShareTypeForwardHandler extends BaseForwardHandler {
    /**
     * Static hook checked at the top of every method here: when AndroidInstantRuntime.support
     * reports the method's key, the call and its arguments are handed to ipc$dispatch and the
     * normal body is skipped, returning the hook's result where the method has one.
     */
    private static transient IpChange $ipChange;
    /**
     * Same size as the 8192-byte pooled buffer that copyContentUriToCustomFile takes from
     * ByteArrayPool.
     */
    public static final int BUFFER_SIZE         = 8192;
    /**
     * Share-type codes stored in mShareType. The methods below compare mShareType against the
     * literal values 1 to 4, so a change to a constant here does not change their branches.
     */
    private static final int SHARE_FILE_TYPE    = 4;
    private static final int SHARE_IMAGE_TYPE   = 3;
    private static final int SHARE_LINK_TYPE    = 1;
    protected static final int SHARE_TEXT_TYPE      = 2;
    /**
     * Created on the first file share and reused by later calls; upload callbacks dismiss it after
     * the last file or when no file resolves.
     */
    transient      DDProgressDialog  mProgressDialog;
    /**
     * Directory for temporary copies of shared content. The constructor's cleanup thread and
     * getFilePathByUri each fill it lazily from ShareFileUtils.getTempFileDir, and deletion and
     * copying into it both hold the handler's monitor.
     */
    private String                   mShareTempFileDir;
    /**
     * Own list: the constructor copies the caller's image uris into it, so later changes to the
     * caller's list are not seen here.
     */
    private ArrayList<Uri>           mShareImageUriList = new ArrayList<>();
    /**
     * Uris of files to upload for a type 4 share, read by sendSpaceFileMessage on its worker
     * thread.
     */
    ArrayList<Uri>            mShareFileUris     = new ArrayList<>();
    /**
     * Passed unchanged to each SpaceForwardHandler created after a file upload succeeds.
     */
    Message                   mSrcMessage;
    /**
     * Copied onto every uploaded SpaceDo and passed to SpaceForwardHandler together with
     * mChooseOrientation.
     */
    int                       mFilePrivateTag;
    int                       mChooseOrientation;
    private int     mShareType;
    private String  mShareText;
    /**
     * When true, a "text/x-vcard" uri is copied to a .vcf file, and text and file shares call
     * navigator2Home after sending.
     */
    boolean         mFromSystemShare;
    /**
     * Local path of one image, used only when mShareImageUriList is empty; it must exist on disk
     * to be sent.
     */
    private String  mShareSingleImage;
    /**
     * Only the value "text/x-vcard" changes behaviour, and only together with mFromSystemShare.
     */
    private String  mFromSystemShareMime;
    /**
     * Text content forwarded with each uploaded file through SpaceForwardHandler.
     */
    String          mDingTextContent;
    private String  mShareUrl;
    private String  mSharePicUrl;
    private String  mShareTitle;

    /**
     * Stores every share parameter; image and file lists are copied only when non-null and
     * non-empty, otherwise the empty lists stay. As a side effect it starts a background thread
     * that empties the temp directory, so copies left from an earlier share are removed while this
     * one is prepared.
     */
    public ShareTypeForwardHandler(Message message, int filePrivateTag, int chooseOrientation, int shareType, ArrayList<Uri> imageUris, ArrayList<Uri> fileUris, String text, boolean fromSystemShare, String shareSingleImage, String fromSystemShareMime, String dingTextContent, String shareUrl, String sharePicUrl, String shareTitle) {
        this.mSrcMessage = message;
        this.mFilePrivateTag = filePrivateTag;
        this.mChooseOrientation = chooseOrientation;
        this.mShareType = shareType;
        if (imageUris != null && !imageUris.isEmpty()) {
            this.mShareImageUriList.addAll(imageUris);
        }
        if (fileUris != null && !fileUris.isEmpty()) {
            this.mShareFileUris.addAll(fileUris);
        }
        this.mShareText = text;
        this.mFromSystemShare = fromSystemShare;
        this.mShareSingleImage = shareSingleImage;
        this.mFromSystemShareMime = fromSystemShareMime;
        this.mDingTextContent = dingTextContent;
        this.mShareUrl = shareUrl;
        this.mSharePicUrl = sharePicUrl;
        this.mShareTitle = shareTitle;
        // Runs concurrently with whatever the caller does next. Deleting while holding the
        // handler's monitor keeps the deletion from overlapping a copy that getFilePathByUri makes
        // into the same directory.
        AndTools.createThread("deleteTempFile").start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66269")) {
                    ipChange.ipc$dispatch("66269", new Object[]{this});
                    return;
                }
                if (TextUtils.isEmpty(ShareTypeForwardHandler.this.mShareTempFileDir)) {
                    ShareTypeForwardHandler.this.mShareTempFileDir = ShareFileUtils.getTempFileDir();
                }
                synchronized (ShareTypeForwardHandler.this) {
                    FileUtil.deleteAll(new File(ShareTypeForwardHandler.this.mShareTempFileDir));
                }
            }
        });
    }

    // Copies the shared content into a new .vcf file; returns its path, or null on an I/O failure.
    private String copyContentUriToCustomFile(Uri fileUri, boolean isVcardFile) {
        // The .vcf file is named from the contact name read from the vCard when isVcardFile is
        // true; with false, or when no name is found, the localized default contact name is used.
        // A null uri returns null before any file is created.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66521")) {
            return (String) ipChange.ipc$dispatch("66521", new Object[]{this, fileUri, Boolean.valueOf(isVcardFile)});
        } else if (fileUri == null) {
            return null;
        } else {
            String fileName = null;
            if (isVcardFile) {
                fileName = LocalContactUtils.getContactNameByVCardUri(DingtalkBase.getInstance().getApplication(), fileUri);
            }
            if (TextUtils.isEmpty(fileName)) {
                fileName = DingtalkBase.getInstance().getApplication().getString(R.string.and_from_system_contact_default_name);
            }
            // The name loses any suffix and gets ".vcf", and generateNotExistFilePath returns a
            // path that does not exist yet, so an earlier copy with the same contact name is not
            // overwritten.
            String targetFilePath = ShareFileUtils.generateNotExistFilePath(ShareFileUtils.getFileNameWithoutSuffix(fileName), ".vcf");
            byte[] buffer = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                in = DingtalkBase.getInstance().getApplication().getContentResolver().openInputStream(fileUri);
                // Opened with append set to false, so the target is written from the start; the
                // buffered stream is flushed when closeSilently closes it in the finally block.
                out = new BufferedOutputStream(new FileOutputStream(targetFilePath, false));
                // The pooled buffer is handed back in the finally block on every path; the loop
                // copies chunks until read reports end of stream with -1.
                buffer = ByteArrayPool.getBuf(8192);
                while (true) {
                    int len = in.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    out.write(buffer, 0, len);
                }
                // The finally block still runs after this return, so streams are closed and the
                // buffer is released before the caller receives the path.
                return targetFilePath;
            } catch (IOException e) {
                // Any read or write failure returns null, and getFilePathByUri passes that null
                // straight back, so the uri counts as unusable.
                e.printStackTrace();
                return null;
            } finally {
                ByteArrayPool.returnBuf(buffer);
                ShareFileUtils.closeSilently(in);
                ShareFileUtils.closeSilently(out);
            }
        }
    }

    @Override // com.alibaba.android.dingtalkim.forward.BaseForwardHandler
    protected String getForwardTipInfo() {
        String message;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66553")) {
            return (String) ipChange.ipc$dispatch("66553", new Object[]{this});
        } else if (this.mShareType == 1) {
            return DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_trans_to_multiple_link_message_tip, new Object[]{this.mShareTitle});
        } else {
            // For a type other than 3 the condition short-circuits and returns null; for type 3
            // the picture tip string is returned unless getString yields null.
            if (this.mShareType != 3 || (message = DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_trans_to_multiple_pic_message_tip)) == null) {
                return null;
            }
            return message;
        }
    }

    @Override // com.alibaba.android.dingtalkim.forward.BaseForwardHandler
    public boolean isSupportMultiple() {
        // Remote dictionary switch "image_share_forward_support_multiple", defaulting to true.
        // When on, link (1) and image (3) shares allow several targets; when off, only link shares
        // do. Text and file shares never do.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66556")) {
            return ((Boolean) ipChange.ipc$dispatch("66556", new Object[]{this})).booleanValue();
        }
        boolean isSupportMultiple = AguaEntry.getInstance().getDictValue("st_im_forward", "image_share_forward_support_multiple", Boolean.TRUE).booleanValue();
        IMLogUtil.d(TAG, "Image Share Forward isSupportMultiple = " + isSupportMultiple);
        if (isSupportMultiple) {
            return this.mShareType == 1 || this.mShareType == 3;
        }
        if (this.mShareType == 1) {
            return true;
        }
        return false;
    }

    @Override // com.alibaba.android.dingtalkim.forward.BaseForwardHandler
    protected boolean paramInvalidate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66564")) {
            return ((Boolean) ipChange.ipc$dispatch("66564", new Object[]{this})).booleanValue();
        }
        return super.paramInvalidate();
    }

    @Override // com.alibaba.android.dingtalkim.forward.BaseForwardHandler
    protected void send2ConversationsImpl(DingtalkBaseActivity context, Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66566")) {
            ipChange.ipc$dispatch("66566", new Object[]{this, context, conversation});
        } else if (this.mShareType == 1) {
            sendLinkMessage(context, conversation, this.mAppendInfo);
        } else if (this.mShareType == 3) {
            sendImageMessage(context, conversation, this.mAppendInfo);
        }
    }

    @Override // com.alibaba.android.dingtalkim.forward.BaseForwardHandler
    protected void share2SingleConversationImpl(DingtalkBaseActivity context, DingtalkConversation conversation, String appendInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66580")) {
            ipChange.ipc$dispatch("66580", new Object[]{this, context, conversation, appendInfo});
        } else if (context != null) {
            shareDialog(context, conversation);
        } else {
            onFail(1001, null);
        }
    }

    /**
     * Each call fetches a thread artifact, places it in the group named after ChatMsgActivity and
     * limits that group to one concurrent task. Work started by the send methods therefore runs
     * one task at a time within that group.
     */
    private com.alibaba.doraemon.threadpool.Thread createThread() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66533")) {
            return (com.alibaba.doraemon.threadpool.Thread) ipChange.ipc$dispatch("66533", new Object[]{this});
        }
        com.alibaba.doraemon.threadpool.Thread exThread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        exThread.addThread2Group(ChatMsgActivity.class.getSimpleName());
        exThread.setGroupConcurrents(1);
        exThread.setPriority(Priority.IMMEDIATE);
        return exThread;
    }

    /**
     * Looks up the peer's profile from the user id that ConversationUtils derives from the
     * conversation id. Data and exceptions go to the given callback when it is non-null, progress
     * is ignored, and the listener is wrapped by the event butler with the activity. A null
     * conversation does nothing and the callback is never called.
     */
    private void getConversationMember(final DingtalkBaseActivity context, Conversation conversation, final Callback<UserProfileObject> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66537")) {
            ipChange.ipc$dispatch("66537", new Object[]{this, context, conversation, callback});
        } else if (conversation != null) {
            ContactInterface.getInterfaceImpl().getUserProfile(ConversationUtils.getUidFromCid(conversation.conversationId()), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<UserProfileObject>() {
                private static transient IpChange $ipChange;

                public void onDataReceived(UserProfileObject userProfile) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66442")) {
                        ipChange.ipc$dispatch("66442", new Object[]{this, userProfile});
                    } else if (callback != null) {
                        callback.onSuccess(userProfile);
                    }
                }

                @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66445")) {
                        ipChange.ipc$dispatch("66445", new Object[]{this, code, reason});
                    } else if (callback != null) {
                        callback.onException(code, reason);
                    }
                }

                public void onProgress(Object data, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66449")) {
                        ipChange.ipc$dispatch("66449", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }
            }, ApiEventListener.class, context));
        }
    }

    /**
     * Returns a readable local path for a shared uri, or null. A "file" uri gives its own path
     * unless that path is inside the app's data directory; other schemes go through
     * getFilePathByUri. FileNotFoundException gives null quietly, other exceptions are printed
     * first.
     */
    final String getFilePath(Uri uri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66540")) {
            return (String) ipChange.ipc$dispatch("66540", new Object[]{this, uri});
        } else if (uri == null) {
            return null;
        } else {
            try {
                if ("file".equals(uri.getScheme())) {
                    String path = uri.getPath();
                    return isAppPrivatePath(path) ? null : path;
                }
                return getFilePathByUri(uri);
            } catch (FileNotFoundException e) {
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    /**
     * For a system-shared vCard the content is always copied to a new .vcf file. Otherwise the uri
     * is queried and the first row's path is taken, and if that file is missing or private the
     * content is copied into the temp directory. When nothing is found the uri's own path is
     * returned, unless it is private.
     */
    private String getFilePathByUri(Uri uri) throws FileNotFoundException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66545")) {
            return (String) ipChange.ipc$dispatch("66545", new Object[]{this, uri});
        } else if (uri == null) {
            return null;
        } else {
            if (this.mFromSystemShare && "text/x-vcard".equals(this.mFromSystemShareMime)) {
                return copyContentUriToCustomFile(uri, true);
            }
            String filePath = null;
            // A query with no projection, selection or sort order returns every column, so "_data"
            // is found when the provider exposes it.
            Cursor cursor = DingtalkBase.getInstance().getApplication().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                if (cursor.moveToFirst()) {
                    // column 1 is used when there is no "_data" column
                    int column_index = 1;
                    try {
                        column_index = cursor.getColumnIndexOrThrow("_data");
                    } catch (IllegalArgumentException e) {
                    }
                    // Example: a provider without "_data" gives the string in column 1; if that is
                    // not an existing file, the check below copies the content instead.
                    filePath = cursor.getString(column_index);
                    // Copying both unreachable and private paths ensures the path handed on points
                    // to a file outside the app's data directory.
                    if (!FileUtil.isExist(filePath) || isAppPrivatePath(filePath)) {
                        if (TextUtils.isEmpty(this.mShareTempFileDir)) {
                            this.mShareTempFileDir = ShareFileUtils.getTempFileDir();
                        }
                        // Held so the copy does not run while the constructor's cleanup thread is
                        // deleting the same directory.
                        synchronized (this) {
                            filePath = ShareFileUtils.copyContentUriToTempFile(uri, cursor, this.mShareTempFileDir);
                        }
                    }
                }
                } finally {
                    cursor.close();
                }
            }
            // Reached when the cursor was null or empty, or the copy returned null.
            if (filePath == null) {
                String uriPath = uri.getPath();
                return isAppPrivatePath(uriPath) ? null : uriPath;
            }
            return filePath;
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the comparison. Example: with
     * data directory "/data/data/app", "/data/data/app/files/a.jpg" and "/data/data/app" are
     * private, while "/data/data/app2/a.jpg" is not, because the separator is appended before the
     * prefix test. An empty path is not private; a path that cannot be resolved is treated as
     * private.
     */
    private static boolean isAppPrivatePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(DingtalkBase.getInstance().getApplication().getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * The conversation id is not used: the home page opens with no extra arguments.
     */
    final void navigator2Home(DingtalkBaseActivity context, String conversationId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66561")) {
            ipChange.ipc$dispatch("66561", new Object[]{this, context, conversationId});
        } else {
            MainModuleInterface.getInterfaceImpl().nav2HomePage(context, null);
        }
    }

    /**
     * Sends pictures and then the appended text to one conversation. The listener, wrapped by the
     * event butler with the activity, reports each success and failure to checkComplete. Uri
     * resolution and sending run on a worker thread, and that thread's toasts are posted to the
     * main looper.
     */
    private void sendImageMessage(final DingtalkBaseActivity context, final Conversation cvs, final String text) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66567")) {
            ipChange.ipc$dispatch("66567", new Object[]{this, context, cvs, text});
            return;
        }
        final ChatMessageSender sender = new ChatMessageSender(cvs);
        sender.setChatSenderListener(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ChatMessageSender.ChatSenderListener() {
            private static transient IpChange $ipChange;

            public void onProgress(Message message, int progress) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66500")) {
                    ipChange.ipc$dispatch("66500", new Object[]{this, message, Integer.valueOf(progress)});
                }
            }

            public void onSuccess(Message message) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66506")) {
                    ipChange.ipc$dispatch("66506", new Object[]{this, message});
                    return;
                }
                ShareTypeForwardHandler.this.checkComplete(context, true);
            }

            public void onFailed(Message message, String errorCode, String errorMsg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66497")) {
                    ipChange.ipc$dispatch("66497", new Object[]{this, message, errorCode, errorMsg});
                    return;
                }
                // Errors that IMSafeErrorInterceptHelper intercepts show the server's message; any
                // other error shows the generic share-failure text.
                if (IMSafeErrorInterceptHelper.isIntercept(errorCode)) {
                    AndTools.showToast(errorMsg);
                } else {
                    AndTools.showToast(R.string.share_fail);
                }
                ShareTypeForwardHandler.this.checkComplete(context, false);
            }
        }, ChatMessageSender.ChatSenderListener.class, context));
        com.alibaba.doraemon.threadpool.Thread workThread = createThread();
        workThread.setPriority(Priority.IMMEDIATE);
        workThread.start(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                boolean isImageNotSuport;
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66278")) {
                    ipChange.ipc$dispatch("66278", new Object[]{this});
                    return;
                }
                boolean isOverLarge = false;
                // Example: of three uris two resolve to existing files, so two pictures are sent,
                // then the text, then the "some not supported" toast. If none resolve, nothing is
                // sent and the "not supported" toast is shown.
                if (!ShareTypeForwardHandler.this.mShareImageUriList.isEmpty()) {
                    boolean isImageNotSuport2 = false;
                    List<String> filePathList = new ArrayList<>();
                    Iterator it = ShareTypeForwardHandler.this.mShareImageUriList.iterator();
                    while (it.hasNext()) {
                        String path = ShareTypeForwardHandler.this.getFilePath((Uri) it.next());
                        if (ShareFileUtils.isLocalFileExists(path)) {
                            filePathList.add(path);
                        } else {
                            isImageNotSuport2 = true;
                        }
                    }
                    if (!filePathList.isEmpty()) {
                        for (String filePath : filePathList) {
                            sender.sendPicture(filePath, null, 1);
                        }
                        sender.sendText(text, null);
                        isImageNotSuport = isImageNotSuport2;
                    } else {
                        isImageNotSuport = false;
                        isOverLarge = true;
                    }
                } else if (TextUtils.isEmpty(ShareTypeForwardHandler.this.mShareSingleImage) || !ShareFileUtils.isLocalFileExists(ShareTypeForwardHandler.this.mShareSingleImage)) {
                    isOverLarge = true;
                    isImageNotSuport = false;
                } else {
                    File file = new File(ShareTypeForwardHandler.this.mShareSingleImage);
                    // The picture is sent with the file's current length, and the text follows it.
                    sender.sendAutoDeletePicture(ShareTypeForwardHandler.this.mShareSingleImage, 1, file.length(), 0, true);
                    sender.sendText(text, null);
                    isImageNotSuport = false;
                }
                // The two flags are exclusive, so at most one toast is shown.
                if (isOverLarge) {
                    ShareTypeForwardHandler.this.toastNotSupported();
                } else if (isImageNotSuport) {
                    ShareTypeForwardHandler.this.toastSomeNotSupported();
                }
            }
        });
    }

    /**
     * Sends one link card built from mShareUrl, mShareTitle, mShareText and mSharePicUrl, tagged
     * with the "share" business type. The appended text goes as a separate message only after the
     * link succeeds; either outcome then reaches checkComplete.
     */
    private void sendLinkMessage(final DingtalkBaseActivity context, final Conversation cvs, final String text) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66571")) {
            ipChange.ipc$dispatch("66571", new Object[]{this, context, cvs, text});
            return;
        }
        final ChatMessageSender sender = new ChatMessageSender(cvs);
        sender.setShareBizType("share");
        sender.setChatSenderListener(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ChatMessageSender.ChatSenderListener() {
            private static transient IpChange $ipChange;

            public void onProgress(Message message, int progress) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66295")) {
                    ipChange.ipc$dispatch("66295", new Object[]{this, message, Integer.valueOf(progress)});
                }
            }

            public void onSuccess(Message message) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66298")) {
                    ipChange.ipc$dispatch("66298", new Object[]{this, message});
                    return;
                }
                // Only a non-empty appended text with a conversation is sent; null is passed as
                // the second text so nothing follows it.
                if (!(cvs == null || TextUtils.isEmpty(text))) {
                    ShareTypeForwardHandler.this.sendTextMessage(cvs, text, null);
                }
                ShareTypeForwardHandler.this.checkComplete(context, true);
            }

            public void onFailed(Message message, String errorCode, String errorMsg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66292")) {
                    ipChange.ipc$dispatch("66292", new Object[]{this, message, errorCode, errorMsg});
                    return;
                }
                if (IMSafeErrorInterceptHelper.isIntercept(errorCode)) {
                    AndTools.showToast(errorMsg);
                } else {
                    AndTools.showToast(R.string.share_fail);
                }
                ShareTypeForwardHandler.this.checkComplete(context, false);
            }
        }, ChatMessageSender.ChatSenderListener.class, context));
        com.alibaba.doraemon.threadpool.Thread workThread = createThread();
        workThread.setPriority(Priority.IMMEDIATE);
        workThread.start(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66307")) {
                    ipChange.ipc$dispatch("66307", new Object[]{this});
                    return;
                }
                sender.sendLink(ShareTypeForwardHandler.this.mShareUrl, ShareTypeForwardHandler.this.mShareTitle, ShareTypeForwardHandler.this.mShareText, ShareTypeForwardHandler.this.mSharePicUrl, false);
            }
        });
    }

    /**
     * Uploads the shared files one after another and forwards each uploaded space item to the
     * conversation. With no file uris it shows the not-found toast and opens no dialog. Otherwise
     * the progress dialog stays up until the last upload finishes, fails, or no uri resolves.
     */
    private void sendSpaceFileMessage(final DingtalkBaseActivity context, final Conversation cvs, final String text) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66572")) {
            ipChange.ipc$dispatch("66572", new Object[]{this, context, cvs, text});
        } else if (this.mShareFileUris == null || this.mShareFileUris.isEmpty()) {
            AndTools.showToast(DingtalkBase.getInstance().getApplication().getString(R.string.file_upload_error_not_found));
        } else {
            if (this.mProgressDialog == null) {
                this.mProgressDialog = new DDProgressDialog(context);
                this.mProgressDialog.setMessage(DingtalkBase.getInstance().getApplication().getString(R.string.msg_space_uploading));
            }
            this.mProgressDialog.show();
            com.alibaba.doraemon.threadpool.Thread workThread = createThread();
            workThread.setPriority(Priority.IMMEDIATE);
            workThread.start(new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66360")) {
                        ipChange.ipc$dispatch("66360", new Object[]{this});
                        return;
                    }
                    boolean isNotSupportedFileUri = false;
                    // Queue of resolved paths shared with the upload listener: each upload takes
                    // the head with remove(), and size() == 0 in a callback means the current file
                    // was the last one.
                    final LinkedList<String> pathList = new LinkedList<>();
                    for (Uri uri : ShareTypeForwardHandler.this.mShareFileUris) {
                        String path = ShareTypeForwardHandler.this.getFilePath(uri);
                        if (ShareFileUtils.isLocalFileExists(path)) {
                            pathList.add(path);
                        } else {
                            isNotSupportedFileUri = true;
                        }
                    }
                    // No uri resolved, so no upload starts; the dialog is dismissed and the "not
                    // supported" toast is posted.
                    if (pathList.isEmpty()) {
                        ShareTypeForwardHandler.this.mProgressDialog.dismiss();
                        ShareTypeForwardHandler.this.toastNotSupported();
                        return;
                    }
                    if (isNotSupportedFileUri) {
                        ShareTypeForwardHandler.this.toastSomeNotSupported();
                    }
                    if (pathList.size() > 0) {
                        SpaceFileUploadParam uploadParam = new SpaceFileUploadParam();
                        // Only the first path is uploaded here; the listener pulls each later path
                        // after the previous upload ends.
                        uploadParam.setLocalPath(pathList.remove());
                        uploadParam.setTargetConversation(cvs);
                        uploadParam.setNeedThumbnail(true);
                        SpaceUploadListener uploadListener = new SpaceUploadListener() {
                            private static transient IpChange $ipChange;

                            @Override // com.alibaba.dingtalk.cspacebase.SpaceUploadListener
                            public void onProgress(long currentSize, long totalSize) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "66332")) {
                                    ipChange.ipc$dispatch("66332", new Object[]{this, Long.valueOf(currentSize), Long.valueOf(totalSize)});
                                }
                            }

                            @Override // com.alibaba.dingtalk.cspacebase.SpaceUploadListener
                            public void onSuccess(SpaceDo spaceDo) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "66336")) {
                                    ipChange.ipc$dispatch("66336", new Object[]{this, spaceDo});
                                    return;
                                }
                                TraceUtils.trace("im", "MsgForward", "uploadFile2Space onSuccess time:" + System.currentTimeMillis());
                                try {
                                    if (spaceDo != null) {
                                        // The item gets mFilePrivateTag before SpaceForwardHandler
                                        // sends it, so every forwarded file carries the same tag.
                                        spaceDo.privateTag = ShareTypeForwardHandler.this.mFilePrivateTag;
                                        SpaceForwardHandler spaceForwardHandler = new SpaceForwardHandler(false, ShareTypeForwardHandler.this.mSrcMessage, ShareTypeForwardHandler.this.mDingTextContent, false, spaceDo, ShareTypeForwardHandler.this.mFilePrivateTag, ShareTypeForwardHandler.this.mChooseOrientation);
                                        // Example with three files: the first two are sent with
                                        // false as the third argument, the third with true, and
                                        // the appended text is sent once, right after the third.
                                        if (pathList.size() == 0) {
                                            spaceForwardHandler.sendSpaceMessage(context, cvs, true, null, false);
                                            ShareTypeForwardHandler.this.sendText(new ChatMessageSender(cvs), text);
                                        } else {
                                            spaceForwardHandler.sendSpaceMessage(context, cvs, false, null, false);
                                        }
                                    }
                                    if (pathList.size() == 0) {
                                        if (ShareTypeForwardHandler.this.mProgressDialog != null) {
                                            ShareTypeForwardHandler.this.mProgressDialog.dismiss();
                                        }
                                        if (ShareTypeForwardHandler.this.mFromSystemShare) {
                                            ShareTypeForwardHandler.this.navigator2Home(context, cvs.conversationId());
                                        }
                                    } else {
                                        // Later uploads pass this listener itself, while the first
                                        // upload at the end of the worker passed the wrapper from
                                        // DoraemonTools.newCallback.
                                        final SpaceUploadListener spaceUploadListener = this;
                                        // The next upload starts 300 ms later on the main looper,
                                        // and only if a path is still queued.
                                        MainLooperHandler.instance().postDelayed(new Runnable() {
                                            private static transient IpChange $ipChange;

                                            public void run() {
                                                IpChange ipChange = $ipChange;
                                                if (AndroidInstantRuntime.support(ipChange, "66311")) {
                                                    ipChange.ipc$dispatch("66311", new Object[]{this});
                                                } else if (pathList.size() > 0) {
                                                    SpaceFileUploadParam uploadParam = new SpaceFileUploadParam();
                                                    uploadParam.setLocalPath(pathList.remove());
                                                    uploadParam.setTargetConversation(cvs);
                                                    uploadParam.setNeedThumbnail(true);
                                                    SpaceInterface.getInterfaceImpl().uploadFile2Space(context, uploadParam, spaceUploadListener);
                                                }
                                            }
                                        }, 300L);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override // com.alibaba.dingtalk.cspacebase.SpaceUploadListener
                            public void onError(String errorCode, String errorMsg) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "66327")) {
                                    ipChange.ipc$dispatch("66327", new Object[]{this, errorCode, errorMsg});
                                    return;
                                }
                                TraceUtils.trace("im", "MsgForward", "uploadFile2Space onFailed time:" + System.currentTimeMillis());
                                try {
                                    // An empty error code shows only the message; otherwise
                                    // showErrorToast gets both code and message.
                                    if (TextUtils.isEmpty(errorCode)) {
                                        AndTools.showToast(errorMsg);
                                    } else {
                                        AndTools.showErrorToast(errorCode, errorMsg);
                                    }
                                    // A failed upload does not stop the chain. If the failed file
                                    // was the last, the appended text is still sent, the dialog is
                                    // dismissed and the activity finishes; otherwise the next file
                                    // is uploaded after the same 300 ms delay.
                                    if (pathList.size() == 0) {
                                        ShareTypeForwardHandler.this.sendText(new ChatMessageSender(cvs), text);
                                        if (ShareTypeForwardHandler.this.mProgressDialog != null) {
                                            ShareTypeForwardHandler.this.mProgressDialog.dismiss();
                                        }
                                        context.finish();
                                        return;
                                    }
                                    final SpaceUploadListener spaceUploadListener = this;
                                    MainLooperHandler.instance().postDelayed(new Runnable() {
                                        private static transient IpChange $ipChange;

                                        public void run() {
                                            IpChange ipChange = $ipChange;
                                            if (AndroidInstantRuntime.support(ipChange, "66318")) {
                                                ipChange.ipc$dispatch("66318", new Object[]{this});
                                            } else if (pathList.size() > 0) {
                                                SpaceFileUploadParam uploadParam = new SpaceFileUploadParam();
                                                uploadParam.setLocalPath(pathList.remove());
                                                uploadParam.setTargetConversation(cvs);
                                                uploadParam.setNeedThumbnail(true);
                                                SpaceInterface.getInterfaceImpl().uploadFile2Space(context, uploadParam, spaceUploadListener);
                                            }
                                        }
                                    }, 300L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // Starts the chain with the first queued path; completion of each upload
                        // drives the next.
                        SpaceInterface.getInterfaceImpl().uploadFile2Space(context, uploadParam, DoraemonTools.newCallback(uploadListener, SpaceUploadListener.class, context));
                    }
                }
            });
        }
    }

    /**
     * Sends text as one message and then appendText as a second, whether the first succeeds or
     * fails. The listener is not wrapped by the event butler, and the send runs on a worker thread
     * from createThread.
     */
    private void sendTextMessage(final Conversation cvs, final String text, final String appendText) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66577")) {
            ipChange.ipc$dispatch("66577", new Object[]{this, cvs, text, appendText});
            return;
        }
        final ChatMessageSender sender = new ChatMessageSender(cvs);
        sender.setChatSenderListener(new ChatMessageSender.ChatSenderListener() {
            private static transient IpChange $ipChange;

            public void onProgress(Message message, int progress) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66477")) {
                    ipChange.ipc$dispatch("66477", new Object[]{this, message, Integer.valueOf(progress)});
                }
            }

            public void onSuccess(Message message) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66482")) {
                    ipChange.ipc$dispatch("66482", new Object[]{this, message});
                    return;
                }
                // Clearing the listener before the second send keeps that send's result from
                // coming back into this listener and sending appendText again.
                sender.setChatSenderListener(null);
                ShareTypeForwardHandler.this.sendText(sender, appendText);
            }

            public void onFailed(Message message, String errorCode, String errorMsg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66474")) {
                    ipChange.ipc$dispatch("66474", new Object[]{this, message, errorCode, errorMsg});
                    return;
                }
                sender.setChatSenderListener(null);
                // On failure only intercepted errors produce a toast; the append text is still
                // sent.
                if (IMSafeErrorInterceptHelper.isIntercept(errorCode)) {
                    AndTools.showToast(errorMsg);
                }
                ShareTypeForwardHandler.this.sendText(sender, appendText);
            }
        });
        com.alibaba.doraemon.threadpool.Thread workThread = createThread();
        workThread.setPriority(Priority.IMMEDIATE);
        workThread.start(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66489")) {
                    ipChange.ipc$dispatch("66489", new Object[]{this});
                    return;
                }
                sender.sendText(text, null);
            }
        });
    }

    /**
     * Link and image shares open the multi-conversation flow through shareLinkDialog; text and
     * file shares show the confirmation dialog. Any other type does nothing.
     */
    private void shareDialog(DingtalkBaseActivity context, DingtalkConversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66581")) {
            ipChange.ipc$dispatch("66581", new Object[]{this, context, conversation});
            return;
        }
        switch (this.mShareType) {
            case 1:
            case 3:
                shareLinkDialog(context, conversation);
                return;
            case 2:
            case 4:
                showNativeShareAlertDialog(context, conversation);
                return;
            default:
                return;
        }
    }

    /**
     * Runs after the user confirms. Text is sent at once; images and files are sent only after
     * storage permission is granted, and nothing here handles a denial. Only the text path
     * navigates home for a system share and finishes the activity.
     */
    final void shareMessage(final DingtalkBaseActivity context, final Conversation cvs, final String appendInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66591")) {
            ipChange.ipc$dispatch("66591", new Object[]{this, context, cvs, appendInfo});
            return;
        }
        switch (this.mShareType) {
            case 2:
                Map<String, String> params = new HashMap<>();
                params.put("type", "link");
                DoraemonTools.getStatistics().ctrlClicked("share_in", params);
                // Example: a 4999-character text is sent and the activity finishes; 5000
                // characters or more only shows the too-long toast and leaves the activity open.
                // Empty or null text is still passed to sendTextMessage.
                if (TextUtils.isEmpty(this.mShareText) || this.mShareText.length() < 5000) {
                    sendTextMessage(cvs, this.mShareText, appendInfo);
                    if (this.mFromSystemShare) {
                        navigator2Home(context, cvs.conversationId());
                    }
                    context.finish();
                    return;
                }
                AndTools.showToast(R.string.text_too_long);
                return;
            case 3:
                // Storage permission comes first because sending resolves shared uris and may copy
                // their content into the temp directory.
                PermissionCompat.checkRequestPermissions(context, 1, Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter() {
                    private static transient IpChange $ipChange;

                    @Override // com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter
                    public void grant() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "66458")) {
                            ipChange.ipc$dispatch("66458", new Object[]{this});
                            return;
                        }
                        Logger.d(BaseForwardHandler.TAG, "grant");
                        Map<String, String> params = new HashMap<>();
                        params.put("type", "image");
                        DoraemonTools.getStatistics().ctrlClicked("share_in", params);
                        ShareTypeForwardHandler.this.sendImageMessage(context, cvs, appendInfo);
                    }
                });
                return;
            case 4:
                // The file path records a "file" statistics click and starts the upload chain only
                // after permission is granted.
                PermissionCompat.checkRequestPermissions(context, 1, Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter() {
                    private static transient IpChange $ipChange;

                    @Override // com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter
                    public void grant() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "66467")) {
                            ipChange.ipc$dispatch("66467", new Object[]{this});
                            return;
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("type", "file");
                        DoraemonTools.getStatistics().ctrlClicked("share_in", params);
                        ShareTypeForwardHandler.this.sendSpaceFileMessage(context, cvs, appendInfo);
                    }
                });
                return;
            default:
                return;
        }
    }

    /**
     * For conversation type 1 the peer's profile is fetched first and the dialog appears only when
     * that succeeds; the profile itself is not used, and a failed fetch shows its error message.
     * Type 2 shows the dialog at once. Other types and a null conversation do nothing.
     */
    private void showNativeShareAlertDialog(final DingtalkBaseActivity context, final DingtalkConversation dingtalkConversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66595")) {
            ipChange.ipc$dispatch("66595", new Object[]{this, context, dingtalkConversation});
        } else if (dingtalkConversation != null) {
            if (dingtalkConversation.mConversation.type() == 1) {
                getConversationMember(context, dingtalkConversation.mConversation, new Callback<UserProfileObject>() {
                    private static transient IpChange $ipChange;

                    public void onSuccess(UserProfileObject profile) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "66418")) {
                            ipChange.ipc$dispatch("66418", new Object[]{this, profile});
                            return;
                        }
                        ForwardUtils.showForwardDialog(context, ForwardUtils.convert2MessageRecipientDataList(dingtalkConversation), new ForwardUtils.OnDialogListener() {
                            private static transient IpChange $ipChange;

                            @Override // com.alibaba.android.dingtalkim.forward.ForwardUtils.OnDialogListener
                            public void onFillTipInfo(TextView tv) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "66392")) {
                                    ipChange.ipc$dispatch("66392", new Object[]{this, tv});
                                    return;
                                }
                                ShareTypeForwardHandler.this.fillForwardTip(tv);
                            }

                            @Override // com.alibaba.android.dingtalkim.forward.ForwardUtils.OnDialogListener
                            public void onResetAppendHint(EditText et) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "66402")) {
                                    ipChange.ipc$dispatch("66402", new Object[]{this, et});
                                    return;
                                }
                                ShareTypeForwardHandler.this.resetAppendHint(et);
                            }

                            @Override // com.alibaba.android.dingtalkim.forward.ForwardUtils.OnDialogListener
                            public void onPositiveClick(String appendInfo) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "66398")) {
                                    ipChange.ipc$dispatch("66398", new Object[]{this, appendInfo});
                                    return;
                                }
                                // The user's text from the dialog becomes appendInfo for
                                // shareMessage; forward statistics are recorded afterwards when a
                                // statistics object is set.
                                ShareTypeForwardHandler.this.shareMessage(context, dingtalkConversation.mConversation, appendInfo);
                                if (ShareTypeForwardHandler.this.mMsgForwardStatistics != null) {
                                    ShareTypeForwardHandler.this.mMsgForwardStatistics.forwardMsgStatistics();
                                }
                            }

                            @Override // com.alibaba.android.dingtalkim.forward.ForwardUtils.OnDialogListener
                            public void onNegativeClick() {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "66395")) {
                                    ipChange.ipc$dispatch("66395", new Object[]{this});
                                }
                            }
                        });
                    }

                    public void onProgress(UserProfileObject data, int progress) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "66414")) {
                            ipChange.ipc$dispatch("66414", new Object[]{this, data, Integer.valueOf(progress)});
                        }
                    }

                    @Override // com.alibaba.wukong.Callback
                    public void onException(String errorCode, String errorMsg) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "66410")) {
                            ipChange.ipc$dispatch("66410", new Object[]{this, errorCode, errorMsg});
                            return;
                        }
                        AndTools.showToast(errorMsg);
                    }
                });
            } else if (dingtalkConversation.mConversation.type() == 2) {
                ForwardUtils.showForwardDialog(context, ForwardUtils.convert2MessageRecipientDataList(dingtalkConversation), new ForwardUtils.OnDialogListener() {
                    private static transient IpChange $ipChange;

                    @Override // com.alibaba.android.dingtalkim.forward.ForwardUtils.OnDialogListener
                    public void onFillTipInfo(TextView tv) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "66427")) {
                            ipChange.ipc$dispatch("66427", new Object[]{this, tv});
                            return;
                        }
                        ShareTypeForwardHandler.this.fillForwardTip(tv);
                    }

                    @Override // com.alibaba.android.dingtalkim.forward.ForwardUtils.OnDialogListener
                    public void onResetAppendHint(EditText et) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "66435")) {
                            ipChange.ipc$dispatch("66435", new Object[]{this, et});
                            return;
                        }
                        ShareTypeForwardHandler.this.resetAppendHint(et);
                    }

                    @Override // com.alibaba.android.dingtalkim.forward.ForwardUtils.OnDialogListener
                    public void onPositiveClick(String appendInfo) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "66434")) {
                            ipChange.ipc$dispatch("66434", new Object[]{this, appendInfo});
                            return;
                        }
                        // Same confirm path as the type 1 dialog: shareMessage with the user's
                        // text, then optional statistics.
                        ShareTypeForwardHandler.this.shareMessage(context, dingtalkConversation.mConversation, appendInfo);
                        if (ShareTypeForwardHandler.this.mMsgForwardStatistics != null) {
                            ShareTypeForwardHandler.this.mMsgForwardStatistics.forwardMsgStatistics();
                        }
                    }

                    @Override // com.alibaba.android.dingtalkim.forward.ForwardUtils.OnDialogListener
                    public void onNegativeClick() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "66431")) {
                            ipChange.ipc$dispatch("66431", new Object[]{this});
                        }
                    }
                });
            }
        }
    }

    /**
     * Called from worker threads, so the toast is posted to the main looper rather than shown
     * directly.
     */
    final void toastNotSupported() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66599")) {
            ipChange.ipc$dispatch("66599", new Object[]{this});
        } else {
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66383")) {
                        ipChange.ipc$dispatch("66383", new Object[]{this});
                        return;
                    }
                    AndTools.showToast(R.string.and_im_share_not_supported);
                }
            });
        }
    }

    /**
     * Shown when only part of the shared items resolved; posted to the main looper like
     * toastNotSupported.
     */
    final void toastSomeNotSupported() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66600")) {
            ipChange.ipc$dispatch("66600", new Object[]{this});
        } else {
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66374")) {
                        ipChange.ipc$dispatch("66374", new Object[]{this});
                        return;
                    }
                    AndTools.showToast(R.string.and_im_share_some_not_supported);
                }
            });
        }
    }

    /**
     * Builds the recipient list from the single conversation and passes this handler to
     * ForwardUtils.share2Conversations; subclasses can override it because it is protected.
     */
    protected void shareLinkDialog(DingtalkBaseActivity context, DingtalkConversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66587")) {
            ipChange.ipc$dispatch("66587", new Object[]{this, context, conversation});
        } else {
            ForwardUtils.share2Conversations(context, ForwardUtils.convert2MessageRecipientDataList(conversation), this);
        }
    }
}
