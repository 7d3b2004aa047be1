package unnamed;

import com.alibaba.android.dingtalk.userbase.model.TeamScaleObject;

import java.util.List;

/**
 * Team scale callback of an {@link OrgInfoPresenter}: stores the scales in the presenter and shows
 * them on its view, or the error.
 */
public class OrgInfoPresenter$2 implements DataCallback<List<TeamScaleObject>> {

    private final OrgInfoPresenter presenter;

    public OrgInfoPresenter$2(OrgInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDataReceived(List<TeamScaleObject> data) {
        presenter.deliverTeamScales(data);
    }

    @Override
    public void onException(String code, String reason) {
        if (presenter.isViewActive()) {
            presenter.hideLoading();
            presenter.showError(code, reason);
        }
    }
}
