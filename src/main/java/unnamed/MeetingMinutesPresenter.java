/*
 * Drives the meeting-minutes screen. It reads the meeting id from the start intent, loads that
 * ding for the header, and builds the task list from the DingAll data set. The constructor does
 * all of this, and it finishes the view at once when the id is not positive. Each DingService
 * answer is posted to the main thread and dropped once the view is inactive. The view pages
 * through tasks with hasMore and loadMore, and destroy must be called to unregister the data-set
 * listener.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Meeting minutes: the meeting ding (from the start intent's "ding_id") as header and the tasks
 * created under it (dings whose parentId is the meeting), newest first, shown a page of 20 at a
 * time. Tasks can be added while the meeting itself allows it (canCreateSubTask). The list is
 * rebuilt whenever the ding lists change.
 */
public class MeetingMinutesPresenter implements MeetingMinutesContract.Presenter {

    static final int PAGE_SIZE = 20;

    private final MeetingMinutesContract.ViewCallback view;
    private final long meetingId;
    private ObjectDing meeting;
    private final List<ObjectDing> tasks = new ArrayList<ObjectDing>();
    /**
     * How many tasks, newest first, the view currently shows; zeroed when the meeting arrives.
     */
    private int shown;
    private final ObjectDing.DataSetChangeListener changeListener;

    public MeetingMinutesPresenter(MeetingMinutesContract.ViewCallback view, Intent intent) {
        this.view = view;
        view.setPresenter(this);
        // The ding detail hands the id on as a long (DingNavigator$7), other openers as a string.
        Object id = intent != null && intent.getExtras() != null ? intent.getExtras().get("ding_id") : null;
        // The extra is first turned into a string so a long and a string id go through the same
        // parse, with 0 as the fallback.
        meetingId = MessageUtil.parseLong(id == null ? null : String.valueOf(id), 0L);
        // A non-positive id closes the screen and leaves the listener null, so destroy has nothing
        // to unregister.
        if (meetingId <= 0) {
            view.onFinished();
            changeListener = null;
            return;
        }
        changeListener = new ObjectDing.DataSetChangeListener() {
            @Override
            public void onDataSetChanged(List<ObjectDing> orderlyData, List<ObjectDing> orderlessData) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The data set can change after the screen has gone, so the rebuild runs
                        // only while the view is active.
                        if (MeetingMinutesPresenter.this.view.isActive()) {
                            collectTasks();
                            showPage();
                        }
                    }
                });
            }
        };
        DingService.getInstance().registerDataSetListener(IDataDingProvider.DataSetType.DingAll, changeListener);
        // The meeting's tasks come with the ding list, so the list is brought up to date.
        DingService.getInstance().requestRefresh(IDataDingProvider.DataSetType.DingAll, null);
        view.showLoading();
        DingService.getInstance().getDingById(String.valueOf(meetingId), new DataCallback<ObjectDing>() {
            @Override
            public void onDataReceived(final ObjectDing ding) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!MeetingMinutesPresenter.this.view.isActive()) {
                            return;
                        }
                        MeetingMinutesPresenter.this.view.hideLoading();
                        meeting = ding;
                        // A task can be created only when a meeting came back with
                        // canCreateSubTask set; a null ding still reaches showHeader, with false.
                        MeetingMinutesPresenter.this.view.showHeader(ding, ding != null && ding.canCreateSubTask);
                        collectTasks();
                        // shown is zeroed before loadMore, so the first page holds up to PAGE_SIZE
                        // tasks.
                        shown = 0;
                        loadMore();
                    }
                });
            }

            @Override
            public void onException(final String code, final String reason) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (MeetingMinutesPresenter.this.view.isActive()) {
                            MeetingMinutesPresenter.this.view.hideLoading();
                            MeetingMinutesPresenter.this.view.showError(code, reason);
                        }
                    }
                });
            }
        });
    }

    void collectTasks() {
        tasks.clear();
        for (ObjectDing ding : DingService.getInstance().getDataSet(IDataDingProvider.DataSetType.DingAll)) {
            // Only direct children of the meeting count, and the meeting itself is left out even
            // if its parentId matched.
            if (ding != null && ding.parentId == meetingId && ding.getDingId() != meetingId) {
                tasks.add(ding);
            }
        }
        Collections.sort(tasks, new Comparator<ObjectDing>() {
            @Override
            public int compare(ObjectDing a, ObjectDing b) {
                // The arguments are reversed so the latest send time sorts first.
                return Long.compare(b.getSendAt(), a.getSendAt());
            }
        });
    }

    void showPage() {
        // Keeps the current count across a rebuild, but never below one page or above the number
        // of tasks. For example, shown 40 with 35 tasks gives 35, and shown 0 with 50 tasks gives
        // 20.
        int end = Math.min(Math.max(shown, PAGE_SIZE), tasks.size());
        shown = end;
        // The view gets a copy of the sublist, so a later clear or sort of tasks does not change
        // what it holds.
        view.showList(new ArrayList<ObjectDing>(tasks.subList(0, end)));
    }

    @Override
    public boolean hasMore() {
        return shown < tasks.size();
    }

    @Override
    public void loadMore() {
        // Grows by one page, capped at the total. For example, shown 20 with 30 tasks gives 30,
        // after which hasMore is false.
        shown = Math.min(shown + PAGE_SIZE, tasks.size());
        view.showList(new ArrayList<ObjectDing>(tasks.subList(0, shown)));
    }

    @Override
    public void createSubTask() {
        // Does nothing until the meeting has loaded, and nothing while the view has no activity.
        if (meeting == null || view.getHostActivity() == null) {
            return;
        }
        DingCreateInfo createInfo = new DingCreateInfo.DingCreateInfoBuilder().info;
        createInfo.setParentDingIdStr(String.valueOf(meetingId));
        // The create page is opened with this meeting as parent and the sub-task business type.
        createInfo.setBizType(DingTaskUtil.BIZ_TYPE_SUB_TASK);
        DingInterface.getInstance().nav2DingCreatePageV2(view.getHostActivity(), createInfo);
    }

    @Override
    public void destroy() {
        // The listener is null when the id was invalid, because nothing was registered then.
        if (changeListener != null) {
            DingService.getInstance().unregisterDataSetListener(IDataDingProvider.DataSetType.DingAll, changeListener);
        }
    }
}
