/*
 * Shows one tab of a file's collaborators: those who have not edited it (mode 1) or those who have
 * (mode 0). newInstance puts the mode and arguments in a bundle, and onCreate reads them back.
 * onCreateView inflates the list, empty and loading views, then onActivityCreated attaches the
 * adapter and sends one list request. That request's callback feeds updateUserList, which filters
 * the items, writes the count into the host activity's tab title and fills the adapter. Each row
 * then fetches its user's profile on its own, and getUserIds reads the loaded ids back.
 */
package com.alibaba.dingtalk.cspace.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.dingtalk.cspace.activity.SpaceOnlineEditStatisticActivity;
import com.alibaba.dingtalk.cspacebase.space.OnlineEditStatisticArgs;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger2;
import unnamed.ActivityUtils2;
import unnamed.CallbackFactory;
import unnamed.CollaboratorItem;
import unnamed.CollaboratorListResult;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.EditListRequest;
import unnamed.BaseListAdapter;
import unnamed.ListEditCallback;
import unnamed.ListUnEditCallback;
import unnamed.OnlineDocService;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.ValueUtils;

public class CSpaceOnlineEditStatisticFragment extends CSpaceBaseFragment {

    private ListView listView;
    // datasource of listView
    private UserListAdapter adapter;

    /**
     * Shown on failure, on an empty result, or when every returned item was filtered out.
     */
    private RimetListEmptyView emptyView;
    /**
     * Inflated from its stub in onCreateView so it is visible at once; updateUserList hides it
     * when any result arrives.
     */
    private View loadingView;


    // space id
    String spaceId;
    // file id
    String fileId;
    /**
     * Passed with spaceId and fileId into the list request and included in the failure log.
     */
    String convId;
    // 1: unedited collaborators, 0: edited collaborators
    private int mode;


