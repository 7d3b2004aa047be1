package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.EmailAccessTypeEnum;

/**
 * How the user's DingTalk mailbox signs in, from the mail service's login mode: the mailbox and
 * its access type, and the ticket to sign in with again after a reset.
 */
public class LoginModel {

    public AccountInfo accountInfo;

    public String ticket;

    public static LoginModel from(LoginMode mode) {
        if (mode == null) {
            return null;
        }
        LoginModel model = new LoginModel();
        if (mode.email != null) {
            EmailAccessTypeEnum type = mode.accessType == null ? null : EmailAccessTypeEnum.get(mode.accessType);
            model.accountInfo = new AccountInfo(mode.email, type);
        }
        model.ticket = mode.ticket;
        return model;
    }
}
