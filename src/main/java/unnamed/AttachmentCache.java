/*
 * Static entry point of the mail screens for one account at a time. The API getters, including
 * several that share one target, pass through to AccountProvider each call, while displayers are
 * created once per account under the class lock and kept until release. Downloads are tracked in a
 * map from an account/mail/attachment key to the service ticket; startDownload adds the key,
 * DownloadCallback writes the stream to a ".part" file, renames it into place, sets the model's
 * content uri and always removes the key, and cancelDownload removes it early. Pending and trusted
 * server certificates live in memory under the class lock: trustCertificates moves certificates
 * into the trusted list and empties the pending array, checkCertificates tests each against that
 * list.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.AttachmentDownloadResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.alimei.sdk.api.FolderApi;
import com.alibaba.alimei.sdk.api.MailAdditionalApi;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.api.TagApi;
import com.alibaba.alimei.sdk.displayer.AbsFolderDisplayer;
import com.alibaba.alimei.sdk.displayer.AbsMailProxyDisplayer;
import com.alibaba.alimei.sdk.displayer.DisplayerFactory;
import com.alibaba.alimei.sdk.model.AttachmentModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-account entry of the mail screens: the account's SDK APIs and displayers (one displayer
 * of each kind per account, kept while the process lives), the attachment downloads (files
 * fetched from the mail service into the app's files, one running download per attachment),
 * and the server certificates the user chose to trust when signing in to a mail server.
 */
public final class AttachmentCache {

    /**
     * Both maps are keyed by account name and touched only in static synchronized methods, so they
     * share the class lock.
     */
    private static final Map<String, AbsMailProxyDisplayer> MAIL_DISPLAYERS = new HashMap<>();
    private static final Map<String, AbsFolderDisplayer> FOLDER_DISPLAYERS = new HashMap<>();
    /**
     * Guarded by its own monitor, not the class lock; a key is present from the start of a
     * download until its callback finishes or it is cancelled.
     */
    private static final Map<String, RpcServiceTicket> DOWNLOADS = new HashMap<>();

    /**
     * Held in memory only, without duplicates; guarded by the class lock.
     */
    private static final List<X509Certificate> TRUSTED = new ArrayList<>();
    /**
     * Never null: the setter turns null into an empty array.
     */
    private static X509Certificate[] pending = new X509Certificate[0];

    private AttachmentCache() {
    }

    // ---------------------------------------------------------------- APIs

    public static MailApi getMailApi(String accountName) {
        // Nothing is cached here; each call asks AccountProvider again.
        return AccountProvider.getMailApi(accountName);
    }

    /**
     * Same result as getMailApi.
     */
    public static MailApi forAccount(String accountName) {
        return getMailApi(accountName);
    }

    /** The API with the attachment calls (preview address and the like). */
    public static MailApi getAttachmentApi(String accountName) {
        return getMailApi(accountName);
    }

    public static FolderApi getFolderApi(String accountName) {
        return AccountProvider.getFolderApi(accountName);
    }

    /** The API that syncs the account's folders. */
    public static FolderApi getService(String accountName) {
        return getFolderApi(accountName);
    }

    public static MailAdditionalApi getMailAdditionalApi(String accountName) {
        return AccountProvider.getMailAdditionalApi(accountName);
    }

    /**
     * Same result as getMailAdditionalApi, as is getReadStatusApi.
     */
    public static MailAdditionalApi getAdditionalApi(String accountName) {
        return getMailAdditionalApi(accountName);
    }

    /** The API with the read-status calls. */
    public static MailAdditionalApi getReadStatusApi(String accountName) {
        return getMailAdditionalApi(accountName);
    }

    public static TagApi getTagApi(String accountName) {
        return AccountProvider.obtainTagApi(accountName);
    }

    // ---------------------------------------------------------------- displayers

    public static synchronized AbsMailProxyDisplayer getMailProxyDisplayer(String accountName) {
        // Created on first use; the synchronized method keeps two threads from creating two
        // displayers for one account.
        AbsMailProxyDisplayer displayer = MAIL_DISPLAYERS.get(accountName);
        if (displayer == null) {
            displayer = DisplayerFactory.newMailProxyDisplayer(accountName);
            MAIL_DISPLAYERS.put(accountName, displayer);
        }
        return displayer;
    }

    public static AbsMailProxyDisplayer getDisplayer(String accountName) {
        return getMailProxyDisplayer(accountName);
    }

