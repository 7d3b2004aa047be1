/*
 * Binds a contact-style search result into a list row. initView caches the child views and routes
 * expand-button clicks to the description widget. refresh then runs the binders for avatar, name,
 * status, description, second description, call and profile buttons, and match explanation, in
 * that order. Call and profile buttons appear only for friend, org-contact or recommended-contact
 * models in choose mode 2 whose uid differs from the current user. Their clicks log an action,
 * record the search keyword and commit a click log tagged with the button's position type and
 * mSearchTabCode. The base class's collapsed-status map must be set before refresh, because
 * bindDesc reads it without a null check.
 */
package com.alibaba.android.search.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.ExpandableTextView;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconHandler;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.FriendModel;
import com.alibaba.android.search.model.OrgContactModel;
import com.alibaba.android.search.model.RecommendContactModel;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.List;

public class ContactSearchViewHolder extends AbsSearchViewHolder {

    public ExpandableTextView mTvDesc;

    public  View mButtonExpand;

    public  ImageView mGroupTagIcon;
    public  TextView mPersonStatus;

    public  ImageView mPersonStatusIcon;
    public TextView mTvName;
    public TextView mTvDesc2;
    public  AvatarImageView mOneAvatarView;
    public  View             mLayoutTextContent;
    public  CheckBox         mCbChoose;

    public View     mCallView;
    public View   mProfileView;
    private TextView mTvExplain;
    /**
     * Fetched once per holder from Doraemon's artifact registry under "IMAGE"; used only to load
     * the group tag icon from a URL.
     */
    private ImageMagician mImageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");

    ContactSearchViewHolder(Activity context, int resId) {
        super(context, resId);
    }

