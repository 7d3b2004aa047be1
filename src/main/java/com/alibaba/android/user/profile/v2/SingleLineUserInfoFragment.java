/*
 * Renders a list of user-profile items as one vertical column, picking a row layout for each item
 * type. Items arrive through loadData(List), are kept in userInfoItems and drawn by refreshView,
 * which empties containerView and rebuilds every row; onCreateView calls it as well, so items
 * loaded before the view exists still appear. updateStudyNumCell patches the study-number row in
 * both the item list and the drawn view without a rebuild. The two-list loadData, the loadData
 * with a user id and both loadPage overloads have empty bodies, so data passed through them is
 * dropped.
 */
package com.alibaba.android.user.profile.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.uidic.cells.C1T4TextCell;
import com.alibaba.android.dingtalkbase.uidic.cells.Cell;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.R;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.List;
import java.util.Map;

/**
 * rootView, containerView and personalHomeView are set only in onCreateView; refreshView
 * dereferences rootView and containerView, so it needs onCreateView to have run first.
 */
public class SingleLineUserInfoFragment extends DingtalkBaseFragment implements UserInfoSection {

    public static final int KEY_ORG_ID = 1;

    public static final int KEY_UID = 2;

    private List<UserInfoItemObject> userInfoItems;
    private Map<Integer, Long> orgMap;
    private LinearLayout rootView;
    private LinearLayout containerView;
    private LinearLayout personalHomeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (LinearLayout) inflater.inflate(getLayoutId(), null);
        containerView = (LinearLayout) rootView.findViewById(R.id.user_info_fragment_container);
        personalHomeView = (LinearLayout) rootView.findViewById(R.id.user_info_personal_home);
        // Draws whatever loadData stored before the view existed.
        refreshView();
        return rootView;
    }

    /**
     * 单行的cell
     *
     * @param isLast 是否是底层的cell,最底层的cell需要全宽度分割线
     * @param subTextColorResId 副标题颜色资源,不大于0时使用默认颜色
     * @return C1T4TextCell
     */
    private C1T4TextCell createCell(boolean isLast, int subTextColorResId) {
        C1T4TextCell cell = new C1T4TextCell(getContext());
        cell.setBackgroundResource(R.drawable.ui_common_cell_bg);
        cell.setTitleStyle(16, DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.user_info_tip)); // 给profile的C1T4TextCell特殊指定tip的颜色
        // The subtitle colour comes from subTextColorResId only when it is positive, so passing 0
        // selects uidic_global_color_6_1.
        if (subTextColorResId > 0) {
            cell.setSubTitleStyle(16, DingtalkBase.getInstance().getApplication().getResources().getColor(subTextColorResId));
        } else {
            cell.setSubTitleStyle(16, DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.uidic_global_color_6_1));
        }
        // The last row's bottom divider spans the parent width; other rows' dividers line up with
        // the content.
        if (isLast) {
            cell.setBottomDivider(0, Cell.DividerAlign.AlignParent);
        } else {
            cell.setBottomDivider(0, Cell.DividerAlign.AlignContent);
        }
        return cell;
    }

    @Override
    public int currentItemCount() {
        // Reports 0 rather than failing before any items are loaded.
        return userInfoItems != null ? userInfoItems.size() : 0;
    }


    @Override
    public List<UserInfoItemObject> getCurrentUserInfoItemList() {
        return userInfoItems;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    public void loadData(List<String> titles, List<List<UserInfoItemObject>> contents) {

    }

    @Override
    public void loadData(List<UserInfoItemObject> items) {
        // Items delivered while detached are dropped, not stored.
        if (!AndTools.isFragmentAttached(this)) {
            return;
        }
        userInfoItems = items;
        // Before onCreateView the items are only stored and onCreateView draws them; the
        // background colour is applied only on this path.
        if (containerView != null) {
            refreshView();
            containerView.setBackgroundColor(DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.uidic_global_color_6_5));
        }
    }

    @Override
    public void loadData(List<UserInfoItemObject> items, long userId) {

    }

    @Override
    public void loadPage(List<UserInfoItemObject> userInfoItemList, int pageIndex) {

    }

    @Override
    public void loadPage(List<UserInfoItemObject> userInfoItemList, int pageIndex, long uid) {

    }

    @Override
    public void refresh() {
        // Skips redrawing when the fragment has no activity or is not added.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        refreshView();
    }

    public void refreshView() {
        // The tip view is hidden and the container emptied, so each call rebuilds every row from
        // userInfoItems.
        TextView tip = (TextView) rootView.findViewById(R.id.user_info_tip_tv);
        tip.setVisibility(View.GONE);
        containerView.removeAllViews();
        if (userInfoItems != null && userInfoItems.size() > 0) {
            int size = userInfoItems.size();
            for (int i = 0; i < size; i++) {
                UserInfoItemObject itemObject = userInfoItems.get(i);
                // Null entries are skipped but still count toward size, so the last-row checks use
                // the raw index: with [x, null], x is not treated as last.
                if (itemObject == null) {
                    continue;
                }
                switch (itemObject.mType) {
                    case UserPersonalInfo: {
                        // The item's mContent becomes the cell title; the colour argument 0 picks
                        // the default subtitle colour.
                        C1T4TextCell cell = createCell(i == (size - 1), 0);
                        cell.setDividerColor(DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.border));
                        cell.setTitle(itemObject.mContent);
                        // A clickable item gets an arrow and its own listener; otherwise a tap
                        // opens a ClipboardMenu built from the item.
                        if (itemObject.mListener != null) {
                            cell.setRightImage(R.drawable.right_arrow, null, null);
                            cell.setOnClickListener(itemObject.mListener);
                        } else {
                            cell.setOnClickListener(new ClipboardMenu(getContext(), itemObject));
                        }
                        // An image is set when there is a positive resource id or a non-empty
                        // media id; a media-id URI is first turned into an HTTP URL, and if that
                        // throws, the stack trace is printed and the unconverted value is used.
                        if (itemObject.mResId > 0 || !TextUtils.isEmpty(itemObject.mMediaId)) {
                            String mediaId = itemObject.mMediaId;
                            // mediaId 需要转换成 http 地址才能展示
                            if (MediaIdManager.isMediaIdUri(mediaId)) {
                                try {
                                    mediaId = MediaIdManager.transferToHttpUrl(mediaId);
                                } catch (MediaIdEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            cell.setContentImage(itemObject.mResId, mediaId, null);
                        }
                        containerView.addView(cell);
                        break;
                    }
                    // These four types fall through to the same title/content row; only the
                    // study-number row gets a tag.
                    case TerminalInfo:
                    case MyOrgInfo:
                    case MyPersonalInfo:
                        // 个人信息列表
                    case UserXueXiStudyNum: {
                        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_profile_personal_info, null);
                        if (itemObject.mListener != null) {
                            itemView.setOnClickListener(itemObject.mListener);
                        }
                        // Arrow and bottom-line visibility come straight from the item's flags.
                        itemView.findViewById(R.id.if_next_arrow).setVisibility(itemObject.mHasRightIcon ? View.VISIBLE : View.GONE);
                        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
                        TextView tvContent = (TextView) itemView.findViewById(R.id.tv_item_content);
                        tvTitle.setText(itemObject.mTip);
                        tvContent.setText(itemObject.mContent);
                        if (itemObject.mType == UserInfoItemObject.UserInfoItemType.UserXueXiStudyNum) {  //学习值
                            // This tag is how updateStudyNumCell finds the row later without
                            // knowing its index.
                            itemView.setTag(R.id.user_info_study_num_tag, "study_num");
                        }


                        itemView.findViewById(R.id.v_item_line).setVisibility(itemObject.mHasBottomLine ? View.VISIBLE : View.GONE);

                        containerView.addView(itemView);
                        break;
                    }
                    case MyQrCodeInfo: {
                        // 二维码信息
                        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_profile_qr_code, null);
                        itemView.setOnClickListener(itemObject.mListener);
                        itemView.findViewById(R.id.v_item_line).setVisibility(itemObject.mHasBottomLine ? View.VISIBLE : View.GONE);

                        containerView.addView(itemView);
                        break;
                    }
                    case MyAvatar: {
                        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_profile_avatar, null);
                        TextView tipTv = (TextView) itemView.findViewById(R.id.user_info_tip_tv);
                        AvatarImageView avatarIv = (AvatarImageView) itemView.findViewById(R.id.user_info_avatar);
                        View dividerView = itemView.findViewById(R.id.user_info_divider);

                        // The whole row takes mListener and the avatar takes mSecondListener, each
                        // set only when present.
                        View.OnClickListener listener1 = itemObject.mListener;
                        if (listener1 != null) {
                            itemView.setOnClickListener(listener1);
                        }
                        View.OnClickListener listener2 = itemObject.mSecondListener;
                        if (listener2 != null) {
                            avatarIv.setOnClickListener(listener2);
                        }
                        // As in createCell, the divider is hidden only for the row at the last
                        // index.
                        if (i == (size - 1)) {
                            dividerView.setVisibility(View.GONE);
                        } else {
                            dividerView.setVisibility(View.VISIBLE);
                        }

                        tipTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        tipTv.setText(itemObject.mTip);
                        avatarIv.setAvatar(itemObject.mContent, itemObject.mMediaId);
                        containerView.addView(itemView);

                        break;
                    }
                    // Any other type draws nothing.
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean showPhoneCallGuideTip() {
        return false;
    }

    @Override
    public void setOrgMap(Map<Integer, Long> map) {
        orgMap = map;
    }

    public void updateStudyNumCell(UserInfoItemObject object) {
        // Does nothing until the view exists and a non-null object is given.
        if (containerView != null && object != null) {
            if (userInfoItems != null) {
                // Only the first study-number item's content is updated, so a later refreshView
                // shows the new value.
                for (UserInfoItemObject obj : userInfoItems) {
                    if (obj != null && obj.mType == UserInfoItemObject.UserInfoItemType.UserXueXiStudyNum) {
                        obj.mContent = object.mContent;
                        break;
                    }
                }
            }
            // Finds the first row carrying the study-number tag, casts it to LinearLayout and
            // updates its content text in place; that text view also gets a ClipboardMenu built
            // from the new object.
            for (int i = 0; i < containerView.getChildCount(); i++) {
                String obj = (String) containerView.getChildAt(i).getTag(R.id.user_info_study_num_tag);
                if ("study_num".equals(obj)) {

                    LinearLayout view = (LinearLayout) containerView.getChildAt(i);
                    if (view != null) {
                        TextView textView = (TextView) view.findViewById(R.id.tv_item_content);
                        if (textView != null) {
                            textView.setText(object.mContent);
                            textView.setOnClickListener(new ClipboardMenu(getContext(), object));
                        }
                    }
                    break;
                }
            }
        }
    }


}
