package unnamed;

/**
 * Answer of the mail service to unbinding the user's mailbox: success is false when the server
 * could not unbind it (null when it did not say).
 */
public class AccountResult {

    public Boolean success;
}
