package unnamed;

/** The item of a list's spacer row (a gap between groups of rows). */
public final class SpacerItem {

    public static final SpacerItem INSTANCE = new SpacerItem();

    private SpacerItem() {
    }
}
