package unnamed;

/**
 * Which mails of a folder an unread count covers: mainType is the list kind of the mail list
 * (0 all mails, 1 a tag, and the other list filters of CMailMainFragment) and sortField the sort
 * key of that list.
 */
public class UnreadCountType {

    public int mainType;

    public String sortField;
}
