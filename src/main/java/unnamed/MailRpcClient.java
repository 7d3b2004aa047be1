package unnamed;

import com.alibaba.alimei.idl.service.CMailIService;
import com.alibaba.alimei.idl.service.MailnotifyIService;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Client of the app server's mail service ({@link CMailIService}, reached over the long
 * connection): signatures and their templates, mottos and the DingTalk mailbox's login mode.
 * Answers come back on the main thread through the callers' {@link DataCallback}s.
 */
public class MailRpcClient {

    private static final String TAG = "MailRPC";

    private static volatile MailRpcClient instance;

    /**
     * The mail service with the mail notice service beside it: each call goes to the service that
     * declares it (CMailI, MailnotifyI).
     */
    @AppName("DD")
    public interface MailService extends CMailIService, MailnotifyIService {
    }

    /** The mail service. */
    public final MailService mailService;

    /** The same mail service, under the name the signature calls use. */
    public final CMailIService rpcService;

    protected MailRpcClient() {
        this.mailService = ServiceFactory.get(MailService.class);
        this.rpcService = this.mailService;
    }

    public static MailRpcClient getInstance() {
        if (instance == null) {
            synchronized (MailRpcClient.class) {
                if (instance == null) {
                    instance = new MailRpcClient();
                }
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- signatures

    /** The signatures of the account. */
    public void listSignatures(String accountName, DataCallback<List<SignatureDataHolder>> callback) {
        AppLogger.logInfo(TAG, "listEmailSignatureV2");
        mailService.listEmailSignatureV2(accountName, new MailRpcClient$26(this, callback));
    }

    /** The signature templates offered to the account. */
    public void listSignatureTemplates(String accountName, DataCallback<List<SignatureDataHolder>> callback) {
        AppLogger.logInfo(TAG, "listMailSignatureTemplate");
        mailService.listMailSignatureTemplate(accountName, new MailRpcClient$26(this, callback));
    }

    /** Saves the whole signature list. */
    public void saveSignatures(List<SignatureModel> models, DataCallback<Void> callback) {
        AppLogger.logInfo(TAG, "saveOrUpdateEmailSignature");
        List<Object> list = new ArrayList<Object>(models == null ? Collections.<SignatureModel>emptyList() : models);
        mailService.saveOrUpdateEmailSignature(list, new VoidCallback(callback));
    }

    /** Saves one signature's settings (such as its template). */
    public void updateSignature(SignatureModel model, DataCallback<Void> callback) {
        AppLogger.logInfo(TAG, "saveOrUpdateEmailSignature");
        List<Object> list = new ArrayList<Object>(1);
        list.add(model);
        mailService.saveOrUpdateEmailSignature(list, new VoidCallback(callback));
    }

    /** Saves one signature with all its fields. */
    public void saveSignature(SignatureEntry entry, DataCallback<Void> callback) {
        AppLogger.logInfo(TAG, "saveOrUpdateEmailSignatureV2");
        mailService.saveOrUpdateEmailSignatureV2(entry, new VoidCallback(callback));
    }

    /** Saves the states (active, default) of the signatures. */
    public void updateSignatures(List<SignatureEntry> entries, DataCallback<Void> callback) {
        AppLogger.logInfo(TAG, "updateEmailSignatureStatusV2");
        List<EmailSignature> list = new ArrayList<EmailSignature>(entries == null ? Collections.<SignatureEntry>emptyList() : entries);
        mailService.updateEmailSignatureStatusV2(list, new VoidCallback(callback));
    }

    /** Makes the signature the active one. */
    public void switchToOrgSignature(long signatureId, DataCallback<Void> callback) {
        SignatureEntry entry = new SignatureEntry();
        entry.id = signatureId;
        entry.active = Boolean.TRUE;
        List<SignatureEntry> entries = new ArrayList<>(1);
        entries.add(entry);
        updateSignatures(entries, callback);
    }

    /** Opens the organisation's signature for all its members; the answer is a message to show. */
    public void openOrgSignature(long orgId, int type, DataCallback<String> callback) {
        AppLogger.logInfo(TAG, "openOrgSignature");
        mailService.openOrgSignature(orgId, type, new StringCallback(callback));
    }

    public void openAllSignatures(long signatureId, int type, DataCallback<String> callback) {
        openOrgSignature(signatureId, type, callback);
    }

    /** Closes the organisation signature. */
    public void closeOrgSignature(long signatureId, DataCallback callback) {
        AppLogger.logInfo(TAG, "closeOrgSignature");
        SignatureRequest request = new SignatureRequest();
        request.signatureId = signatureId;
        rpcService.closeOrgSignature(request, new MailRpcClient$2(this, callback));
    }

    /** The mottos offered for signatures. */
    public void getCommonMemo(DataCallback<MottoResponse> callback) {
        AppLogger.logInfo(TAG, "getCommonMemo");
        mailService.getCommonMemo(new MailRpcClient$3(this, callback));
    }

    // ---------------------------------------------------------------- login

    /** How the user's DingTalk mailbox signs in, as a {@link LoginModel}. */
    public void getLoginModel(DataCallback callback) {
        AppLogger.logInfo(TAG, "getLoginMode");
        mailService.getLoginMode(new LoginModeCallback(callback));
    }

    /** Unbinds the user's mailbox on the mail service; the answer says whether it did. */
    public void unbindAccount(String accountName, DataCallback<AccountResult> callback) {
        AppLogger.logInfo(TAG, "unbindEmailV2");
        mailService.unbindEmailV2(new UnbindCallback(callback));
    }

    /** One page (from offset) of the members of a group mailbox. */
    public void listGroupMembersInfo(String groupEmail, int offset, final DataCallback<GroupMembersResult> callback) {
        GroupMembersRequest request = new GroupMembersRequest();
        request.groupEmail = groupEmail;
        request.offset = offset;
        mailService.listGroupMembersInfo(request, new LoadCallback<GroupMembersInfo>() {
            @Override
            public void onLoadSuccess(GroupMembersInfo result) {
                GroupMembersResult page = new GroupMembersResult();
                page.members = result == null ? null : result.members;
                callback.onDataReceived(page);
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                AppLogger.logError(TAG, code, reason);
                callback.onException(code, reason);
            }
        });
    }

    /** The mail addresses of the members of a chat (request.cid) or of the users named (request.items). */
    public void getReceivers(ReceiverRequest request, final DataCallback<ReceiverList> callback) {
        mailService.getReceivers(request, new LoadCallback<ReceiverList>() {
            @Override
            public void onLoadSuccess(ReceiverList result) {
                callback.onDataReceived(result);
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                AppLogger.logError(TAG, code, reason);
                callback.onException(code, reason);
            }
        });
    }

    /** Whether the user may change the bound mailbox (false once the org handed one out). */
    public void canUnbindEmail(DataCallback<Boolean> callback) {
        AppLogger.logInfo(TAG, "canUnbindEmail");
        mailService.canUnbindEmail(new LoadCallback<Boolean>() {
            @Override
            public void onLoadSuccess(Boolean result) {
                callback.onDataReceived(result);
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                AppLogger.logError(TAG, code, reason);
                callback.onException(code, reason);
            }
        });
    }

    // ---------------------------------------------------------------- organisation mailboxes

    /** The organisation's mail domain quota, as a {@link DistributeInfo}. */
    public void queryDomainInfo(long orgId, DataCallback callback) {
        AppLogger.logInfo(TAG, "queryEmailDomainInfo");
        mailService.queryEmailDomainInfo(orgId, new LoadCallback<DistributeInfo>() {
            @Override
            public void onLoadSuccess(DistributeInfo result) {
                callback.onDataReceived(result);
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                AppLogger.logError(TAG, code, reason);
                callback.onException(code, reason);
            }
        });
    }

    /** Hands out mailboxes to all members of the organisation; the answer is a {@link GuideInfo}. */
    public void dispatchOrgEmails(long orgId, int type, DataCallback callback) {
        AppLogger.logInfo(TAG, "dispatchOrgEmails");
        mailService.dispatchOrgEmails(orgId, type, new GuideCallback(callback));
    }

    /** Hands out mailboxes to the members named; the answer is a {@link GuideInfo}. */
    public void dispatchOrgMailByUid(long orgId, int type, List<Long> uids, DataCallback callback) {
        AppLogger.logInfo(TAG, "dispatchOrgMailByUid");
        mailService.dispatchOrgMailByUid(orgId, type, uids, new GuideCallback(callback));
    }

    /** Hands the guide of a mailbox hand-out to the callback. */
    static final class GuideCallback extends LoadCallback<OrgMailDispatchResult> {
        private final DataCallback callback;

        GuideCallback(DataCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadSuccess(OrgMailDispatchResult result) {
            GuideInfo guide = null;
            if (result != null) {
                guide = new GuideInfo();
                guide.title = result.title;
                guide.content = result.content;
            }
            callback.onDataReceived(guide);
        }

        @Override
        public void onException(String code, String reason, Throwable throwable) {
            AppLogger.logError(TAG, code, reason);
            callback.onException(code, reason);
        }
    }

    // ---------------------------------------------------------------- answers

    /** Hands an answer without a value to the callback. */
    static final class VoidCallback extends LoadCallback<Void> {
        private final DataCallback<Void> callback;

        VoidCallback(DataCallback<Void> callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadSuccess(Void result) {
            if (callback != null) {
                callback.onDataReceived(result);
            }
        }

        @Override
        public void onException(String code, String reason, Throwable throwable) {
            AppLogger.logError(TAG, code, reason);
            if (callback != null) {
                callback.onException(code, reason);
            }
        }
    }

    /** Hands a text answer to the callback. */
    static final class StringCallback extends LoadCallback<String> {
        private final DataCallback<String> callback;

        StringCallback(DataCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadSuccess(String result) {
            if (callback != null) {
                callback.onDataReceived(result);
            }
        }

        @Override
        public void onException(String code, String reason, Throwable throwable) {
            AppLogger.logError(TAG, code, reason);
            if (callback != null) {
                callback.onException(code, reason);
            }
        }
    }

    /**
     * Hands the answer of a parcel-notice subscription ({@code caiNiaoScribePhone}) to the
     * callback: no text when it was done, else the reason it was not.
     */
    public static final class ScribeCallback extends LoadCallback<String> {
        private final DataCallback<String> callback;

        public ScribeCallback(MailRpcClient client, DataCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadSuccess(String result) {
            if (callback != null) {
                callback.onDataReceived(result);
            }
        }

        @Override
        public void onException(String code, String reason, Throwable throwable) {
            AppLogger.logError(TAG, code, reason);
            if (callback != null) {
                callback.onException(code, reason);
            }
        }
    }

    /** Hands the unbind answer to the callback as an {@link AccountResult}. */
    static final class UnbindCallback extends LoadCallback<Boolean> {
        private final DataCallback<AccountResult> callback;

        UnbindCallback(DataCallback<AccountResult> callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadSuccess(Boolean result) {
            if (callback != null) {
                AccountResult answer = new AccountResult();
                answer.success = result;
                callback.onDataReceived(answer);
            }
        }

        @Override
        public void onException(String code, String reason, Throwable throwable) {
            AppLogger.logError(TAG, code, reason);
            if (callback != null) {
                callback.onException(code, reason);
            }
        }
    }

    /** Hands the login mode to the callback as a {@link LoginModel}. */
    static final class LoginModeCallback extends LoadCallback<LoginMode> {
        private final DataCallback callback;

        LoginModeCallback(DataCallback callback) {
            this.callback = callback;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onLoadSuccess(LoginMode result) {
            if (callback != null) {
                callback.onDataReceived(LoginModel.from(result));
            }
        }

        @Override
        public void onException(String code, String reason, Throwable throwable) {
            AppLogger.logError(TAG, code, reason);
            if (callback != null) {
                callback.onException(code, reason);
            }
        }
    }

    /** Asks for the user's new DingTalk id, which names the user's DingTalk mailbox. */
    public static void updateAccountId(String dingTalkId, final DataCallback<Object> callback) {
        com.alibaba.android.dingtalk.userbase.ContactInterface.getInstance().applyNewDingtalkId(dingTalkId,
                new DataCallback<Void>() {
                    @Override
                    public void onDataReceived(Void data) {
                        if (callback != null) {
                            callback.onDataReceived(null);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (callback != null) {
                            callback.onException(code, reason);
                        }
                    }
                });
    }
}
