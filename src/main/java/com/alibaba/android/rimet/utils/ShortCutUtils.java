/*
 * Turns launcher-shortcut and share intents into chat actions, and separately asks the launcher to
 * pin an app-launch shortcut. The handler methods read the intent and call getSequenceFromMediaId
 * to get a numeric user id, where 0 ends the activity with a toast. They then go through
 * ConversationService.createConversation, whose callbacks open the conversation and call
 * sendShortcutMessage, or upload a file first and send the result. Most paths end by finishing the
 * passed activity, either directly, in a callback, or through the progress dialog's dismiss
 * listener. A single shared instance holds that dialog, which a main-looper post creates and the
 * upload callbacks dismiss. Every method except isInsideAppDataDir first checks
 * AndroidInstantRuntime.support for its id; when that returns true, it hands the call to
 * $ipChange.ipc$dispatch and skips its own body.
 */
package com.alibaba.android.rimet.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import cn.alrebex.android.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.rimet.biz.SplashActivity;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.rlog.RLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ShortCutUtils {
    /**
     * When AndroidInstantRuntime.support reports a method's id, that method forwards its receiver
     * and arguments to this object's ipc$dispatch and returns whatever it returns.
     */
    private static transient IpChange $ipChange;
    /**
     * Eagerly built singleton returned by getInstance, so the progressDialog field below is shared
     * by every caller that goes through it.
     */
    private static ShortCutUtils instance = new ShortCutUtils();
    /**
     * Assigned on the main looper in sendFileByPath and read by the upload and conversation
     * callbacks, which dismiss it only when it is non-null and showing; dismissing it finishes the
     * activity it was built with.
     */
    DDProgressDialog progressDialog;

    /**
     * Decodes a URL-encoded media id and returns its sequence as the user id. Null or empty input
     * returns 0, and so does any of the three caught decode or parse failures; every caller treats
     * 0 as an unknown user.
     */
    private long getSequenceFromMediaId(String media_id) {
        if (AndroidInstantRuntime.support($ipChange, "21431")) {
            return ((Long) $ipChange.ipc$dispatch("21431", new Object[]{this, media_id})).longValue();
        } else if (TextUtils.isEmpty(media_id)) {
            return 0;
        } else {
            try {
                // URL decoding runs before parsing, so for example a '+' in the extra reaches
                // MediaIdManager as a space.
                return MediaIdManager.transferToMediaIdObj(URLDecoder.decode(media_id, "UTF-8")).getSequence();
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
                return 0;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return 0;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Resolves a shared Uri to a local path: file Uris give their path directly, and other schemes
     * are looked up through the content resolver's _data column. Returns null for a null Uri, when
     * no path is found, when the path resolves inside the app's own data directory, or when any
     * step throws, including the IOException from canonicalization.
     */
    private String getFilePathFromUri(Activity activity, Uri uri) {
        String dispatchId = "21589";
        if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
            return (String) $ipChange.ipc$dispatch(dispatchId, new Object[]{this, activity, uri});
        } else if (uri != null) {
            try {
                String path = "file".equals(uri.getScheme()) ? uri.getPath() : this.getDataColumnPath(activity, uri);
                // Returning null for paths inside the app's data directory means a shared Uri
                // cannot make this class send the app's own private files into a chat; callers
                // treat null like a missing file.
                return isInsideAppDataDir(activity, path) ? null : path;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * True when the path, after canonicalization resolves '..' segments and symlinks, equals or
     * lies below the app's dataDir or the parent of its files directory. A null path gives false.
     */
    private static boolean isInsideAppDataDir(Context context, String path) throws IOException {
        if (path == null) {
            return false;
        }
        String target = new File(path).getCanonicalPath();
        File filesParent = context.getFilesDir().getParentFile();
        // Both spellings of the app's data location are checked, because the two may differ as
        // strings; canonicalizing each base lets a target written with either spelling match.
        String[] dirs = new String[]{context.getApplicationInfo().dataDir, filesParent == null ? null : filesParent.getPath()};
        for (String dir : dirs) {
            if (dir == null) {
                continue;
            }
            String base = new File(dir).getCanonicalPath();
            // The appended separator makes the check directory-aware: with base /data/user/0/pkg,
            // the target /data/user/0/pkg/files/a matches, but /data/user/0/pkg2/a does not, even
            // though both start with the same characters.
            if (target.equals(base) || target.startsWith(base + File.separator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queries the Uri with a null projection and reads the _data column of the first row. Returns
     * null when the cursor is null, has no rows, or lacks that column.
     */
    private String getDataColumnPath(Activity activity, Uri uri) throws FileNotFoundException {
        int column_index = 1;
        if (AndroidInstantRuntime.support($ipChange, "21604")) {
            return (String) $ipChange.ipc$dispatch("21604", new Object[]{this, activity, uri});
        } else {
            Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
            String filename = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    try {
                        column_index = cursor.getColumnIndexOrThrow("_data");
                    } catch (IllegalArgumentException e) {
                        // no "_data" column: no path is read
                        column_index = -1;
                    }

                    // Without a "_data" column the name stays null.
                    filename = column_index < 0 ? null : cursor.getString(column_index);
                }

                cursor.close();
            }

            return filename;
        }
    }

    /**
     * Creates the one-to-one conversation with user_id. On success it opens the page, sends
     * messageObject and finishes the activity; on failure it shows a toast and finishes.
     */
    private void createConversationAndSend(final Activity activity, long user_id, final IMInterface.SendMessageObject messageObject) {
        String dispatchId = "21676";
        if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
            $ipChange.ipc$dispatch(dispatchId, new Object[]{this, activity, user_id, messageObject});
        } else {
            IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                public void onSuccess(Conversation conversation) {
                    if (AndroidInstantRuntime.support($ipChange, "22483")) {
                        $ipChange.ipc$dispatch("22483", new Object[]{this, conversation});
                    } else if (conversation != null) {
                        // The page is opened before the send is issued, and finish() below runs at
                        // once without waiting for the send; sendShortcutMessage's own callbacks
                        // also call finish when the result arrives.
                        IMInterface.getInterfaceImpl().navToConversationPage(activity, conversation, true);
                        ShortCutUtils.this.sendShortcutMessage(activity, conversation, messageObject);
                        activity.finish();
                    }
                }

                public void onException(String s, String s1) {
                    if (AndroidInstantRuntime.support($ipChange, "22428")) {
                        $ipChange.ipc$dispatch("22428", new Object[]{this, s, s1});
                    } else {
                        AndTools.showToast(activity.getString(R.string.create_con_error));
                        activity.finish();
                    }
                }

                public void onProgress(Conversation conversation, int i) {
                    String dispatchId = "22474";
                    if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
                        $ipChange.ipc$dispatch(dispatchId, new Object[]{this, conversation, i});
                    }
                }
            }, null, null, null, 1, user_id);
        }
    }

    /**
     * Returns the eagerly built singleton unless a dispatch handler supplies the instance.
     */
    public static ShortCutUtils getInstance() {
        String dispatchId = "21614";
        return AndroidInstantRuntime.support($ipChange, dispatchId) ? (ShortCutUtils) $ipChange.ipc$dispatch(dispatchId, new Object[0]) : instance;
    }

    /**
     * Sends messageObject into the conversation through IMInterface, with the listener wrapped by
     * the event butler's newCallback together with the activity. Success and failure both finish
     * the activity, and failure first shows the error code and message. It is package-visible and
     * final so the anonymous callbacks can reach it through ShortCutUtils.this.
     */
    final void sendShortcutMessage(Activity activity, Conversation conversation, IMInterface.SendMessageObject messageObject) {
        String dispatchId = "21687";
        if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
            $ipChange.ipc$dispatch(dispatchId, new Object[]{this, activity, conversation, messageObject});
        } else {
            IMInterface.getInterfaceImpl().sendCustomMessage(conversation, messageObject, DoraemonTools.getEventButler().newCallback(new ApiEventListener() {
                private static transient IpChange $ipChange;

                public void onDataReceived(Object o) {
                    if (AndroidInstantRuntime.support($ipChange, "22116")) {
                        $ipChange.ipc$dispatch("22116", new Object[]{this, o});
                    } else {
                        activity.finish();
                    }
                }

                public void onException(String errorCode, String errorMsg) {
                    if (AndroidInstantRuntime.support($ipChange, "22196")) {
                        $ipChange.ipc$dispatch("22196", new Object[]{this, errorCode, errorMsg});
                    } else {
                        AndTools.showErrorToast(errorCode, errorMsg);
                        activity.finish();
                    }
                }

                public void onProgress(Object o, int i) {
                    String dispatchId = "22252";
                    if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
                        $ipChange.ipc$dispatch(dispatchId, new Object[]{this, o, i});
                    }
                }
            }, ApiEventListener.class, activity));
        }
    }

    /**
     * Resolves the Uri to a path and hands it on. A null path, from an unresolvable Uri or one
     * inside the app data directory, makes sendFileByPath finish the activity without a toast.
     */
    private void sendFileFromUri(Activity activity, long user_id, Uri uri) {
        String dispatchId = "21749";
        if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
            $ipChange.ipc$dispatch(dispatchId, new Object[]{this, activity, user_id, uri});
        } else {
            String path = this.getFilePathFromUri(activity, uri);
            this.sendFileByPath(activity, user_id, path);
        }

    }

    /**
     * True only when the Agua dictionary entry short_cut/enable, which defaults to true, is not
     * false and the intent's action is CREATE_SHORTCUT. A null activity or null intent gives
     * false.
     */
    public static boolean isStartByShortcut(Activity activity) {
        String dispatchId = "21669";
        if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
            return ((Boolean) $ipChange.ipc$dispatch(dispatchId, new Object[]{activity})).booleanValue();
        } else {
            if (activity != null && activity.getIntent() != null) {
                return !AguaEntry.getInstance().getDictValue("short_cut", "enable", true) ? false : "android.intent.action.CREATE_SHORTCUT".equals(activity.getIntent().getAction());
            }

            return false;
        }
    }

    /**
     * Uploads the file at the path into a conversation with user_id and then sends it as a
     * message. In createConversation's onSuccess, an immediate-priority worker thread calls
     * uploadFile2Space, and creation of the progress dialog is posted to the main looper at the
     * same time. The upload callbacks dismiss that dialog, and its dismiss listener is what
     * finishes the activity on those paths.
     */
    private void sendFileByPath(final Activity activity, long user_id, final String path) {
        String dispatchId = "21755";
        if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
            $ipChange.ipc$dispatch(dispatchId, new Object[]{this, activity, user_id, path});
        } else if (TextUtils.isEmpty(path)) {
            activity.finish();
        } else {
            File file = new File(path);
            if (!file.exists()) {
                AndTools.showToast(R.string.lwp_error_40001);
                activity.finish();
            } else {
                IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                    private static transient IpChange $ipChange;

                    public void onSuccess(final Conversation conversation) {
                        if (AndroidInstantRuntime.support($ipChange, "21399")) {
                            $ipChange.ipc$dispatch("21399", new Object[]{this, conversation});
                        } else if (conversation != null) {
                            // The upload runs off the main thread, on a thread named after the
                            // activity's class, while the dialog is shown in parallel by the post
                            // below.
                            com.alibaba.doraemon.threadpool.Thread thread = AndTools.createThread(activity.getClass().getName());
                            thread.setPriority(Priority.IMMEDIATE);
                            thread.start(new Runnable() {
                                private static transient IpChange $ipChange;

                                public void run() {
                                    if (AndroidInstantRuntime.support($ipChange, "23121")) {
                                        $ipChange.ipc$dispatch("23121", new Object[]{this});
                                    } else {
                                        SpaceInterface interfaceImpl = SpaceInterface.getInterfaceImpl();
                                        interfaceImpl.uploadFile2Space(activity, conversation, path, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener() {
                                            private static transient IpChange $ipChange;

                                            public void onDataReceived(Object data) {
                                                if (AndroidInstantRuntime.support($ipChange, "24239")) {
                                                    $ipChange.ipc$dispatch("24239", new Object[]{this, data});
                                                } else {
                                                    try {
                                                        // Only a SpaceDo result is forwarded: after the
                                                        // conversation page opens, it is sent as a type-500
                                                        // message whose data is the SpaceDo itself. An
                                                        // exception here is printed and does not skip the
                                                        // dismissal below.
                                                        if (data != null && data instanceof SpaceDo) {
                                                            IMInterface.getInterfaceImpl().navToConversationPage(activity, conversation, true);
                                                            IMInterface.SendMessageObject messageObject = new IMInterface.SendMessageObject();
                                                            messageObject.messageType = 500;
                                                            messageObject.messageData = data;
                                                            ShortCutUtils.this.sendShortcutMessage(activity, conversation, messageObject);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // Dismissing the dialog triggers its dismiss
                                                    // listener, which finishes the activity; this
                                                    // callback never calls finish itself.
                                                    if (ShortCutUtils.this.progressDialog != null && ShortCutUtils.this.progressDialog.isShowing()) {
                                                        ShortCutUtils.this.progressDialog.dismiss();
                                                    }

                                                }
                                            }

                                            public void onException(String errorCode, String errorMsg) {
                                                if (AndroidInstantRuntime.support($ipChange, "24254")) {
                                                    $ipChange.ipc$dispatch("24254", new Object[]{this, errorCode, errorMsg});
                                                } else {
                                                    // An empty errorCode shows only errorMsg; otherwise
                                                    // both go to the error toast.
                                                    if (TextUtils.isEmpty(errorCode)) {
                                                        AndTools.showToast(errorMsg);
                                                    } else {
                                                        AndTools.showErrorToast(errorCode, errorMsg);
                                                    }

                                                    if (ShortCutUtils.this.progressDialog != null && ShortCutUtils.this.progressDialog.isShowing()) {
                                                        ShortCutUtils.this.progressDialog.dismiss();
                                                    }

                                                }
                                            }

                                            public void onProgress(Object o, int i) {
                                                String dispatchId = "24263";
                                                if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
                                                    $ipChange.ipc$dispatch(dispatchId, new Object[]{this, o, i});
                                                }
                                            }
                                        }, ApiEventListener.class, activity));
                                    }
                                }
                            });
                            MainLooperHandler.instance().post(new Runnable() {
                                private static transient IpChange $ipChange;

                                public void run() {
                                    if (AndroidInstantRuntime.support($ipChange, "21881")) {
                                        $ipChange.ipc$dispatch("21881", new Object[]{this});
                                    } else {
                                        // A new dialog is built on each upload and replaces any
                                        // earlier reference in the shared field. It can be
                                        // cancelled with back but not by a touch outside it.
                                        ShortCutUtils.this.progressDialog = new DDProgressDialog(activity);
                                        ShortCutUtils.this.progressDialog.setMessage(activity.getString(R.string.msg_space_uploading));
                                        ShortCutUtils.this.progressDialog.setCancelable(true);
                                        ShortCutUtils.this.progressDialog.setCanceledOnTouchOutside(false);
                                        ShortCutUtils.this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            private static transient IpChange $ipChange;

                                            public void onCancel(DialogInterface dialog) {
                                                if (AndroidInstantRuntime.support($ipChange, "21792")) {
                                                    $ipChange.ipc$dispatch("21792", new Object[]{this, dialog});
                                                } else {
                                                    // Cancelling asks SpaceInterface to cancel the
                                                    // upload identified by the same conversation and
                                                    // path that started it. Android's cancel also
                                                    // dismisses the dialog, so the dismiss listener then
                                                    // finishes the activity.
                                                    SpaceInterface interfaceImpl = SpaceInterface.getInterfaceImpl();
                                                    Context applicationContext = activity.getApplicationContext();
                                                    Conversation dataContext = conversation;
                                                    String space = path;
                                                    interfaceImpl.cancelUpload(applicationContext, dataContext, space);
                                                }
                                            }
                                        });
                                        ShortCutUtils.this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            private static transient IpChange $ipChange;

                                            public void onDismiss(DialogInterface dialog) {
                                                if (AndroidInstantRuntime.support($ipChange, "19471")) {
                                                    $ipChange.ipc$dispatch("19471", new Object[]{this, dialog});
                                                } else {
                                                    // Dismissal from the upload callbacks or from a
                                                    // cancel ends here, finishing the activity.
                                                    activity.finish();
                                                }
                                            }
                                        });
                                        ShortCutUtils.this.progressDialog.show();
                                    }
                                }
                            });
                        } else {
                            // With a null conversation nothing is uploaded: any dialog still
                            // showing is dismissed and the activity is finished directly.
                            if (ShortCutUtils.this.progressDialog != null && ShortCutUtils.this.progressDialog.isShowing()) {
                                ShortCutUtils.this.progressDialog.dismiss();
                            }

                            activity.finish();
                        }
                    }

                    // Conversation creation failed before any upload started, so the activity is
                    // finished directly here rather than through the dialog.
                    public void onException(String errorCode, String errorMsg) {
                        String dispatchId = "21355";
                        if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
                            $ipChange.ipc$dispatch(dispatchId, new Object[]{this, errorCode, errorMsg});
                        } else {
                            AndTools.showErrorToast(errorCode, errorMsg);
                            if (ShortCutUtils.this.progressDialog != null && ShortCutUtils.this.progressDialog.isShowing()) {
                                ShortCutUtils.this.progressDialog.dismiss();
                            }
                            activity.finish();

                        }
                    }

                    // Progress updates do nothing beyond the dispatch check.
                    public void onProgress(Conversation conversation, int i) {
                        String dispatchId = "21382";
                        if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
                            $ipChange.ipc$dispatch(dispatchId, new Object[]{this, conversation, i});
                        }
                    }
                }, null, null, null, 1, user_id);
            }
        }
    }

    /**
     * Asks the launcher to pin a shortcut with id app_launch that opens SplashActivity with the
     * MAIN action, labelled with the app name and using the desktop launch icon. Returns
     * requestPinShortcut's result. It returns false when there is no application context, when
     * pinning is unsupported, or when the request throws, and each of these cases is logged under
     * the shortcut tag.
     */
    public static boolean setApplicationShortCut() {
        String dispatchId = "21760";
        boolean result;
        if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
            result = ((Boolean) $ipChange.ipc$dispatch(dispatchId, new Object[0])).booleanValue();
        } else {
            Context context = Foundation.getApplication();
            if (context != null) {
                if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                    RLog.e("shortcut", "error", "shortcut not support");
                    return false;
                }

                Intent shortcutIntent = new Intent(context, SplashActivity.class);
                shortcutIntent.setAction("android.intent.action.MAIN");
                ShortcutInfoCompat pinShortcutInfo = (new ShortcutInfoCompat.Builder(context, "app_launch")).setShortLabel(context.getString(com.torchmvvm.R.string.app_name)).setIcon(IconCompat.createWithResource(context, R.drawable.desktop_launch_icon)).setIntent(shortcutIntent).build();
                Intent pinnedShortcutCallbackIntent = new Intent();
                // The empty intent is the callback
                // the launcher fires once the pin request is handled.
                IntentSender intentSender = PendingIntent.getBroadcast(context, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();

                try {
                    // IllegalArgumentException and IllegalStateException are logged with fixed
                    // messages, and any other Throwable logs its own message; all three then fall
                    // through to return false.
                    return ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, intentSender);
                } catch (IllegalArgumentException e) {
                    RLog.e("shortcut", "error", "a shortcut with the same ID exists and is disabled");
                } catch (IllegalStateException e) {
                    RLog.e("shortcut", "error", "doesn't have a foreground activity or a service or device is locked");
                } catch (Throwable e) {
                    RLog.e("shortcut", "error", e.getMessage());
                }

                return false;
            }

            // Reached only when Foundation.getApplication() returned null.
            RLog.e("shortcut", "error", "shortcut not support");
            result = false;
        }

        return result;
    }

    public void handlerSendMessage(Activity activity, Intent intent) {
        String dispatchId = "21621";
        if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
            $ipChange.ipc$dispatch(dispatchId, new Object[]{this, activity, intent});
        } else {
            String user_id_string = IntentUtils.getString(intent, "user_id_string");
            long user_id = this.getSequenceFromMediaId(user_id_string);
            // 0 comes from a missing, empty or unparseable user_id_string.
            if (user_id == 0L) {
                AndTools.showToast(R.string.search_user_not_exist_error);
                activity.finish();
            } else {
                String type = intent.getType();
                Uri uri = intent.getData();
                IMInterface.SendMessageObject messageObject;
                if ("text/plain".equals(type)) {
                    String shareText = IntentUtils.getString(intent, "android.intent.extra.TEXT");
                    if (TextUtils.isEmpty(shareText)) {
                        AndTools.showToast(R.string.short_cut_no_content);
                        activity.finish();
                    } else {
                        messageObject = new IMInterface.SendMessageObject();
                        messageObject.messageType = 1;
                        messageObject.messageData = shareText;
                        this.createConversationAndSend(activity, user_id, messageObject);
                    }
                } else if (uri != null) {
                    // compareMimeTypes matches the wildcard, so both image/png and image/jpeg take
                    // this branch.
                    if (!TextUtils.isEmpty(type) && ClipDescription.compareMimeTypes(type, "image/*")) {
                        messageObject = new IMInterface.SendMessageObject();
                        messageObject.messageType = 2;
                        IMInterface.PicMessageObject picMessageObject = new IMInterface.PicMessageObject();
                        String path = this.getFilePathFromUri(activity, uri);
                        File file = path == null ? null : new File(path);
                        // Shows the same toast as sendFileByPath when the path is null, because it
                        // was unresolvable or inside the app data directory, or when the file no
                        // longer exists.
                        if (file == null || !file.exists()) {
                            AndTools.showToast(R.string.lwp_error_40001);
                            activity.finish();
                            return;
                        }

                        // The picture message carries the file's absolute local path, name and
                        // byte length; nothing is uploaded here, unlike the other-file branch.
                        picMessageObject.url = file.getAbsolutePath();
                        picMessageObject.filename = file.getName();
                        picMessageObject.fileSize = file.length();
                        messageObject.messageData = picMessageObject;
                        this.createConversationAndSend(activity, user_id, messageObject);
                    } else {
                        this.sendFileFromUri(activity, user_id, uri);
                    }
                }

            }
        }
    }

    /**
     * Opens a chat with the user named by user_id_string only when the intent's send_user_id
     * equals the signed-in uid; otherwise it goes to the home page. Both branches finish the
     * activity.
     */
    public void handlerToChat(final Activity activity, Intent intent) {
        String dispatchId = "21629";
        if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
            $ipChange.ipc$dispatch(dispatchId, new Object[]{this, activity, intent});
        } else {
            String user_id_string = IntentUtils.getString(intent, "user_id_string");
            long user_id = this.getSequenceFromMediaId(user_id_string);
            if (user_id == 0L) {
                AndTools.showToast(R.string.search_user_not_exist_error);
                activity.finish();
            } else {
                String send_user_id_string = IntentUtils.getString(intent, "send_user_id");
                // send_user_id is first decoded as an encoded media id. If that yields 0, the raw
                // long extra of the same name is read instead, and with neither present it stays
                // 0.
                long send_user_id = this.getSequenceFromMediaId(send_user_id_string);
                if (send_user_id == 0L) {
                    send_user_id = IntentUtils.getLong(intent, "send_user_id", 0L);
                }

                // If the value does not match UserEngine's current uid, the user is sent to the
                // home page instead of a chat.
                if (send_user_id == UserEngine.getInstance().getCurrentUid()) {
                    IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                        private static transient IpChange $ipChange;

                        public void onSuccess(Conversation conversation) {
                            if (AndroidInstantRuntime.support($ipChange, "22409")) {
                                $ipChange.ipc$dispatch("22409", new Object[]{this, conversation});
                            } else {
                                // Unlike createConversationAndSend, the activity is finished here
                                // even when conversation is null.
                                if (conversation != null) {
                                    IMInterface.getInterfaceImpl().navToConversationPage(activity, conversation, true);
                                }

                                activity.finish();
                            }
                        }

                        public void onException(String s, String s1) {
                            if (AndroidInstantRuntime.support($ipChange, "22321")) {
                                $ipChange.ipc$dispatch("22321", new Object[]{this, s, s1});
                            } else {
                                AndTools.showToast(activity.getString(R.string.create_con_error));
                                activity.finish();
                            }
                        }

                        public void onProgress(Conversation conversation, int i) {
                            String dispatchId = "22398";
                            if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
                                $ipChange.ipc$dispatch(dispatchId, new Object[]{this, conversation, i});
                            }
                        }
                    }, null, null, null, 1, user_id);
                } else {
                    MainModuleInterface.getInterfaceImpl().nav2HomePage(activity, null);
                    activity.finish();
                }

            }
        }
    }

    /**
     * Opens the contact picker with a fixed argument bundle; only can_choose_current_user comes
     * from the intent, defaulting to false. Unlike the other handlers, it does not finish the
     * activity.
     */
    public void handlerToChoosePage(Activity activity, Intent intent) {
        String dispatchId = "21646";
        if (AndroidInstantRuntime.support($ipChange, dispatchId)) {
            $ipChange.ipc$dispatch(dispatchId, new Object[]{this, activity, intent});
        } else {
            Bundle args = new Bundle();
            args.putInt("choose_mode", 1);
            args.putString("org_request_from_source_type", "");
            args.putInt("choose_people_action", 100);
            args.putBoolean("hide_org_external", false);
            boolean canChooseCurrentUser = intent.getBooleanExtra("can_choose_current_user", false);
            args.putBoolean("can_choose_current_user", canChooseCurrentUser);
            ContactInterface.getInterfaceImpl().navToChoosePage(activity, args);
        }
    }
}
