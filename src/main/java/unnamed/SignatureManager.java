package unnamed;

import java.util.List;

/**
 * The signed-in mailboxes as the mail settings pages show them: the user's DingTalk mailbox and
 * the mailbox of another provider (the agent mailbox), from {@link AccountManager2}.
 */
public final class SignatureManager {

    private static final SignatureManager INSTANCE = new SignatureManager();

    private SignatureManager() {
    }

    public static SignatureManager getInstance() {
        return INSTANCE;
    }

    public boolean hasDingTalkMail() {
        return AccountManager2.getInstance().hasDingTalkAccount();
    }

    public String getDingTalkMailAddress() {
        return AccountManager2.getInstance().getDingTalkAccount();
    }

    public String getAgentMailAddress() {
        return AccountManager2.getInstance().getAgentAccountName();
    }

    /** The signed-in mailboxes. */
    public List<String> getMailAccounts() {
        return AccountManager2.getInstance().getLoginAccounts();
    }
}