    /**
     * Only a one-icon list is drawn; with two or more icons this method leaves the avatar view
     * untouched, and a null model or empty list hides it.
     */
    private void bindAvatar(BaseModel model, AbsListView listView) {
        List<SearchUserIconObject> icons = (model == null ? null : model.getAvatar());
        if (icons != null && icons.size() > 0) {
            if (icons.size() == 1) {
                //目前只能用到一个头像形式
                mOneAvatarView.setVisibility(View.VISIBLE);
                SearchUserIconObject icon = icons.get(0);
                SearchUtils.setAvatar(mOneAvatarView, icon, listView);
                // Runs after the avatar is set, so the model can add its lower-right badge on top
                // of the loaded image.
                model.fillAvatarRightBottomIconRes(mOneAvatarView);
            }
        } else {
            mOneAvatarView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a non-null model, since getUserIdentityObject is called first; bindName and
     * bindExplain, in contrast, accept null.
     */
    private void bindCallAndProfile(final BaseModel model) {
        final UserIdentityObject identityObject = model.getUserIdentityObject();
        // 联系人类型且不是当前用户时显示通话和名片按钮
        if (model.getChooseMode() == 2
            && (model instanceof FriendModel || model instanceof OrgContactModel
            || model instanceof RecommendContactModel)
            && identityObject != null
            && identityObject.uid != DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
            mCallView.setVisibility(View.VISIBLE);
            mProfileView.setVisibility(View.VISIBLE);
            // Listeners are replaced on every bind and capture this model, so a reused row always
            // reports the item it currently shows.
            mProfileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logClick(model, "search_bucard_cell");
                    model.onClick(mContext, mProfileView);
                    model.markItemClick();
                    SearchUtils.addSearchRecord(mContext, model.getKeyword());
                    SearchClickLogModel clickLogModel = model.getSearchClickLogModel();
                    if (clickLogModel != null) {
                        clickLogModel.setPositionType(SearchLogConsts.SearchPositionType.PROFILE_BTN.getValue());
                        clickLogModel.setTab(mSearchTabCode);
                        SearchStatisticUtils.commitClickLog(clickLogModel);
                    }
                }
            });
            mCallView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logClick(model, "search_phone_cell");
                    // A uid of zero or less, or a source of 1, only writes a trace and opens no
                    // dialog; the keyword record, click log and markItemClick below still run.
                    if (identityObject.uid <= 0 || identityObject.source == 1) {
                        TraceUtils.trace("Search", "ContactSearchViewHolder", "mCallView onClick but uid = 0");
                    } else {
                        TelConfInterface.getInterfaceImpl().nav2QuickStartCallDialog(mContext, identityObject, TelQuickStartSource.SEARCH);
                        // The keyboard is hidden through the row's root view after the call dialog
                        // is requested.
                        AndTools.hideKeyboard(mContext, mCallView.getRootView());
                    }
                    SearchUtils.addSearchRecord(mContext, model.getKeyword());
                    SearchClickLogModel clickLogModel = model.getSearchClickLogModel();
                    if (clickLogModel != null) {
                        clickLogModel.setPositionType(SearchLogConsts.SearchPositionType.CALL_BTN.getValue());
                        clickLogModel.setTab(mSearchTabCode);
                        SearchStatisticUtils.commitClickLog(clickLogModel);
                    }
                    model.markItemClick();
                }
            });
        } else {
            mProfileView.setVisibility(View.GONE);
            mCallView.setVisibility(View.GONE);
            // Also hides the expand button, which bindDesc set earlier in refresh, so rows without
            // these buttons never show it.
            mButtonExpand.setVisibility(View.GONE);
        }


        // The cast requires the text container's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mLayoutTextContent.getLayoutParams();
        //宽度要留出两个icon的宽度
        if (model instanceof FriendModel || model instanceof OrgContactModel || model instanceof RecommendContactModel) {
            // Reserves 96dp plus 80dp (176dp) for the avatar and the two icons. For example, a
            // 720px-wide screen at density 2 gives 720 - 192 - 160 = 368px. For other model types
            // the existing width is written back unchanged.
            layoutParams.width = AndTools.getScreenWidth(mContext) - AndTools.dp2px(mContext, 16 * 6) - AndTools.dp2px(mContext, 16 * 5);
        }
        mLayoutTextContent.setLayoutParams(layoutParams);

    }

    /**
     * A configured group tag with a non-blank icon URL takes precedence over the model's name icon
     * resource; when the tag is shown, the name's compound drawables are cleared.
     */
    private void bindName(BaseModel model) {
        if (model == null) {
            return;
        }
        setText(mTvName, model.getName());

        boolean isShowGroupTag = false;
        if (model.isGroupTagConfigured()) {
            String iconURL = model.getGroupTagIconUrl();
            if (!StringUtils.isBlank(iconURL)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGroupTagIcon.getLayoutParams();
                // Fixed size of 24dp by 14dp, converted to pixels before the image is loaded.
                lp.width = AndTools.dp2px(mContext, 24);
                lp.height = AndTools.dp2px(mContext, 14);
                mGroupTagIcon.setLayoutParams(lp);
                mImageLoader.setImageDrawable(mGroupTagIcon, iconURL, null);
                mGroupTagIcon.setVisibility(View.VISIBLE);
                mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                isShowGroupTag = true;
            }
        }
        if (!isShowGroupTag) {
            mGroupTagIcon.setVisibility(View.GONE);
            if (model.getNameIconRes() != 0) {
                // setCompoundDrawablePadding takes pixels, so this gap is 10px, not 10dp.
                mTvName.setCompoundDrawablePadding(10);
                mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, model.getNameIconRes(), 0);
            } else {
                mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * setExpandableTextView updates the description and its collapse state first. An entry stored
     * as false then makes the expand button INVISIBLE, which keeps its space. A true or missing
     * entry leaves the button to the expand listener. An empty description removes the button with
     * GONE.
     */
    private void bindDesc(BaseModel model) {
        String desc = model.getDesc(mContext);
        setExpandableTextView(mTvDesc, desc, model.getId());
        Boolean isCollapsedStatus = mCollapsedStatus.get(model.getId());
        if (!TextUtils.isEmpty(desc)){
            if (isCollapsedStatus != null){
                if(!isCollapsedStatus){
                    mButtonExpand.setVisibility(View.INVISIBLE);
                }
            }


        } else {
            mButtonExpand.setVisibility(View.GONE);
        }

    }

    private void bindDesc2(BaseModel model) {
        String desc2 = model.getDesc2(mContext);
        setText(mTvDesc2, desc2);
    }

    /**
     * The model's explanation goes through SearchUtils.getHighlightString. The view is hidden when
     * the model is null, the result is null or the highlighted text is empty; otherwise it gets a
     * rounded gray-stroke background.
     */
    private void bindExplain(BaseModel model) {
        if (model != null) {
            SearchInterface.HighLightResult result = SearchUtils.getHighlightString(model.getExplain(mContext));
            if (result != null) {
                CharSequence highlightedExplain = result.highLightResult;
                if (!TextUtils.isEmpty(highlightedExplain)) {
                    mTvExplain.setText(highlightedExplain);
                    mTvExplain.setVisibility(View.VISIBLE);
                    mTvExplain.setBackgroundResource(R.drawable.bg_corner_3_stroke_gray);
                } else {
                    mTvExplain.setVisibility(View.GONE);
                }
            } else {
                mTvExplain.setVisibility(View.GONE);
            }
        } else {
            mTvExplain.setVisibility(View.GONE);
        }
    }

    /**
     * Whether status text exists decides if any of it is shown. The icon appears only when the
     * emoji lookup for status.icon returns a positive resource id.
     */
    private void bindPersonStatus(BaseModel model) {
        PersonStatusObject status = model.getPersonStatus();
        if (status == null || TextUtils.isEmpty(status.status)) {
            mPersonStatus.setVisibility(View.GONE);
            mPersonStatusIcon.setVisibility(View.GONE);
            return;
        }

        int emoResId = EmojiconHandler.getEmojiResource(status.icon);
        if (emoResId > 0) {
            mPersonStatusIcon.setVisibility(View.VISIBLE);
            mPersonStatusIcon.setImageResource(emoResId);
        } else {
            mPersonStatusIcon.setVisibility(View.GONE);
        }
        mPersonStatus.setVisibility(View.VISIBLE);
        mPersonStatus.setText(status.status);
    }

    /**
     * Reports a CONTACT click with the model's click log position and the given action name to the
     * shared SearchLogManager.
     */
    private void logClick(BaseModel model, String action){
        SearchLogManager.getInstance().clickEvent(
                SearchContentType.CONTACT.getType(),
                model.getClickLogPosition(), action);
    }

    @Override
    protected void initView(View convertView) {
        if (convertView == null) {
            return;
        }

        mTvName = (TextView) convertView.findViewById(R.id.tv_friend_name);
        mGroupTagIcon = (ImageView) convertView.findViewById(R.id.iv_group_tag);
        mPersonStatusIcon = (ImageView) convertView.findViewById(R.id.user_person_status_icon);
        mPersonStatus = (TextView) convertView.findViewById(R.id.user_person_status);
        mTvDesc = (ExpandableTextView) convertView.findViewById(R.id.layout_friend_desc);
        mButtonExpand = convertView.findViewById(R.id.iv_expand);
        // Clicks on the expand button are forwarded to the description widget, which acts as its
        // click listener.
        mButtonExpand.setOnClickListener(mTvDesc);
        mTvExplain = (TextView) convertView.findViewById(R.id.tv_friend_explain);
        mTvDesc.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandButtonVisibilityUpdate(boolean expanded, int numLines) {
                if (!expanded) {
                    mButtonExpand.setVisibility(View.INVISIBLE);
                    mButtonExpand.setEnabled(false);
                } else {
                    if (numLines != 0) {
                        mButtonExpand.setVisibility(View.INVISIBLE);
                        mButtonExpand.setEnabled(false);
                    } else {
                        mButtonExpand.setVisibility(View.VISIBLE);
                        mButtonExpand.setEnabled(true);
                    }
                }

            }

            @Override
            public void onExpandStart(TextView tv, boolean isExpand) {
                mButtonExpand.setEnabled(isExpand);
                if (!isExpand){
                    mButtonExpand.setVisibility(View.INVISIBLE);
                    mButtonExpand.setEnabled(false);
                }
            }

            @Override
            public void onExpandStateChanged(TextView ctv, boolean isExpanded) {
            }
        });
        mTvDesc2 = (TextView) convertView.findViewById(R.id.tv_friend_desc2);
        // Fills the base class's mDivider, which setDividerVisibility depends on.
        mDivider = convertView.findViewById(R.id.divider_line);
        mCbChoose = (CheckBox) convertView.findViewById(R.id.checkbox);
        mProfileView = convertView.findViewById(R.id.iv_profile);
        mCallView = convertView.findViewById(R.id.iv_call);
        mOneAvatarView = (AvatarImageView) convertView.findViewById(R.id.tv_avatar);
        mLayoutTextContent = convertView.findViewById(R.id.ll_text_content);
    }

    @Override
    public void refresh(BaseModel model, AbsListView listView) {
        bindAvatar(model, listView);
        bindName(model);
        bindPersonStatus(model);
        bindDesc(model);
        bindDesc2(model);
        bindCallAndProfile(model);
        bindExplain(model);
    }

}
