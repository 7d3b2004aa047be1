/*
 * Binds the trailing "finished" row of the task list; it shows a label and the adapter's extra
 * count and hides the info, status and choose views.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.ding.base.objects.ObjectDing;

/**
 * Last row of the unfinished task list: "finished (n)". A tap shows the finished tasks below.
 */
public class DeadlineShowDoneViewHolder extends AbsDingViewHolder {
    protected final DingListAdapter adapter;

    public DeadlineShowDoneViewHolder(Activity activity, DingListAdapter adapter) {
        super(activity, 0);
        this.adapter = adapter;
    }

    @Override
    public void bind(ObjectDing ding, int position, boolean chooseMode, boolean selected) {
        // The row stands for no single task, so the holder's ding is cleared even when a ding is
        // passed in.
        this.ding = null;
        // The count comes from the adapter and not from the bound ding, giving for example "label
        // (3)".
        contentView.setText(getLabel() + " (" + adapter.getExtraCount() + ")");
        infoView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        chooseView.setVisibility(View.GONE);
    }

    protected String getLabel() {
        return confirmText("show_finished", "\u2713 \u2193");
    }

    @Override
    protected String getStatusText(ObjectDing ding) {
        // Returning null gives this row no status text.
        return null;
    }
}