    public static synchronized AbsFolderDisplayer getFolderDisplayer(String accountName) {
        AbsFolderDisplayer displayer = FOLDER_DISPLAYERS.get(accountName);
        if (displayer == null) {
            displayer = DisplayerFactory.newFolderDisplayer(accountName);
            FOLDER_DISPLAYERS.put(accountName, displayer);
        }
        return displayer;
    }

    /** Drops the account's displayers (the account signed out). */
    public static synchronized void release(String accountName) {
        // A later get creates fresh displayers for the account.
        MAIL_DISPLAYERS.remove(accountName);
        FOLDER_DISPLAYERS.remove(accountName);
    }

    // ---------------------------------------------------------------- downloads

    private static String downloadKey(String accountName, AttachmentModel model) {
        // Account, mail and attachment id together, so the same attachment id in another mail or
        // account is a separate download. Example: "a@x/12/3".
        return accountName + "/" + model.messageId + "/" + model.id;
    }

    /** The file an attachment is saved to. */
    public static File attachmentFile(String accountName, AttachmentModel model) {
        Context context = AlimeiSDK.getAppContext();
        // Files sit under files/mail_attachments/<account>/<messageId>; Uri.encode turns
        // characters such as '/' in the account name into escapes, so it stays one directory.
        File dir = new File(context.getFilesDir(), "mail_attachments/" + Uri.encode(accountName) + "/" + model.messageId);
        // An empty name falls back to the id, and '/' becomes '_' so a name cannot add
        // directories.
        String name = TextUtils.isEmpty(model.name) ? String.valueOf(model.id) : model.name.replace('/', '_');
        // The id prefix keeps two attachments with the same name in one mail apart. Example: id 3,
        // name "a/b.png" gives "3_a_b.png".
        return new File(dir, model.id + "_" + name);
    }

    public static void downloadAttachment(String accountName, AttachmentModel model) {
        startDownload(accountName, model);
    }

    /**
     * Fetches the attachment from the mail service into the app's files; when done, the model's
     * content uri points at the file. A second start of a running download does nothing.
     */
    public static void startDownload(String accountName, AttachmentModel model) {
        if (TextUtils.isEmpty(accountName) || model == null) {
            return;
        }
        String key = downloadKey(accountName, model);
        // The check and the put happen under one lock, so two concurrent starts cannot both begin
        // a download for one key.
        synchronized (DOWNLOADS) {
            if (DOWNLOADS.containsKey(key)) {
                return;
            }
            // attachmentId is preferred; partId is used when it is empty.
            String uniqueId = TextUtils.isEmpty(model.attachmentId) ? model.partId : model.attachmentId;
            RpcServiceTicket ticket = AlimeiResfulApi.getAttachmentService(accountName, false).downloadAttachment(
                    model.originSpaceId, model.parentItemServerId, uniqueId, 0L,
                    new DownloadCallback(key, attachmentFile(accountName, model), model));
            DOWNLOADS.put(key, ticket);
        }
    }

    public static void cancelDownload(String accountName, AttachmentModel model) {
        if (TextUtils.isEmpty(accountName) || model == null) {
            return;
        }
        RpcServiceTicket ticket;
        synchronized (DOWNLOADS) {
            // The key is removed under the lock and the ticket cancelled outside it; once removed,
            // a new start for the same attachment is accepted.
            ticket = DOWNLOADS.remove(downloadKey(accountName, model));
        }
        if (ticket != null) {
            ticket.cancle();
        }
    }

    public static boolean isDownloading(String accountName, AttachmentModel model) {
        synchronized (DOWNLOADS) {
            // A null model counts as not downloading.
            return model != null && DOWNLOADS.containsKey(downloadKey(accountName, model));
        }
    }

    /** Writes a downloaded attachment to its file. */
    static final class DownloadCallback implements RpcCallback<AttachmentDownloadResult> {
        private final String key;
        private final File file;
        private final AttachmentModel model;

        DownloadCallback(String key, File file, AttachmentModel model) {
            this.key = key;
            this.file = file;
            this.model = model;
        }

