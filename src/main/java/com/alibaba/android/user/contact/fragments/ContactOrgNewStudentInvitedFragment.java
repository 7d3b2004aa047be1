/*
 * Shows a paged list of invitations for one org, read from the "org_id" fragment argument, with
 * each row giving the inviter, a status line, and an optional reject reason and handled date.
 * onActivityCreated builds the adapter and calls loadData, which fetches the first 20 entries from
 * cursor 0. Scrolling to the bottom calls loadMore, which appends the next 20 from the saved
 * cursor. The loading flag is shared by both paths, so only one request runs at a time. The four
 * show* methods switch between the list, the progress bar, and an empty view that doubles as a
 * tap-to-retry error view.
 */
package com.alibaba.android.user.contact.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgApplyObject;
import com.alibaba.android.dingtalk.userbase.model.OrgApplyObjectList;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeBaseObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseFragment;
import com.alibaba.android.user.UserConstants;
import com.alibaba.android.user.api.impl.ContactAPIImpl;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群邀请（新学员）
 *
 */
public class ContactOrgNewStudentInvitedFragment extends UserBaseFragment {
    /**
     * When AndroidInstantRuntime.support reports a handler for a method's key, each method below
     * forwards its arguments to this object and skips its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Stays 0 when the arguments carry no "org_id".
     */
    private long orgId;
    private ListView listView;
    private ProgressBar progressBar;
    private View emptyView;
    private TextView emptyTextView;
    /**
     * Null until the first page arrives and again during each reload. A page that arrives is
     * copied into a new ArrayList so that later pages can be appended to it.
     */
    private List<OrgApplyObject> applyObjects;
    private BaseAdapter adapter;

    /**
     * Starts false, so scroll events before the first page has loaded never start a loadMore.
     */
    private boolean hasMore;
    /**
     * The cursor returned by the last page, passed as the start of the next loadMore request.
     */
    private long nextCursor;
    /**
     * Set while any request is pending. It blocks both loadData and loadMore, and every listener
     * callback clears it.
     */
    private boolean loading;

