/*
 * Shows one level of an organization's departments as a selectable list and fills it page by page
 * from the contact API. onCreate reads the fragment arguments and registers a local broadcast
 * receiver. onCreateView finds the list, status and empty views, and onActivityCreated builds the
 * adapter over the shared nodeList and starts the first load. Each response from loadDepartments
 * appends nodes and decides whether scrolling to the end may request another page of 1000.
 * Creating a sub-department runs through face verification, a name dialog and addDept, whose
 * success broadcast lets the receiver insert the new node at the top.
 */
package com.alibaba.android.user.contact.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.OrgPermissionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterInputDialog;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.api.IContactAPI;
import com.alibaba.android.user.api.impl.ContactAPIImpl;
import com.alibaba.android.user.contact.DepartmentChooseListener;
import com.alibaba.android.user.contact.adapters.SelectorDepartmentAdapter;
import com.alibaba.android.user.idl.models.OrgDeptExtensionModel;
import com.alibaba.android.user.idl.models.OrgDeptSetting;
import com.alibaba.android.user.utils.OrgNodeItemUtils;
import com.alibaba.android.user.utils.UserFaceVerifyUtil;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.android.user.utils.seer.OrgMonitorUtil;
import com.alibaba.android.user.widget.UserContactEmptyView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Callers supply the choose listener and the selected and disabled lists through the public
 * setters, which keep the references and also push them into the adapter once it exists, so they
 * work before or after onActivityCreated.
 */
public class SelectorDepartmentFragment extends DingtalkBaseFragment {
    /**
     * When AndroidInstantRuntime.support reports a method's key, that method passes its arguments
     * to this dispatcher and skips its own body; the same guard opens every method below.
     */
    private static transient IpChange $ipChange;
    private static final String logTag = SelectorDepartmentFragment.class.getSimpleName();
    /**
     * Read from the "choose_mode" argument with a default of 2 and handed unchanged to the
     * adapter.
     */
    private int chooseMode;
    private int countLimit;
    private String countLimitStr;
    /**
     * Zero means no department was given; loadDepartments sends -1 in its place, and overwrites
     * this with -2 when no parent node was passed.
     */
    private long departmentOid = 0;
    private long enterpriseOid = 0;
    /**
     * Handles the "com.workapp.org.dept.add" action that createSubDepartment broadcasts;
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver deptAddReceiver = new BroadcastReceiver() {
        private static transient IpChange $ipChange;

        @Override
        public void onReceive(Context context, Intent intent) {
            long currentDeptId;
            if (!AndroidInstantRuntime.support($ipChange, "51490")) {
                OrgDeptObject deptObject = (OrgDeptObject) intent.getSerializableExtra("dept_object");
                long addedParentDeptId = intent.getLongExtra("parent_dept_id", 0);
                // Intents without a dept object are ignored, as is everything when no parent node
                // was passed, so the root level never inserts nodes this way.
                if (deptObject != null && SelectorDepartmentFragment.this.nodeList != null && SelectorDepartmentFragment.this.parentNode != null) {
                    if (SelectorDepartmentFragment.this.parentNode.deptObject != null) {
                        currentDeptId = SelectorDepartmentFragment.this.parentNode.deptObject.deptId;
                    } else {
                        // A parent node without a dept object counts as id 0, which matches a
                        // broadcast whose "parent_dept_id" extra is missing, because getLongExtra
                        // defaults it to 0.
                        currentDeptId = 0;
                    }
                    // Only a department created under the level on screen is inserted; with a
                    // parent deptId of 42, an extra of 42 inserts the node, while 43 skips
                    // insertion and only refreshes the views below.
                    if ("com.workapp.org.dept.add".equals(intent.getAction()) && currentDeptId == addedParentDeptId) {
                        OrgNodeItemObject node = new OrgNodeItemObject();
                        node.deptObject = deptObject;
                        node.nodeType = OrgNodeItemObject.NodeType.DEPT;
                        node.masterNodeList = new ArrayList();
                        // The node is built locally rather than fetched, so its master list and
                        // permission are filled in here, with canManager set to true.
                        node.permission = new OrgPermissionObject();
                        node.permission.canManager = true;
                        // Index 0 puts the newly created department at the top of the shared list,
                        // ahead of the nodes already loaded.
                        SelectorDepartmentFragment.this.nodeList.add(0, node);
                        if (SelectorDepartmentFragment.this.chooseListener != null) {
                            // The new node goes straight to the choose listener, just as if the
                            // user had picked it.
                            SelectorDepartmentFragment.this.chooseListener.choose(node);
                        }
                    }
                    // Runs for any accepted intent, including ones that inserted nothing.
                    SelectorDepartmentFragment.this.adapter.notifyDataSetChanged();
                    SelectorDepartmentFragment.this.changeEmptyView();
                }
            } else {
                $ipChange.ipc$dispatch("51490", new Object[]{this, context, intent});
            }
        }
    };
    /**
     * Replaced wholesale by setUnselectedList and handed to the adapter as its disable list.
     */
    private List<OrgDeptObject> disableList = new ArrayList();
    private int firstVisibleItem;
    private String fromSource = "";
    /**
     * While true, the next request starts at offset; otherwise it starts at 0.
     */
    private boolean isPaging = false;
    private DepartmentChooseListener chooseListener;
    private SelectorDepartmentAdapter adapter;
    private View footerLoadingView;
    private UserContactEmptyView emptyView;
    private String frSourceTitle;
    private String breadNodeName;
    private OrgNodeItemObject parentNode;
    private MotionTrackListView deptListView;
    /**
     * Last-visible position that already started a page load, so resting the list at the same end
     * again does not repeat the request.
     */
    private int lastRequestedPosition = -1;
    /**
     * Set only by loadDepartments; the scroll listener requests more pages only while this is
     * true.
     */
    private boolean canLoadMore = true;
    private List<OrgDeptObject> selectedList = new ArrayList();
    private View statusView;
    /**
     * Start index for the next page: the last response's offset plus its size.
     */
    private int offset = 0;
    /**
     * Set when no parent node was passed; the first response then checks for a single node to hand
     * to the editor.
     */
    private boolean openEditorOnLoad = false;
    /**
     * Copied from onScroll so that onScrollStateChanged can tell whether the list end is visible.
     */
    private int totalItemCount;
    private int visibleItemCount;
    /**
     * The adapter receives this same instance and it is never reassigned, so additions here and in
     * the receiver show up after notifyDataSetChanged.
     */
    private List<OrgNodeItemObject> nodeList = new ArrayList();

