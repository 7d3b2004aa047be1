package unnamed;

import java.io.Serializable;

/**
 * One extended entry of a user's own contact card (a name and its value), besides the POP and
 * SMTP accounts. Serializable so the card can be put in a Parcel list.
 */
public class ExtendInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;

    public String value;

    public ExtendInfo() {
    }

    public ExtendInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
