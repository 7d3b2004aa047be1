package unnamed;

/** One choice of a dialog's list: its id and its text. */
public final class DialogMenuItem {
    public final int id;
    public final int textResId;

    public DialogMenuItem(int id, int textResId) {
        this.id = id;
        this.textResId = textResId;
    }
}
