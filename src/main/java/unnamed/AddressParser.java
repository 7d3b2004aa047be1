package unnamed;

/**
 * Splits the user's own mail address of the chat app into its name and domain, for the mail SDK's
 * first-use check.
 */
public interface AddressParser {

    String getAddress();

    String getName();

    String getDomain();
}
