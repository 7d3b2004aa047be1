/*
 * A list adapter that shows requests to join an organization, one row per request, with actions to
 * approve, reject, delete or open each one. getView binds a row's status, texts and avatar, and
 * fills a nested container with text and image sub-items parsed from JSON. Those sub-item views
 * are kept in two pools: bindItemGroup takes views from the pools when it needs one and
 * returnRearViews puts removed views back, both keyed by an Integer type tag on each view.
 * Approval goes through face verification, then a confirm dialog, then navigation to a staff page.
 * Rejection and deletion call PartyContactIService and report results by local broadcast.
 */
package com.alibaba.android.user.contact.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgApplyItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgApplyObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterInputDialog;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserConstants;
import com.alibaba.android.user.idl.services.PartyContactIService;
import com.alibaba.android.user.login.LoginUtils;
import com.alibaba.android.user.utils.UserFaceVerifyUtil;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The caller's list is held by reference and shared, because a successful delete removes entries
 * from it directly. Nearly every method starts the same way: if AndroidInstantRuntime reports a
 * replacement for the method's string id, the call and its arguments go to $ipChange and that
 * result is returned in place of the body below.
 */
public class OrgApplyAdapter extends BaseAdapter {

    Activity activity;
    /**
     * Backing data for the rows; getCount treats null as empty, but getView indexes it without a
     * null check.
     */
    ArrayList<OrgApplyObject> applyList;
    /**
     * Created on the first successful delete and only ever appended to, so back() reports every
     * delete made through this adapter, not just the latest.
     */
    ArrayList<String> removedUserIds;
    private String preferenceKey;
    /**
     * Read from preferences at construction and set to false on the first row tap; this document
     * never reads it back.
     */
    private boolean firstIn;
    /**
     * Assigned in every getView call and read again in inviteExistingStaff, so approval relies on
     * at least one row having been bound first.
     */
    private String localSuffix;
    /**
     * The one approval confirm dialog this adapter keeps, so a new one can dismiss the old one
     * before it opens.
     */
    private StCenterTipDialog tipDialog;

    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Used only as the initial capacity of textViewPool; nothing here caps how many views the pool
     * holds.
     */
    private final int textPoolSize = 64;
    /**
     * Used only as the initial capacity of layoutPool, in the same way as the text pool size.
     */
    private final int layoutPoolSize = 32;
    /**
     * Holds detached text sub-item views (type tag 0) for the next bindItemGroup call; views are
     * taken from the end of the list.
     */
    private ArrayList<TextView> textViewPool; // text pool of reuseable views
    /**
     * Holds detached image-row sub-item views (type tag 1), reused last in, first out like the
     * text pool.
     */
    private ArrayList<LinearLayout> layoutPool; // layout pool of reuseable views
    private LayoutInflater inflater;

    /**
     * Caches the child views of one request row so a recycled row skips findViewById; getView
     * stores it as the row view's tag.
     */
    private class ViewHolder2 {

        AvatarImageView avatar;
        TextView nameText;
        TextView orgNameText;
        TextView deptText;
        TextView remarkText;
        LinearLayout itemContainer;
        TextView actionButton;
        TextView actionText;
        View divider;

        public ViewHolder2(View view) {

            avatar = (AvatarImageView) view.findViewById(R.id.tv_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            orgNameText = (TextView) view.findViewById(R.id.tv_apply_org_name);
            deptText = (TextView) view.findViewById(R.id.tv_apply_dept);
            remarkText = (TextView) view.findViewById(R.id.tv_apply_remark);
            itemContainer = (LinearLayout)view.findViewById(R.id.ll_container_items);
            actionButton = (TextView) view.findViewById(R.id.btn_action);
            actionText = (TextView) view.findViewById(R.id.tv_action);
            divider = view.findViewById(R.id.view_divider);

            // Both action views get the default font once, when the holder is created, rather than
            // on every bind.
            TypefaceManager.setTextViewDefaultFont(actionButton);
            TypefaceManager.setTextViewDefaultFont(actionText);
        }
    }

