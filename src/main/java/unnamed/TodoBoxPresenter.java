package unnamed;

import android.app.Activity;
import android.widget.ImageView;

import com.alibaba.android.dingtalkim.onebox.LoadMoreDataType;
import com.alibaba.android.rimet.biz.idl.model.OAUndoObject;
import com.alibaba.android.rimet.syncadapter.OATodoManager;

/**
 * Runs the OA chat's to-do box ({@link TodoBoxView}): the user's pending OA tasks, as
 * {@link OATodoManager} keeps them and fetches them from the server, for the to-do tab; expanding
 * (the to-do tab) and collapsing (the work tab); the chat's title actions and the filter key on the
 * box's title row.
 */
public final class TodoBoxPresenter implements OATodoManager.IOAUndoListener {

    /** The counts the box shows. */
    public static final class CountInfo {
        /** pending OA tasks of the user */
        public int workCount;
    }

    final Activity activity;
    final TodoBoxView view;
    final LoadMoreDataType loadMoreDataType;
    /** null until the tasks are known */
    public CountInfo countInfo;

    public TodoBoxPresenter(Activity activity, TodoBoxView view, LoadMoreDataType loadMoreDataType) {
        this.activity = activity;
        this.view = view;
        this.loadMoreDataType = loadMoreDataType;
        OATodoManager manager = OATodoManager.getInstance();
        manager.registerListener(this);
        OAUndoObject last = manager.reloadLastOAUndoObject();
        if (last != null) {
            show(last);
        }
        manager.getLastestOAUndoObject();
    }

    @Override
    public void onOAUndoTaskArrived(final OAUndoObject task) {
        if (task == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    show(task);
                }
            }
        });
    }

    void show(OAUndoObject task) {
        CountInfo info = new CountInfo();
        info.workCount = task.totalUndoCount;
        countInfo = info;
        view.setTodoCount(info.workCount);
    }

    public void expand(boolean animate) {
        view.setExpanded(true);
    }

    public void collapse() {
        view.setExpanded(false);
    }

    /** An icon for the box's title row (not yet on it). */
    public ImageView createTitleAction(String description, int iconRes) {
        ImageView action = new ImageView(activity);
        action.setImageResource(iconRes);
        action.setContentDescription(description);
        return action;
    }

    public void addTitleAction(ImageView action) {
        view.addTitleAction(action);
    }

    /** The name of the app whose messages are kept; null for all. */
    public void setFilterKey(String key) {
        view.setFilterKey(key);
    }

    public void detach() {
        OATodoManager.getInstance().unregisterListener(this);
    }

    public void destroy() {
        detach();
    }
}
