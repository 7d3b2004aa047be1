package unnamed;

import com.alibaba.android.user.contact.orgcreation.models.OrgCreation;

/**
 * Holds the in-progress organisation creation draft shared by the fragments of the creation flow.
 * The draft belongs to the user who started it: after an account switch getDraft returns null, so
 * another user never sees it.
 */
public final class OrgCreationDraftHolder {

    private static final OrgCreationDraftHolder INSTANCE = new OrgCreationDraftHolder();

    /** The draft being edited, or null when no flow has started. */
    public OrgCreation draft;

    /** Uid of the user that owns {@link #draft}. */
    public long ownerUid;

    private OrgCreationDraftHolder() {
    }

    public static OrgCreationDraftHolder getInstance() {
        return INSTANCE;
    }

    /** The current user's draft, or null when there is none or it belongs to another user. */
    public synchronized OrgCreation getDraft() {
        if (draft == null) {
            return null;
        }
        long currentUid = AppContextHolder.getInstance().getUserContext().getCurrentUid();
        if (currentUid != ownerUid) {
            draft = null;
            return null;
        }
        return draft;
    }

    /** Drops the draft, for example once the organisation has been created. */
    public synchronized void clear() {
        draft = null;
        ownerUid = 0;
    }
}
