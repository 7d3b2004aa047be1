package unnamed;

/** The {@link AddressParser} of one address: name before the last '@', domain after it. */
public class EmailAddressParser implements AddressParser {

    private final String address;

    public EmailAddressParser(String address) {
        this.address = address;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getName() {
        int at = address == null ? -1 : address.lastIndexOf('@');
        // With no '@', or a null address, the whole address is returned as the name.
        return at < 0 ? address : address.substring(0, at);
    }

    @Override
    public String getDomain() {
        int at = address == null ? -1 : address.lastIndexOf('@');
        return at < 0 ? null : address.substring(at + 1);
    }
}
