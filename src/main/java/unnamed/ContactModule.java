package unnamed;

/**
 * Entry to the contact module's stores kept on the device.
 */
public final class ContactModule {

    private static final ContactModule INSTANCE = new ContactModule();

    private final FriendCache friendCache = new FriendCache();

    private ContactModule() {
    }

    public static ContactModule getInstance() {
        return INSTANCE;
    }

    public FriendCache getFriendCache() {
        return friendCache;
    }
}