    /**
     * Builds the pools and inflater once, so the sub-item views of every row come from the same
     * two pools.
     */
    public OrgApplyAdapter(Activity activity, ArrayList<OrgApplyObject> applyList) {

        super();
        this.activity = activity;
        this.applyList = applyList;
        preferenceKey = "org_apply_first_in";
        // The flag defaults to true when no value is stored, which means the screen has not been
        // opened before.
        firstIn = PreferenceUtils.getBoolean(activity, preferenceKey, true);

        // init pool
        textViewPool = new ArrayList<>(textPoolSize);
        layoutPool = new ArrayList<>(layoutPoolSize);
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Sends the ids collected from successful deletes, if any, as a local broadcast with action
     * "action_group_apply_removed". The ids are apply ids, stored as strings under the "user_id"
     * extra. If no delete has succeeded, nothing is sent.
     */
    public void back(){
        if (AndroidInstantRuntime.support($ipChange, "47696")){
            $ipChange.ipc$dispatch("47696", new Object[]{this});
            return;
        }
        // removedUserIds stays null until a delete succeeds, so a screen with no deletes sends no
        // broadcast.
        if (this.removedUserIds != null){
            Intent removePendingCounterBroadIntent = new Intent("action_group_apply_removed");
            removePendingCounterBroadIntent.putStringArrayListExtra("user_id", removedUserIds);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(removePendingCounterBroadIntent);
        }
    }

    @Override
    public int getCount() {
        if (AndroidInstantRuntime.support($ipChange, "47711")){
            return (int)$ipChange.ipc$dispatch("47711", new Object[]{this});
        }else {
            // A null list counts as zero rows, so the ListView draws nothing rather than failing.
            return this.applyList != null ? this.applyList.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (AndroidInstantRuntime.support($ipChange, "47797")){
            return $ipChange.ipc$dispatch("47797", new Object[]{this, position});
        }else {
            // This adapter exposes no item objects by position; callers must read applyList
            // directly.
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        if (AndroidInstantRuntime.support($ipChange, "47799")){
            return (long)$ipChange.ipc$dispatch("47799", new Object[]{this, position});
        }else {
            // Every position reports id 0, so ids cannot tell rows apart.
            return 0;
        }
    }

    /**
     * 获取图片列表的 LinearLayout
     */
    private LinearLayout obtainLayoutView(ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "47699")){
            return (LinearLayout)$ipChange.ipc$dispatch("47699", new Object[]{this, parent});
        }else {
            // Returns the most recently pooled view first; removing from the end of an ArrayList
            // avoids shifting the other entries.
            ArrayList<LinearLayout> pool = layoutPool;
            if (pool.size() > 0) {
                return pool.remove(pool.size() - 1);
            }
            // A new view is inflated only when the pool is empty; passing the parent with
            // attachToRoot false keeps its layout params unattached, and the caller adds the view
            // itself.
            LinearLayout item = (LinearLayout)inflater.inflate(R.layout.item_org_apply_inner_list_image, parent, false);
            return item;
        }
    }

    /**
     * 按类型创建 item view，不支持的类型返回 null
     */
    private View createItemView(int type, ViewGroup parent) {
        // Sends type 0 to the text pool and type 1 to the image-row pool. Any other type returns
        // null, which bindItemGroup traces and skips.
        if (AndroidInstantRuntime.support($ipChange, "47701")){
            return (View)$ipChange.ipc$dispatch("47701", new Object[]{this, type, parent});
        }else {
            View item = null;
            switch (type) {
                case 0: // text item
                    item = obtainTextView(parent);
                    break;
                case 1: // image list item
                    item = obtainLayoutView(parent);
                    break;
                // Unknown types produce no view; isSupportedItemType already filters these out
                // before this is called.
                default:
                    break;
            }
            return item;
        }
    }

    /**
     * 获取 textView
     */
    private TextView obtainTextView(ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "47708")){
            return (TextView)$ipChange.ipc$dispatch("47708", new Object[]{this, parent});
        }else {
            // Works like obtainLayoutView but for the text sub-item layout: the last pooled view
            // is reused, otherwise a new one is inflated.
            ArrayList<TextView> pool = textViewPool;
            if (pool.size() > 0) {
                return pool.remove(pool.size() - 1);
            }
            TextView item = (TextView) inflater.inflate(R.layout.item_org_apply_inner_text, parent, false);
            return item;
        }
    }

    /**
     * 显示同意操作的确认 dialog
     */
    private void showAgreeConfirmDialog(OrgApplyObject applyObject, int listViewPosition) {
        // Last step before approval. The positive button hands the same apply object and list
        // position to inviteExistingStaff; the negative button only closes the dialog.
        if (AndroidInstantRuntime.support($ipChange, "47805")){
            $ipChange.ipc$dispatch("47805", new Object[]{this, applyObject, listViewPosition});
        }else {
            // A dialog still showing from an earlier tap is closed first, so two confirm dialogs
            // never stack and tipDialog always points at the visible one.
            if (null != tipDialog && tipDialog.isShowing()) {
                try {
                    tipDialog.dismiss();
                } catch (Exception e) {
                    // A failed dismiss is recorded but does not stop the new dialog from opening.
                    TraceUtilsV2.userError("OrgApplyAdapter", TOCTrackerMsgBean.builder().setMsg("error: " + e).build());
                }
            }

            // The warning text comes from the "st_im_safe_tip" / "accept_join_org" dictionary
            // entry, with the local string resource as its default.
            tipDialog = new StCenterTipDialog.Builder(activity)
                    .setContent(AguaEntry.getInstance().getDictValue(
                            "st_im_safe_tip", "accept_join_org",
                            ResHelper.getString(R.string.st_carefully_verify_the_members_information_and_operate_with_caution)))
                    .setNegativeButton(activity.getString(R.string.cancel), null)
                    .setPositiveButton(activity.getString(R.string.action_agree), (dialog, which) -> {
                        inviteExistingStaff(applyObject, listViewPosition, dialog, which);
                    }).show();
        }
    }

