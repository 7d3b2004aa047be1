/*
 * Shows a scrollable list of the users who have read, or have not yet read, a space entry, built
 * from arguments passed into newInstance. The arguments are read in onCreate, the views are built
 * in onCreateView, and the adapter is attached in onActivityCreated, so the list must arrive
 * through the arguments before the fragment is created. Each row asks CSpaceUserBaseInfoFetchUtil
 * for the user's name and avatar, and fills them in when the callback returns, but only if the row
 * still shows that same user. notifyDataChange is called from outside to hide the loading view and
 * either refresh the rows or show an empty state that fits the mode.
 */
package com.alibaba.dingtalk.cspace.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.constants.SpaceConstants;
import com.alibaba.dingtalk.cspace.listbase.ArrayListAdapter;
import com.alibaba.dingtalk.cspace.model.SpaceStatisticUserModel;
import com.alibaba.dingtalk.cspace.model.UserBaseInfoModel;
import com.alibaba.dingtalk.cspace.utils.CSpaceUserBaseInfoFetchUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空间已读／未读统计 fragment， 展现列表
 */
public class CSpaceStatisticFragment extends CSpaceBaseFragment{

    /**
     * Each method first checks this change object; when AndroidInstantRuntime.support returns true
     * for the method's key, the call goes to ipc$dispatch and the rest of the body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * The statistic mode passed to newInstance is one of these two values, and it picks the
     * empty-state text and whether access labels are drawn. A missing argument reads as 0, which
     * is MODE_READ.
     */
    public static final int MODE_READ = 0;
    public static final int MODE_UNREAD = 1;

    /**
     * Read from the "dentry_model" argument in onCreate.
     */
    private DentryModel dentryModel;
    /**
     * The list of rows, shared with the adapter in onActivityCreated, and set to null in
     * onDestroy.
     */
    private ArrayList<SpaceStatisticUserModel> statisticUsers;

    private int statisticMode;
    /**
     * The organization id passed with every user info request; it stays 0 when the argument is
     * absent.
     */
    private long spaceOrgId = 0L;

    private ListView listView;

    private CSpaceStatisticListViewAdapter adapter;

    private ViewStub loadingStub;
    private View loadingView;
    private RimetListEmptyView emptyView;

    /**
     * Set to 4 when the arguments exist but lack "space_type". It stays 0 when there are no
     * arguments at all.
     */
    private int spaceType;

    /**
     * Keyed by uid. After onDestroy it is null, so putStatisticUserMap then drops its input.
     */
    private Map<Long, SpaceStatisticUserModel> statisticUserMap = new HashMap<Long, SpaceStatisticUserModel>();

