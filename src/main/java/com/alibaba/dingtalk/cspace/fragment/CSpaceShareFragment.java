/*
 * Shows the user's organizations that have the gray space feature as a list of share entries,
 * ordered so that the requested or last-used organization comes first, and passes item clicks to
 * the host activity. In onCreate, the arguments set by newInstance give the org id and the mode,
 * decide authCheck, and register a local receiver that renames, deletes or adds share folders in
 * the adapter. Once the view exists, loadShareList (called from onActivityCreated or lazyLoad)
 * builds the adapter. It then calls checkOrgSpace, which triggers loadSpaceCapacity; that result
 * fills the adapter's capacity map and the read-only, watermark and ACL caches. The sort order, 1
 * for alphabetical or 3 for time, is kept in a preference and re-read on resume. Mode 3 adds a
 * send bar that hands the selected entries to the host.
 */
package com.alibaba.dingtalk.cspace.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.framework.perf.PerfWriter;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.adapter.CSpaceShareAdapter;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceModel;
import com.alibaba.dingtalk.cspace.managers.CSpaceSendManager;
import com.alibaba.dingtalk.cspace.managers.SpaceCapacityManager;
import com.alibaba.dingtalk.cspace.proxy.CSpaceProxy;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.OrgUtil;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.dingtalk.cspace.widget.SpaceToolBarView;
import com.alibaba.dingtalk.cspace.widget.dropdown.ToolBarItemSelectListener;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSpaceShareFragment extends CSpaceBaseFragment implements
        CSpaceShareAdapter.SpaceShareListener, ToolBarItemSelectListener {

    private static final String TAG = CSpaceShareFragment.class.getSimpleName();
    private ListView listView;
    /**
     * Mode passed in through newInstance: 1 shows the sort toolbar and 3 shows the send bar. Modes
     * 3, 5 and 7, together with a positive org id, turn on authCheck.
     */
    private int spaceMode;
    private UserProfileExtensionObject userProfile;
    private List<OrgEmployeeExtensionObject> orgEmployees;
    /**
     * Organization requested by the caller, or 0 for none. With 0, loadShareList falls back to the
     * last organization stored by SpaceNavigator.
     */
    private long spaceOrgId;
    private CSpaceShareAdapter shareAdapter;
    /**
     * Set only in onCreate, when an organization is given and the mode is 3, 5 or 7. It makes the
     * given or last organization lead the list.
     */
    private boolean authCheck;
    /**
     * Stays 0 unless loadShareList ran with spaceOrgId 0, so when an org id is given only
     * spaceOrgId drives the reordering.
     */
    private long lastOrgId;
    /**
     * Guards lazyLoad so the list is not built before onCreateView has bound listView.
     */
    private boolean isViewCreated;

    private SpaceToolBarView toolBar;
    /**
     * 1 means alphabetical and 3 means by time, matching the values itemSelect writes to
     * pref_space_sort_type.
     */
    private int sortType;
    private BroadcastReceiver shareReceiver;

    private TextView rightOperateView;
    private TextView sendCountView;

    private CSpaceShareFragmentListener listener;

    private RelativeLayout bottomContainer;

    /**
     * Space ids of the listed organizations, as decimal strings. The list is shared with the
     * adapter and with SpaceCapacityManager, and it is cleared at the start of every
     * loadShareList.
     */
    private List<String> shareSpaceIds = new ArrayList<String>();

    /**
     * Sends the ids of all listed organizations to CSpaceUtils.checkOrgSpace. Only a successful
     * reply goes on to fetch capacity; errors are just traced, so capacity data never appears
     * after a failed check.
     */
    private void checkOrgSpace() {
        if (orgEmployees == null || orgEmployees.size() <= 0) {
            return;
        }
        List<Long> orgIds = new ArrayList<Long>();
        for (OrgEmployeeExtensionObject obj : orgEmployees) {
            orgIds.add(obj.orgId);
        }
        // The listener is wrapped through the event butler together with the activity rather than
        // being passed directly.
        ApiEventListener listener = ((EventButler) Doraemon
                .getArtifact("EVENTBUTLER"))
                .newCallback(new ApiEventListener<Void>() {

                    @Override
                    public void onDataReceived(Void data) {
                        loadSpaceCapacity();
                    }

                    @Override
                    public void onProgress(Object progress, int code) {

                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                        TraceUtils.trace("CSpace", TAG, StringUtils.getAppendString("CSpaceShareFragment checkOrgSpace error code = ", errorCode, " reason = ", reason));
                    }
                }, ApiEventListener.class, getActivity());
        CSpaceUtils.checkOrgSpace(getActivity(), orgIds, userProfile, listener);
    }

    /**
     * Without an activity the preference can't be read, so time order (3) is returned. With an
     * activity, a missing preference gives alphabetical order (1).
     */
    private int getSortType() {
        if (getActivity() == null) {
            return 3;
        }
        return PreferenceUtils.getInt(getActivity(), "pref_space_sort_type", 1);
    }

    /**
     * Asks SpaceCapacityManager for the spaces in shareSpaceIds. While the fragment is still
     * attached, it caches each space's read-only, watermark and ACL flags and gives the adapter a
     * map from space id to model.
     */
    private void loadSpaceCapacity() {
        if (orgEmployees == null || orgEmployees.size() == 0) {
            return;
        }

        new SpaceCapacityManager(getActivity(), shareSpaceIds, true, SpaceNavigator.getClientId(), new SpaceCapacityManager.SpaceCapacityListener() {
            @Override
            public void getCapacity(List<CSpaceSpaceModel> list) {
                // The reply arrives through a callback, so a fragment that is no longer attached
                // drops it.
                if (!isAttached()) {
                    return;
                }
                HashMap<Long, CSpaceSpaceModel> map = null;
                // A null or empty reply leaves the adapter as it was instead of clearing its
                // capacity map.
                if (list != null && list.size() > 0) {
                    map = new HashMap<Long, CSpaceSpaceModel>();
                    for (CSpaceSpaceModel spaceModel : list) {
                        if (spaceModel == null) {
                            continue;
                        }
                        if (spaceModel.id != null) {
                            map.put(spaceModel.id, spaceModel);
                        }
                        if (spaceModel.extension != null) {
                            // An extension value counts as set only when it is exactly the string
                            // 1. For example, doc_readonly = 1 marks the space read-only, while
                            // any other value or a missing key records false.
                            boolean isReadMode = TextUtils.equals(spaceModel.extension.get("doc_readonly"), "1");
                            boolean isWatermark = TextUtils.equals(spaceModel.extension.get("watermark"), "1");
                            SpaceOrgCache.getInstance().putReadOnlySpaceId(spaceModel.id, isReadMode);
                            SpaceOrgCache.getInstance().putWaterMarkSpaceId(spaceModel.id, isWatermark);
                        }
                        // Runs for every non-null model, even one without an extension. It stores
                        // an auth flag derived from the model's actions under the key built from
                        // the space id and 0.
                        SpaceAclUtil.getInstance().putFolderAuthFlagToCache(
                                SpaceAclUtil.getInstance().genAclCacheKey(String.valueOf(ConvertVoUtil.convertLong(spaceModel.id)), "0"),
                                SpaceAclUtil.getInstance().genAuthFlagByActions(spaceModel.actions));
                    }

                    if (shareAdapter != null) {
                        shareAdapter.setSpaceCapacityMap(map);
                        shareAdapter.notifyDataSetChanged();

                    }
                }
            }
        }).getCapacityInfo();
    }

    /**
     * Reads userProfile.orgEmployees, so it may only run after onActivityCreated has found a
     * profile with a non-null employee list. It keeps only gray space organizations that have a
     * name and collects their space ids.
     */
    private void loadShareList() {
        orgEmployees = new ArrayList<OrgEmployeeExtensionObject>(userProfile.orgEmployees.size());
        shareSpaceIds.clear();
        if (spaceOrgId == 0) {
            lastOrgId = SpaceNavigator.getLastOrgId(getActivity());
        }
        for (OrgEmployeeExtensionObject obj : userProfile.orgEmployees) {
            if (obj != null && obj.orgName != null) {
                if (OrgUtil.getInstance().isGraySpaceOrg(obj.orgId)) {
                    // Matching entries are inserted at index 0, so if both the given and the last
                    // organization match, whichever comes later in the profile ends up first. With
                    // authCheck, either one leads in any mode. Without it, mode 1 promotes either
                    // one, while modes 3, 5 and 7 promote only the last organization.
                    if (authCheck && (spaceOrgId == obj.orgId || lastOrgId == obj.orgId)) {
                        orgEmployees.add(0, obj);
                    } else if (!authCheck && spaceMode == 1 && (spaceOrgId == obj.orgId || lastOrgId == obj.orgId)) {
                        orgEmployees.add(0, obj);
                        // Only a real org id is remembered, so a mode 1 list opened without one
                        // keeps the stored last organization.
                        if (spaceOrgId > 0) {
                            SpaceNavigator.setLastOrgId(getActivity(), spaceOrgId);
                        }
                    } else if (!authCheck && (spaceMode == 3 || spaceMode == 5 || spaceMode == 7) && lastOrgId == obj.orgId) {
                        orgEmployees.add(0, obj);
                    } else {
                        orgEmployees.add(obj);
                    }

                    if (obj.orgDetail != null && obj.orgDetail.spaceId > 0) {
                        shareSpaceIds.add(Long.toString(obj.orgDetail.spaceId));
                    }
                }
            }
        }
        // The adapter receives every setting before it is attached to the list, so it is first
        // drawn with the current sort, ids, mode and auth org.
        shareAdapter = new CSpaceShareAdapter(getActivity(), orgEmployees);
        shareAdapter.setSortType(sortType);
        shareAdapter.setShareSpaceIds(shareSpaceIds);
        shareAdapter.setActivity(getActivity());
        shareAdapter.setSpaceShareListener(this);
        shareAdapter.setAuthOrg(spaceOrgId);
        shareAdapter.setAuthCheck(authCheck);
        shareAdapter.setMode(spaceMode);
        listView.setAdapter(shareAdapter);
        // Ends the timing started in onCreate under the same key.
        PerfWriter.endStatistics(MonitorPriority.High, "CSpace", "space.share.list");
        // Capacity loading starts only after the adapter and shareSpaceIds exist, because its
        // reply is applied to shareAdapter.
        checkOrgSpace();
    }

    /**
     * Listens on the local broadcast manager for share folder create, delete and rename events, so
     * the adapter updates without a full reload. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    private void registerShareReceiver() {
        shareReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    // Extras default to 0 and null when absent. Events that arrive before the
                    // adapter exists are ignored by the null checks below.
                    long orgId = intent.getLongExtra("space_org_id", 0);
                    String cid = intent.getStringExtra("conv_id");
                    if ("com.alibaba.dingtalk.space.share.updatetitle".equals(action)) {
                        if (shareAdapter != null) {
                            String shareName = intent.getStringExtra("space_share_name");
                            shareAdapter.changeShareFolderName(orgId, cid, shareName);
                        }
                    } else if ("com.alibaba.dingtalk.space.share.delete".equals(action)) {
                        if (shareAdapter != null) {
                            shareAdapter.deleteShareFolder(orgId, cid);
                        }
                    } else if ("com.alibaba.dingtalk.space.share.create".equals(action)) {
                        if (shareAdapter != null) {
                            shareAdapter.addShareFolder(orgId);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.dingtalk.space.share.create");
        filter.addAction("com.alibaba.dingtalk.space.share.delete");
        filter.addAction("com.alibaba.dingtalk.space.share.updatetitle");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(shareReceiver, filter);
    }

    public static CSpaceShareFragment newInstance(int spaceMode) {
        return newInstance(0, spaceMode);
    }

    /**
     * Stores the org id (0 for none) and the mode as arguments, so onCreate can read them back
     * when the fragment is recreated.
     */
    public static CSpaceShareFragment newInstance(long orgId, int spaceMode) {
        CSpaceShareFragment fragment = new CSpaceShareFragment();
        Bundle args = new Bundle();
        args.putLong("space_org_id", orgId);
        args.putInt("space_mode", spaceMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when the type is unchanged, so the adapter re-sorts only on a real change.
     */
    private void updateSortType(int type) {
        if (sortType != type) {
            sortType = type;
            if (shareAdapter != null) {
                shareAdapter.changeSortType(sortType);
            }
        }
    }

    /**
     * Picks up a sort order that was changed in the stored preference. The toolbar uses the
     * opposite numbering: sortType 1 (alphabetical) selects toolbar item 2, and sortType 3 selects
     * item 1.
     */
    public void checkSortTypeChange() {
        if (isAttached() && getActivity() != null) {
            int type = getSortType();
            if (type != sortType) {
                updateSortType(type);
                toolBar.setDefaultSort(sortType == 1 ? 2 : 1);
            }
        }
    }

    /**
     * Toolbar position 1 chooses time order (3) and position 2 chooses alphabetical order (1).
     * Choosing the current order does nothing; otherwise the click is reported to statistics, the
     * preference is saved and the adapter re-sorted. Other positions are ignored.
     */
    @Override
    public void itemSelect(int position) {
        if (getActivity() == null) {
            return;
        }
        switch (position) {
            case 1:
                if (sortType == 3) {
                    break;
                }
                Map<String, String> args = new HashMap<String, String>();
                args.put("type", "time");
                DoraemonTools.getStatistics().ctrlClicked("space_addbutton_reorder_click", args);
                PreferenceUtils.setInt(getActivity(), "pref_space_sort_type", 3);
                updateSortType(3);
                break;
            case 2:
                if (sortType == 1) {
                    break;
                }
                args = new HashMap<String, String>();
                args.put("type", "alpha");
                DoraemonTools.getStatistics().ctrlClicked("space_addbutton_reorder_click", args);
                PreferenceUtils.setInt(getActivity(), "pref_space_sort_type", 1);
                updateSortType(1);
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        //有父类判断,通知ui可见时才会触发
        if (isViewCreated && mFragmentVisible) {
            loadShareList();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The profile is read fresh each time the activity is created. Nothing is loaded when the
        // profile or its organization list is null.
        UserProfileExtensionObject userProfile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        this.userProfile = userProfile;
        if (userProfile != null && userProfile.orgEmployees != null) {
            if (toolBar != null) {
                toolBar.restoreDefault();
                toolBar.sortMenuEnable(true);
                toolBar.dataChanged();
            }
            // When lazy loading is on, lazyLoad builds the list instead once the page becomes
            // visible.
            if (!mNeedLazyLoad) {
                loadShareList();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host receives clicks and send requests only if it implements
        // CSpaceShareFragmentListener; otherwise those events are dropped.
        if (activity != null && activity instanceof CSpaceShareFragmentListener) {
            listener = (CSpaceShareFragmentListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("space_org_id")) {
                spaceOrgId = args.getLong("space_org_id");
            }
            spaceMode = args.getInt("space_mode");
        }
        // For example, orgId 5 with mode 3 turns authCheck on. OrgId 5 with mode 1, or orgId 0
        // with mode 3, leaves it off.
        if (spaceOrgId > 0 && (spaceMode == 3
                || spaceMode == 5
                || spaceMode == 7)) {
            authCheck = true;
        }
        // This timing ends in loadShareList once the adapter is attached.
        PerfWriter.startStatistics(MonitorPriority.High, "CSpace", "space.share.list");
        registerShareReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The mode decides which extra views are bound: mode 3 binds the send bar and mode 1 the
        // sort toolbar. Other modes show neither.
        View view = inflater.inflate(R.layout.alm_cspace_share, null);
        listView = (ListView) view.findViewById(R.id.listview);
        toolBar = (SpaceToolBarView) view.findViewById(R.id.space_tool_bar);
        if (spaceMode == 3) {
            bottomContainer = (RelativeLayout) view.findViewById(R.id.bottom_container);
            rightOperateView = (TextView) view.findViewById(R.id.right_operate);
            sendCountView = (TextView) view.findViewById(R.id.tv_send_count);
            bottomContainer.setVisibility(View.VISIBLE);
            rightOperateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the collected entries to the host, then empties the send manager and
                    // ends the client's chooser mode.
                    List<DentryModel> list = CSpaceSendManager.getInstance().getSendModels();
                    if (listener != null) {
                        listener.send2IM(list);
                    }
                    CSpaceSendManager.getInstance().clear();
                    CSpaceProxy.cancelModeChooser(SpaceNavigator.getClientId());
                }
            });
        } else if (spaceMode == 1) {
            toolBar.setVisibility(View.VISIBLE);
            // The preference is read here only in mode 1. In other modes sortType stays 0 until
            // checkSortTypeChange in onResume reads it.
            sortType = getSortType();
            toolBar.setDefaultSort(sortType == 1 ? 2 : 1);
            toolBar.setToolBarItemSelectListener(this);
        }
        isViewCreated = true;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerShareReceiver in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(shareReceiver);
    }

    @Override
    public void onGroupItemClick(long orgId, String orgName, Long groupId, OrgConversationModel model) {
        if (listener != null) {
            listener.onGroupItemClick(orgId, orgName, groupId, model, spaceMode);
        }
    }

    @Override
    public void onResume() {
        // Re-reads the sort preference and the send count each time the page comes back, since
        // both are held outside this fragment, in preferences and in CSpaceSendManager.
        super.onResume();
        checkSortTypeChange();
        updateSendUI();
    }

    @Override
    public void onShareItemClick(long orgId, String cid, String shareName) {
        if (listener != null) {
            listener.onShareItemClick(orgId, cid, shareName, spaceMode);
        }
    }

    /**
     * Posts message 101 to the handler, so the list change runs later in processHandlerMessage
     * rather than inside the adapter's call.
     */
    @Override
    public void orgVisible(long orgId) {
        Message msg = handler.obtainMessage();
        msg.what = 101;
        msg.obj = orgId;
        handler.sendMessage(msg);
    }

    @Override
    public void processHandlerMessage(Message msg) {
        super.processHandlerMessage(msg);
        // Only the first match is moved, and the loop breaks right after modifying orgEmployees so
        // iteration does not continue over the changed list. For example, with orgs [A, B, C] and
        // the orgId of C, the list becomes [C, A, B].
        if (msg.what == 101) {
            long orgId = (Long) msg.obj;
            if (orgEmployees != null) {
                for (OrgEmployeeObject org : orgEmployees) {
                    if (orgId == org.orgId) {
                        orgEmployees.remove(org);
                        orgEmployees.add(0, (OrgEmployeeExtensionObject) org);
                        if (shareAdapter != null) {
                            shareAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void scrollToItem(int position) {
        if (listView != null) {
            listView.setSelection(position);
        }
    }

    @Override
    public void setReadOnlyFlagView(TextView while_text, boolean ReadOnly, String spaceId) {
        if (while_text == null) {
            return;
        }
        ActivityUtils.setViewVisible(while_text, View.GONE);
        if (ReadOnly) {
            ActivityUtils.setViewVisible(while_text, View.VISIBLE);
            if (SpaceAclUtil.getInstance().aclEnableForSpace(spaceId)) {
                while_text.setText(R.string.dt_cspace_acl_safe);
            } else {
                while_text.setText(R.string.dt_space_auth_read_only);
            }
        }


    }

    @Override
    public void showOrgCount(int count) {
        toolBar.sortMenuEnable(count > 0);
    }

    /**
     * Acts only in mode 3, where the send views were bound. A positive count is shown as a badge
     * and enables sending; zero hides the badge and disables the send button.
     */
    public void updateSendUI() {
        if (spaceMode == 3) {
            int count = CSpaceSendManager.getInstance().getSendCount();
            if (count > 0) {
                sendCountView.setVisibility(View.VISIBLE);
                sendCountView.setText(String.valueOf(count));
                rightOperateView.setEnabled(true);
            } else {
                rightOperateView.setEnabled(false);
                sendCountView.setVisibility(View.GONE);
            }
        }
    }
}
