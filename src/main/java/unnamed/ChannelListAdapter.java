/*
 * Shows channel requests as rows built in code. Each row holds the org name and request text and a
 * button whose label and enabled state follow the request's follow status. Tapping the button runs
 * follow, which marks the request as following, redraws, posts a timeout on the main-thread
 * handler and calls followChannel. A success stores a ChannelOrgModel built from the server's
 * short info. A failure cancels the timeout, resets the status and shows the error.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.channelsource.model.ChannelOrgModel;
import com.alibaba.android.dingtalkim.models.ChannelRequestModel;
import com.alibaba.android.dingtalkim.models.idl.service.ChannelIService;

import java.util.List;

/**
 * The rows of the channel requests: the org and its request, and a follow button. Following asks
 * the server; the org is kept and the channel sync broadcast sent when it agrees. A follow still
 * pending after {@link #FOLLOW_TIMEOUT} goes back to not followed.
 */
public class ChannelListAdapter extends BaseAdapter {

    /**
     * Milliseconds, so 15 seconds pass before the timeout task runs.
     */
    static final long FOLLOW_TIMEOUT = 15000L;

    private final Activity activity;
    public final List<ChannelRequestModel> dataList;
    /**
     * Bound to the main looper, so the timeout task runs on the UI thread like the adapter's other
     * updates.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ChannelListAdapter(Activity activity, List<ChannelRequestModel> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Assumes a non-null list; getItem likewise throws for an out-of-range position.
        return dataList.size();
    }

    @Override
    public ChannelRequestModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChannelRequestModel model = getItem(position);
        // A new row is built on every call and convertView is not used, so nothing carries over
        // between rows.
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DisplayUtils.dip2px(activity, 12f);
        row.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(activity);
        String name = model.orgObject == null ? null : model.orgObject.orgName;
        // Joins what exists: name "Acme" and text "hi" give "Acme\nhi", a null text shows only the
        // name, and a null name shows only the text.
        text.setText(model.text == null ? name : name == null ? model.text : name + "\n" + model.text);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button follow = new Button(activity);
        // A null status counts as 0 and is compared with the FollowStatus ordinals, so the stored
        // integers must keep the enum's order.
        int status = model.followStatus == null ? 0 : model.followStatus;
        if (status == ChannelRequestModel.FollowStatus.FOLLOWED.ordinal()) {
            follow.setText(R.string.dt_channel_followed);
            follow.setEnabled(false);
        } else if (status == ChannelRequestModel.FollowStatus.FOLLOWING.ordinal()) {
            follow.setText(R.string.dt_channel_following);
            follow.setEnabled(false);
        } else {
            // Only the not-followed state gets a click listener; the other two states show a
            // disabled button.
            follow.setText(R.string.dt_channel_follow);
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    follow(model);
                }
            });
        }
        row.addView(follow);
        return row;
    }

    void follow(final ChannelRequestModel model) {
        // Without an org id there is nothing to follow, and the row keeps its state.
        if (model.orgObject == null || model.orgObject.orgId == null) {
            return;
        }
        // Setting FOLLOWING before the call disables the button on redraw, so a second tap cannot
        // start another request.
        model.followStatus = ChannelRequestModel.FollowStatus.FOLLOWING.ordinal();
        notifyDataSetChanged();
        final Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                // The timeout resets only a request still marked following, so a status changed in
                // the meantime is left alone; the null check avoids unboxing null.
                if (model.followStatus != null
                        && model.followStatus == ChannelRequestModel.FollowStatus.FOLLOWING.ordinal()) {
                    model.followStatus = ChannelRequestModel.FollowStatus.NONE_FOLLOW.ordinal();
                    notifyDataSetChanged();
                }
            }
        };
        handler.postDelayed(timeoutTask, FOLLOW_TIMEOUT);
        ServiceLocator2.getService(ChannelIService.class).followChannel(model.orgObject.orgId,
                new LoadCallback<ChannelOrgPageShortInfo>() {
                    @Override
                    public void onLoadSuccess(ChannelOrgPageShortInfo info) {
                        if (info == null) {
                            return;
                        }
                        ChannelOrgModel org = new ChannelOrgModel();
                        // A missing org id is stored as 0.
                        org.orgId = info.orgId == null ? 0L : info.orgId;
                        org.corpId = info.corpId;
                        org.orgName = info.name;
                        org.orgIcon = info.iconUrl;
                        org.orgHomePage = info.url;
                        ChannelOrgManager.getInstance().put(org);
                        LocalBroadcastHelper.getInstance(activity).sendBroadcast(
                                new android.content.Intent("com.workapp.channel.sync"));
                    }

                    @Override
                    public void onException(String code, String reason, Throwable throwable) {
                        // Cancelling first stops the timeout from redrawing a row that is already
                        // reset here.
                        handler.removeCallbacks(timeoutTask);
                        model.followStatus = ChannelRequestModel.FollowStatus.NONE_FOLLOW.ordinal();
                        notifyDataSetChanged();
                        DisplayUtils.showError(code, reason);
                    }
                });
    }

    /** the org's channel is followed: its home page opens */
    public void onChannelFollowed(ChannelOrgModel org) {
        // Nothing opens when the org or its home page is missing.
        if (org != null && org.orgHomePage != null) {
            UrlRouter.openUrl(activity, org.orgHomePage, org.orgName);
        }
    }
}
