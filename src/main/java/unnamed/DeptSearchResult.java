package unnamed;

import com.selrovel.idl.Marshal;

/**
 * IDL model of the search service ({@code SearchIService}, its contact and party services): DeptSearchResult.
 * No field of it is read by the built code; its wire fields are ignored.
 */
public final class DeptSearchResult implements Marshal {

    @Override
    public void decode(int tag, Object value) {
    }
}
