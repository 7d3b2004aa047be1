package unnamed;

/**
 * One entry of a mail menu, filter or single-choice list: its id, an optional icon (a string
 * resource of the icon font, 0 for none) and its title.
 */
public class ChoiceItem {

    public final int id;

    public final int iconRes;

    public final String title;

    public boolean checked;

    public ChoiceItem(int id, int iconRes, String title) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
    }

    public static ChoiceItem create(int id, String title) {
        return new ChoiceItem(id, 0, title);
    }

    public static ChoiceItem create(int id, int iconRes, String title) {
        return new ChoiceItem(id, iconRes, title);
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
