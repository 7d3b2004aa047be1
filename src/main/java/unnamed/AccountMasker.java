package unnamed;

/**
 * Masks a mail account name for the logs: the first character of the local part stays, the rest of
 * it becomes "***"; the domain stays.
 */
public final class AccountMasker {

    private AccountMasker() {
    }

    public static String mask(String account) {
        if (account == null || account.isEmpty()) {
            return account;
        }
        int at = account.indexOf('@');
        String local = at < 0 ? account : account.substring(0, at);
        String domain = at < 0 ? "" : account.substring(at);
        return (local.isEmpty() ? "" : local.substring(0, 1)) + "***" + domain;
    }
}
