package unnamed;

import com.selrovel.idl.Marshal;

/**
 * IDL model of the live services (AnchorInfo); no job of the app fills or reads its fields, so it has none.
 */
public final class AnchorInfo implements Marshal {

    @Override
    public void decode(int tag, Object value) {
    }
}
