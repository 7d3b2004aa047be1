/*
 * Routes the results of position and team-scale loads to one of two view forms, picked by the
 * constructor that ran. At most one of view and infoView is set; if both are null, every view call
 * is skipped. A load first shows loading, and then a callback calls deliverPositions or
 * deliverTeamScales. These replace the stored list before checking whether the view is still
 * active, so a late answer is still kept. Errors reach the view only while it is active. Callers
 * read the stored lists only as copies.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.TeamScaleObject;
import com.alibaba.android.user.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the org information pickers: loads job positions (through
 * {@link JobPositionLoader}) and keeps the team scales that {@link OrgInfoPresenter$2} delivers.
 * It drives either an {@link OrgInfoContract.OrgView} ({@link #view}) or an
 * {@link OrgInfoContract.InfoView}; the constructor registers itself through setPresenter.
 */
public class OrgInfoPresenter implements OrgInfoContract.Presenter {

    public final Activity context;
    public final OrgInfoContract.OrgView view;
    public final OrgInfoContract.InfoView infoView;
    /**
     * Replaced as a whole on each delivery: a null delivery leaves it empty rather than keeping
     * the previous load.
     */
    final List<PositionData> positions = new ArrayList<>();
    /**
     * Filled only through deliverTeamScales, which OrgInfoPresenter$2 calls with the server's
     * answer.
     */
    final List<TeamScaleObject> teamScales = new ArrayList<>();

    /**
     * Registers itself with the view at construction, before any load. If view is null, both view
     * fields are null and isViewActive is false.
     */
    public OrgInfoPresenter(Activity context, OrgInfoContract.OrgView view) {
        this.context = context;
        this.view = view;
        this.infoView = null;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    /**
     * Mirror of the OrgView constructor. Here view stays null, so every dispatch below falls
     * through to infoView.
     */
    public OrgInfoPresenter(Activity context, OrgInfoContract.InfoView infoView) {
        this.context = context;
        this.view = null;
        this.infoView = infoView;
        if (infoView != null) {
            infoView.setPresenter(this);
        }
    }

    @Override
    public List<PositionData> getPositionList() {
        // A copy, so callers can't change the stored list, and a later delivery doesn't change a
        // list already handed out.
        return new ArrayList<>(positions);
    }

    public List<TeamScaleObject> getTeamScales() {
        return new ArrayList<>(teamScales);
    }

    @Override
    public void loadPositionList(String industryCode) {
        // Runs before the request starts, so the hideLoading in the callback always comes after
        // it, even if the loader answers at once.
        showLoading();
        JobPositionLoader.getInstance().loadPositions(industryCode, new PositionsCallback(this));
    }

    void showLoading() {
        if (view != null) {
            view.showLoading();
        } else if (infoView != null) {
            infoView.showLoadingView();
        }
    }

    void hideLoading() {
        if (view != null) {
            view.hideLoading();
        } else if (infoView != null) {
            infoView.hideLoadingView();
        }
    }

    /**
     * OrgView is checked first. With neither view set this is false, which makes every delivery
     * and error path skip the view.
     */
    boolean isViewActive() {
        if (view != null) {
            return view.isActive();
        }
        return infoView != null && infoView.isViewActive();
    }

    void showError(String code, String reason) {
        if (view != null) {
            view.showError(code, reason);
        } else if (infoView != null) {
            infoView.showErrorView(code, reason);
        }
    }

    void deliverTeamScales(List<TeamScaleObject> list) {
        // Stored before the activity check, so getTeamScales shows the latest answer even when the
        // view was gone at delivery.
        teamScales.clear();
        if (list != null) {
            teamScales.addAll(list);
        }
        if (!isViewActive()) {
            return;
        }
        hideLoading();
        if (view != null) {
            // The view gets the list as received, not the stored copy. For a null answer,
            // teamScales becomes empty but the view receives null.
            view.onTeamScalesLoaded(list);
        } else if (infoView != null) {
            infoView.onTeamScaleListLoaded(list);
        }
    }

    void deliverPositions(List<PositionData> list) {
        // Same order as deliverTeamScales: store first, then show the list only if the view is
        // active.
        positions.clear();
        if (list != null) {
            positions.addAll(list);
        }
        if (!isViewActive()) {
            return;
        }
        hideLoading();
        if (view != null) {
            view.onPositionsLoaded(list);
        } else if (infoView != null) {
            infoView.onPositionListLoaded(list);
        }
    }

    /** Hands a position load on to the presenter (a named class: OrgInfoPresenter$2 is taken). */
    static final class PositionsCallback implements DataCallback<List<PositionData>> {
        private final OrgInfoPresenter presenter;

        PositionsCallback(OrgInfoPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onDataReceived(List<PositionData> data) {
            presenter.deliverPositions(data);
        }

        @Override
        public void onException(String code, String reason) {
            // An inactive view gets neither hideLoading nor the error.
            if (presenter.isViewActive()) {
                presenter.hideLoading();
                presenter.showError(code, reason);
            }
        }
    }
}
