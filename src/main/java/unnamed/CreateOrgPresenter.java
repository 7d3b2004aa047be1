package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalk.userbase.model.TeamScaleObject;
import com.alibaba.android.user.contact.orgcreation.CreateOrgContract;

import java.util.List;

/**
 * Presenter of the create-org screen: the job positions of the chosen industry (see
 * {@link PositionPresenter}) and the team scales, fetched once when it is made so a recovered
 * draft can show its scale label.
 */
public class CreateOrgPresenter extends PositionPresenter implements CreateOrgContract.Presenter {

    public CreateOrgPresenter(Context context, CreateOrgContract.View view) {
        super(context, view);
        loadTeamScales();
    }

    private void loadTeamScales() {
        OrgDataService.getInstance().fetchTeamScales(new DataCallback<List<TeamScaleObject>>() {
            @Override
            public void onDataReceived(List<TeamScaleObject> data) {
                teamScales.clear();
                if (data != null) {
                    teamScales.addAll(data);
                }
                if (view != null && view.isContextValid()) {
                    view.onTeamScaleLoaded(getTeamScales());
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (view != null && view.isContextValid()) {
                    view.onError(code, reason);
                }
            }
        });
    }
}
