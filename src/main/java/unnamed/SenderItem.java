package unnamed;

/**
 * One address the user may send a mail from: the account itself, an alias, or a POP/SMTP
 * account bound to it. id tells entries apart (callers use the address's hash), iconRes is an
 * optional icon (0 for none).
 */
public class SenderItem {

    public final int id;
    public final int iconRes;
    public final String name;

    public SenderItem(int id, int iconRes, String name) {
        this.id = id;
        this.iconRes = iconRes;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
