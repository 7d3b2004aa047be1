/*
 * Decodes a single IDL field, id 1, into the list of address entries. Other field ids are ignored
 * and leave the list as it was.
 */
package unnamed;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): ReceiverList.
 */
public final class ReceiverList implements Marshal {

    @FieldId(1)
    public java.util.List<AddressEntry> receivers;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                receivers = (java.util.List<AddressEntry>) value;
                break;
            default:
                break;
        }
    }
}
