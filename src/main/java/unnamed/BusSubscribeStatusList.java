package unnamed;

import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): BusSubscribeStatusList.
 */
public final class BusSubscribeStatusList implements Marshal {

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            default:
                break;
        }
    }
}
