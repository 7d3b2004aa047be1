package com.alibaba.android.search.model.idl.objects;

import java.io.Serializable;
import java.util.List;

/**
 * One page of server-side group (conversation) search results: the groups found, the total
 * count, the cursor of the next page and the server's log map for click logging.
 */
public class ConversationSearchObjectList implements Serializable {

    private static final long serialVersionUID = -4471365128872004517L;

    public List<ConversationWrapper> conversationList;
    public int totalCount;
    public int nextCursor;
    public String logMap;
}
