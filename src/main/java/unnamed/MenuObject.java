package unnamed;

/**
 * One entry of the mail attachment page's bottom menu: id, icon-font glyph string resource (0
 * for none) and title. Entries with the same id are equal.
 */
public class MenuObject {

    public final int id;
    public final int iconRes;
    public String title;

    public MenuObject(int id, int iconRes, String title) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof MenuObject && ((MenuObject) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
