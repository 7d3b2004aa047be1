/*
 * Runs the step-count permission flow for one step source: it works out which permission state
 * applies, shows the consent dialog, and reports each outcome to a single registered listener as a
 * PermissionBean carrying an ISportPermission code. Subclasses supply the checks against the
 * source and the local cache, and this class puts them in order. startPermissed classifies the
 * state, askPermiss and showPermissDialog handle the user's choice, and reCheck notices access
 * granted after construction. Each result goes through onResult, which posts to ThreadManager and
 * updates mCurrentState, so registListener must come first or results are dropped.
 */
package com.alibaba.android.qgsport.step.permission;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.arch.EventBean;
import com.alibaba.android.qgsport.arch.SportViewModel;
import com.alibaba.android.qgsport.callback.ApiResultListener;
import com.alibaba.android.qgsport.log.SportMonitor;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.log.SportTracker;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.strategy.sources.IStepSources;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.cache.ILocalCache;
import com.alibaba.android.qgsport.widgtet.LinkSpan;
import com.alibaba.android.qgsport.widgtet.dialog.base.BaseDialog;
import com.alibaba.android.qgsport.widgtet.dialog.base.ConfirmDialog;
import com.alibaba.android.qgsport.widgtet.dialog.base.TextBean;
import com.alibaba.android.qgsport.widgtet.dialog.base.ViewHolder;
import com.alibaba.android.qgsport.widgtet.recycler.CommonAdapter;
import com.calteno.open.foundation.Foundation;

public abstract class AbstractSportPermission implements ISportPermission {

    protected static final String TAG = AbstractSportPermission.class.getSimpleName();
    protected ApiResultListener<PermissionBean> mListener;
    /**
     * Last code delivered to the listener; starts at 1 (PERMISSIONED_NOT_YET) and stays unchanged
     * while no listener is registered, because onResult only writes it alongside a delivery.
     */
    protected int mCurrentState;
    /**
     * Source permission as seen at construction; reCheck compares against it, and it is not
     * updated afterwards.
     */
    private boolean mRecordSdkPermission;
    protected ILocalCache mCache;
    protected IStepSources mStepSources;
    private static final int DIALOG_MARGIN = (int) ResHelper.getDimen(R.dimen.sport_dialog_margin);

    public AbstractSportPermission(ILocalCache localCache, IStepSources stepSources) {
        this.mCache = localCache;
        this.mStepSources = stepSources;
        mCurrentState = 1;
        // Calls the subclass's isSdkPermissed from the constructor, which relies on mStepSources
        // being assigned just above; moving those assignments below this line would let the
        // subclass see a null source.
        mRecordSdkPermission = isSdkPermissed();
    }

    @NonNull
    public abstract SdkStatus sdkStatus();

    public abstract boolean isPermissed();

    public abstract boolean isSdkPermissed();

    public abstract boolean isUserPermissed();

    public abstract boolean hasUserPermission();

    public abstract boolean isUserRefused();

    public abstract void clearCache();

    public abstract void checkPermission(IStepSources.sdkStatusCallback permissionCallback);

    public abstract void jumpSdkPermissedPage();

    public abstract int getCurrentState();

    abstract void saveUserPermissed(boolean allow);

    abstract boolean isJoined();

