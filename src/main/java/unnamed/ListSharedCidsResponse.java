package unnamed;

import com.selrovel.idl.Marshal;

/**
 * IDL answer of the live services (ListSharedCidsResponse); no job of the app fills or reads its fields, so it has none.
 */
public final class ListSharedCidsResponse implements Marshal {

    @Override
    public void decode(int tag, Object value) {
    }
}
