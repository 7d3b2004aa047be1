package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.EmailAccessTypeEnum;

/**
 * A mailbox as the mail service reports it: the address and how it is reached.
 */
public class AccountInfo {

    public String email;

    public EmailAccessTypeEnum accessType;

    public AccountInfo() {
    }

    public AccountInfo(String email, EmailAccessTypeEnum accessType) {
        this.email = email;
        this.accessType = accessType;
    }
}
