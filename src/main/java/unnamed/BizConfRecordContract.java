/*
 * Defines how the conference list screen and its presenter talk. The presenter loads pages of
 * records for each section and hands them to the view, which shows the records, the empty state,
 * the loading state and errors.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;

import java.util.ArrayList;
import java.util.List;

/** View/presenter split of the business conference list: reserved, running, cancelled and ended. */
public interface BizConfRecordContract {

    interface View {
        void setPresenter(BasePresenter presenter);

        Activity getHostActivity();

        void showRecords(List<ApmtConfRecordItem> records);

        void appendRecords(List<ApmtConfRecordItem> records);

        void showEmptyView();

        void hideEmptyView();

        void showLoading();

        void hideLoading();

        void showError(String error, String errorMsg);

        boolean isValid();
    }

    /**
     * Each loadMore method targets one section. Passing true for reset asks for that section's
     * first page again instead of the page after its last item.
     */
    interface Presenter extends BasePresenter<View> {
        void loadRecords(boolean reset);

        void loadMoreOrderRecords(boolean reset);

        void loadMoreRunningRecords(boolean reset);

        void loadMoreCanceledRecords(boolean reset);

        void loadMoreEndedRecords(boolean reset);

        void createConference(ArrayList<UserIdentityObject> identities);

        void destroy();
    }
}
