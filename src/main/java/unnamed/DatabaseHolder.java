package unnamed;

/** The provider of the mail databases' cipher keys. */
public final class DatabaseHolder {

    public static DatabaseProvider databaseProvider;

    private DatabaseHolder() {
    }
}
