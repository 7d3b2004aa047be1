package unnamed;

import java.util.List;

/**
 * A contact to write to the phone's address book: display name and phone numbers.
 */
public class ContactObject {
    public String name;
    public List<String> numbers;
    /** A contact offered on the new-device check: its uid, avatar and whether it is picked. */
    public String uid;
    public String avatar;
    public boolean selected;

    public ContactObject() {
    }

    public ContactObject(String name, List<String> numbers) {
        this.name = name;
        this.numbers = numbers;
    }
}
