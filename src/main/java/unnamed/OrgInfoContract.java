package unnamed;

import com.alibaba.android.dingtalk.userbase.model.TeamScaleObject;
import com.alibaba.android.user.model.PositionData;

import java.util.List;

/**
 * View/presenter contract of the org information pickers (team scale, job position). Two view
 * forms exist: {@link OrgView} (scale picker) and {@link InfoView} (member adding screen).
 */
public interface OrgInfoContract {

    interface Presenter extends BasePresenter<Object> {

        /** The positions of the last load, empty before the first one. */
        List<PositionData> getPositionList();

        /** Loads the positions of the industry; the view gets them through its positions callback. */
        void loadPositionList(String industryCode);
    }

    interface OrgView {

        void setPresenter(BasePresenter presenter);

        void onPositionsLoaded(List<PositionData> list);

        void onTeamScalesLoaded(List<TeamScaleObject> list);

        void showLoading();

        void hideLoading();

        void showError(String code, String reason);

        boolean isActive();
    }

    interface InfoView {

        void setPresenter(BasePresenter presenter);

        void showLoadingView();

        void hideLoadingView();

        void onPositionListLoaded(List<PositionData> list);

        void onTeamScaleListLoaded(List<TeamScaleObject> list);

        void showErrorView(String code, String reason);

        boolean isViewActive();
    }
}
