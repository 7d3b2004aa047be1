package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.EmailAccessTypeEnum;

/**
 * A mailbox offered on the login page (one the organisation hands out and the user may not
 * edit): its address and how it is reached.
 */
public class MailAccountInfo extends AccountInfo {

    public MailAccountInfo() {
    }

    public MailAccountInfo(String email, EmailAccessTypeEnum accessType) {
        super(email, accessType);
    }
}
