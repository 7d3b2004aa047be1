/*
 * Shows the user's video conference records in a list and lets them start a new call, open a
 * record's details, load more of a section, or delete ended and cancelled records. onViewCreated
 * runs a fixed chain: optionally build a VideoApmtRecordPresenter, find the views, attach
 * listeners and the adapter, register for local broadcasts and conference events, then fill the
 * list from the cache or a fresh load. The presenter reaches this fragment through setPresenter
 * and pushes results back through the ApmtConfRecordContract.View callbacks such as updateRecords,
 * showLoading and showEmptyView. Broadcast and event callbacks only ask the presenter to reload,
 * and they are removed in onDestroyView.
 */
package com.alibaba.android.teleconf.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.adapters.ApmtConfRecordAdapter;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.operation.TeleConfConfigCenter;
import com.alibaba.android.teleconf.presenters.conf.ApmtConfRecordContract;
import com.alibaba.android.teleconf.presenters.conf.VideoApmtRecordPresenter;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.observers.ConfMessageCenter;
import com.alibaba.android.teleconf.utils.ConferenceSeerTracker;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.VideoConfUtil;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeleVideoConfRecordV1Fragment extends DingtalkBaseFragment implements ApmtConfRecordContract.View {

    private static final String TAG = "TeleVideoConfRecordV1Fragment";
    /**
     * Stays null unless the presenter calls setPresenter; every use is null-checked, so with the
     * new engine switch off, clicks, broadcasts and events change nothing.
     */
    private ApmtConfRecordContract.Presenter presenter;

    private Button createButton;
    private ImageView noVideoConfView;
    //占为进入的loading图
    private View loadingView;
    private View emptyView;
    private ListView listView;
    private ApmtConfRecordAdapter adapter;

    //防止重复处理item点击的标记位
    private boolean itemClickInProgress = false;

    /**
     * Created in registerReceivers and set back to null in unregisterReceivers, so each view
     * lifetime registers its own receiver.
     */
    private BroadcastReceiver receiver;
    /**
     * Kept across view recreations: registerReceivers builds it only when null, but
     * unregisterReceivers clears it, so a new instance is made after each destroyed view.
     */
    private EventCenterAPI.EventListener eventListener;

    /**
     * Opens the conference detail page through the navigator, passing the record's mConfId as the
     * "conferenceId" extra; a detached fragment or a null item is only logged and nothing opens.
     */
    private void gotoDetail(final ApmtConfRecordItem recordItem) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtil.logE(TAG, "gotoDetail activity is null");
            return;
        }
        if (recordItem == null) {
            LogUtil.logE(TAG, "gotoDetail recordItem is null");
            return;
        }
        LogUtil.logD(TAG, "gotoDetail recordItem.mConfId = " + recordItem.mConfId);
        // The rewriter adds the extra to the intent the navigator builds, so the id is attached
        // just before the page starts.
        DoraemonTools.getNavigator(activity).to("dtxuexi://appclient/page/video_conference_detail", new IntentRewriter() {

            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("conferenceId", recordItem.mConfId);
                return intent;
            }
        });
    }

    /**
     * The presenter object is not stored here; the field is filled only if that constructor hands
     * this view back via setPresenter.
     */
    private void initPresenter() {
        if (TeleConfConfigCenter.getInstance().isVideoNewEngineOverallOpen()) {
            new VideoApmtRecordPresenter(this);
        }
    }

    /**
     * Must run before initListener, which attaches listeners to these views and would fail on
     * nulls.
     */
    private void initViews(View v) {
        createButton = v.findViewById(R.id.btn_create_video_conf);
        loadingView = v.findViewById(R.id.ll_loading);
        emptyView = v.findViewById(R.id.empty_video_conf);
        noVideoConfView = v.findViewById(R.id.rl_no_video_conf);
        listView = v.findViewById(R.id.list_records);
    }

    /**
     * Besides wiring the clicks, this creates the adapter, so loadInitialRecords and updateRecords
     * only affect the list after it has run.
     */
    private void initListener() {
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) {
                    return;
                }
                // The statistics event carries call_type "1" alongside the separate tracker click
                // event.
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("call_type", Integer.toString(1));
                DoraemonTools.getStatistics().ctrlClicked("videocall_meeting_click", properties);
                ConferenceSeerTracker.clickEvent("conference_start_popup_mdl",
                        "conference_video_btn", "0", "1");
                // Both null arguments leave the new call without preselected data.
                Navigation.gotoVideoConf(v.getContext(), null, null);
            }
        });

        //没有视频会议点击进入加载视频会议
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty placeholder retries a full load, the same call used for the
                // first load without a cache.
                if (presenter != null) {
                    presenter.loadRecords(true);
                }
            }
        });

        // The no-conference view is made visible once here and is not hidden anywhere in this
        // class.
        noVideoConfView.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DoraemonTools.getStatistics().ctrlClicked("videocall_record_start_click");
                // The statistics click is counted before the guard, so even ignored clicks are
                // recorded.
                if (itemClickInProgress || presenter == null) {
                    return;
                }
                itemClickInProgress = true;
                // The adapter's items are cast to ApmtConfRecordItem, so every row it returns must
                // be that type.
                ApmtConfRecordItem itemAtPosition = (ApmtConfRecordItem) parent.getItemAtPosition(position);
                if (itemAtPosition != null) {
                    // Running, ended and cancelled rows all open the same detail page; only the
                    // "more" row behaves differently.
                    if (itemAtPosition.mType == ApmtConfRecordItem.ItemInfoType.RunningItemInfo) {
                        gotoDetail(itemAtPosition);
                    } else if (itemAtPosition.mType == ApmtConfRecordItem.ItemInfoType.EndedItemInfo
                            || itemAtPosition.mType == ApmtConfRecordItem.ItemInfoType.CancelItemInfo) {
                        gotoDetail(itemAtPosition);
                    } else if (itemAtPosition.mType == ApmtConfRecordItem.ItemInfoType.MoreItemInfo) {
                        // A "more" row uses mTypeForMore to pick which section to extend; any
                        // value other than running or ended does nothing.
                        if (itemAtPosition.mTypeForMore == ApmtConfRecordItem.ItemInfoType.RunningItemInfo) {
                            presenter.loadRunningRecords(false);
                        } else if (itemAtPosition.mTypeForMore == ApmtConfRecordItem.ItemInfoType.EndedItemInfo) {
                            presenter.loadEndedRecords(false);
                        }
                    }
                }
                itemClickInProgress = false;
            }
        });

        // Only ended or cancelled records can be deleted; other rows ignore the long press.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ApmtConfRecordItem itemAtPosition = (ApmtConfRecordItem) parent.getItemAtPosition(position);
                if (itemAtPosition != null) {
                    if (itemAtPosition.mType == ApmtConfRecordItem.ItemInfoType.EndedItemInfo
                            || itemAtPosition.mType == ApmtConfRecordItem.ItemInfoType.CancelItemInfo) {
                        confirmDelete(itemAtPosition);
                    }
                }
                // Returning true even for rows that were not deleted keeps the list from also
                // firing a normal click after the long press.
                return true; // consume the long click
            }
        });
        // The cast requires the list to have been inflated with an Activity context.
        adapter = new ApmtConfRecordAdapter((Activity) listView.getContext());
        listView.setAdapter(adapter);

    }

    /**
     * With a cached list the cached rows are shown at once and only the running section is
     * refreshed; without one, a full load runs.
     */
    private void loadInitialRecords() {
        if (presenter == null) {
            return;
        }
        // check if cache not null
        if (VideoConfUtil.getVideoConfListCache() == null) {
            LogUtil.logD(TAG, "init loading records");
            presenter.loadRecords(true);
        } else {
            LogUtil.logD(TAG, "use cache data and load running record real time");
            if (adapter != null) {
                // The cached list goes to the adapter before the network call, so the user sees
                // old data instead of a blank list while it loads.
                adapter.setCopyList(VideoConfUtil.getVideoConfListCache());
            }
            presenter.loadRunningRecordsRealTime(true);
        }
    }

    /**
     * Listens on the application's LocalBroadcastManager for two actions and on ConfMessageCenter
     * for conference events; each path only asks the presenter to reload or create.
     */
    private void registerReceivers() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
                    String activity_identify = IntentUtils.getString(intent, "activity_identify");
                    // Only results from the contact picker opened for this screen's "create video
                    // conference" flow are handled; other pickers share the action.
                    if ("CONF_RECORD_ACTIVITY_CREATE_VIDEO_CONFERENCE".equals(activity_identify)) {
                        int intExtra = intent.getIntExtra("choose_mode", -1);
                        ArrayList parcelableArrayListExtra = intent
                                .getParcelableArrayListExtra("choose_user_identities");
                        if (parcelableArrayListExtra != null && parcelableArrayListExtra.size() > 0) {
                            LogUtil.logD(TAG, "create video conf with size " + parcelableArrayListExtra.size());
                            // choose_mode defaults to -1 when missing, so a conference is created
                            // only for an explicit mode 0 with at least one chosen user.
                            if (intExtra == 0 && presenter != null) {
                                presenter.createConfImmediately(parcelableArrayListExtra);
                            }
                        }
                    }
                } else if ("com.workapp.teleconf.control.reservation".equals(intent.getAction())) {
                    // A reservation change for either video type reloads the list, except when
                    // conf_reservation_action is 1000; a missing action reads as 0 and does
                    // reload.
                    ApmtBaseObject.ApmtConfType confType =
                            (ApmtBaseObject.ApmtConfType) intent.getSerializableExtra("conf_type");
                    int action = intent.getIntExtra("conf_reservation_action", 0);
                    if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO
                            || confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
                        if (1000 != action) {
                            // reload the records after a short delay
                            MainLooperHandler.instance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final FragmentActivity activity = getActivity();
                                    if (activity == null) {
                                        LogUtil.logE(TAG,
                                                "onReceive ACTION_CONTROL_CONF_RESERVATION.equals(intent.getAction() activity is null");
                                        return;
                                    }
                                    // getActivity() is read again here; the first check only
                                    // guards the log message, this one also requires the activity
                                    // to be active.
                                    if (AndTools.isActivityActive(getActivity())
                                            && presenter != null) {
                                        LogUtil.logD(TAG, "reisger conf reservation");
                                        presenter.loadRecords(true);
                                    }
                                }
                            }, 500L);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.people.from.contact");
        filter.addAction("com.workapp.teleconf.control.reservation");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                .registerReceiver(receiver, filter);
        if (eventListener == null) {
            eventListener = new EventCenterAPI.EventListener() {
                @Override
                public void onEvent(EventCenterAPI.MessageEvent event) {
                    if (event == null) {
                        return;
                    }
                    // Event 3432 always forces a full reload; event 3430 reloads only when its
                    // payload is a conference model whose action is 104.
                    if (event.what == 3432) {
                        LogUtil.logD(TAG, "listener receive push 2432 next loadRecords");
                        if (presenter != null) {
                            presenter.loadRecords(true);
                        }
                    } else if (event.what == 3430) {
                        LogUtil.logD(TAG, "listener receive push 2430 next loadRecords");
                        if (event.data instanceof MultiVideoConferenceInfoModel) {
                            MultiVideoConferenceInfoModel info = (MultiVideoConferenceInfoModel) event.data;
                            // action is a boxed value, so the null check must come before
                            // comparing it with 104 to avoid an unboxing exception.
                            if (info.action != null && info.action == 104) {
                                if (presenter != null) {
                                    LogUtil.logD(TAG, "kick off and load running records");
                                    presenter.loadRecords(true);
                                }
                            }
                        }
                    }
                }
            };
        }
        // Registered each time the view is created; unregisterReceivers is the matching removal.
        ConfMessageCenter.getInstance().registerListener(eventListener);

    }

    @Override
    public void onDestroyView() {
        // Unregistering before super ensures no broadcast or event reaches the fragment after its
        // views are gone.
        unregisterReceivers();
        super.onDestroyView();
    }

    /**
     * Clearing both fields makes a second call do nothing and lets registerReceivers build fresh
     * instances next time.
     */
    private void unregisterReceivers() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                    .unregisterReceiver(receiver);
            receiver = null;
        }
        if (eventListener != null) {
            ConfMessageCenter.getInstance().unregisterListener(eventListener);
            eventListener = null;
        }
    }

    /**
     * Asks for confirmation before deleting one record; nothing is shown when the activity is gone
     * or inactive, and only the positive button calls the presenter.
     */
    private void confirmDelete(final ApmtConfRecordItem recordItem) {
        if (getActivity() == null) {
            return;
        }
        if (!AndTools.isActivityActive(getActivity())) {
            return;
        }
        StCenterTipDialog.from(getActivity())
                .setTitle(R.string.delete_tele_record)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.deleteRecords(recordItem);
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            // The negative handler is empty; the dialog closes without any deletion.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    @Override
    public void setPresenter(ApmtConfRecordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Ignored until initListener has created the adapter; a null list is logged but still passed
     * to the adapter.
     */
    @Override
    public void updateRecords(List<ApmtConfRecordItem> records) {
        if (adapter != null) {
            if (records != null) {
                LogUtil.logD(TAG, "updateRecords records size = " + records.size());
            } else {
                LogUtil.logE(TAG, "updateRecords records is null");
            }
            adapter.setCopyList(records);
        }
    }

    /**
     * The saved list is what loadInitialRecords shows first on the next entry, before any network
     * result.
     */
    @Override
    public void updateVideoRecordsCache(List<ApmtConfRecordItem> records) {
        LogUtil.logD(TAG, "save cache records");
        VideoConfUtil.saveVideoConfListCache(records);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teleconf_video_record_list_v1;
    }

    /**
     * The order matters: views must exist before listeners, and the adapter from initListener must
     * exist before loadInitialRecords uses it.
     */
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        initPresenter();
        initViews(v);
        initListener();

        registerReceivers();

        loadInitialRecords();
    }

    /**
     * Lets the host reload when it receives a new intent, following the same cache-or-full-load
     * rule as the first entry.
     */
    public void onNewIntent() {
        loadInitialRecords();
    }

    @Override
    public Activity getViewActivity() {
        return getActivity();
    }

    /**
     * loadingView is found in initViews, so this and the other view callbacks must only be called
     * after onViewCreated.
     */
    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The presenter can use this to skip view updates once the hosting activity is no longer
     * active.
     */
    @Override
    public boolean isActive() {
        return AndTools.isActivityActive(getActivity());
    }

    @Override
    public void showError(String title, String content) {
        AndTools.showErrorToast(title, content);
    }

    /**
     * Shows the tappable placeholder whose click retries a full load.
     */
    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }
}
