package unnamed;

import com.selrovel.idl.Marshal;

/**
 * IDL request of the live services (JoinChannelRequest); no job of the app fills or reads its fields, so it has none.
 */
public final class JoinChannelRequest implements Marshal {

    @Override
    public void decode(int tag, Object value) {
    }
}
