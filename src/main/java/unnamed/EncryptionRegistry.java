package unnamed;

/** The mail module's dynamic encryption in use. */
public final class EncryptionRegistry {

    public static Encryptor encryptor;

    private EncryptionRegistry() {
    }
}