    /**
     * 校验 face，之后同意入组申请
     */
    private void checkFaceVerifyThenAgree(OrgApplyObject applyObject, int listViewPosition) {
        // Approval must pass face certification under the scene key "org_apply_list_btn". Only the
        // onNext callback moves on to the confirm dialog; this class gives no other path to
        // approval.
        if (AndroidInstantRuntime.support($ipChange, "47807")){
            $ipChange.ipc$dispatch("47807", new Object[]{this, applyObject, listViewPosition});
        }else {
            UserLogUtil.logD("OrgApplyAdapter", "handleAgreeApplyCheckFaceVerify");

            UserFaceVerifyUtil.faceCertifyByOrg(activity, "org_apply_list_btn", new UserFaceVerifyUtil.Callback() {

                private transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onNext() {
                    if (AndroidInstantRuntime.support($ipChange, "47604")) {
                        $ipChange.ipc$dispatch("47604", new Object[]{this});
                    } else {
                        // The object and position are those captured when the button was bound,
                        // not looked up again after verification.
                        showAgreeConfirmDialog(applyObject, listViewPosition);
                    }
                }
            });
        }
    }

    /**
     * 扩展 item，加载 itemContainer 中的 item view 并初始化数据
     * @param itemContainer item view container
     * @param items item data list
     */
    private void bindItemGroup(LinearLayout itemContainer, List<OrgApplyItemObject> items) {
        // Makes the children of itemContainer match items in order, reusing views where it can.
        // Index j counts children already bound; each item either reuses the child at j when its
        // type tag matches, or gets a pooled or new view that replaces or follows it. Children
        // left past j at the end go back to the pools. For example, children [text, image] and
        // items [text, text]: the first child is reused and j becomes 1; the image child at index
        // 1 is replaced by a text view and moved to layoutPool; j becomes 2, and nothing is left
        // over.
        if (AndroidInstantRuntime.support($ipChange, "47808")){
            $ipChange.ipc$dispatch("47808", new Object[]{this, itemContainer, items});
        }else {
            // A null container means there is nothing to sync; the row layout is expected to
            // supply this view.
            if (itemContainer == null) {
                return ; // 该方法只更新 itemContainer，不做创建， itemContainer 必须在外已生成
            }

            // 注销所有旧的 item view，将其放入 pool 中，以便复用
            if (items == null) {
                // Every old child goes back to the pools before the container is hidden, so views
                // from one row can serve the next row.
                returnRearViews(0, itemContainer.getChildCount(), itemContainer);
                itemContainer.setVisibility(View.GONE);
                return ;
            }

            // Hidden while children are swapped and shown again at the end; an early continue does
            // not skip that last step.
            itemContainer.setVisibility(View.GONE);

            // Local aliases of the shared pools; views added to them here are the same ones
            // obtainTextView and obtainLayoutView hand out later.
            ArrayList<TextView> textPool = textViewPool;
            ArrayList<LinearLayout> layoutPool = this.layoutPool;
            // j is both the count of bound sub-items and the container index of the next child to
            // reuse or replace.
            int j = 0; // 成功加载的 item 数
            for(int i = 0; i < items.size(); ++i) {
                OrgApplyItemObject item = items.get(i);
                // Null and unsupported items are skipped without moving j, so they leave no gap
                // among the children.
                if (item == null || !isSupportedItemType(item.type)) {
                    continue;
                }
                View itemView = null;
                // New params are built for every item, but they are only applied when a view is
                // added; a reused child keeps the margins it already had.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                switch (item.type) {
                    case 0: // item_org_apply_inner_text
                        params.topMargin = 0;
                        params.bottomMargin = 0;
                        break;
                    // Image rows get dp8 above. Below they get dp8, or dp4 when the item is last
                    // in items, even if later items were skipped.
                    case 1: // item_org_apply_inner_list_image
                        params.topMargin = ContextUtils.getDimensionPixelOffset(R.dimen.dp8);
                        if (i == items.size() - 1) {
                            params.bottomMargin = ContextUtils.getDimensionPixelOffset(R.dimen.dp4);
                        } else {
                            params.bottomMargin = ContextUtils.getDimensionPixelOffset(R.dimen.dp8);
                        }
                        break;
                    default:
                        params.topMargin = 0;
                        params.bottomMargin = 0;
                        break;
                }

                boolean result = false;
                // getChildAt returns null once j is past the last child, which sends this item to
                // the append branch.
                View reCycleView = itemContainer.getChildAt(j);
                // A reused child only gets new data. If loading fails, j does not advance, so the
                // next item tries the same child again.
                if (reCycleView != null && item.type == (int)reCycleView.getTag()) { // 如果旧的 view 存在并且类型相符，只加载新的数据即可
                    result = loadItemData(reCycleView, item);
                } else { // 如果旧的 view 不存在 或者 类型不符合，交由 pool 处理
                    // A type mismatch or a missing child gets a pooled or newly inflated view of
                    // the item's type.
                    itemView = createItemView(item.type, itemContainer);
                    if (itemView == null) {
                        UserTraceUtil.traceContact("OrgApplyAdapter", "handleItemGroup : unknown error");
                        continue;
                    }
                    result = loadItemData(itemView, item);
                    // A view that fails to load is not attached and not put back in a pool.
                    if (!result) {
                        UserTraceUtil.traceContact("OrgApplyAdapter", "handleItemGroup : loadItemData fail");
                        continue;
                    }
                    boolean ok = false;
                    // The old child at j has the wrong type. It is removed and pooled by its tag,
                    // and the new view takes its index, so the children after j keep their order.
                    if (reCycleView != null) { // 旧的 view 类型不符，移除后放入 pool，并插入新 view
                        reCycleView = itemContainer.getChildAt(j);
                        itemContainer.removeViewAt(j);

                        Object typeTagObj = reCycleView.getTag();
                        if (typeTagObj != null && typeTagObj instanceof Integer) {
                            switch ((int)reCycleView.getTag()) {
                                case 0:
                                    textPool.add((TextView) reCycleView);
                                    ok = true;
                                    break;
                                case 1:
                                    layoutPool.add((LinearLayout) reCycleView);
                                    ok = true;
                                    break;
                                default:
                                    break;
                            }
                        }

                        // A child whose tag is missing or unknown is still removed, but it is not
                        // pooled; only a trace is written.
                        if (!ok) {
                            UserTraceUtil.traceContact("OrgApplyAdapter", "returnRearViews : coding wrong! set wrong type tag!");
                        }
                        // Tagging the view with its type lets later binds reuse it and lets
                        // returnRearViews route it to the right pool.
                        itemView.setTag(item.type);
                        itemContainer.addView(itemView, j, params);
                    } else { // 旧的 view 不存在，直接追加
                        // No child at j means the container has run out, so the new view goes on
                        // the end.
                        itemView.setTag(item.type);
                        itemContainer.addView(itemView, params);
                    }
                }
                // Only a successful load advances j; on the reuse path a failure leaves the child
                // to be tried by the next item.
                if (result) {
                    ++j;
                }
            }

            // 处理剩余的 views，大于等于最后一个可重复利用的index放入 pool 中
            returnRearViews(j, itemContainer.getChildCount(), itemContainer);

            // Shown only after the children match items; with an empty items list the container
            // ends up empty but visible.
            itemContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds one request row. A recycled row keeps its ViewHolder2 in its tag; new listeners are
     * set on every bind, so they always capture this row's applyObject and position. The action
     * button approves, a tap on the row opens details, and a long press rejects or deletes.
     */
    @Override
    public View getView (final int position, View convertView, final ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "47802")){
            return (View)$ipChange.ipc$dispatch("47802", new Object[]{this, position, convertView, parent});
        }else {
            final ViewHolder2 holder;
            View view;
            if (convertView == null) {
                // Inflated without a parent; the row's ViewHolder2 is kept as its tag for later
                // recycling.
                view = inflater.inflate(R.layout.item_org_apply, null);
                holder = new ViewHolder2(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder2) view.getTag();
            }

            // No bounds or null check: position must be valid for applyList and the element must
            // be non-null.
            final OrgApplyObject applyObject = applyList.get(position);

            // Only the APPLIED status shows the Agree button; the other three statuses below show
            // a read-only label in its place.
            if (applyObject.status == OrgApplyObject.ApplyStatus.APPLIED.status) {
                holder.actionText.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.action_agree);
            }

