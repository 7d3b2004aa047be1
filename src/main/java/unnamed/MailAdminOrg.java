package unnamed;

import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): MailAdminOrg.
 */
public final class MailAdminOrg implements Marshal {

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            default:
                break;
        }
    }
}
