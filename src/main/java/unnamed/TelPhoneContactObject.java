package unnamed;

import java.util.AbstractList;
import java.util.List;

/**
 * A contact to write to the phone's address book with its company. {@link #phoneNumbers} is what
 * callers fill; {@link ContactObject#numbers} reads through to it, so the address-book writer
 * sees the same numbers.
 */
public class TelPhoneContactObject extends ContactObject {

    public List<String> phoneNumbers;

    public String company;

    public TelPhoneContactObject() {
        numbers = new AbstractList<String>() {
            @Override
            public String get(int index) {
                return phoneNumbers.get(index);
            }

            @Override
            public int size() {
                return phoneNumbers == null ? 0 : phoneNumbers.size();
            }
        };
    }
}
