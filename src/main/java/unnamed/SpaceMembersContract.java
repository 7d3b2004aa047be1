/*
 * Pairs a view that shows member names or an error code, and reports whether it is still active,
 * with a presenter that loads members and exposes the space, file and org ids.
 */
package unnamed;

import java.util.List;

/** View/presenter split of a drive object's member list. */
public interface SpaceMembersContract {

    interface View {
        void setPresenter(BasePresenter presenter);

        void showMembers(List<String> names);

        void showError(String code, String msg);

        boolean isActive();
    }

    interface Presenter extends BasePresenter<View> {
        void loadMembers();

        String getSpaceId();

        String getFileId();

        long getOrgId();
    }
}
