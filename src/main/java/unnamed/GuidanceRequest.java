package unnamed;

import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): GuidanceRequest.
 */
public final class GuidanceRequest implements Marshal {

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            default:
                break;
        }
    }
}