    @Override
    protected int getLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "50635")) {
            return ((Integer) $ipChange.ipc$dispatch("50635", new Object[]{this})).intValue();
        }
        return R.layout.contact_org_new_student_invited;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "50647")) {
            $ipChange.ipc$dispatch("50647", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // mFragmentArgs is read in onCreate, so orgId is set before any request is made in
        // onActivityCreated.
        orgId = mFragmentArgs.getLong("org_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "50650")) {
            return (View) $ipChange.ipc$dispatch("50650", new Object[]{this, inflater, container, savedInstanceState});
        }
        super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListView) mFragmentView.findViewById(R.id.list_view);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (AndroidInstantRuntime.support($ipChange, "50514")) {
                    $ipChange.ipc$dispatch("50514", new Object[]{this, absListView, new Integer(i)});
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (AndroidInstantRuntime.support($ipChange, "50505")) {
                    $ipChange.ipc$dispatch("50505", new Object[]{this, absListView, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)});
                    return;
                }
                // Requests the next page once the last row is on screen. For example, first 12
                // plus 8 visible equals 20 total, which is at least 20. The visibleItemCount check
                // stops an empty list (0 + 0 >= 0) from triggering it.
                if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
        progressBar = (ProgressBar) mFragmentView.findViewById(R.id.progress_bar);
        // SRC_IN tints only the spinner's own pixels with the red color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.common_default_red_color), PorterDuff.Mode.SRC_IN);
        emptyView = mFragmentView.findViewById(R.id.empty_view);
        emptyTextView = (TextView) mFragmentView.findViewById(R.id.tv_empty);
        TypefaceManager.setTextViewDefaultFont(emptyTextView);
        // Tags the root view with page id, page and business type keys before registering it for
        // page-view tracking.
        TrackerHelper.putPageUniqueId(mFragmentView,"invite_page_uniqueId");
        TrackerHelper.putBizPage(mFragmentView, "study_invited_page");
        TrackerHelper.putBizType(mFragmentView, "study");
        Seer.getTracker().registerPageView(mFragmentView);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "50643")) {
            $ipChange.ipc$dispatch("50643", new Object[]{this, savedInstanceState});
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here, after onCreateView has found listView, and before loadData,
        // because loadData calls adapter.notifyDataSetChanged.
        adapter = new BaseAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public int getCount() {
                if (AndroidInstantRuntime.support($ipChange, "50526")) {
                    return ((Integer) $ipChange.ipc$dispatch("50526", new Object[]{this})).intValue();
                }
                // An unloaded or reloading list reports zero rows.
                return applyObjects != null ? applyObjects.size() : 0;
            }

            @Override
            public Object getItem(int i) {
                if (AndroidInstantRuntime.support($ipChange, "50529")) {
                    return $ipChange.ipc$dispatch("50529", new Object[]{this, new Integer(i)});
                }
                if (applyObjects != null && i >= 0 && i < applyObjects.size()) {
                    return applyObjects.get(i);
                }
                return null;
            }

            @Override
            public long getItemId(int i) {
                if (AndroidInstantRuntime.support($ipChange, "50535")) {
                    return ((Long) $ipChange.ipc$dispatch("50535", new Object[]{this, new Integer(i)})).longValue();
                }
                // The row position is used as its id, so ids are not stable across a reload.
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                if (AndroidInstantRuntime.support($ipChange, "50559")) {
                    return (View) $ipChange.ipc$dispatch("50559", new Object[]{this, new Integer(i), view, viewGroup});
                }
                ViewHolder2 viewHolder;
                // Rows are recycled. Only a new row is inflated and given a ViewHolder2, and a
                // recycled row reuses the holder in its tag.
                if (view == null) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.item_org_new_student_invitation, null);
                    viewHolder = new ViewHolder2(view);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder2) view.getTag();
                }
                // Null entries are skipped, but the recycled view then keeps whatever the earlier
                // row had set.
                OrgApplyObject orgApply = applyObjects.get(i);
                if (orgApply != null) {
                    UserProfileObject inviterProfile = orgApply.userProfileObject;
                    // Stays empty when there is no profile, so the name and avatar are set from an
                    // empty string instead of being left from a recycled row.
                    String inviterName = "";
                    if (inviterProfile != null) {
                        inviterName = inviterProfile.realName;
                        viewHolder.avatar.setAvatar(inviterName, inviterProfile.avatarMediaId);

                        viewHolder.nickName.setText(inviterProfile.realName);
                    } else {
                        viewHolder.avatar.setAvatar(inviterName, null);
                        viewHolder.nickName.setText(inviterName);
                    }
                    // Only the APPLIED, REJECTED and PASSED statuses produce text. Any other
                    // status leaves this empty, and the status view is hidden below.
                    String statusText = "";
                    int applyStatus = orgApply.status;
                    if (applyStatus == OrgApplyObject.ApplyStatus.APPLIED.status) {
                        // The inviter org name stays empty when inviterEmployeeModel is null. It
                        // fills the first of the three format arguments, followed by the inviter
                        // name and the org name.
                        String inviterOrgName = "";
                        if (orgApply.inviterEmployeeModel != null) {
                            OrgEmployeeBaseObject inviter = orgApply.inviterEmployeeModel;
                            inviterOrgName = inviter.name;
                        }
                        statusText = String.format(getString(R.string.st_contact_joinTeam_invited_status), inviterOrgName, inviterName, orgApply.orgName);
                    } else if (applyStatus == OrgApplyObject.ApplyStatus.REJECTED.status) {
                        statusText = String.format(getString(R.string.st_contact_joinTeam_rejected_status), orgApply.orgName);
                    } else if (applyStatus == OrgApplyObject.ApplyStatus.PASSED.status) {
                        statusText = String.format(getString(R.string.st_contact_joinTeam_agreed_status), orgApply.orgName);
                    }
                    if (!TextUtils.isEmpty(statusText)) {
                        viewHolder.inviteStatus.setText(statusText);
                        viewHolder.inviteStatus.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.inviteStatus.setVisibility(View.GONE);
                    }
                    // Defaults kept when the remark is empty, is not valid JSON, or lacks the
                    // keys. isNull covers both a missing key and a JSON null.
                    String reason = "";
                    long date = 0L;
                    if (!TextUtils.isEmpty(orgApply.remark)) {
                        try {
                            JSONObject remark = new JSONObject(orgApply.remark);
                            reason = remark.isNull(UserConstants.JSON_KEY_REJECT_REASON) ? "" : remark.optString(UserConstants.JSON_KEY_REJECT_REASON);
                            date = remark.isNull(UserConstants.JSON_KEY_INVITE_HANDLE_DATE) ? 0L : remark.optLong(UserConstants.JSON_KEY_INVITE_HANDLE_DATE);
                        } catch (JSONException e) {
                            // A bad remark is only traced, and the row still shows with no reason
                            // or date.
                            TraceUtils.trace("new_student", StringUtils.getAppendString("parse remark json JSONException ", e.getMessage()));
                        }
                    }
                    if (TextUtils.isEmpty(reason)) {
                        viewHolder.rejectReason.setVisibility(View.GONE);
                    } else {
                        String rejectReasonColon = getString(R.string.dt_study_apply_auth_reject_reason_colon);
                        viewHolder.rejectReason.setText(rejectReasonColon + reason);
                        viewHolder.rejectReason.setVisibility(View.VISIBLE);
                    }
                    // A date of 0 means no handled date was found, and the view is hidden.
                    if (date == 0) {
                        viewHolder.handleDate.setVisibility(View.GONE);
                    } else {
                        // A new SimpleDateFormat is built per row from the resource pattern.
                        // Passing the long to format treats it as milliseconds since the epoch.
                        viewHolder.handleDate.setText(new SimpleDateFormat(getString(R.string.dt_study_apply_auth_date_format)).format(date));
                        viewHolder.handleDate.setVisibility(View.VISIBLE);
                    }
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        loadData();
    }

    /**
     * Holds the five row views looked up once per inflated row, and applies the default font once
     * at creation, not on each bind.
     */
    private class ViewHolder2 {
        public AvatarImageView avatar;
        public TextView nickName;
        public TextView inviteStatus;
        public TextView rejectReason;
        public TextView handleDate;

        public ViewHolder2(View convertView) {
            avatar = (AvatarImageView) convertView.findViewById(R.id.avatar);
            nickName = (TextView) convertView.findViewById(R.id.nick_name);
            inviteStatus = (TextView) convertView.findViewById(R.id.invite_status);
            rejectReason = (TextView) convertView.findViewById(R.id.reject_reason);
            handleDate = (TextView) convertView.findViewById(R.id.handle_date);
            TypefaceManager.setTextViewDefaultFont(rejectReason);
            TypefaceManager.setTextViewDefaultFont(handleDate);
        }
    }

    private void loadData() {
        if (AndroidInstantRuntime.support($ipChange, "50652")) {
            $ipChange.ipc$dispatch("50652", new Object[]{this});
            return;
        }
        // A reload asked for while a page load is still pending, including a retry tap, is
        // ignored.
        if (loading) {
            return;
        }
        // Clearing the list and notifying before the progress view shows means the adapter never
        // binds the old rows while the new page is loading.
        applyObjects = null;
        loading = true;
        adapter.notifyDataSetChanged();
        showProgress();
        // The first page always starts at cursor 0 with a page size of 20.
        ContactAPIImpl.getInstance().listTeamInviteByOrgId(orgId, 0, 20, new ApiEventListener<OrgApplyObjectList>() {
            private static transient IpChange $ipChange;

            @Override
            public void onProgress(Object o, int i) {
                if (AndroidInstantRuntime.support($ipChange, "50582")) {
                    $ipChange.ipc$dispatch("50582", new Object[]{this, o, new Integer(i)});
                }
            }

            @Override
            public void onDataReceived(OrgApplyObjectList orgApplyObjectList) {
                if (AndroidInstantRuntime.support($ipChange, "50576")) {
                    $ipChange.ipc$dispatch("50576", new Object[]{this, orgApplyObjectList});
                    return;
                }
                // A null response, null values or an empty page all count as no invitations. The
                // empty view is shown, and loadMore is stopped by hasMore being false.
                if (orgApplyObjectList == null || orgApplyObjectList.values == null || orgApplyObjectList.values.size() <= 0) {
                    loading = false;
                    hasMore = false;
                    showEmpty();
                } else {
                    loading = false;
                    // hasMore and nextCursor from this page decide whether scrolling later calls
                    // the API again.
                    applyObjects = new ArrayList<>(orgApplyObjectList.values);
                    hasMore = orgApplyObjectList.hasMore;
                    nextCursor = orgApplyObjectList.nextCursor;
                    adapter.notifyDataSetChanged();
                    showContent();
                }
            }

            @Override
            public void onException(String errorCode, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "50580")) {
                    $ipChange.ipc$dispatch("50580", new Object[]{this, errorCode, reason});
                    return;
                }
                loading = false;
                // hasMore is cleared so scrolling cannot start paging after a failed first load,
                // and only the retry tap in showError reloads.
                hasMore = false;
                showError();
                TraceUtils.trace("new_student", StringUtils.getAppendString("invoke listTeamInviteByOrgId exception error ", errorCode));
            }
        });
    }

    private void showContent() {
        if (AndroidInstantRuntime.support($ipChange, "50654")) {
            $ipChange.ipc$dispatch("50654", new Object[]{this});
            return;
        }
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void showEmpty() {
        if (AndroidInstantRuntime.support($ipChange, "50657")) {
            $ipChange.ipc$dispatch("50657", new Object[]{this});
            return;
        }
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyTextView.setText(R.string.st_group_manager_invite_empty);
        // Clears any retry listener left by showError, so tapping the empty message does nothing.
        emptyView.setOnClickListener(null);
        progressBar.setVisibility(View.GONE);
    }

    private void showError() {
        if (AndroidInstantRuntime.support($ipChange, "50660")) {
            $ipChange.ipc$dispatch("50660", new Object[]{this});
            return;
        }
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyTextView.setText(R.string.load_error_retry);
        // The empty view becomes a retry button that reruns loadData, which shows the progress bar
        // again.
        emptyView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "50621")) {
                    $ipChange.ipc$dispatch("50621", new Object[]{this, v});
                    return;
                }
                loadData();
            }
        });
    }

    private void showProgress() {
        if (AndroidInstantRuntime.support($ipChange, "50661")) {
            $ipChange.ipc$dispatch("50661", new Object[]{this});
            return;
        }
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void loadMore() {
        if (AndroidInstantRuntime.support($ipChange, "50638")) {
            $ipChange.ipc$dispatch("50638", new Object[]{this});
            return;
        }
        // Both guards must pass. There must be no request in flight, and the last page must have
        // reported more data.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // Continues from the cursor saved by the previous page, with the same page size of 20 as
        // loadData.
        ContactAPIImpl.getInstance().listTeamInviteByOrgId(orgId, nextCursor, 20, new ApiEventListener<OrgApplyObjectList>() {
            private static transient IpChange $ipChange;

            @Override
            public void onProgress(Object o, int i) {
                if (AndroidInstantRuntime.support($ipChange, "50607")) {
                    $ipChange.ipc$dispatch("50607", new Object[]{this, o, new Integer(i)});
                }
            }

            @Override
            public void onDataReceived(OrgApplyObjectList orgApplyObjectList) {
                if (AndroidInstantRuntime.support($ipChange, "50595")) {
                    $ipChange.ipc$dispatch("50595", new Object[]{this, orgApplyObjectList});
                    return;
                }
                // An empty or null page ends paging by clearing hasMore, and leaves the current
                // rows unchanged.
                if (orgApplyObjectList == null || orgApplyObjectList.values == null || orgApplyObjectList.values.size() <= 0) {
                    loading = false;
                    hasMore = false;
                } else {
                    loading = false;
                    if (null != applyObjects) {
                        // Rows are appended to the existing list rather than replacing it, and
                        // notifyDataSetChanged then lets the list view keep its scroll position.
                        applyObjects.addAll(new ArrayList<>(orgApplyObjectList.values));
                    }
                    hasMore = orgApplyObjectList.hasMore;
                    nextCursor = orgApplyObjectList.nextCursor;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (AndroidInstantRuntime.support($ipChange, "50603")) {
                    $ipChange.ipc$dispatch("50603", new Object[]{this, errorCode, errorMsg});
                    return;
                }
                // On failure only a toast is shown. hasMore and nextCursor are kept, so the next
                // scroll to the bottom retries the same cursor.
                loading = false;
                AndTools.showErrorToast(errorCode, errorMsg);
            }
        });
    }
}
