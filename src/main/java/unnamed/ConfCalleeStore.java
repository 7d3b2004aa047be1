package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The callees of the VoIP conference as last stored by its screen (members added from the
 * picker), for the pieces that call them.
 */
public final class ConfCalleeStore {

    private static final ConfCalleeStore INSTANCE = new ConfCalleeStore();

    private List<Long> calleeIds = Collections.emptyList();

    private ConfCalleeStore() {
    }

    public static ConfCalleeStore getInstance() {
        return INSTANCE;
    }

    public synchronized void setCalleeIds(List<Long> calleeIds) {
        this.calleeIds = calleeIds == null ? Collections.<Long>emptyList() : new ArrayList<Long>(calleeIds);
    }

    public synchronized List<Long> getCalleeIds() {
        return calleeIds;
    }
}
