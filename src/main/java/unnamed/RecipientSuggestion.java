package unnamed;

/**
 * A recipient offered while typing in a recipients panel: the address and the name shown for it.
 */
public class RecipientSuggestion {

    public static final int SOURCE_FREQUENT = 1;
    public static final int SOURCE_CONTACTS = 2;

    public final String address;

    public final String alias;

    public final int source;

    public RecipientSuggestion(String address, String alias, int source) {
        this.address = address;
        this.alias = alias;
        this.source = source;
    }
}