    @Override
    protected int getLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "51661")) {
            return ((Integer) $ipChange.ipc$dispatch("51661", new Object[]{this})).intValue();
        }
        // Layout whose list_view, rl_progress, list_empty_view and ll_contact_create_subset views
        // are looked up below.
        return R.layout.fragment_enterprise_contact;
    }

    /**
     * Requests one page of child nodes for departmentOid; the callback appends them, updates the
     * paging state and switches the views from loading to content.
     */
    private void loadDepartments() {
        if (AndroidInstantRuntime.support($ipChange, "51655")) {
            $ipChange.ipc$dispatch("51655", new Object[]{this});
            return;
        }
        // Without a parent node, the department id from the arguments is overwritten by -2 and the
        // single-node check is armed.
        if (this.parentNode == null) {
            this.departmentOid = -2L;
            this.openEditorOnLoad = true;
        }
        ApiEventListener<OrgNodeItemWrapperObject> callback = new ApiEventListener<OrgNodeItemWrapperObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(OrgNodeItemWrapperObject nodeItemWrapperObject) {
                if (!AndroidInstantRuntime.support($ipChange, "51515")) {
                    if (nodeItemWrapperObject != null) {
                        // With offset 0 and size 1000, the next page starts at 1000.
                        SelectorDepartmentFragment.this.offset = nodeItemWrapperObject.offset + nodeItemWrapperObject.size;
                        // Paging is switched off first and switched back on only when this page
                        // held 1000 or more nodes; a page of 400, or a null list, ends paging.
                        SelectorDepartmentFragment.this.canLoadMore = false;
                        SelectorDepartmentFragment.this.isPaging = false;
                        if (nodeItemWrapperObject.orgNodeItemObjectList != null) {
                            SelectorDepartmentFragment.this.nodeList.addAll(nodeItemWrapperObject.orgNodeItemObjectList);
                            SelectorDepartmentFragment.this.adapter.notifyDataSetChanged();
                            if (nodeItemWrapperObject.orgNodeItemObjectList.size() >= 1000) {
                                SelectorDepartmentFragment.this.canLoadMore = true;
                                SelectorDepartmentFragment.this.isPaging = true;
                            }
                        }
                        OrgEmployeeObject employeeObject = ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(SelectorDepartmentFragment.this.enterpriseOid);
                        // The filter runs for any role other than 1 and is skipped when no
                        // employee record exists for enterpriseOid.
                        if (employeeObject != null && employeeObject.role != 1) {
                            OrgNodeItemUtils.filterXueXiOrgNode(SelectorDepartmentFragment.this.nodeList);
                        }
                        // The same filter also runs for the "add_dept" and "edit_dept" sources, so
                        // both conditions may apply it in one response; a null fromSource passes
                        // TextUtils.isEmpty and skips it.
                        if (!TextUtils.isEmpty(SelectorDepartmentFragment.this.fromSource) && (SelectorDepartmentFragment.this.fromSource.equals("add_dept") || SelectorDepartmentFragment.this.fromSource.equals("edit_dept"))) {
                            OrgNodeItemUtils.filterXueXiOrgNode(SelectorDepartmentFragment.this.nodeList);
                        }
                        if (SelectorDepartmentFragment.this.openEditorOnLoad && SelectorDepartmentFragment.this.nodeList.size() == 1) {
                            // Cleared before checking the node, so later pages never repeat this
                            // step even when the node does not match.
                            SelectorDepartmentFragment.this.openEditorOnLoad = false;
                            OrgNodeItemObject orgNodeItemObject = SelectorDepartmentFragment.this.nodeList.get(0);
                            // A single org root node (deptId -1) is handed over to the editor fragment
                            if (orgNodeItemObject != null && (orgNodeItemObject.deptObject != null && orgNodeItemObject.deptObject.deptId == -1)) {
                                // The node and its dept and org ids are broadcast to whoever
                                // handles the editor action.
                                Intent intent = new Intent("com.workapp.add.new.editor.fragment");
                                intent.putExtra("node", orgNodeItemObject);
                                intent.putExtra("display_department_oid", orgNodeItemObject.deptObject.deptId);
                                intent.putExtra("display_enterprise_oid", orgNodeItemObject.deptObject.orgId);
                                LocalBroadcastManager.getInstance(SelectorDepartmentFragment.this.getActivity()).sendBroadcast(intent);
                                // The list is revealed only after 500 ms on the main looper, and
                                // the return below skips the immediate reveal.
                                MainLooperHandler.instance().postDelayed(new Runnable() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void run() {
                                        if (!AndroidInstantRuntime.support($ipChange, "51510")) {
                                            SelectorDepartmentFragment.this.footerLoadingView.setVisibility(View.GONE);
                                            SelectorDepartmentFragment.this.showContent();
                                            SelectorDepartmentFragment.this.changeEmptyView();
                                            return;
                                        }
                                        $ipChange.ipc$dispatch("51510", new Object[]{this});
                                    }
                                }, 500);
                                return;
                            }
                        }
                        // Normal path: hides the paging footer, shows the list and chooses between
                        // list and empty view. A null wrapper reaches none of this, so the loading
                        // view stays as it was.
                        SelectorDepartmentFragment.this.footerLoadingView.setVisibility(View.GONE);
                        SelectorDepartmentFragment.this.showContent();
                        SelectorDepartmentFragment.this.changeEmptyView();
                    }
                } else {
                    $ipChange.ipc$dispatch("51515", new Object[]{this, nodeItemWrapperObject});
                }
            }

            @Override
            public void onException(String s, String s1) {
                if (!AndroidInstantRuntime.support($ipChange, "51543")) {
                    // Errors that arrive after the fragment has left its activity are dropped
                    // without a toast.
                    if (SelectorDepartmentFragment.this.getActivity() != null) {
                        AndTools.showErrorToast(s, s1);
                        SelectorDepartmentFragment.this.showError();
                    }
                } else {
                    $ipChange.ipc$dispatch("51543", new Object[]{this, s, s1});
                }
            }

            @Override
            public void onProgress(Object o, int i) {
                if (AndroidInstantRuntime.support($ipChange, "51544")) {
                    $ipChange.ipc$dispatch("51544", new Object[]{this, o, Integer.valueOf(i)});
                }
            }
        };
        // When attached, the callback is wrapped by EventButler's newCallback bound to the
        // activity; otherwise the raw callback is used.
        if (getActivity() != null && (getActivity() instanceof Activity)) {
            callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(callback, ApiEventListener.class, getActivity());
        }
        // A departmentOid of 0 is sent as -1, the offset applies only while paging, and the page
        // size is 1000, the same figure the callback compares against.
        ContactAPIImpl.getInstance().getOrgDeptRelations(this.departmentOid == 0 ? -1 : this.departmentOid, this.enterpriseOid, this.isPaging ? this.offset : 0, 1000, callback);
    }

    /**
     * True is used by the scroll listener and shows only the footer spinner under the visible
     * list; false covers the first load and error retry and swaps the list for the full status
     * view.
     */
    private void loadPage(boolean showProgress) {
        if (AndroidInstantRuntime.support($ipChange, "51663")) {
            $ipChange.ipc$dispatch("51663", new Object[]{this, Boolean.valueOf(showProgress)});
            return;
        }
        if (showProgress) {
            this.footerLoadingView.setVisibility(View.VISIBLE);
        } else {
            showProgress();
        }
        loadDepartments();
    }

    /**
     * The create-subset row is never shown when the caller's title equals the parent_dept string;
     * otherwise it is made visible only when the parent node grants canManager.
     */
    private void bindCreateSubsetButton() {
        if (!AndroidInstantRuntime.support($ipChange, "51670")) {
            if (ResHelper.getString(R.string.parent_dept).equals(this.frSourceTitle)) {
                return;
            }
            if (this.parentNode != null && this.parentNode.permission != null && this.parentNode.permission.canManager) {
                LinearLayout linearLayout = (LinearLayout) this.mFragmentView.findViewById(R.id.ll_contact_create_subset);
                linearLayout.setVisibility(View.VISIBLE);
                // The throttled listener leads to face verification before the name dialog.
                linearLayout.setOnClickListener(new SelfThrottleClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onSafeClick(View v) {
                        if (!AndroidInstantRuntime.support($ipChange, "51578")) {
                            SelectorDepartmentFragment.this.verifyAndShowDeptNameDialog();
                        } else {
                            $ipChange.ipc$dispatch("51578", new Object[]{this, v});
                        }
                    }
                });
            }
        } else {
            $ipChange.ipc$dispatch("51670", new Object[]{this});
        }
    }

    /**
     * Builds the add-department request under the current parent and broadcasts the result so that
     * the receiver can insert it.
     */
    private void createSubDepartment(String deptName) {
        if (AndroidInstantRuntime.support($ipChange, "51674")) {
            $ipChange.ipc$dispatch("51674", new Object[]{this, deptName});
            return;
        }
        OrgDeptExtensionModel deptExtension = new OrgDeptExtensionModel();
        OrgDeptModel superDeptModel;
        // Uses the parent's own model when it has one; otherwise a bare model carries only
        // departmentOid, which is -2 when no parent node was passed.
        if (this.parentNode != null && this.parentNode.deptObject != null) {
            superDeptModel = this.parentNode.deptObject.toIDLModel();
        } else {
            superDeptModel = new OrgDeptModel();
            superDeptModel.deptId = this.departmentOid;
        }
        boolean isCcpOrgAuth = UserEngine.getInstance().isCcpOrgAuth(this.enterpriseOid);
        deptExtension.superDeptModel = superDeptModel;
        // Whether a department group is created follows isCcpOrgAuth for this enterprise.
        deptExtension.createDeptGroup = isCcpOrgAuth;
        OrgDeptModel deptModel = new OrgDeptModel();
        deptExtension.deptModel = deptModel;
        deptModel.deptName = deptName;
        deptModel.deptType = 0;
        // New departments are sent with type 0 and autoAddInGroup set to TRUE.
        deptExtension.deptSetting = new OrgDeptSetting();
        deptExtension.deptSetting.autoAddInGroup = Boolean.TRUE;
        ApiEventListener<OrgDeptObject> listener = new ApiEventListener<OrgDeptObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(OrgDeptObject orgDeptObject) {
                if (!AndroidInstantRuntime.support($ipChange, "51586")) {
                    UserTraceUtil.traceContact(SelectorDepartmentFragment.logTag, "newDepartment suc & post add dept");
                    Intent intent = new Intent("com.workapp.org.dept.add");
                    // A null result still sends the broadcast, but the receiver ignores it because
                    // "dept_object" is missing.
                    if (orgDeptObject != null) {
                        intent.putExtra("dept_object", (Serializable) orgDeptObject);
                    }
                    // The receiver compares this id with its own parent's deptId; with parent 42,
                    // the new node appears in every fragment currently showing department 42.
                    intent.putExtra("parent_dept_id", deptExtension.superDeptModel.deptId);
                    // Sent through the application context's LocalBroadcastManager, the same
                    // instance the receiver registered with in onCreate.
                    LocalBroadcastManager.getInstance(SelectorDepartmentFragment.this.getContext().getApplicationContext()).sendBroadcast(intent);
                    OrgMonitorUtil.successAddDept();
                    return;
                }
                $ipChange.ipc$dispatch("51586", new Object[]{this, orgDeptObject});
            }

            @Override
            public void onException(String s, String s1) {
                if (!AndroidInstantRuntime.support($ipChange, "51592")) {
                    UserTraceUtil.traceContact(SelectorDepartmentFragment.logTag, "newDepartment fail %s %s", s, s1);
                    AndTools.showErrorToast(s, s1);
                    OrgMonitorUtil.failAddDept(s);
                    return;
                }
                $ipChange.ipc$dispatch("51592", new Object[]{this, s, s1});
            }

            @Override
            public void onProgress(Object o, int i) {
                if (AndroidInstantRuntime.support($ipChange, "51594")) {
                    $ipChange.ipc$dispatch("51594", new Object[]{this, o, Integer.valueOf(i)});
                }
            }
        };
        // Wrapped by the event butler against the current activity before the request is made.
        ApiEventListener wrappedListener = DoraemonTools.getEventButler().newCallback(listener, ApiEventListener.class, getActivity());
        ContactAPIImpl.getInstance().addDept(this.enterpriseOid, deptExtension, wrappedListener);
    }

    /**
     * Shows the name dialog only while the fragment is added. It cannot be dismissed by back or an
     * outside touch, requires non-empty input and passes the trimmed text on.
     */
    private void showDeptNameDialog() {
        if (AndroidInstantRuntime.support($ipChange, "51777")) {
            $ipChange.ipc$dispatch("51777", new Object[]{this});
        } else if (isAdded()) {
            StCenterInputDialog.from(requireContext()).setTitle(getString(R.string.st_contact_please_input_subset_name)).setNegativeButton(getString(R.string.cancel), (DialogInterface.OnClickListener) null).setPositiveButton(getString(R.string.login_ok), new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!AndroidInstantRuntime.support($ipChange, "51632")) {
                        SelectorDepartmentFragment.this.createSubDepartment(((StCenterInputDialog) dialog).getInputText().trim());
                    } else {
                        $ipChange.ipc$dispatch("51632", new Object[]{this, dialog, Integer.valueOf(which)});
                    }
                }
            }).setCancelable(false).setCanceledOnTouchOutside(false).setNotEmpty(true).show();
        }
    }

    /**
     * Checks that the activity is alive, then runs org face certification under the
     * "select_dept_new_dept_btn" scene; the dialog opens only from the callback's onNext.
     */
    private void verifyAndShowDeptNameDialog() {
        if (AndroidInstantRuntime.support($ipChange, "51779")) {
            $ipChange.ipc$dispatch("51779", new Object[]{this});
            return;
        }
        UserLogUtil.logD(logTag, "showInputDeptNameDlgCheckFaceVerify");
        FragmentActivity activity = getActivity();
        // A detached or inactive activity only logs, so the click has no visible effect.
        if (activity == null || !AndTools.isActivityActive(activity)) {
            UserLogUtil.logD(logTag, "showInputDeptNameDlgCheckFaceVerify activity is not active");
        } else {
            UserFaceVerifyUtil.faceCertifyByOrg(activity, "select_dept_new_dept_btn", new UserFaceVerifyUtil.Callback() {
                private static transient IpChange $ipChange;

                @Override
                public void onNext() {
                    if (!AndroidInstantRuntime.support($ipChange, "51622")) {
                        SelectorDepartmentFragment.this.showDeptNameDialog();
                    } else {
                        $ipChange.ipc$dispatch("51622", new Object[]{this});
                    }
                }
            });
        }
    }

    /**
     * Shows the list and hides the status view that covers it while loading or on error.
     */
    private void showContent() {
        if (AndroidInstantRuntime.support($ipChange, "51770")) {
            $ipChange.ipc$dispatch("51770", new Object[]{this});
            return;
        }
        this.deptListView.setVisibility(View.VISIBLE);
        this.statusView.setVisibility(View.GONE);
    }

    /**
     * Turns the status view into a retry control: the spinner is hidden, the error text is shown,
     * and a tap restarts the load with the full-screen progress.
     */
    private void showError() {
        if (AndroidInstantRuntime.support($ipChange, "51774")) {
            $ipChange.ipc$dispatch("51774", new Object[]{this});
            return;
        }
        this.statusView.setVisibility(View.VISIBLE);
        this.deptListView.setVisibility(View.GONE);
        this.statusView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        this.statusView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (!AndroidInstantRuntime.support($ipChange, "51564")) {
                    SelectorDepartmentFragment.this.loadPage(false);
                } else {
                    $ipChange.ipc$dispatch("51564", new Object[]{this, v});
                }
            }
        });
        ((TextView) this.statusView.findViewById(R.id.tv_empty)).setText(R.string.load_error_retry);
    }

    /**
     * Covers the list with the status view, spinner and loading text.
     */
    private void showProgress() {
        if (AndroidInstantRuntime.support($ipChange, "51781")) {
            $ipChange.ipc$dispatch("51781", new Object[]{this});
            return;
        }
        this.statusView.setVisibility(View.VISIBLE);
        // This listener's body does nothing, and setting it replaces the retry listener that
        // showError may have set, so taps during loading start no new request.
        this.statusView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "51554")) {
                    $ipChange.ipc$dispatch("51554", new Object[]{this, v});
                }
            }
        });
        this.deptListView.setVisibility(View.GONE);
        this.statusView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        ((TextView) this.statusView.findViewById(R.id.tv_empty)).setText(R.string.loading);
    }

    /**
     * Does nothing before onCreateView has found the empty view; afterwards it shows the empty
     * image and text only when nodeList has no entries.
     */
    public void changeEmptyView() {
        if (AndroidInstantRuntime.support($ipChange, "51651")) {
            $ipChange.ipc$dispatch("51651", new Object[]{this});
        } else if (this.emptyView == null) {
        } else {
            if (this.nodeList == null || this.nodeList.size() <= 0) {
                this.emptyView.setVisibility(View.VISIBLE);
                this.emptyView.setEmptyImageResource(R.drawable.user_contact_image_empty);
                this.emptyView.setEmptyTextContent(R.string.st_contact_no_subset);
                return;
            }
            this.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the adapter over the shared nodeList with the mode, limits, listener and lists
     * collected so far, then starts the first load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "51699")) {
            $ipChange.ipc$dispatch("51699", new Object[]{this, savedInstanceState});
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // The footer is added before setAdapter, which older ListView versions require.
        this.deptListView.addFooterView(this.footerLoadingView);
        this.adapter = new SelectorDepartmentAdapter(getActivity(), this.nodeList, this.chooseMode, this.countLimit, this.countLimitStr);
        if (this.chooseListener != null) {
            this.adapter.setChooseListener(this.chooseListener);
        }
        this.adapter.setSelectedList(this.selectedList);
        this.adapter.setDisableList(this.disableList);
        this.deptListView.setAdapter(this.adapter);
        // False means the first load uses the full status view rather than the footer.
        loadPage(false);
    }

    /**
     * Reads every display argument before any view exists; the count limit defaults to 1000 and a
     * missing "from" leaves fromSource null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "51704")) {
            $ipChange.ipc$dispatch("51704", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        this.enterpriseOid = this.mFragmentArgs.getLong("display_enterprise_oid", 0);
        this.departmentOid = this.mFragmentArgs.getLong("display_department_oid", 0);
        this.chooseMode = this.mFragmentArgs.getInt("choose_mode", 2);
        this.parentNode = (OrgNodeItemObject) this.mFragmentArgs.getSerializable("node");
        this.breadNodeName = this.mFragmentArgs.getString("bread_node_name");
        this.countLimit = this.mFragmentArgs.getInt("count_limit", 1000);
        this.countLimitStr = this.mFragmentArgs.getString("count_limit_str");
        this.frSourceTitle = this.mFragmentArgs.getString("fr_source_title");
        this.fromSource = this.mFragmentArgs.getString("from");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.org.dept.add");
        // Registration goes through the application context, and onDestroy unregisters through the
        // same path.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(this.deptAddReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "51709")) {
            return (View) $ipChange.ipc$dispatch("51709", new Object[]{this, inflater, container, savedInstanceState});
        }
        super.onCreateView(inflater, container, savedInstanceState);
        this.deptListView = (MotionTrackListView) this.mFragmentView.findViewById(R.id.list_view);
        this.deptListView.setDividerHeight(0);
        this.deptListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!AndroidInstantRuntime.support($ipChange, "51504")) {
                    // Scroll state 0 is AbsListView.SCROLL_STATE_IDLE, so a page is requested only
                    // after scrolling stops and more data may exist.
                    if (scrollState == 0 && SelectorDepartmentFragment.this.canLoadMore) {
                        final int lastVisibleItem = SelectorDepartmentFragment.this.firstVisibleItem + SelectorDepartmentFragment.this.visibleItemCount;
                        // The end must be visible, the list must not start at the top, and the
                        // position must be new; with first 20, visible 10 and total 30, last is
                        // 30, so one load starts and a second idle at 30 is skipped.
                        if (SelectorDepartmentFragment.this.visibleItemCount > 0 && lastVisibleItem == SelectorDepartmentFragment.this.totalItemCount && SelectorDepartmentFragment.this.firstVisibleItem != 0 && lastVisibleItem != SelectorDepartmentFragment.this.lastRequestedPosition) {
                            SelectorDepartmentFragment.this.lastRequestedPosition = lastVisibleItem;
                            SelectorDepartmentFragment.this.loadPage(true);
                        }
                    }
                } else {
                    $ipChange.ipc$dispatch("51504", new Object[]{this, view, Integer.valueOf(scrollState)});
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!AndroidInstantRuntime.support($ipChange, "51498")) {
                    SelectorDepartmentFragment.this.visibleItemCount = visibleItemCount;
                    SelectorDepartmentFragment.this.firstVisibleItem = firstVisibleItem;
                    SelectorDepartmentFragment.this.totalItemCount = totalItemCount;
                    return;
                }
                $ipChange.ipc$dispatch("51498", new Object[]{this, view, Integer.valueOf(firstVisibleItem), Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount)});
            }
        });
        bindCreateSubsetButton();
        this.statusView = this.mFragmentView.findViewById(R.id.rl_progress);
        // Inflated without a parent and hidden until a paged load shows it; added to the list
        // later in onActivityCreated.
        this.footerLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loading_view, (ViewGroup) null);
        this.footerLoadingView.setVisibility(View.GONE);
        this.emptyView = (UserContactEmptyView) this.mFragmentView.findViewById(R.id.list_empty_view);
        return this.mFragmentView;
    }

    @Override
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "51715")) {
            $ipChange.ipc$dispatch("51715", new Object[]{this});
            return;
        }
        // Removes the receiver registered in onCreate from the application-level broadcast
        // manager.
        if (this.deptAddReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(this.deptAddReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (AndroidInstantRuntime.support($ipChange, "51739")) {
            $ipChange.ipc$dispatch("51739", new Object[]{this});
            return;
        }
        // The listener is cleared only when the adapter exists, so a fragment detached before
        // onActivityCreated keeps its chooseListener reference.
        if (this.adapter != null) {
            this.adapter.setChooseListener(null);
            this.chooseListener = null;
        }
        super.onDetach();
    }

    public void setChooseListener(DepartmentChooseListener chooseListener) {
        if (AndroidInstantRuntime.support($ipChange, "51742")) {
            $ipChange.ipc$dispatch("51742", new Object[]{this, chooseListener});
            return;
        }
        // Stored even before the adapter exists, so onActivityCreated can pass it on.
        this.chooseListener = chooseListener;
        if (this.adapter != null) {
            this.adapter.setChooseListener(chooseListener);
        }
    }

    public void setSelectedList(List<OrgDeptObject> selectedList, boolean renew) {
        if (AndroidInstantRuntime.support($ipChange, "51744")) {
            $ipChange.ipc$dispatch("51744", new Object[]{this, selectedList, Boolean.valueOf(renew)});
            return;
        }
        // The caller's list is kept by reference; renew controls whether the rows are redrawn at
        // once.
        this.selectedList = selectedList;
        if (this.adapter != null) {
            this.adapter.setSelectedList(selectedList);
            if (renew) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    public void setUnselectedList(List<OrgDeptObject> unSelectedList) {
        if (AndroidInstantRuntime.support($ipChange, "51749")) {
            $ipChange.ipc$dispatch("51749", new Object[]{this, unSelectedList});
            return;
        }
        // The new disable list reaches the adapter but no redraw is requested here, so visible
        // rows change on the next refresh.
        this.disableList = unSelectedList;
        if (this.adapter != null) {
            this.adapter.setDisableList(unSelectedList);
        }
    }
}
