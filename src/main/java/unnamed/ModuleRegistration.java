package unnamed;

import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.pack.common.CastFactory;

import java.nio.charset.StandardCharsets;

/**
 * Receives the mail module's pushes on its topic (created for "biz/mail") and hands each notice to
 * the mail push center: 1002 mails changed, 1003 an org address taken back, 1004 a new org
 * address (each packed with the account name), 1005 the text of a mail increment.
 */
public class ModuleRegistration extends ReceiverMessageHandler<NoticeListModel> {

    public ModuleRegistration(String topic) {
        super(topic);
    }

    @Override
    public void onReceived(NoticeListModel data, AckCallback callback) {
        if (data == null || data.noticeModels == null) {
            callback.failed("");
            return;
        }
        for (NoticeModel notice : data.noticeModels) {
            if (notice == null || notice.type == null) {
                continue;
            }
            Object payload = null;
            try {
                switch (notice.type) {
                    case 1002:
                        payload = CastFactory.getCast("p").cast(notice.content, MailChangedPush.class);
                        break;
                    case 1003:
                        payload = CastFactory.getCast("p").cast(notice.content, RemoveOrgMailPush.class);
                        break;
                    case 1004:
                        payload = CastFactory.getCast("p").cast(notice.content, NewOrgMailPush.class);
                        break;
                    case 1005:
                        payload = notice.content == null ? null : new String(notice.content, StandardCharsets.UTF_8);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                AppLogger.log("ModuleRegistration", "cast err " + e.getMessage());
            }
            PushManager.getInstance().pushCenter.dispatch(new PushCenter.PushMessage(notice.type, payload));
        }
        callback.success();
    }
}