            if (applyObject.status == OrgApplyObject.ApplyStatus.PASSED.status) {
                holder.actionText.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.GONE);
                holder.actionText.setText(R.string.dt_user_org_apply_agreed);
            }

            if (applyObject.status == OrgApplyObject.ApplyStatus.REJECTED.status) {
                holder.actionText.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.GONE);
                holder.actionText.setText(R.string.hint_reject);
            }

            if (applyObject.status == OrgApplyObject.ApplyStatus.SHIELD.status) {
                holder.actionText.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.GONE);
                holder.actionText.setText(R.string.dt_group_apply_hint_blocked);
            }

            // The listener checks the status again when tapped rather than trusting the bind-time
            // button state.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {

                private transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "47520")){
                        $ipChange.ipc$dispatch("47520", new Object[]{this, v});
                    }else {
                        // 仅申请中的状态可以同意
                        if (applyObject.status == OrgApplyObject.ApplyStatus.APPLIED.status
                                && activity != null) {
                            // Goes face verification, then confirm dialog, then
                            // inviteExistingStaff.
                            checkFaceVerifyThenAgree(applyObject, position);
                        }
                    }
                }
            });

            // content is the default display name; the local-contact branch below may replace it.
            holder.nameText.setText(applyObject.content);
            // Shows the organization label, ": " and the organization name.
            holder.orgNameText.setText(StringUtils.getAppendString(activity.getString(R.string.dt_group_apply_organization),
                    ": ", applyObject.orgName));
            // The department line is shown only when a department object with a non-empty name
            // exists; otherwise it is hidden so a recycled row does not show the last request's
            // department.
            if (applyObject.dept != null && !TextUtils.isEmpty(applyObject.dept.deptName)) {
                holder.deptText.setVisibility(View.VISIBLE);
                holder.deptText.setText(String.format(activity.getString(R.string.st_contact_member_apply_join_subset), applyObject.dept.deptName));
            } else {
                holder.deptText.setVisibility(View.GONE);
            }
            // Visibility and text of the remark are set here, but the line after this block hides
            // the remark in every case.
            if (TextUtils.isEmpty(applyObject.remark)) {
                holder.remarkText.setVisibility(View.GONE);
            } else {
                holder.remarkText.setVisibility(View.VISIBLE);
                holder.remarkText.setText(StringUtils.getAppendString(ContextUtils.getString(R.string.dt_group_apply_remark), ": ", applyObject.remark));
            }

            // 备注最终总是隐藏
            holder.remarkText.setVisibility(View.GONE);
            // Passes the container and the request's sub-items; a null items list empties and
            // hides the container.
            bindItemGroup(holder.itemContainer, applyObject.items);

            // Built in the current locale on every bind, and also read later by
            // inviteExistingStaff. If the resource were "L", the suffix is "(L)".
            localSuffix = "(" + activity.getString(R.string.my_local_contact) + ")";
            // A nick that ends with the suffix belongs to a local contact. With suffix "(L)": nick
            // "Ann(L)" and no alias shows "Ann(L)"; alias "Annie" shows "Annie(L)". In both cases
            // the avatar gets the nick with the suffix removed, "Ann".
            if (applyObject.userProfileObject.nick != null && applyObject.userProfileObject.nick.endsWith(localSuffix)) {

                holder.nameText.setText(TextUtils.isEmpty(applyObject.userProfileObject.alias)
                        ? applyObject.userProfileObject.nick : applyObject.userProfileObject.alias + localSuffix);
                holder.avatar.setAvatar(applyObject.userProfileObject.nick.substring(0, applyObject.userProfileObject.nick.length()
                        - localSuffix.length()), applyObject.userProfileObject.avatarMediaId, (AbsListView) parent);
            } else {
                // Assumes userProfileObject is non-null and that parent is an AbsListView, as the
                // cast requires.
                holder.avatar.setAvatar(applyObject.userProfileObject.nick, applyObject.userProfileObject.avatarMediaId, (AbsListView) parent);
            }


            // Opens the detail page with the Parcelable request and its list position. It also
            // clears the first-entry flag in preferences and in the field, then redraws all rows.
            view.setOnClickListener(new View.OnClickListener() {

                private transient IpChange $ipChange;

                @Override
                public void onClick(View v) {

                    if (AndroidInstantRuntime.support($ipChange, "47523")){
                        $ipChange.ipc$dispatch("47523", new Object[]{this, v});
                    }else {
                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.app.example/org_apply_detail.html", new IntentRewriter() {

                            private transient IpChange $ipChange;

                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                if (AndroidInstantRuntime.support($ipChange, "47522")){
                                    return (Intent) $ipChange.ipc$dispatch("47522", new Object[]{this, intent});
                                }else {
                                    // The cast requires OrgApplyObject to implement Parcelable for
                                    // the intent extra.
                                    intent.putExtra("org_apply", (Parcelable) applyObject);
                                    // The position is the one from bind time; the receiving page
                                    // gets it under "list_view_position".
                                    intent.putExtra("list_view_position", position);
                                    return intent;
                                }
                            }
                        });

                        // 清除首次进入标记
                        PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(), preferenceKey, false);
                        firstIn = false;
                        // Every row is redrawn after the flag is cleared.
                        notifyDataSetChanged();
                    }
                }
            });

            // A long press opens a confirmation whose action depends on the status: an APPLIED
            // request can be rejected with a reason, and any other request can be deleted from the
            // list. Returning true consumes the press, so the row's click listener does not fire
            // as well.
            view.setOnLongClickListener(new View.OnLongClickListener() {

                private transient IpChange $ipChange;

                @Override
                public boolean onLongClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "47600")){
                        return (boolean)$ipChange.ipc$dispatch("47600", new Object[]{this, v});
                    }else {
                        String confirmMsg;
                        String confirmButtonText;
                        // The status read at press time picks both the dialog title and the
                        // confirm button label.
                        if (applyObject.status == OrgApplyObject.ApplyStatus.APPLIED.status) {
                            confirmMsg = activity.getString(R.string.dt_group_apply_reject_confirm);
                            confirmButtonText = activity.getString(R.string.sure);
                        } else {
                            confirmMsg = activity.getString(R.string.st_contact_delete_from_st_org_apply);
                            confirmButtonText = activity.getString(R.string.dt_im_join_group_list_delete);
                        }
                        StCenterTipDialog.Builder builder = StCenterTipDialog.from(activity)
                                .setTitle(confirmMsg)
                                .setNegativeButton(activity.getString(R.string.cancel), null);

                        builder.setPositiveButton(confirmButtonText, new DialogInterface.OnClickListener() {

                            private transient IpChange $ipChange;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (AndroidInstantRuntime.support($ipChange, "47536")){
                                    $ipChange.ipc$dispatch("47536", new Object[]{this, dialog, which});
                                }else {
                                    // The status is checked again when the button is pressed, to
                                    // decide between rejecting and deleting.
                                    if (applyObject.status == OrgApplyObject.ApplyStatus.APPLIED.status) {
                                        // Rejection asks for a reason in a second dialog before
                                        // any call to the service.
                                        StCenterInputDialog.Builder builder = StCenterInputDialog.from(activity)
                                                .setTitle(activity.getString(R.string.dt_group_apply_reject_reason_title))
                                                .setNegativeButton(activity.getString(R.string.cancel), null)
                                                .setPositiveButton(activity.getString(R.string.dt_study_apply_submit), new DialogInterface.OnClickListener() {

                                                    private transient IpChange $ipChange;

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (AndroidInstantRuntime.support($ipChange, "47530")){
                                                            $ipChange.ipc$dispatch("47530", new Object[]{this, dialog, which});
                                                        }else {
                                                            // On success this path does not change applyList; it
                                                            // only broadcasts the new status with the bind-time
                                                            // position, and another component updates the list.
                                                            PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
                                                            RequestCallback<Void> callback = new RequestCallback<Void>() {

                                                                private transient IpChange $ipChange;

                                                                @Override
                                                                public void onLoadSuccess(Void response) {
                                                                    if (AndroidInstantRuntime.support($ipChange, "47526")){
                                                                        $ipChange.ipc$dispatch("47526", new Object[]{this, response});
                                                                    }else {
                                                                        // Broadcasts "com.workapp.org_apply_change" with the
                                                                        // row position and the REJECTED status code.
                                                                        Intent orgApplyChangeBroadIntent = new Intent("com.workapp.org_apply_change");
                                                                        orgApplyChangeBroadIntent.putExtra("list_view_position", position);
                                                                        orgApplyChangeBroadIntent.putExtra("org_apply_status", OrgApplyObject.ApplyStatus.REJECTED.status);
                                                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(orgApplyChangeBroadIntent);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onException(String errCode, String errMsg, Throwable t) {

                                                                    if (AndroidInstantRuntime.support($ipChange, "47524")){
                                                                        $ipChange.ipc$dispatch("47524", new Object[]{this, errCode, errMsg, t});
                                                                    }else {
                                                                        // On failure only a toast is shown; the row and its
                                                                        // status stay as they were.
                                                                        AndTools.showErrorToast(errCode, errMsg);
                                                                    }
                                                                }
                                                            };
                                                            // The dialog passed to this listener is the input
                                                            // dialog built above, which is why the cast holds.
                                                            StCenterInputDialog it = (StCenterInputDialog) dialog;
                                                            String reason = it.getInputText();
                                                            // The reason is trimmed first; it is assumed to be
                                                            // non-null.
                                                            service.rejectOrgApplyWithReason(applyObject.id, OrgApplyObject.ApplyStatus.REJECTED.status, reason.trim(), callback);
                                                        }
                                                    }
                                                });

                                        builder.setCancelable(true);
                                        builder.show();
                                    } else {
                                        // Any status other than APPLIED is deleted outright, with
                                        // no reason asked.
                                        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
                                        RequestCallback<Void> callback = new RequestCallback<Void>() {

                                            private transient IpChange $ipChange;

                                            @Override
                                            public void onLoadSuccess(Void response) {
                                                if (AndroidInstantRuntime.support($ipChange, "47533")){
                                                    $ipChange.ipc$dispatch("47533", new Object[]{this, response});
                                                }else {
                                                    // Removal looks up the bound entry itself, because
                                                    // the position captured at bind time may no longer
                                                    // point at it once the list has changed.
                                                    if (applyList.contains(applyObject)) {
                                                        // contains is checked first, so a second success for
                                                        // the same object leaves the list unchanged.
                                                        applyList.remove(applyObject);
                                                    }
                                                    notifyDataSetChanged();

                                                    // When the last request is deleted,
                                                    // "com.workapp.org_apply_clear_change" is broadcast
                                                    // so listeners can show the empty state.
                                                    if (applyList.size() == 0) {
                                                        Intent orgApplyClearBroadIntent = new Intent("com.workapp.org_apply_clear_change");
                                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(orgApplyClearBroadIntent);
                                                    }

                                                    // The list is created on first use, and the deleted
                                                    // request's id is kept for the broadcast sent by
                                                    // back().
                                                    if (removedUserIds == null)
                                                        removedUserIds = new ArrayList<String>();
                                                    removedUserIds.add(String.valueOf(applyObject.id));
                                                }
                                            }

                                            @Override
                                            public void onException(String errCode, String errMsg, Throwable t) {
                                                if (AndroidInstantRuntime.support($ipChange, "47532")){
                                                    $ipChange.ipc$dispatch("47532", new Object[]{this, errCode, errMsg, t});
                                                }else {
                                                    // A failed delete leaves applyList and
                                                    // removedUserIds unchanged and shows the server
                                                    // error as a toast.
                                                    AndTools.showErrorToast(errCode, errMsg);
                                                }
                                            }
                                        };

                                        // Deletion is by request id only; the position is not used
                                        // here.
                                        service.removeOrgApply(applyObject.id, callback);
                                    }
                                }
                            }
                        });

                        builder.setCancelable(true);
                        builder.show();

                        // Returns true even when the dialog is cancelled.
                        return true;
                    }
                }
            });

            // Unread requests get a solid highlight color. Read ones get the normal selector,
            // which also replaces a highlight left on a recycled row.
            if (!applyObject.isRead) {
                if (null != activity) {
                    view.setBackgroundColor(ContextCompat.getColor(activity, R.color.friend_request_unread_item_bg));
                }
            } else {
                view.setBackgroundResource(R.drawable.list_item_common_white_selector);
            }

            return view;
        }
    }

    /**
     * 校验是否支持的 item type
     */
    private boolean isSupportedItemType(int itemType) {
        if (AndroidInstantRuntime.support($ipChange, "47812")){
            return (boolean)$ipChange.ipc$dispatch("47812", new Object[]{this, itemType});
        }else {
            // Only 0 (a text label and value) and 1 (an image row) have views; bindItemGroup skips
            // other types.
            if (itemType == 0 || itemType == 1) {
                return true;
            }
            return false;
        }
    }

    /**
     * Opens the staff-management page in ADD_EXISTED_STAFF mode to add the applicant, with the
     * name worked out below, the phone number, the department and the list position. dialog and
     * which are received from the dialog but not used.
     */
    private void inviteExistingStaff(final OrgApplyObject applyObject, int listViewPosition, DialogInterface dialog, int which) {
        if (AndroidInstantRuntime.support($ipChange, "47862")){
            $ipChange.ipc$dispatch("47862", new Object[]{this, applyObject, listViewPosition, dialog, which});
        }else {
            String userName;
            // localSuffix is the one set by the last getView; if no row has been bound it is null
            // and endsWith throws. With suffix "(L)" and nick "Ann(L)", the name is "Ann", or the
            // alias when it is non-empty.
            if (applyObject.userProfileObject.nick != null && applyObject.userProfileObject.nick.endsWith(localSuffix)) {
                userName = applyObject.userProfileObject.nick.substring(0, applyObject.userProfileObject.nick.length() - localSuffix.length());
                if (!TextUtils.isEmpty(applyObject.userProfileObject.alias)) {
                    userName = applyObject.userProfileObject.alias;
                }
            } else {
                // Requests that are not local contacts use content as the name, the same text the
                // row shows by default.
                userName = applyObject.content;
            }

            // This check comes after the nick was already read from userProfileObject above.
            if (applyObject.userProfileObject == null)
                return;

            // A final copy lets the anonymous IntentRewriter capture the chosen name.
            String finalUserName = userName;
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.app.example/contact/manage_staff.html", new IntentRewriter() {

                private transient IpChange $ipChange;

                @Override
                public Intent onIntentRewrite(Intent intent) {
                    if (AndroidInstantRuntime.support($ipChange, "47679")){
                        return (Intent)$ipChange.ipc$dispatch("47679", new Object[]{this, intent});
                    }else {
                        // The mode is passed as the enum's ordinal, so the receiving page must
                        // read it with the same enum order.
                        intent.putExtra("manage_staff_mode", ContactInterface.ManageStaffMode.ADD_EXISTED_STAFF.ordinal());
                        intent.putExtra("org_id", applyObject.orgId);
                        intent.putExtra("user_name", finalUserName);
                        // The phone number is taken from the apply object by LoginUtils in
                        // international form.
                        intent.putExtra("user_mobile", LoginUtils.getInternationalPhoneNumber(applyObject));
                        intent.putExtra("list_view_position", listViewPosition);
                        intent.putExtra("dept_object", (Serializable) applyObject.dept);
                        // Marks the page as opened from the apply list.
                        intent.putExtra(UserConstants.INTENT_KEY_FROM_APPLY_LIST_INVITED, true);
                        return intent;
                    }
                }
            });
        }
    }

    /**
     * 加载 viewGroup 中的 imageView，并设置图片
     * @param viewGroup container view
     * @param data json data
     * @return true if success
     */
    private boolean loadImageGroup(LinearLayout viewGroup, OrgApplyItemObject data) {
        // Expects bodyJson to hold a "values" array of media ids. With four ImageView children and
        // two ids, children 0 and 1 are shown and loaded and 2 and 3 are hidden. Any parse or
        // conversion error is traced and gives false, so bindItemGroup does not count the item.
        if (AndroidInstantRuntime.support($ipChange, "47883")){
            return (boolean)$ipChange.ipc$dispatch("47883", new Object[]{this, viewGroup, data});
        }else {
            // Type 1 is required; a mismatched item fails here and is never parsed.
            if (viewGroup == null || data == null || data.type != 1) {
                return false;
            }
            try {
                JSONObject json = new JSONObject(data.bodyJson);

                // optJSONArray returns null for a missing or non-array "values", which is turned
                // into a JSONException so it goes through the same trace path.
                JSONArray imagesArray = json.optJSONArray("values");
                if (imagesArray == null) {
                    throw new JSONException("Media array is null.");
                }
                // Every child must be an ImageView for the cast; visibility follows how many ids
                // there are.
                for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                    ImageView iv = (ImageView)viewGroup.getChildAt(i);
                    if (i < imagesArray.length()) {
                        iv.setVisibility(View.VISIBLE);
                    } else {
                        iv.setVisibility(View.GONE);
                    }
                }
                // Id i goes to child i, so the layout needs at least as many children as there are
                // ids.
                for (int i = 0; i < imagesArray.length(); ++i) {
                    // Each media id becomes a URL through MediaIdManager; an id that cannot be
                    // converted throws MediaIdEncodingException and stops the loop.
                    String url = MediaIdManager.convertToUrl(imagesArray.getString(i));
                    ImageView iv = (ImageView)viewGroup.getChildAt(i);
                    ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(iv, url,
                            null, 22, true, true,  null);
                }
                return true;
            } catch (JSONException e) {
                // Images already set before the failure stay visible, but false is returned.
                UserTraceUtil.traceContact("OrgApplyAdapter", StringUtils.getAppendString("loadImageGroup: json parse failure!", e.getMessage()));
                e.printStackTrace();
            } catch (MediaIdEncodingException e) {
                UserTraceUtil.traceContact("OrgApplyAdapter", StringUtils.getAppendString("loadImageGroup: mediaId parse url failure!", e.getMessage()));
                e.printStackTrace();
            } catch (Exception e) {
                // Anything else, such as a ClassCastException from a child that is not an
                // ImageView, ends up here.
                UserTraceUtil.traceContact("OrgApplyAdapter", StringUtils.getAppendString("loadImageGroup: fatal error!", e.getMessage()));
                e.printStackTrace();
            }

            // Reached only through one of the catch blocks.
            return false;
        }
    }

    /**
     * 加载 item view 数据
     */
    private boolean loadItemData(View view, OrgApplyItemObject data) {
        if (AndroidInstantRuntime.support($ipChange, "47909")){
            return (boolean)$ipChange.ipc$dispatch("47909", new Object[]{this, view, data});
        }else {
            // A missing body fails before any parsing, whatever the type.
            if (view == null || data == null || data.bodyJson == null) {
                return false;
            }
            boolean result = false;
            // The view's class must match the type as well; a mismatch or an unknown type leaves
            // result false.
            switch (data.type) {
                case 0:
                    if (view instanceof TextView)
                        result = loadText((TextView)view, data);
                    break;
                case 1:
                    if (view instanceof LinearLayout)
                        result = loadImageGroup((LinearLayout)view, data);
                    break;
            }
            return result;
        }
    }

    /**
     * 加载textView中的text
     */
    private boolean loadText(TextView textView, OrgApplyItemObject data) {
        // Expects bodyJson such as {"key":"Name","value":"Ann"} and shows the label, ": " and the
        // content. A missing key or value, or bad JSON, returns false.
        if (AndroidInstantRuntime.support($ipChange, "47919")){
            return (boolean)$ipChange.ipc$dispatch("47919", new Object[]{this, textView, data});
        }else {
            // Type 0 is required; other items are rejected before parsing.
            if (textView == null || data == null || data.type != 0) {
                return false;
            }
            try {
                JSONObject json = new JSONObject(data.bodyJson);

                // opt returns null only when the key is absent; a JSON null value is non-null here
                // and String.valueOf turns it into its string form.
                Object label = json.opt("key");
                if (label == null) {
                    throw new JSONException("label is null.");
                }
                // String.valueOf accepts numbers and booleans as well as strings.
                String labelStr = String.valueOf(label);

                Object content = json.opt("value");
                if (content == null) {
                    throw new JSONException("content is null.");
                }
                String contentStr = String.valueOf(content);
                // The label and content are passed to StringUtils.getAppendString with ": "
                // between them.
                textView.setText(StringUtils.getAppendString(labelStr, ": ", contentStr));
                return true;
            } catch (JSONException e) {
                UserTraceUtil.traceContact("OrgApplyAdapter", StringUtils.getAppendString("loadText: json parse failure!", e.getMessage()));
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                UserTraceUtil.traceContact("OrgApplyAdapter", StringUtils.getAppendString("loadText: fatal error!", e.getMessage()));
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 处理剩余的 views，大于等于最后一个可重复利用的index放入 pool 中
     */
    private void returnRearViews(int startIndex, int endIndex, LinearLayout itemContainerLayout) {
        // Removes the children in [startIndex, endIndex) and returns each to the pool its type tag
        // names. Going from the highest index down means each removal leaves the indices still to
        // visit unchanged. For example, start 2 with five children removes 4, then 3, then 2.
        if (AndroidInstantRuntime.support($ipChange, "47931")){
            $ipChange.ipc$dispatch("47931", new Object[]{this, startIndex, endIndex, itemContainerLayout});
        }else {
            // A null container is traced and ignored.
            if (itemContainerLayout == null) {
                UserTraceUtil.traceContact("OrgApplyAdapter", "returnRearViews : unknown error : itemContainerLayout is null");
                return ;
            }
            // The range must fit inside the current children; a bad range removes nothing and is
            // traced.
            if (endIndex <= itemContainerLayout.getChildCount() && startIndex <= endIndex) {
                for(int i = endIndex - 1; i >= startIndex; --i) {
                    View recycleView = itemContainerLayout.getChildAt(i);
                    // Removed before pooling, so a pooled view has no parent and can be added to
                    // another container.
                    itemContainerLayout.removeViewAt(i);
                    Object typeTagObj = recycleView.getTag();
                    // A child with no tag, or a tag that is not an Integer, is removed but not
                    // pooled.
                    if (typeTagObj != null && typeTagObj instanceof Integer) {
                        switch ((int) recycleView.getTag()) {
                            case 0:
                                textViewPool.add((TextView) recycleView);
                                break;
                            case 1:
                                layoutPool.add((LinearLayout) recycleView);
                                break;
                            default:
                                UserTraceUtil.traceContact("OrgApplyAdapter", "returnRearViews : coding wrong! set wrong type tag!");
                                break;
                        }
                    }
                }
            } else {
                // Reached when endIndex is past the child count or startIndex is greater than
                // endIndex.
                UserTraceUtil.traceContact("OrgApplyAdapter", "returnRearViews : unknown error : itemView counts don't match.");
            }
        }
    }
}
