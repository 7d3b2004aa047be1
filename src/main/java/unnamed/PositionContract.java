package unnamed;

import com.alibaba.android.dingtalk.userbase.model.TeamScaleObject;
import com.alibaba.android.user.model.PositionData;

import java.util.List;

/**
 * View/presenter contract of the screens that offer job positions (and team scales) when an org
 * is created: the presenter loads the positions of an industry and keeps the last lists it got.
 */
public interface PositionContract {

    interface Presenter extends BasePresenter<PositionView> {

        /** Loads the positions of the industry (empty code: the general list); the view gets showPositions. */
        void loadPositions(String industryCode);

        /** The positions of the last load, empty before the first one. */
        List<PositionData> getPositions();

        /** The team scales loaded so far, empty before they arrive. */
        List<TeamScaleObject> getTeamScales();
    }

    interface PositionView {

        void setPresenter(BasePresenter presenter);

        void showPositions(List<PositionData> positions);

        void onTeamScaleLoaded(List<TeamScaleObject> teamScales);

        void showLoading();

        void hideLoading();

        void onError(String code, String reason);

        /** False once the screen is finishing; the presenter then drops late answers. */
        boolean isContextValid();
    }
}