    /**
     * Delivers a code through ThreadManager with argument 2; the listener is read when the task
     * runs, so unregistering before then drops the result and leaves mCurrentState as it was.
     */
    private void onResult(final int event) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mCurrentState = event;
                    mListener.onDataReceived(new PermissionBean(event));
                }
            }
        });
    }

    /**
     * 申请三方sdk权限
     */
    public void askPermiss(AppCompatActivity activity) {
        StepManager.getInstance().showPermissionOnGap = false;
        showPermissDialog(activity, new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int pos) {
                // Position 0 stores a refusal and reports CANCLE_PERMISSIONED; position 1 stores
                // consent, reports CONFIRM_PERMISSIONED and then asks the source to open its
                // permission request. Other positions do nothing.
                if (pos == 0) {
                    SportTracker.trackerClick("movement_cancel_authority_btn", SportTracker.MODULE_DIALOG, "");
                    saveUserPermissed(false);
                    onResult(CANCLE_PERMISSIONED);
                    SportMonitor.monitorPermission("health", "0");
                } else if (pos == 1) {
                    SportTracker.trackerClick("movement_goto_authority_btn", SportTracker.MODULE_DIALOG, "");
                    saveUserPermissed(true);
                    onResult(CONFIRM_PERMISSIONED);
                    jumpSdkPermissedPage();
                    SportMonitor.monitorPermission("health", "1");
                }
            }
        });
    }

    /**
     * 重新检查三方sdk权限，如在创建后才获得授权则通知
     */
    public void reCheck() {
        // Fires only when access was missing at construction and is present now: with the recorded
        // value false, the XOR reduces to the current isSdkPermissed result. The recorded value is
        // not refreshed, so each later call with access granted reports PERMISSIONED again.
        if (!mRecordSdkPermission && mRecordSdkPermission ^ isSdkPermissed()) {
            LogDebugUtils.logPermission("重新检查三方sdk权限");
            onResult(PERMISSIONED);
        }
    }

    public void registListener(ApiResultListener<PermissionBean> listener) {
        this.mListener = listener;
    }

    /**
     * Builds the consent text inside a ThreadManager task and shows a ConfirmDialog on the
     * activity's fragment manager; clickListener receives the dialog's item clicks, which
     * askPermiss maps to consent or refusal.
     */
    public void showPermissDialog(final AppCompatActivity activity, final CommonAdapter.OnItemClickListener clickListener) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    final String entryKey = ResHelper.getString(R.string.st_sport_health_permission_entry);
                    final String guideKey = ResHelper.getString(R.string.sport_health_grant_guide_title);
                    // The content string embeds the entry and guide labels as format arguments, so
                    // both are searched for again below to place spans on them.
                    String dialogContent = ResHelper.getString(R.string.st_sport_health_permission_dialog_content, entryKey, guideKey);
                    SpannableString spannableString = new SpannableString(dialogContent);

                    // indexOf finds the first occurrence; if the content lacks the label it
                    // returns -1 and the bold span is skipped. Example: content "Open X, see Y"
                    // with entry "X" gives start 5, end 6.
                    int posEntryKey = dialogContent.indexOf(entryKey);
                    if (posEntryKey >= 0) {
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        spannableString.setSpan(styleSpan, posEntryKey, posEntryKey + entryKey.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    // Same guard for the guide label, which becomes a red link instead of bold
                    // text.
                    int posGuideKey = dialogContent.indexOf(guideKey);
                    if (posGuideKey >= 0) {
                        LinkSpan linkSpan = new LinkSpan(ResHelper.getColor(R.color.common_default_red_color), false) {
                            @Override
                            public void onClick(View widget) {
                                // The link posts EventBean(13) into the activity-scoped
                                // SportViewModel's LiveData for that activity's observers; without
                                // an activity there is nothing to scope the view model to.
                                if (activity == null) {
                                    return;
                                }
                                EventBean eventBean = new EventBean(13);
                                SportViewModel sportViewModel = ViewModelProviders.of(activity).get(SportViewModel.class);
                                if (sportViewModel != null) {
                                    sportViewModel.getEventLiveData().setValue(eventBean);
                                }
                            }
                        };
                        spannableString.setSpan(linkSpan, posGuideKey, posGuideKey + guideKey.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    TextBean textBean = new TextBean(
                            ResHelper.getString(R.string.sport_accredit_title_v2),
                            spannableString,
                            ResHelper.getString(R.string.sport_health_permission_request),
                            ResHelper.getString(R.string.sport_health_permission_cancel));

                    ConfirmDialog dialog = ConfirmDialog.newInstance("AbstractSportPermission");
                    dialog.setBindListener(new ConfirmDialog.onBindListener() {
                        @Override
                        public void onBind(ViewHolder vh, BaseDialog dialog) {
                            // Adds a 20dp bottom margin under the content only when its params are
                            // LinearLayout.LayoutParams. The content TextView then gets
                            // LinkMovementMethod so taps reach the link span, and a transparent
                            // highlight so a tapped link is not tinted.
                            ViewGroup.LayoutParams layoutParams = vh.getView(R.id.dialog_info).getLayoutParams();
                            if (layoutParams instanceof LinearLayout.LayoutParams) {
                                ((LinearLayout.LayoutParams) layoutParams).bottomMargin = AndTools.dp2px(Foundation.getApplication(), 20.0F);
                                // Setting the params back makes the view lay out again with the
                                // changed margin.
                                vh.getView(R.id.dialog_info).setLayoutParams(layoutParams);
                            }
                            ((TextView) vh.getView(R.id.dialog_info)).setMovementMethod(LinkMovementMethod.getInstance());
                            ((TextView) vh.getView(R.id.dialog_info)).setHighlightColor(ResHelper.getColor(android.R.color.transparent));

                            ((TextView) vh.getView(R.id.confirm)).setTextColor(ResHelper.getColor(R.color.common_default_red_color));
                        }
                    })
                            .setMargin(DIALOG_MARGIN)
                            .setShowBottom(false)
                            .setOutCancel(false)
                            .setTextBean(textBean)
                            .setItemClickListener(clickListener)
                            .show(activity.getSupportFragmentManager());
                } catch (Exception e) {
                    // Failures here, including a null activity reaching show, are only logged and
                    // monitored; no dialog appears and the listener gets no result.
                    SportTrace.errorAndMonitor("showPermissDialog", e);
                }
            }
        });
    }

    /**
     * Classifies the current permission state in a ThreadManager task with argument 3 and reports
     * it through onResult.
     */
    public void startPermissed(AppCompatActivity activity) {
        LogDebugUtils.logPermission("1");
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                try {
                    // Checks run in priority order: granted source access wins even after a
                    // refusal in the dialog, then stored consent, then stored refusal, else never
                    // asked. An exception from any check is logged and no result is posted.
                    if (isSdkPermissed()) {
                        //sdk已授权
                        onResult(PERMISSIONED);
                    } else if (isUserPermissed()) {
                        //用户已同意过授权，但sdk尚未授权
                        onResult(PERMISSIONED_SDK_NOT_YET);
                    } else if (isUserRefused()) {
                        //用户已拒绝申请
                        onResult(PERMISSIONED_REFUSE);
                    } else {
                        //其余情况，尚未申请过授权
                        onResult(PERMISSIONED_NOT_YET);
                    }
                } catch (Exception e) {
                    SportTrace.errorAndMonitor("startPermissed", e);
                }
            }
        });
    }

    /**
     * onResult tasks that run after this find no listener and drop their code.
     */
    public void unRegistListener() {
        this.mListener = null;
    }
}
