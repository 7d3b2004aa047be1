package unnamed;

import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): OrgMailDispatchResult.
 */
public final class OrgMailDispatchResult implements Marshal {

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            default:
                break;
        }
    }
}
