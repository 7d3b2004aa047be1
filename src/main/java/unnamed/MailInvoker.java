package unnamed;

/**
 * The mail module's SDKInvoker: the same host answers (app name, session, client id, HTTP DNS,
 * re-login) as the drive's com.alibaba.dingtalk.cspace.mail.config.MailInvoker.
 */
public class MailInvoker extends com.alibaba.dingtalk.cspace.mail.config.MailInvoker {

    public MailInvoker() {
        super();
    }
}