    /**
     * The values go into the arguments bundle under the same keys onCreate reads, so the fragment
     * can be rebuilt from its arguments alone.
     */
    public static CSpaceOnlineEditStatisticFragment newInstance(int mode, OnlineEditStatisticArgs args) {
        CSpaceOnlineEditStatisticFragment fragment = new CSpaceOnlineEditStatisticFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_statistic_mode", mode);
        bundle.putParcelable("intent_key_args", args);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the three ids stay null and mode stays 0, the edited list.
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without a mode behaves as the
            // edited list.
            mode = bundle.getInt("key_statistic_mode");
            // Only logs and toasts; onActivityCreated later takes its invalid-mode branch.
            if (mode != 1 && mode != 0) {
                logInvalidMode("onCreate");
            }
            OnlineEditStatisticArgs args = bundle.getParcelable("intent_key_args");
            // The fields below are read from the result of fix, not from the raw parcelable.
            args = OnlineEditStatisticArgs.fix(args);
            this.spaceId = args.spaceId;
            this.fileId = args.fileId;
            this.convId = args.convId;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container passed in is not used for layout params.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.cspace_staticstic_fragment_layout, null);
        listView = (ListView) view.findViewById(R.id.list_view);
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.loading_container);
        emptyView = (RimetListEmptyView) view.findViewById(R.id.view_empty);
        loadingView = viewStub.inflate();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so listView is already bound when the adapter is attached.
        adapter = new UserListAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter resolves the position, so the item is the UserModel for that row.
                UserModel model = (UserModel) listView.getItemAtPosition(position);
                if (model != null) {
                    ContactInterface.getInstance().showUserProfile(getActivity(), model.userId);
                }
            }
        });

        // The request below is sent only if the factory returns a wrapper; with null, nothing
        // calls updateUserList and the loading view stays shown.
        DataCallback callback = CallbackFactory.getInstance().newCallback(new DataCallback() {
            @Override
            public void onDataReceived(Object o) {
                CollaboratorListResult result = (CollaboratorListResult) o;
                // A null result is logged, toasted and shown as the empty view, the same as a
                // failure.
                if (result == null) {
                    AppLogger2.log("CSpace", "CSpaceOnlineEditStatisticFragment", StringUtils2.concat(new String[]{"listUnEditedCollaborator return null, spaceId: ", spaceId,
                            ", fileId: ", fileId, ", convId: ", convId}));
                    DisplayUtils.showToast("", getString(R.string.dt_cspace_invalid_result_tip));
                    updateUserList(false, null);
                } else if (!ValueUtils.getBoolean(result.success, false)) {
                    onException(String.valueOf(result.errorCode), result.errorMsg);
                } else {
                    updateUserList(true, result.collaborators);
                }
            }

            @Override
            public void onProgress(Object o, int i) {
            }

            @Override
            public void onException(String code, String reason) {
                AppLogger2.log("CSpace", "CSpaceOnlineEditStatisticFragment", StringUtils2.concat(new String[]{"listUnEditedCollaborator: errorCode: ", code, ", errorMsg: ", reason}));
                DisplayUtils.showToast(code, reason);
                // Both failure paths skip the view update once the activity is destroyed;
                // updateUserList also checks on its own.
                if (!ActivityUtils2.isActivityDestroyed(getActivity())) {
                    updateUserList(false, null);
                }
            }
        }, DataCallback.class, getActivity());
        // request the collaborator list of the current mode
        if (mode == 1) {
            OnlineDocService service = OnlineDocService.getInstance();
            // 0L is passed as the fallback when spaceId is parsed.
            long spaceIdValue = ValueUtils.parseLong(spaceId, 0L);
            if (callback != null) {
                // Without the service, the failure goes through the wrapped callback, which shows
                // a toast and the empty view.
                if (service.mOnlineDocIService == null) {
                    AppLogger2.log("CSpace", "SpaceRPC", "getUnEditedCollaborator: mOnlineDocIService is null");
                    callback.onException("SERVICE_NULL", "mOnlineDocIService is null");
                } else {
                    EditListRequest request = new EditListRequest();
                    request.spaceId = spaceIdValue;
                    request.fileId = fileId;
                    request.convId = convId;
                    // The result returns to callback through ListUnEditCallback, which is built
                    // with the same ids sent in the request.
                    service.mOnlineDocIService.listUnEdit(request, new ListUnEditCallback(service, callback, spaceIdValue, fileId, convId));
                }
            }
        } else if (mode == 0) {
            // Mirrors the unedited branch, but asks for edited collaborators through listEdit.
            OnlineDocService service = OnlineDocService.getInstance();
            long spaceIdValue = ValueUtils.parseLong(spaceId, 0L);
            if (callback != null) {
                if (service.mOnlineDocIService == null) {
                    AppLogger2.log("CSpace", "SpaceRPC", "listEditedCollaborator: mOnlineDocIService is null");
                    callback.onException("SERVICE_NULL", "mOnlineDocIService is null");
                } else {
                    EditListRequest request = new EditListRequest();
                    request.spaceId = spaceIdValue;
                    request.fileId = fileId;
                    request.convId = convId;
                    service.mOnlineDocIService.listEdit(request, new ListEditCallback(service, callback, spaceIdValue, fileId, convId));
                }
            }
        } else {
            // invalid mode, tell user
            logInvalidMode("loadUserList");
            // With an invalid mode this only hides the loading view: showEmptyView logs again and
            // does not show the empty view.
            updateUserList(false, null);
        }
    }

    /**
     * update user list to show on the screen, and update related view while completing this step
     */
    private void updateUserList(boolean success, List<CollaboratorItem> userList) {
        // Stops before touching any view once the activity is gone.
        if (!DisplayUtils.isActivityAlive(getActivity())) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (!success || userList == null || userList.isEmpty()) {
            // both fail or empty case should show EmptyView
            showEmptyView();
            return;
        }
        // Items that are null or have a uid of zero or less are dropped. For example, uids 5, 0
        // and 7 plus one null item give two rows, and the count becomes 2, not 4.
        List<UserModel> data = new ArrayList<>(userList.size());
        for (CollaboratorItem member : userList) {
            if (member == null || member.uid <= 0L) {
                continue;
            }
            UserModel model = new UserModel(member.uid, member.name);
            data.add(model);
        }
        // empty case should show EmptyView
        if (data.isEmpty()) {
            showEmptyView();
            return;
        }
        // init tab counter
        int size = data.size();
        // The unedited list (mode 1) updates tab 0 and the edited list (mode 0) updates tab 1. The
        // counters change only when at least one valid row exists, so a failed or empty load
        // leaves the activity's previous count.
        if (getActivity() instanceof SpaceOnlineEditStatisticActivity) {
            SpaceOnlineEditStatisticActivity activity = (SpaceOnlineEditStatisticActivity) getActivity();
            if (mode == 1) {
                activity.uneditedCount = size;
                activity.tabAdapter.updateTitle(0, activity.getUneditedTitle());
            } else if (mode == 0) {
                activity.editedCount = size;
                activity.tabAdapter.updateTitle(1, activity.getEditedTitle());
            } else {
                logInvalidMode("updateActivityData");
            }
        }
        // set up data
        adapter.setDataList(data);
        // refresh the menu for the unedited list
        if (mode == 1) {
            // Only the unedited tab makes the host rebuild its options menu, and it happens after
            // the data is set.
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Returns a new list on each call. It is empty before onActivityCreated has built the adapter
     * or while nothing is loaded, and it skips ids of zero or less again.
     */
    public final List<Long> getUserIds() {
        List<Long> valueList = new ArrayList<>();
        if (adapter == null || adapter.getDataList() == null || adapter.getDataList().isEmpty()) {
            return valueList;
        }
        for (UserModel user : adapter.getDataList()) {
            if (user != null && user.userId > 0L) {
                valueList.add(user.userId);
            }
        }
        return valueList;
    }

    /**
     * Show the EmptyView that fits the current mode.
     */
    private void showEmptyView() {
        // Each mode has its own image and text; the branch for an invalid mode only logs.
        if (mode == 1) { // unedited
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setEmptyImageResource(R.drawable.msg_unconfirm_none);
            emptyView.setEmptyTextContent(R.string.dt_im_space_online_edit_all_fill);
        } else if (mode == 0) { // edited
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setEmptyImageResource(R.drawable.msg_confirm_none);
            emptyView.setEmptyTextContent(R.string.dt_cspace_all_unedit);
        } else {
            logInvalidMode("showEmptyView");
        }

    }

    /**
     * Writes the caller's name and the current mode to the log, then shows a generic
     * invalid-parameter toast.
     */
    private void logInvalidMode(String methodName) {
        AppLogger2.log("CSpace", "CSpaceOnlineEditStatisticFragment", StringUtils2.concat(new String[]{methodName, ": invalid mMode ", String.valueOf(mode)}));
        DisplayUtils.showToast("", getString(R.string.dt_cspace_invalid_param_tip));
    }

    /**
     * userId is package-visible because the click listener and getUserIds read it; rows take the
     * displayed name from the fetched profile.
     */
    static final class UserModel {
        long userId;
        private String userName;

        UserModel(long userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }
    }

    final class UserListAdapter extends BaseListAdapter<UserModel> {

        UserListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holders travel in the convertView tag, so a recycled row reuses the views it already
            // found.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cspace_online_edit_staticstic_list_item, null);
                holder = new ViewHolder();

                holder.avatarView = (AvatarImageView) convertView.findViewById(R.id.tv_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final UserModel userModel = getItem(position);
            if (holder != null && userModel != null) {
                // The avatar's tag records which user this row shows now; the profile callback
                // compares against it because the row may be recycled before the response arrives.
                holder.avatarView.setTag(userModel.userId);
                // clear views before refresh
                holder.avatarView.loadAvatar("", "");
                holder.nameView.setText("");
                refreshMemberViews(userModel, holder);
            } else {
                // A missing holder or item makes this return null, not a view.
                return null;
            }
            return convertView;
        }

        /**
		 * @param user User Model
		 * @param holder View holder
		 */
        private void refreshMemberViews(final UserModel user, final ViewHolder holder) {
            // Each getView call starts a new profile request; the shown code keeps no cache.
            DataCallback<UserProfileObject> callback = new DataCallback() {
                @Override
                public void onDataReceived(Object o) {
                    if (ActivityUtils2.isActivityDestroyed(CSpaceOnlineEditStatisticFragment.this.getActivity())) {
                        return;
                    }
                    final UserProfileObject profile = (UserProfileObject) o;
                    if (profile == null) {
                        // A null profile is sent to onException, which only logs it with the uid;
                        // the row stays blank.
                        onException("-1", StringUtils2.concat(new String[]{"getUserProfile: return null, uid: ", String.valueOf(user.userId)}));
                        return;
                    }
                    final Object currUidLong = holder.avatarView.getTag();
                    // Drops stale responses. For example, a row tagged 42 that is recycled to user
                    // 57 gets tag 57, so a late profile with uid 42 is ignored.
                    if (currUidLong == null ||!(currUidLong instanceof Long) || ValueUtils.getLong((Long) currUidLong, 0L) != profile.uid) {
                        return;
                    }
                    // load head icon
                    holder.avatarView.loadAvatar(profile.nick, profile.avatarMediaId);
                    // update nick name
                    holder.nameView.setText(profile.nick);
                }

                @Override
                public void onProgress(Object o, int i) {
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    AppLogger2.log("CSpace", "CSpaceOnlineEditStatisticFragment", StringUtils2.concat(new String[]{"refreshMemberViews: errorCode: ", errorCode, ", errorMsg: ", errorMsg}));
                }
            };
            // The request is asynchronous, and the callback above fills the row when the profile
            // arrives.
            ContactInterface.getInstance().getUserProfile(user.userId, callback);
        }
    }

    /**
     * Stored in each row's tag by getView and read back when the row is recycled.
     */
    final class ViewHolder {
        AvatarImageView avatarView;
        TextView nameView;
    }

}
