package unnamed;

/** The signature options an org admin switches for all members. */
public final class SignatureConfig {

    private SignatureConfig() {
    }

    /** One option: the signature it applies to, its title, and whether it is on. */
    public static final class Item {
        public long id;
        public String title;
        public boolean checked;

        public Item(long id, String title, boolean checked) {
            this.id = id;
            this.title = title;
            this.checked = checked;
        }
    }
}
