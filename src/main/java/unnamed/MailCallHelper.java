/*
 * Opens a phone call or a ding for a mail's participants. Their addresses are lower-cased and sent
 * to the mail service in one request, which maps them to user ids. Each positive id is saved under
 * its address and collected. The call (type 2) or the ding page (any other type) opens only when
 * at least one id came back and the activity is still valid. A snippet, when given, supplies the
 * call's server id or the ding's subject.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.alimei.mail.avatar.api.impl.MailUidApiImpl;
import com.alibaba.alimei.sdk.model.MailParticipantsModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.dingtalk.telebase.TelConfInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Calls or dings the participants of a mail: their addresses are turned into the users of the
 * app by the mail service ({@code CMailIService.getUidInfoByEmails}), each answer kept in the mail
 * uid store ({@link MailUidApiImpl}, mailuid.db), then the call (type 2) or the ding page (type
 * 1) opens with those users; addresses that are no user of the app are left out.
 */
public class MailCallHelper {

    private static final String TAG = "MailCallHelper";

    private static final MailCallHelper INSTANCE = new MailCallHelper();

    public static MailCallHelper getInstance() {
        return INSTANCE;
    }

    public void startCall(final MailSnippetModel snippet, List<MailParticipantsModel> participants, final int type,
            final Activity activity) {
        List<String> emails = new ArrayList<>();
        if (participants != null) {
            for (MailParticipantsModel participant : participants) {
                if (participant != null && !TextUtils.isEmpty(participant.recipientAddress)) {
                    emails.add(participant.recipientAddress.toLowerCase());
                }
            }
        }
        // With no address left, no request is made and the callback never runs.
        if (emails.isEmpty()) {
            return;
        }
        MailRpcClient.getInstance().rpcService.getUidInfoByEmails(emails, new LoadCallback<Map<String, Long>>() {
            @Override
            public void onLoadSuccess(Map<String, Long> result) {
                List<Long> uids = new ArrayList<>();
                if (result != null) {
                    MailUidApiImpl uidApi = new MailUidApiImpl();
                    for (Map.Entry<String, Long> entry : result.entrySet()) {
                        // Null, 0 or negative ids are skipped: they are neither saved to the uid
                        // store nor dialled.
                        if (entry.getValue() != null && entry.getValue() > 0) {
                            uids.add(entry.getValue());
                            uidApi.saveUidByEmail(entry.getKey(), entry.getValue(), null);
                        }
                    }
                }
                // The activity is checked again when the answer arrives; if it is invalid by then,
                // nothing opens.
                if (uids.isEmpty() || ActivityUtils.isActivityInvalid(activity)) {
                    return;
                }
                // Type 2 opens a call; every other type, not only 1, opens the ding page.
                if (2 == type) {
                    TelConfInterface.getInterfaceImpl().createCall(activity, uids,
                            snippet == null ? null : snippet.serverId);
                } else {
                    DingCreateInfo.DingCreateInfoBuilder builder = new DingCreateInfo.DingCreateInfoBuilder();
                    builder.setSelectedUsers2(uids);
                    if (snippet != null) {
                        builder.setContent2(snippet.subject);
                    }
                    DingInterface.getInstance().nav2DingCreatePageV2(activity, builder.info);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                // A failed lookup is only logged: no call or ding page opens.
                AppLogger.logError(TAG, code, reason);
            }
        });
    }
}