    /**
     * CSpace统计有更新时调用：modeState为true且有数据时刷新列表，否则根据当前模式展示空视图
     * @param modeState 是否刷新列表
     */
    public void notifyDataChange(boolean modeState){
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change,"54223")){  change.ipc$dispatch("54223",new Object[]{this,modeState});return; }
        // The views only exist once the fragment is attached, so an early call does nothing and
        // leaves the loading view showing.
        if(!isAttached()){
            return;
        }
        if(null != loadingView){
            loadingView.setVisibility(View.GONE);
        }

        // The rows are only refreshed when the caller asks for it and there is at least one user.
        // A null or empty list, or modeState false, falls through to the empty state.
        if (modeState && this.statisticUsers != null && this.statisticUsers.size() > 0) {
            if(null != adapter){
                adapter.notifyDataSetChanged();
            }

        }else {
            // A mode other than MODE_READ or MODE_UNREAD leaves the empty view untouched.
            switch (statisticMode) {
                case MODE_READ:
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setEmptyImageResource(R.drawable.msg_confirm_none);
                    emptyView.setEmptyTextContent(R.string.and_msg_confirmer_all_unconfirmed);
                    break;
                case MODE_UNREAD:
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setEmptyImageResource(R.drawable.msg_unconfirm_none);
                    emptyView.setEmptyTextContent(R.string.and_msg_confirmer_all_confirmed);
                    break;
            }
        }

    }

    /**
     * The bundle keys written here must match the keys that onCreate reads back; a renamed key
     * would silently load a default value.
     */
    public static CSpaceStatisticFragment newInstance(DentryModel model,ArrayList<SpaceStatisticUserModel> users, int mode, long spaceOrgId , int spaceType){
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change,"54218")){ return (CSpaceStatisticFragment)change.ipc$dispatch("54218",new Object[]{model,users,mode,new Long(spaceOrgId),new Integer(spaceType)}); }
        CSpaceStatisticFragment fragment = new CSpaceStatisticFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("dentry_model", model);
        bundle.putParcelableArrayList("space_statistic_user", users);
        bundle.putInt("key_statistic_mode",mode);
        bundle.putLong("space_org_id", spaceOrgId);
        bundle.putInt("space_type", spaceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public CSpaceStatisticFragment() {
    }

    private final String className = CSpaceStatisticFragment.class.getSimpleName();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change,"54228")){  change.ipc$dispatch("54228",new Object[]{this,savedInstanceState});return; }
        super.onActivityCreated(savedInstanceState);
        // The adapter needs statisticUsers from onCreate and listView from onCreateView, so it can
        // only be built after both have run.
        adapter = new CSpaceStatisticListViewAdapter(getActivity(), this.statisticUsers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change,"54126")){  change.ipc$dispatch("54126",new Object[]{this,parent,view,new Integer(position),new Long(id)});return; }
                // Guards against a stale position, for example one that is no longer valid after
                // the list shrinks, before getItem is called.
                if(null == adapter || position < 0 || position >= adapter.getCount()){
                    return;
                }
                SpaceStatisticUserModel userModel = adapter.getItem(position);
                // Opens the tapped user's profile, passing the UNKNOWN friend request source and
                // false.
                ContactInterface.getInterfaceImpl().navToUserProfile(getActivity(), userModel.getUid().longValue(), FriendRequestObject.FriendRequestSource.UNKNOWN.getValue(),false);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change,"54246")){  change.ipc$dispatch("54246",new Object[]{this,savedInstanceState});return; }
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, every field keeps its Java default, and statisticUsers stays null, so
        // notifyDataChange shows the empty state.
        if (null != bundle) {
            this.dentryModel = (DentryModel) bundle.getParcelable("dentry_model");
            this.statisticUsers = bundle.getParcelableArrayList("space_statistic_user");
            this.statisticMode = bundle.getInt("key_statistic_mode");
            this.spaceOrgId = bundle.getLong("space_org_id", 0L);
            this.spaceType = bundle.getInt("space_type", 4);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change,"54256")){ return (View)change.ipc$dispatch("54256",new Object[]{this,inflater,container,savedInstanceState}); }
        // Inflated with a null parent, so the container passed in is not used here.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.cspace_staticstic_fragment_layout, null);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        loadingStub = (ViewStub) rootView.findViewById(R.id.loading_container);
        emptyView = (RimetListEmptyView) rootView.findViewById(R.id.view_empty);
        // The loading stub is inflated at once. Its view stays on screen until notifyDataChange
        // sets it to GONE.
        loadingView = loadingStub.inflate();
        return rootView;
    }

    @Override
    public void onDestroy() {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change,"54263")){  change.ipc$dispatch("54263",new Object[]{this});return; }
        super.onDestroy();
        // Dropping these references makes later calls to putStatisticUserMap do nothing, and makes
        // notifyDataChange choose the empty branch.
        this.statisticUsers = null;
        this.statisticUserMap = null;

    }

    public void putStatisticUserMap(Long uid, SpaceStatisticUserModel userModel) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change,"54270")){  change.ipc$dispatch("54270",new Object[]{this,uid,userModel});return; }
        // A local copy is checked, so the null test and the put use the same reference.
        Map<Long, SpaceStatisticUserModel> userMap = this.statisticUserMap;
        if (null != userMap) {
            userMap.put(uid, userModel);
        }
    }


    /**
     * Binds each SpaceStatisticUserModel to a row, reusing views through ItemViewHolder. It reads
     * statisticMode and spaceOrgId from the enclosing fragment.
     */
    public class CSpaceStatisticListViewAdapter extends ArrayListAdapter<SpaceStatisticUserModel> {

        private static transient IpChange $ipChange;

        public CSpaceStatisticListViewAdapter(Context context, List<SpaceStatisticUserModel> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IpChange change = $ipChange;
            if(AndroidInstantRuntime.support(change,"54179")){ return (View)change.ipc$dispatch("54179",new Object[]{this,new Integer(position),convertView,parent}); }
            ItemViewHolder holder;
            // A new row view gets its child views looked up once and stored in the tag. A recycled
            // view takes them back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cspace_staticstic_list_item, null);
                holder = new ItemViewHolder();
                holder.avatar = (AvatarImageView) convertView.findViewById(R.id.tv_avatar);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.leaveStatusText = (TextView) convertView.findViewById(R.id.tv_leave_status);
                holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
                holder.divider = convertView.findViewById(R.id.view_divider);
                holder.fullDivider = convertView.findViewById(R.id.view_divider_full);
                convertView.setTag(holder);
            }else {
                holder = (ItemViewHolder)convertView.getTag();
            }

            SpaceStatisticUserModel userModel = this.getItem(position);
            if (null != holder && null != userModel){
                // bindAccess resets the status text and loadUserInfo clears the name, so a
                // recycled row does not keep the last user's values.
                bindAccess(userModel,holder);
                loadUserInfo(userModel, holder);
                // Only the last row shows the full-width divider. For example, with 3 users,
                // position 2 gets the full divider and positions 0 and 1 get the short one.
                if (position == this.getCount() - 1){
                    holder.divider.setVisibility(View.GONE);
                    holder.fullDivider.setVisibility(View.VISIBLE);
                }else {
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.fullDivider.setVisibility(View.GONE);
                }

                return convertView;
            }
            return null;
        }

        /**
         * Holds the child views of one row, so getView does not look them up again when a view is
         * reused.
         */
        private class ItemViewHolder{
            TextView nameText;
            TextView leaveStatusText;
            TextView statusText;
            AvatarImageView avatar;
            View divider;
            View fullDivider;
        }

        private void loadUserInfo(final SpaceStatisticUserModel userModel, final ItemViewHolder holder){
            IpChange change = $ipChange;
            if(AndroidInstantRuntime.support(change,"54192")){  change.ipc$dispatch("54192",new Object[]{this,userModel,holder});return; }
            if (null == holder || null == userModel){
               return;
            }
            // The uid is tagged on both views before the request starts. This lets bindUserInfo
            // reject a late reply after the row has been reused for another user.
            holder.nameText.setTag(userModel.getUid());
            holder.avatar.setTag(userModel.getUid());
            // Clearing the name here means a row with no matching reply shows a blank name, not an
            // earlier user's name.
            holder.nameText.setText("");

            // The listener is wrapped by DoraemonTools.newCallback with ApiEventListener.class and
            // the current activity before it is handed to the fetch.
            ApiEventListener<UserBaseInfoModel> listener = DoraemonTools.newCallback(new ApiEventListener<UserBaseInfoModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(UserBaseInfoModel userBaseInfoModel) {
                    IpChange change = $ipChange;
                    if(AndroidInstantRuntime.support(change,"54147")){  change.ipc$dispatch("54147",new Object[]{this,userBaseInfoModel});return; }
                    bindUserInfo(holder, userBaseInfoModel);
                }

                @Override
                public void onException(String s, String s1) {
                    IpChange change = $ipChange;
                    if(AndroidInstantRuntime.support(change,"54153")){ change.ipc$dispatch("54153",new Object[]{this,s,s1});return; }
                    // A failed fetch is only traced with the uid and the second message; the row
                    // keeps the blank name set above.
                    TraceUtils.trace("CSpace", "space statistic", StringUtils.getAppendString("space statistic get userInfo failed: ", String.valueOf(userModel.getUid()), " : ", s1));
                }

                @Override
                public void onProgress(Object o, int i) {
                    IpChange change = $ipChange;
                    if(AndroidInstantRuntime.support(change,"54156")){ change.ipc$dispatch("54156",new Object[]{this,o,new Integer(i)});return; }

                }
            },ApiEventListener.class,getActivity());
            // The fetch runs per row, each time the row is bound, scoped by spaceOrgId.
            CSpaceUserBaseInfoFetchUtil.getInstance().getUserBaseInfo(getActivity(),userModel.getUid().longValue(),spaceOrgId, listener);
        }

        private void bindUserInfo(ItemViewHolder holder, UserBaseInfoModel userBaseInfoModel){
            IpChange change = $ipChange;
            if(AndroidInstantRuntime.support(change,"54184")){  change.ipc$dispatch("54184",new Object[]{this,holder,userBaseInfoModel});return; }
            if (null == holder || null == userBaseInfoModel) {
                return;
            }

            //判断user是否为同一个
            if (holder.nameText.getTag() instanceof Long
                    && ConvertVoUtil.convertLong((Long)holder.nameText.getTag()) == userBaseInfoModel.uid){
                // The name is chosen in order: alias, then the in-org name, then the nick. If all
                // three are empty, the name stays blank.
                if (!TextUtils.isEmpty(userBaseInfoModel.alias))
                {
                    holder.nameText.setText(userBaseInfoModel.alias);
                }
                else if (!TextUtils.isEmpty(userBaseInfoModel.nameWithInOrg))
                {
                    holder.nameText.setText(userBaseInfoModel.nameWithInOrg);
                }
                else if (!TextUtils.isEmpty(userBaseInfoModel.nick))
                {
                    holder.nameText.setText(userBaseInfoModel.nick);
                }
            }

            if (holder.avatar.getTag() instanceof Long
                    && ConvertVoUtil.convertLong((Long)holder.avatar.getTag()) == userBaseInfoModel.uid){
                // This runs after the name step, because the avatar takes whatever name text the
                // row now shows, along with the reply's mediaID.
                holder.avatar.setAvatar(holder.nameText.getText().toString(), userBaseInfoModel.mediaID);
            }
        }
        private void bindAccess(SpaceStatisticUserModel userModel,final ItemViewHolder holder){
            IpChange change = $ipChange;
            if(AndroidInstantRuntime.support(change,"54196")){  change.ipc$dispatch("54196",new Object[]{this,userModel,holder});return; }
            // In unread mode nothing here runs, so the status and leave labels keep the values
            // from the layout.
            if (null == userModel || null == holder || statisticMode == MODE_UNREAD){
                return;
            }

            holder.statusText.setText("");
            // The leave label is set before the access check, so it is updated even when the user
            // has no access map.
            if(userModel.isLeave()) {
                holder.leaveStatusText.setVisibility(View.VISIBLE);
            } else {
                holder.leaveStatusText.setVisibility(View.GONE);
            }

            if (userModel.getAccess() == null){
                return;
            }

            Map<Integer,Boolean> accessMap = userModel.getAccess();
            if (null == accessMap){
                return;
            }

            boolean dowload = ConvertVoUtil.convertBoolean(accessMap.get(SpaceConstants.SPACE_STATISTIC_DOWNLOAD)) ;
            boolean preview = ConvertVoUtil.convertBoolean(accessMap.get(SpaceConstants.SPACE_STATISTIC_PREVIEW));
            boolean transfer = ConvertVoUtil.convertBoolean(accessMap.get(SpaceConstants.SPACE_STATISTIC_TRANSFER));
            // Download and preview together give the combined label, and each one alone gives its
            // own label. With neither, the status text stays empty. The transfer flag is read but
            // does not change the label.
            if (preview && dowload){
                holder.statusText.setText(getString(R.string.dt_cspace_statistics_download_and_preview));
            }else if (preview && !dowload){
                holder.statusText.setText(getString(R.string.dt_cspace_statistics_preview));
            }else if (!preview && dowload){
                holder.statusText.setText(getString(R.string.dt_cspace_statistics_download));
            }
        }
    }
}
