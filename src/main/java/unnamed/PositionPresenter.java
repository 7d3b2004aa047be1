/*
 * Keeps the last loaded positions and passes copies of them to its view. The loader answers
 * through a DataCallback, which fills the list even after the screen has gone but calls the view
 * only while isContextValid is true.
 */
package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalk.userbase.model.TeamScaleObject;
import com.alibaba.android.user.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the job positions of an industry through {@link JobPositionLoader} and hands them to its
 * view. The constructor registers itself with the view through setPresenter.
 */
public class PositionPresenter implements PositionContract.Presenter {

    protected final Context context;
    protected final PositionContract.PositionView view;
    protected final List<PositionData> positions = new ArrayList<>();
    protected final List<TeamScaleObject> teamScales = new ArrayList<>();

    public PositionPresenter(Context context, PositionContract.PositionView view) {
        this.context = context;
        this.view = view;
        if (view != null) {
            // The view learns its presenter during construction, so it can call loadPositions
            // right away.
            view.setPresenter(this);
        }
    }

    @Override
    public void loadPositions(String industryCode) {
        if (view != null) {
            view.showLoading();
        }
        JobPositionLoader.getInstance().loadPositions(industryCode, new DataCallback<List<PositionData>>() {
            @Override
            public void onDataReceived(List<PositionData> data) {
                // The list is replaced, not appended to: a null answer leaves it empty.
                positions.clear();
                if (data != null) {
                    positions.addAll(data);
                }
                // Late answers still update positions, so getPositions reflects them, but a
                // finishing screen gets no UI calls.
                if (view != null && view.isContextValid()) {
                    view.hideLoading();
                    view.showPositions(new ArrayList<>(positions));
                }
            }

            @Override
            public void onException(String code, String reason) {
                // A failure keeps the previously loaded positions.
                if (view != null && view.isContextValid()) {
                    view.hideLoading();
                    view.onError(code, reason);
                }
            }
        });
    }

    @Override
    public List<PositionData> getPositions() {
        // Returns copies, so callers cannot change the held lists.
        return new ArrayList<>(positions);
    }

    @Override
    public List<TeamScaleObject> getTeamScales() {
        return new ArrayList<>(teamScales);
    }
}
