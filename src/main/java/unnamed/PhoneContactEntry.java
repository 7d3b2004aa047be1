package unnamed;

import java.util.List;

/**
 * One contact a page asks to add to the phone's address book: name, phone numbers, and the avatar
 * (its URL, then the downloaded bytes).
 */
public class PhoneContactEntry {
    public String name;
    public List<String> phones;
    public String avatarUrl;
    public byte[] avatarBytes;
}
