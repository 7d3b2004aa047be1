/*
 * Renders a list of organizations for choosing a shared space: each row shows the organization's
 * public space and, when expanded, a nested list of group folders fetched per organization and
 * sort type. getView binds each recycled row and decides whether the organization is visible from
 * the mode, the authorization settings and a cached or remotely checked flag. It then hands off to
 * bindOrgRow and bindSpaceInfo. Expanding a row runs toggleOrgExpanded, then loadSubItems, which
 * either reuses the folder cache for the current sortType or requests it, then calls addSubItems
 * to inflate one view per folder. The listener, mode and sort type must be set before rows are
 * bound, because binding calls the listener without a null check.
 */
package com.alibaba.dingtalk.cspace.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.Constants;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceModel;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationModel;
import com.alibaba.dingtalk.cspace.listbase.ArrayListAdapter;
import com.alibaba.dingtalk.cspace.managers.CSpaceTypeManager;
import com.alibaba.dingtalk.cspace.managers.SpaceCapacityManager;
import com.alibaba.dingtalk.cspace.rpc.SpaceShareRPC;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.OrgUtil;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.dingtalk.cspace.utils.TimeUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;

import java.util.HashMap;
import java.util.List;

/**
 * 企业空间分享适配器
 */
public class CSpaceShareAdapter extends ArrayListAdapter<OrgEmployeeExtensionObject> {
    /**
     * A value of 1 selects conversationsBySortType1 and any other value selects the sort-type-3
     * cache in addSubItems; it is also sent with each folder request.
     */
    private int sortType;
    /**
     * Space ids whose capacity is fetched once, on the first expand or collapse of any
     * organization, by loadSpaceCapacity.
     */
    private List<String> shareSpaceIds;
    /**
     * Set before the capacity request starts and never reset, so later toggles never start the
     * request again, whatever its outcome.
     */
    private boolean capacityLoaded;
    /** 空间的容量信息 */
    private HashMap<Long, CSpaceSpaceModel> spaceCapacityMap = new HashMap<>();
    /** orgVisibleCache 存储组织是否可见 */
    private HashMap<Long, Boolean> orgVisibleCache = new HashMap<>();
    private HashMap<Long, Boolean> orgFlagCache = new HashMap<>();
    /**
     * conversationsBySortType3 存储组织下的群组信息
     */
    private HashMap<Long, List<DpOrgConversationModel>> conversationsBySortType3 = new HashMap<Long, List<DpOrgConversationModel>>();
    /**
     * conversationsBySortType1 与 conversationsBySortType3 相同
     */
    private HashMap<Long, List<DpOrgConversationModel>> conversationsBySortType1 = new HashMap<Long, List<DpOrgConversationModel>>();
    /**
     * spaceUsedViews spaceid为key view为value 存储空间大小textview
     */
    private HashMap<String, TextView> spaceUsedViews = new HashMap<String, TextView>();
    /**
     * modifiedTimeViews spaceid为key view为value 存储空间修改时间textview
     */
    private HashMap<String, TextView> modifiedTimeViews = new HashMap<String, TextView>();
    /**
     * spaceUsedBySpaceId spaceid为key 存储空间大小信息
     */
    private HashMap<String, Long> spaceUsedBySpaceId = new HashMap<String, Long>();
    /**
     * expandedOrgIds 存储已展开的组织
     */
    private HashMap<Long, Boolean> expandedOrgIds = new HashMap<Long, Boolean>();
    /**
     * Mode 1 fills the public-space time and size, mode 3 checks organization visibility and dims
     * read-only spaces for non-admins, and modes 5 and 7 apply the authorized-organization check.
     */
    private int mode;
    /**
     * Used only for the remote visibility check in mode 3; it is held apart from the adapter's
     * context.
     */
    private Activity activity;
    /**
     * Lets position 0 expand itself once per adapter instance, the first time it is bound as
     * visible.
     */
    private boolean autoExpandDone;
    /**
     * Filled from capacity results, keyed by the space id string; a missing modified time is
     * stored as 0.
     */
    private HashMap<String, Long> modifiedTimeBySpaceId = new HashMap<String, Long>();
    /**
     * With authCheckEnabled in mode 5 or 7, every organization other than this one takes
     * otherOrgFileEnabled as its visibility.
     */
    private long authOrgId;
    private boolean authCheckEnabled;
    private boolean otherOrgFileEnabled = true;
    private SpaceShareListener spaceShareListener;


    /**
     * Reads a remote dictionary switch, with a default of true, that decides whether organizations
     * other than the authorized one count as visible in modes 3, 5 and 7.
     */
    public CSpaceShareAdapter(Context context, List<OrgEmployeeExtensionObject> list) {
        super(context, list);
        //是否具备否otherOrg的权限
        otherOrgFileEnabled = AguaEntry.getInstance().getDictValue("cs_gray_function", "f_cspace_send_other_org_file_enable", Boolean.TRUE);
    }

