package unnamed;

import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): ConversationSearchResult.
 */
public final class ConversationSearchResult implements Marshal {

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            default:
                break;
        }
    }
}
