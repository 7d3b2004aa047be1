package unnamed;

import android.app.Activity;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.dingtalkbase.widgets.SmoothCheckBox;

/**
 * The done box of a task: marks the task finished or unfinished for the current user on the
 * server, and shows the new state once the server agreed (on failure the box goes back).
 */
public final class CheckBoxActions {
    private CheckBoxActions() {
    }

    public static void updateChecked(final Activity activity, final SmoothCheckBox checkBox, final ObjectDing ding, final boolean checked) {
        if (ding == null || checkBox == null) {
            return;
        }
        // show the choice at once; the server answer confirms or reverts it
        checkBox.setChecked(checked, true);
        DingService.dingIdl().changeDingFinishStatus(ding.getDingId(), checked,
                new DingService.Rpc<Void>(Void.class, result -> {
                    ObjectDing.FinishStatus status = checked ? ObjectDing.FinishStatus.FINISHED : ObjectDing.FinishStatus.UNFINISHED;
                    ding.setSelfFinishStatus(status);
                    if (DingTaskUtil.isSentByMe(ding) || ding.getOwnerCount() <= 1) {
                        ding.setFinishStatus(status);
                    }
                    DingService.getInstance().notifyDataSet(IDataDingProvider.DataSetType.DingAll);
                }, new DataCallback() {
                    @Override
                    public void onDataReceived(Object data) {
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }

                    @Override
                    public void onException(String code, String reason) {
                        MainHandler.runOnUiThread(() -> {
                            if (ActivityUtils2.isActivityAlive(activity)) {
                                checkBox.setChecked(!checked, false);
                                ActivityUtils.showError(code, reason);
                            }
                        });
                    }
                }));
    }
}