    /**
     * 子项View
     */
    private void addSubItems(final ViewHolder2 holder, final long orgId, String orgSpaceId, final int position) {

        //组织下加载群组前删掉多余的view
        removeExtraSubViews(holder);
        //根据sortType类型从不同的缓存中加载对应的群组数据
        List<DpOrgConversationModel> conversations;
        // The cache read here must be the one loadSubItems filled: sort type 1 reads
        // conversationsBySortType1, and anything else reads the sort-type-3 map. A missing entry
        // means no data has arrived, so the container keeps only what the removal above left.
        if (sortType == 1) {
            conversations = conversationsBySortType1.get(orgId);
        } else {
            conversations = conversationsBySortType3.get(orgId);
        }

        if (conversations == null) {
            return;
        }

        // One row is inflated per conversation that has an extension map. Conversations without
        // one are skipped but still count toward the list size used for the divider check below.
        for (final DpOrgConversationModel conversation : conversations) {
            if (conversation.extension == null) {
                continue;
            }
            // The folder's space id comes from the extension key cSpaceId and is captured here for
            // the click handler.
            final String spaceId = conversation.extension.get("cSpaceId");

            View subView = LayoutInflater.from(mContext).inflate(R.layout.cspace_group_sub_item, null);
            ImageView imgIcon = (ImageView) subView.findViewById(R.id.img_icon);
            TextView txtName = (TextView) subView.findViewById(R.id.tv_name);
            TextView txtSafeMode = (TextView) subView.findViewById(R.id.tv_safe_mode);
            TextView txtTime = (TextView) subView.findViewById(R.id.tv_time);
            TextView txtSpaceUsed = (TextView) subView.findViewById(R.id.tv_capacity);
            View lineView = subView.findViewById(R.id.divider_line);
            View bottomLine = subView.findViewById(R.id.bottom_line);
            // indexOf finds the first equal element, so the test compares that index plus one with
            // the size. With three folders, the third gets the bottom line and the first two get
            // the inner divider.
            if (conversations.indexOf(conversation) + 1 == conversations.size()) {
                lineView.setVisibility(View.GONE);
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.GONE);
            }
            //修改时间
            if (conversation.extension.containsKey("S_M_T")) {
                // S_M_T holds the modified time as a decimal string; a value that Long.parseLong
                // rejects hides the time view instead of failing the bind.
                long mTime;
                try {
                    mTime = Long.parseLong(conversation.extension.get("S_M_T"));
                    txtTime.setText(TimeUtils.formatTime(mTime));
                    txtTime.setVisibility(View.VISIBLE);
                } catch (NumberFormatException e) {
                    txtTime.setVisibility(View.GONE);
                }
            } else {
                txtTime.setVisibility(View.GONE);
            }

            //空间大小
            if (conversation.extension.containsKey("S_U_Q")) {
                // S_U_Q gives the space used; an absent key passes 0, which setSizeText shows as
                // the no-file text.
                setSizeText(txtSpaceUsed, Long.parseLong(conversation.extension.get("S_U_Q")));
            } else {
                setSizeText(txtSpaceUsed, 0);
            }
            txtName.setText(conversation.title);
            // Records the folder's space-to-organization mapping and its name in shared caches
            // before forwarding a newly built OrgConversationModel, so lookups by space id find
            // them after the tap.
            subView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DoraemonTools.getStatistics().ctrlClicked("space_group_folder_click");
                    SpaceOrgCache.getInstance().put(spaceId, orgId);
                    CSpaceTypeManager.getInstance().putSpaceName(spaceId, conversation.title);
                    OrgConversationModel model = new OrgConversationModel();
                    model.cid = conversation.conversationId;
                    model.cname = conversation.title;
                    model.extension = conversation.extension;
                    spaceShareListener.onGroupItemClick(orgId, spaceId, conversation.ownId, model);
                }
            });
            // Sets alpha and clickability after the click listener is attached, because attaching
            // it makes the row clickable again; a disabled row therefore stays unclickable.
            applyReadOnlyState(conversation, imgIcon, txtName, txtSafeMode, txtTime, txtSpaceUsed, subView);
            // Each folder view is added after the two children that removeExtraSubViews keeps, so
            // rebinding the same holder does not pile up duplicate rows.
            holder.subContainer.addView(subView);
        }
        // Asks the host to scroll to this row once its folders are added.
        if (spaceShareListener != null) {
            spaceShareListener.scrollToItem(position);
        }
    }

    /**
     * Requests capacity for the given space ids and merges each result into spaceUsedBySpaceId and
     * modifiedTimeBySpaceId, into any text views registered for that id, and into SpaceAclUtil's
     * caches. A null or empty list makes no request.
     */
    private void loadSpaceCapacity(List<String> spaceIds) {
        if (spaceIds == null || spaceIds.size() == 0) {
            return;
        }
        // The context is cast to Activity here, so the adapter must be built with an activity
        // context whenever shareSpaceIds is non-empty.
        SpaceCapacityManager capacityManager = new SpaceCapacityManager((Activity) mContext, spaceIds, false, SpaceNavigator.getClientId(),
                new SpaceCapacityManager.SpaceCapacityListener() {

                    @Override
                    public void getCapacity(List<CSpaceSpaceModel> spaceSpaceModels) {
                        // Results are handled only while a context exists and the list is
                        // non-empty. notifyDataSetChanged at the end rebinds the rows so getView
                        // reads the new sizes.
                        if (mContext != null && spaceSpaceModels != null && spaceSpaceModels.size() > 0) {
                            for (CSpaceSpaceModel space : spaceSpaceModels) {
                                if (space == null) continue;
                                String spaceId ;
                                if(space.id != null){
                                    spaceId = Long.toString(space.id);
                                }else{
                                    spaceId = "";
                                }
                                // Null used and modified values are stored as 0, so setSizeText
                                // shows the no-file text for them.
                                spaceUsedBySpaceId.put(spaceId, space.spaceUsed != null ? space.spaceUsed : 0);
                                modifiedTimeBySpaceId.put(spaceId, space.modifiedTime != null ? space.modifiedTime : 0);

                                if (modifiedTimeViews.containsKey(spaceId)) {
                                    TextView t = modifiedTimeViews.get(spaceId);
                                    if (t != null) {
                                        t.setText(TimeUtils.formatTime(space.modifiedTime != null ? space.modifiedTime : 0));
                                    }
                                }

                                if (spaceUsedViews.containsKey(spaceId)) {
                                    setSizeText(spaceUsedViews.get(spaceId), space.spaceUsed != null ? space.spaceUsed : 0);
                                }

                                //缓存acl标示
                                if(space.extension != null){
                                    SpaceAclUtil.getInstance().putPublicSpaceAclEnableFlagToCache(spaceId,space.extension.get("eam_acl"));
                                }

                                // Stores an auth flag derived from the space's actions under a key
                                // built from the space id and "0".
                                SpaceAclUtil.getInstance().putFolderAuthFlagToCache(SpaceAclUtil.getInstance().genAclCacheKey(spaceId,"0"),  SpaceAclUtil.getInstance().genAuthFlagByActions(space.actions));
                            }

                            notifyDataSetChanged();
                        }
                    }
                });
        // Starts the request; the listener above runs when results arrive.
        capacityManager.getCapacityInfo();
    }

    /**
     * Fills an expanded row's folder container. When the folder list for this organization and
     * sort type is cached, it is drawn at once; otherwise a spinner shows and a request fetches
     * it, then draws it if the holder still belongs to the organization.
     */
    private void loadSubItems(final OrgEmployeeExtensionObject data, final ViewHolder2 holder, final int position) {
        // && binds tighter than ||, so this reads as cached for sort type 3, or cached for sort
        // type 1. Any other sort type always takes the request branch.
        if (sortType == 3 && conversationsBySortType3.containsKey(data.orgId) || sortType == 1 && conversationsBySortType1.containsKey(data.orgId)) {
            holder.progress.setVisibility(View.GONE);

            // orgDetail is dereferenced here, so rows that reach this path need a non-null
            // orgDetail.
            addSubItems(holder, data.orgId, Long.toString(data.orgDetail.spaceId), position);
            if (spaceShareListener != null) {
                spaceShareListener.showOrgCount(expandedOrgIds.size());
            }
        } else {
            holder.progress.setVisibility(View.VISIBLE);
            // Tags the container with orgId_sortType, for example 1024_3, so the callback can tell
            // whether the recycled holder still shows the organization it asked about.
            holder.subContainer.setTag(StringUtils.getAppendString(Long.toString(data.orgId), "_", Integer.toString(sortType)));
            // Captured at request time, so the reply lands in the cache for the type that was
            // asked for even if changeSortType runs before the reply.
            final int requestSortType = sortType;

            EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
            // The callback is wrapped through the EVENTBUTLER artifact and tied to the hosting
            // screen, so mContext must be a DingtalkBaseActivity for this cast.
            ApiEventListener<List<DpOrgConversationModel>> callback = eventButler.newCallback(new ApiEventListener<List<DpOrgConversationModel>>() {

                @Override
                public void onDataReceived(List<DpOrgConversationModel> o) {
                    String tag = (String) holder.subContainer.getTag();
                    if(tag == null){
                        return;
                    }
                    // Splitting 1024_3 on the underscore gives two tokens; any other count drops
                    // the reply without caching it.
                    String[] tokens = tag.split("_");
                    if (tokens == null || tokens.length != 2) {
                        return;
                    }
                    long orgId = Long.parseLong(tokens[0]);
                    int mode = Integer.parseInt(tokens[1]);
                    // A null reply caches nothing, so the next bind requests again; an empty list
                    // is cached and yields no folder rows.
                    if (o != null) {
                        if (requestSortType == 1) {
                            conversationsBySortType1.put(data.orgId, o);
                        } else {
                            conversationsBySortType3.put(data.orgId, o);
                        }
                    }
                    if (o != null && o.size() != 0){
                        // Each folder's read-only, watermark and admin flags go into SpaceOrgCache
                        // under its cSpaceId. The string "1" means set, and a null ownId counts as
                        // owner 0 for the admin check.
                        for (DpOrgConversationModel conv : o){
                            if (conv == null || conv.extension == null){
                                continue;
                            }
                            String cSpaceId = conv.extension.get("cSpaceId");
                            boolean convReadOnly = TextUtils.equals("1", conv.extension.get("doc_readonly"));
                            boolean convWaterMark = TextUtils.equals("1", conv.extension.get("watermark"));
                            Long ownerId = conv.ownId == null ? 0 : conv.ownId;
                            SpaceOrgCache.getInstance().putReadOnlySpaceId(cSpaceId, convReadOnly);
                            SpaceOrgCache.getInstance().putWaterMarkSpaceId(cSpaceId, convWaterMark);
                            SpaceOrgCache.getInstance().putAdmin(cSpaceId, ConversationUtils.isAdmin(ownerId));
                        }
                    }
                    // Folders are drawn only if the holder still shows the requesting
                    // organization; otherwise the data stays cached for when that row is bound
                    // again.
                    if (orgId == data.orgId) {
                        holder.progress.setVisibility(View.GONE);
                        addSubItems(holder, orgId, Long.toString(data.orgDetail.spaceId), position);
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {

                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    // The error toast always shows. The spinner is hidden only if the tag's
                    // leading id still matches the requesting organization, and a malformed tag is
                    // caught and logged.
                    AndTools.showErrorToast(errorCode, errorMsg);
                    String tag = (String) holder.subContainer.getTag();
                    if(TextUtils.isEmpty(tag)){
                        return;
                    }

                    try{
                        long groupId= Long.parseLong(tag.substring(0, tag.indexOf("_")));
                        if(groupId == data.orgId){
                            holder.progress.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, ApiEventListener.class, (DingtalkBaseActivity) mContext);
            SpaceShareRPC.getConversationsByOrg(data.orgId, sortType, callback);
        }
    }

    /**
     * Flips an organization between expanded and collapsed and reports the new expanded count to
     * the listener. expandedOrgIds is the state that bindOrgRow reads on every rebind. Only a
     * present true entry counts as expanded, and collapsing removes the key, so the map's size
     * equals the number of open organizations.
     */
    private void toggleOrgExpanded(final OrgEmployeeExtensionObject data, final ViewHolder2 holder, final boolean withShareCallback, final int position) {
        if (data == null || holder == null) {
            return;
        }

        long orgId = data.orgId;
        if (expandedOrgIds.containsKey(orgId) && expandedOrgIds.get(orgId)) {
            expandedOrgIds.remove(orgId);
            holder.subContainer.setVisibility(View.GONE);
            holder.arrowIcon.setImageResource(R.drawable.alm_cspace_arrow_down);
        } else {
            expandedOrgIds.put(orgId, true);

            holder.subContainer.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageResource(R.drawable.alm_cspace_arrow_up);
            loadSubItems(data, holder, position);
        }
        if (spaceShareListener != null) {
            spaceShareListener.showOrgCount(expandedOrgIds.size());
        }
        // The first toggle also starts the one-time capacity load. With a null or empty
        // shareSpaceIds the flag stays false, so later toggles check again.
        if (capacityLoaded == false && shareSpaceIds != null && shareSpaceIds.size() > 0) {
            capacityLoaded = true;
            loadSpaceCapacity(shareSpaceIds);
        }
    }

    /**
     * 组织可见bind
     * @param datas
     * @param holder
     * @param visible
     * @param position
     */
    private void bindAuthOrg(OrgEmployeeExtensionObject datas, ViewHolder2 holder, boolean visible, int position) {
        // Passes withShareCallback as true, so a public-space tap on any row bound here goes to
        // onShareItemClick rather than to the info dialog.
        bindOrgRow(datas, holder, visible, true, position);
    }

    /**
     * 设置隐藏的layout是否可显示
     * @param data
     * @param holder
     * @param visible 当前用户所在的组织是否对其他组织可见
     * @param withShareCallback
     * @param position
     */
    private void bindOrgRow(final OrgEmployeeExtensionObject data, final ViewHolder2 holder, boolean visible, final boolean withShareCallback, final int position) {
        if (data == null || holder == null) {
            return;
        }

        // A hidden organization shows the not-authorized text and icon and loses its arrow and
        // folders. It gets an empty click listener so the recycled layout does not keep the toggle
        // handler of an earlier row.
        if (!visible) {//当前组织对其他组织不可见
            holder.orgAuthText.setVisibility(View.VISIBLE);
            holder.orgNotAuthIcon.setVisibility(View.VISIBLE);
            holder.arrowIcon.setVisibility(View.GONE);
            holder.subContainer.setVisibility(View.GONE);
            holder.orgLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                }
            });

        } else {
            //当前组织对其他组织可见
            holder.arrowIcon.setVisibility(View.VISIBLE);
            long orgId = data.orgId;
            // An expanded organization redraws its folders on every bind, because the holder may
            // have been recycled from another row; loadSubItems uses the cache when it can.
            if (expandedOrgIds.containsKey(orgId) && expandedOrgIds.get(orgId)) { //扩张
                holder.arrowIcon.setImageResource(R.drawable.alm_cspace_arrow_up);
                holder.subContainer.setVisibility(View.VISIBLE);
                loadSubItems(data, holder, position);
            } else { //收缩
                holder.arrowIcon.setImageResource(R.drawable.alm_cspace_arrow_down);
                holder.subContainer.setVisibility(View.GONE);
            }

            holder.orgAuthText.setVisibility(View.GONE);
            holder.orgNotAuthIcon.setVisibility(View.GONE);
            // Replaced on every visible bind, so the toggle always acts on the organization this
            // holder now shows.
            holder.orgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleOrgExpanded(data, holder, withShareCallback, position);
                }
            });
            // The public-space click handler is attached on every bind of a visible row, so a
            // recycled layout always acts for the organization it currently shows.
            holder.orgPublicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With withShareCallback true the public-space choice goes to the listener.
                    // With false, a one-button dialog naming the organization is shown, and it
                    // ignores touches outside it.
                    if (withShareCallback) {
                        if (spaceShareListener != null) {
                            spaceShareListener.onShareItemClick(data.orgId, Long.toString(data.orgDetail.spaceId), data.orgName);
                        }
                    } else {
                        final CustomDialog dialog = new CustomDialog(mContext);
                        dialog.setSubtitleVisible(false);
                        dialog.setTitle(mContext.getString(R.string.cspace_org_auth_title));
                        dialog.setTips(String.format(mContext.getString(R.string.cspace_org_auth_content), data.orgName));
                        dialog.setBtnText(mContext.getString(R.string.mail_guide_text_i_know_that));
                        dialog.setSureClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            });
            // The first time position 0 is bound as visible it is expanded automatically; the flag
            // keeps later rebinds of position 0 from toggling it closed again.
            if (!autoExpandDone && position == 0) {
                autoExpandDone = true;
                toggleOrgExpanded(data, holder, withShareCallback, position);
            }
        }
    }

    /**
     * Keeps the first two children of the container and removes the rest. With five children,
     * removeViews(2, 3) drops the last three; with two or fewer nothing changes.
     */
    private void removeExtraSubViews(ViewHolder2 holder) {
        int childCount = holder.subContainer.getChildCount();
        if (childCount > 2) {
            holder.subContainer.removeViews(2, childCount - 2);
        }
    }

    /**
     *
     * @param conversation 容器数据
     * @param imgIcon ICON
     * @param txtName 名称
     * @param txtSafeMode 带锁标示
     * @param txtTime 时间
     * @param txtSpaceUsed 空间大小
     * @param subView 对应的容器
     */
    private void applyReadOnlyState(final DpOrgConversationModel conversation, ImageView imgIcon, TextView txtName, TextView txtSafeMode,
                                    TextView txtTime, TextView txtSpaceUsed, View subView){
        // Without an extension map the row's alpha and clickability are left as inflated.
        if(conversation == null || conversation.extension == null){
            return;
        }
        // The cSpaceId string is converted to a long and passed back as a string to
        // setReadOnlyFlagView.
        final long spaceId = ConvertVoUtil.toLong(conversation.extension.get("cSpaceId"));
        boolean isReadOnly = TextUtils.equals(conversation.extension.get("doc_readonly"), "1");
        Long ownerId = conversation.ownId == null ? 0 : conversation.ownId;
        boolean isAdmin = ConversationUtils.isAdmin(ownerId);
        spaceShareListener.setReadOnlyFlagView(txtSafeMode, isReadOnly, String.valueOf(spaceId));
        // Only mode 3 can disable a folder: a read-only folder whose owner is not an admin gives
        // false, while a read-only folder with an admin owner, or any writable folder, gives true.
        // In other modes every folder stays enabled.
        boolean isEnable = mode == 3 ? !(isReadOnly && !isAdmin ) : true;

        ActivityUtils.setViewAlphaWhenEnableStatusChange(imgIcon, isEnable);
        ActivityUtils.setViewAlphaWhenEnableStatusChange(txtName, isEnable);
        ActivityUtils.setViewAlphaWhenEnableStatusChange(txtSafeMode, isEnable);
        ActivityUtils.setViewAlphaWhenEnableStatusChange(txtSpaceUsed, isEnable);
        ActivityUtils.setViewAlphaWhenEnableStatusChange(txtTime, isEnable);
        subView.setClickable(isEnable);
    }

    /**
     * 设置空间value，若为0显示无文件提示
     *
     * @param txtSpaceUsed
     * @param value
     */
    private void setSizeText(TextView txtSpaceUsed, long value) {
        if(txtSpaceUsed == null){
            return;
        }
        // Zero or negative sizes show the no-file string rather than a formatted size of zero.
        if (value > 0) {
            txtSpaceUsed.setText(FileUtils.getFileSize(value));
        } else {
            txtSpaceUsed.setText(mContext.getString(R.string.cspace_no_file));
        }
    }

    /**
     * 绑定企业空间信息
     *
     * @param holder
     * @param data
     */
    private void bindSpaceInfo(ViewHolder2 holder, OrgEmployeeExtensionObject data, boolean isRaedonly) {
        if(holder == null){
            return;
        }
        String spaceId;
        // The read-only tag is hidden first so a recycled row does not keep it from its last bind;
        // setReadOnlyFlagView then gets this row's flag.
        ActivityUtils.setViewVisible(holder.safeMode, View.GONE);
        if (data != null && data.orgDetail != null) {
            spaceId = String.valueOf(data.orgDetail.spaceId);
        } else {
            return;
        }

        //无acl权限标示时显示分享提示
        if(SpaceAclUtil.getInstance().aclEnableForSpace(spaceId)){
            ActivityUtils.setViewVisible(holder.shareTip,View.GONE);
        }else{
            ActivityUtils.setViewVisible(holder.shareTip,View.VISIBLE);
        }

        spaceShareListener.setReadOnlyFlagView(holder.safeMode, isRaedonly, spaceId);

        //缓存组织是否具有Admin权限
        boolean isAdmin = OrgUtil.getInstance().isAdminByOrgID(data.orgId);
        SpaceOrgCache.getInstance().putAdmin(String.valueOf(data.orgDetail.spaceId), isAdmin);

        // The same rule as applyReadOnlyState, but based on organization admin status: in mode 3 a
        // read-only public space is dimmed for non-admins. Only alpha changes; the public-space
        // click handler stays attached.
        boolean isEnable = mode == 3 ? !(isRaedonly && !isAdmin) : true;
        ActivityUtils.setViewAlphaWhenEnableStatusChange(holder.shareIcon, isEnable);
        ActivityUtils.setViewAlphaWhenEnableStatusChange(holder.shareTip, isEnable);
        ActivityUtils.setViewAlphaWhenEnableStatusChange(holder.shareName, isEnable);
        ActivityUtils.setViewAlphaWhenEnableStatusChange(holder.publicCapacity, isEnable);
        ActivityUtils.setViewAlphaWhenEnableStatusChange(holder.shareTime, isEnable);
        ActivityUtils.setViewAlphaWhenEnableStatusChange(holder.safeMode, isEnable);
    }

    /**
     * 添加企业空间文件夹
     */
    public void addShareFolder(long orgId) {
        // Drops both cached folder lists for the organization, so the rebind of an expanded row
        // fetches them again and shows the new folder.
        if (conversationsBySortType3.containsKey(orgId)) {
            conversationsBySortType3.remove(orgId);
        }
        if (conversationsBySortType1.containsKey(orgId)) {
            conversationsBySortType1.remove(orgId);
        }
        notifyDataSetChanged();
    }

    /**
     * 修改企业空间文件夹名称
     */
    public void changeShareFolderName(long orgId, String conversationId, String title) {
        // Renames the folder in place in both sort caches, matching on conversationId and stopping
        // at the first match in each list; lists not yet loaded are left alone.
        if(TextUtils.isEmpty(conversationId)){
            return;
        }
        if (conversationsBySortType3.containsKey(orgId) && conversationsBySortType3.get(orgId) != null) {
            List<DpOrgConversationModel> list = conversationsBySortType3.get(orgId);
            for (DpOrgConversationModel conv : list) {
                if (conversationId.equals(conv.conversationId)) {
                    conv.title = title;
                    break;
                }
            }
        }
        if (conversationsBySortType1.containsKey(orgId) && conversationsBySortType1.get(orgId) != null) {
            List<DpOrgConversationModel> list = conversationsBySortType1.get(orgId);
            for (DpOrgConversationModel conv : list) {
                if (conversationId.equals(conv.conversationId)) {
                    conv.title = title;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 动态切换排序方式
     *
     * @param sortType
     */
    public void changeSortType(int sortType) {
        // Collapsed rows show no folders, so a refresh is needed only when some organization is
        // expanded; the rebind makes loadSubItems use or fetch the cache for the new type.
        this.sortType = sortType;

        //如果已经有展开了的组织, 就重新刷新界面
        if (expandedOrgIds != null && expandedOrgIds.size() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * 删除企业空间文件夹
     *
     * @param conversationId
     */
    public void deleteShareFolder(long orgId, String conversationId) {
        // Removes the first matching folder from each cache. The loop breaks right after remove,
        // so the for-each iterator never advances past the list change.
        if(TextUtils.isEmpty(conversationId)){
            return;
        }
        if (conversationsBySortType3.containsKey(orgId) && conversationsBySortType3.get(orgId) != null) {
            List<DpOrgConversationModel> list = conversationsBySortType3.get(orgId);
            for (DpOrgConversationModel conv : list) {
                if (conversationId.equals(conv.conversationId)) {
                    conversationsBySortType3.get(orgId).remove(conv);
                    break;
                }
            }
        }
        if (conversationsBySortType1.containsKey(orgId) && conversationsBySortType1.get(orgId) != null) {
            List<DpOrgConversationModel> list = conversationsBySortType1.get(orgId);
            for (DpOrgConversationModel conv : list) {
                if (conversationId.equals(conv.conversationId)) {
                    conversationsBySortType1.get(orgId).remove(conv);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Binds one organization row. It inflates and stores the holder on first use, sets the name
     * and logo, and fills the public-space time and size in mode 1. It then chooses visibility by
     * mode before binding the space info.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cspace_share_item, null);
            holder.shareIcon = (ImageView) convertView.findViewById(R.id.img_share_icon);
            holder.orgName = (TextView) convertView.findViewById(R.id.tv_org_name);
            holder.shareName = (TextView) convertView.findViewById(R.id.tv_share_name);
            holder.orgPublicLayout = (RelativeLayout) convertView.findViewById(R.id.rl_org_public);
            holder.shareTime = (TextView) convertView.findViewById(R.id.tv_share_time);
            holder.orgAuthText = (TextView) convertView.findViewById(R.id.tv_cspace_org_auth);
            holder.orgNotAuthIcon = (ImageView) convertView.findViewById(R.id.img_org_not_auth);
            holder.subContainer = (LinearLayout) convertView.findViewById(R.id.ll_sub_container);
            holder.orgLayout = (RelativeLayout) convertView.findViewById(R.id.rl_org);

            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.img_arrow);
            holder.publicCapacity = (TextView) convertView.findViewById(R.id.tv_public_capacity);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.orgIcon = (ImageView) convertView.findViewById(R.id.img_org_icon);
            holder.shareTip = (TextView) convertView.findViewById(R.id.tv_share_tip);
            holder.safeMode = (TextView) convertView.findViewById(R.id.tv_safe_mode);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        final OrgEmployeeExtensionObject item = mList.get(position);
        if(item == null){
            return convertView;
        }
        holder.orgName.setText(item.orgName);
        // item.orgDetail is read without a null check here and in the bindSpaceInfo call below, so
        // every item needs an orgDetail.
        if (TextUtils.isEmpty(item.orgDetail.logoMediaId)) {
            holder.orgIcon.setImageResource(R.drawable.cspace_default_org_icon);
        } else {
            // The logo is loaded through the IMAGE artifact from a URL sized to the default
            // organization icon in both dimensions.
            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            TFSImageStrategy strategy = TFSImageStrategy.getInstance();
            String url = strategy.adapte2PhoneFromDP(item.orgDetail.logoMediaId, Constants.DEFAULT_ORG_ICON_SIZE, Constants.DEFAULT_ORG_ICON_SIZE);
            imageMagician.setImageDrawable(holder.orgIcon, url, null);
        }

        // In mode 1 the modified time comes from the map given to setSpaceCapacityMap, keyed by
        // numeric space id. The size comes from spaceUsedBySpaceId, keyed by the id string, which
        // loadSpaceCapacity fills.
        if (mode == 1) {
            if (item.orgDetail != null && item.orgDetail.spaceId > 0 && spaceCapacityMap.containsKey(item.orgDetail.spaceId)) {
                CSpaceSpaceModel capacity = spaceCapacityMap.get(item.orgDetail.spaceId);
                if (capacity != null) {
                    holder.shareTime.setText(TimeUtils.formatTime(capacity.modifiedTime != null ? capacity.modifiedTime : 0));
                } else {
                    holder.shareTime.setText("");
                }
            } else {
                holder.shareTime.setText("");
            }
            String spaceId = Long.toString(item.orgDetail.spaceId);
            if (spaceUsedBySpaceId.containsKey(spaceId)) {
                setSizeText(holder.publicCapacity, spaceUsedBySpaceId.get(spaceId));
            } else {
                holder.publicCapacity.setText("");
            }
            // The first text view bound for a space id stays registered for later capacity
            // updates; later holders for the same id are not added.
            if (!spaceUsedViews.containsKey(spaceId)) {
                spaceUsedViews.put(spaceId, holder.publicCapacity);
            }
        }

        //开启授权校验时，非授权组织按otherOrg开关决定是否可见
        if ((mode == 5 || mode == 7)
                && authCheckEnabled && authOrgId != item.orgId) {
            // In mode 5 or 7 the authorized organization fails this test and reaches the final
            // else, so it is always shown as visible.
            bindAuthOrg(item, holder, otherOrgFileEnabled, position);
        } else if (mode == 3) {
            //otherOrg开关打开时直接视为可见，否则查询组织是否可见
            if (otherOrgFileEnabled) {
                orgVisibleCache.put(item.orgId, true);
                bindAuthOrg(item, holder, true, position);
            } else {
                // A cached answer is reused. Otherwise the row is first drawn hidden and redrawn
                // as visible only if the remote check returns true.
                if (orgVisibleCache.containsKey(item.orgId)) {
                    bindAuthOrg(item, holder, orgVisibleCache.get(item.orgId), position);
                } else {
                    bindAuthOrg(item, holder, false, position);
                    final ViewHolder2 holder2 = holder;
                    // The organization id tag on orgLayout lets the callback confirm that the
                    // recycled holder still shows this organization; the cast unboxes the tag, so
                    // the comparison is numeric.
                    holder2.orgLayout.setTag(item.orgId);
                    EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
                    ApiEventListener<Boolean> callback = eventButler.newCallback(new ApiEventListener<Boolean>() {
                        @Override
                        public void onDataReceived(Boolean data) {
                            if ((Long) holder2.orgLayout.getTag() == item.orgId) {
                                // The answer is cached only when the holder still matches; a false
                                // answer leaves the row hidden as already drawn.
                                orgVisibleCache.put(item.orgId, data);
                                if (data) {
                                    bindAuthOrg(item, holder2, true, position);
                                }
                            }
                        }

                        @Override
                        public void onProgress(Object data, int progress) {

                        }

                        @Override
                        public void onException(String errorCode, String errorMsg) {
                            // On failure nothing is cached, so the next bind of this organization
                            // asks again.
                            if ((Long) holder2.orgLayout.getTag() == item.orgId) {
                                bindAuthOrg(item, holder2, false, position);
                            }
                        }
                    }, ApiEventListener.class, (DingtalkBaseActivity) mContext);
                    SpaceNavigator.checkOrgVisible(activity, item.orgId, callback);

                }
            }
        } else {
            bindOrgRow(item, holder, true, true, position);
        }

        // The public space's read-only state comes from SpaceOrgCache, keyed by its numeric space
        // id.
        bindSpaceInfo(holder, item, SpaceOrgCache.getInstance().isReadOnly(Long.valueOf(item.orgDetail.spaceId)));
        return convertView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAuthCheck(boolean authCheck) {
        this.authCheckEnabled = authCheck;
    }

    public void setAuthOrg(long authOrgId) {
        this.authOrgId = authOrgId;
    }

    /**
     * 设置模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * If no capacity has been loaded yet, a list set here is loaded on the next expand or
     * collapse.
     */
    public void setShareSpaceIds(List<String> shareSpaceIds) {
        this.shareSpaceIds = shareSpaceIds;
    }

    /**
     * Unlike changeSortType, this only stores the value and does not refresh the list.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * The adapter keeps the caller's map itself, so changes the caller makes to it appear on the
     * next rebind.
     */
    public void setSpaceCapacityMap(HashMap<Long, CSpaceSpaceModel> spaceCapacityMap) {
        this.spaceCapacityMap = spaceCapacityMap;
    }

    /**
     * 设置监听者
     */
    public void setSpaceShareListener(SpaceShareListener spaceShareListener) {
        this.spaceShareListener = spaceShareListener;
    }

    /**
     * Callbacks to the hosting screen for folder and public-space taps, scrolling to a row, the
     * count of expanded organizations and drawing the read-only tag.
     */
    public interface SpaceShareListener {
        /**
         * 文件夹被点击
         */
        void onGroupItemClick(long orgId, String spaceId,Long ownerId, OrgConversationModel conversation);

        /**
         * 企业公有空间被点击
         */
        void onShareItemClick(long orgId, String spaceId,String orgName);

        /**
         * 滑动到指定条目
         */
        void scrollToItem(int position);

        void orgVisible(long orgId);

        /**
         * Receives expandedOrgIds.size() after each toggle and whenever cached folders are drawn.
         */
        void showOrgCount(int count);

        /**
         * 设置只读状态
         */
        void setReadOnlyFlagView(TextView textView, boolean isReadOnlyFlag, String spaceId);
    }

    /**
     * 企业空间共享容器
     */
    class ViewHolder2 {
        /**
         * 空间大小
         */
        TextView publicCapacity;
        /**
         * Public-space name, dimmed with the other public-space views when the space is disabled.
         */
        TextView shareName;
        /**
         * Set from item.orgName on every bind.
         */
        TextView orgName;
        /**
         * 展开图标
         */
        ImageView arrowIcon;
        /**
         * 时间
         */
        TextView shareTime;

        /**
         * 进度条
         */
        ProgressBar progress;
        /**
         * 组织icon
         */
        ImageView orgIcon;
        /**
         * 共享标示
         */
        ImageView shareIcon;
        /**
         * 对应的分享不可见
         */
        TextView orgAuthText;

        /**
         * 不可见图标
         */
        ImageView orgNotAuthIcon;
        /**
         * 分享标示
         */
        TextView shareTip;
        /**
         * 自定义容器
         */
        LinearLayout subContainer;
        /**
         * 企业空间列表所在layout
         */
        RelativeLayout orgLayout;
        /**
         * 空间公有文件所在layout
         */
        RelativeLayout orgPublicLayout;
        /**
         * Read-only tag on the public-space line; it is hidden at the start of each bindSpaceInfo
         * before the listener sets it.
         */
        TextView safeMode;
    }
}