        @Override
        public void onSuccess(AttachmentDownloadResult result) {
            try {
                // A null result or null content writes nothing but still releases the key in the
                // finally block.
                InputStream in = result == null ? null : result.getContent();
                if (in != null) {
                    File dir = file.getParentFile();
                    // If the folder cannot be created the input is closed and the method returns;
                    // finish still runs from the finally block.
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        AppLogger.logError("AttachmentCache", "mkdirs failed", dir);
                        in.close();
                        return;
                    }
                    // Writing to a ".part" file and renaming it afterwards means the final file
                    // only appears once the whole stream was copied.
                    File tmp = new File(file.getPath() + ".part");
                    OutputStream out;
                    try {
                        out = new FileOutputStream(tmp);
                    } catch (Exception e) {
                        in.close();
                        throw e;
                    }
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        // Stops when read returns -1 at the end of the stream (or 0).
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // The content uri is set only when the rename succeeds; otherwise the model is
                    // left as it was.
                    if (tmp.renameTo(file)) {
                        model.contentUri = Uri.fromFile(file).toString();
                    }
                }
            } catch (Exception e) {
                AppLogger.logError("AttachmentCache", "save attachment failed", e);
            } finally {
                // Runs for every outcome, so the attachment can be downloaded again after success
                // or failure.
                finish();
            }
        }

        @Override
        public void onPostExecute(AttachmentDownloadResult result) {
        }

        @Override
        public void onServiceException(ServiceException exception) {
            AppLogger.logError("AttachmentCache", "download failed", exception);
            // Service and network failures are only logged; the model is not changed.
            finish();
        }

        @Override
        public void onNetworkException(NetworkException exception) {
            AppLogger.logError("AttachmentCache", "download failed", exception);
            finish();
        }

        private void finish() {
            synchronized (DOWNLOADS) {
                DOWNLOADS.remove(key);
            }
        }
    }

    // ---------------------------------------------------------------- server certificates

    /** Set by the mail connection when a server shows certificates that are not trusted. */
    public static synchronized void setPendingCertificates(X509Certificate[] certificates) {
        // Stored as a copy, so later changes to the caller's array do not reach it.
        pending = certificates == null ? new X509Certificate[0] : certificates.clone();
    }

    public static synchronized X509Certificate[] getPendingCertificates() {
        // Callers get a copy and cannot change the stored array.
        return pending.clone();
    }

    public static synchronized X509Certificate[] getTrustedCertificates() {
        return TRUSTED.toArray(new X509Certificate[0]);
    }

    public static synchronized boolean isTrusted(X509Certificate certificate) {
        return certificate != null && TRUSTED.contains(certificate);
    }

    /** Trusts the certificates from now on; fails when there are none to trust. */
    @SuppressWarnings("unchecked")
    public static void trustCertificates(X509Certificate[] certificates, ApiCallback callback) {
        // Checked before taking the lock; an empty input is reported through the callback and
        // changes nothing.
        if (certificates == null || certificates.length == 0) {
            if (callback != null) {
                callback.onException(AlimeiSdkException.buildSdkException(SDKError.Unknown,
                        new IllegalStateException("no certificate to trust")));
            }
            return;
        }
        // The class monitor is the one the static synchronized methods use, so this block excludes
        // them.
        synchronized (AttachmentCache.class) {
            for (X509Certificate certificate : certificates) {
                // Null entries and duplicates are skipped; contains uses Certificate.equals, which
                // compares the encoded forms.
                if (certificate != null && !TRUSTED.contains(certificate)) {
                    TRUSTED.add(certificate);
                }
            }
            // Pending is emptied whichever certificates were passed in.
            pending = new X509Certificate[0];
        }
        if (callback != null) {
            callback.onSuccess(Boolean.TRUE);
        }
    }

    /** Checks that each certificate is still valid and trusted; reports the outcome. */
    @SuppressWarnings("unchecked")
    public static void checkCertificates(X509Certificate[] certificates, ApiCallback callback) {
        try {
            if (certificates == null || certificates.length == 0) {
                throw new IllegalStateException("no certificate");
            }
            for (X509Certificate certificate : certificates) {
                // Throws when the certificate is expired or not yet valid; a null entry throws
                // too, and either ends in onException below.
                certificate.checkValidity();
                if (!isTrusted(certificate)) {
                    throw new IllegalStateException("certificate not trusted: " + certificate.getSubjectDN());
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                // The first failing certificate stops the loop; the rest are not checked.
                callback.onException(AlimeiSdkException.buildSdkException(SDKError.Unknown, e));
            }
            return;
        }
        if (callback != null) {
            // On success the callback receives the checked certificates as a list.
            callback.onSuccess(Arrays.asList(certificates));
        }
    }
}
