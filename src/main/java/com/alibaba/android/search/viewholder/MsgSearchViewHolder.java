/*
 * Renders a message search result whose look depends on two switches. The first is
 * `isSearchMsgUseIMStyle`, checked in `initView` and again in `bindContent`. It decides whether
 * the content is a plain `TextView` (`mTvContent`) or an `ExpandableTextView` (`mTvContent2`) with
 * an expand button. Only the matching view and button are looked up, so the flag must give the
 * same answer at both calls. It must also match the layout the factory chose. The second switch is
 * the model's `isMerge()`, which swaps visual weight between parts of the row. For merged rows the
 * avatar and title are large and the content is small and grey; for unmerged rows it is the other
 * way round. `refresh` calls `processData()` and then binds avatar, title, content, time and
 * server tag.
 */
package com.alibaba.android.search.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.ExpandableTextView;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.MsgModel;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.selrovel.photokit.utils.AndTools;

import java.util.List;

public class MsgSearchViewHolder extends AbsSearchViewHolder {
    private View expandButton;
    public ImageView mIvMergedServerTag;
    public ImageView mIvUnmergedServerTag;
    public AvatarImageView mOneAvatarView;
    public TextView mTvContent;
    public ExpandableTextView mTvContent2;
    public TextView mTvCreateTime;
    public TextView mTvTitle;

    /**
     * Package-private, so holders are built from within this package, such as by
     * `SearchViewHolderFactory`.
     */
    MsgSearchViewHolder(Activity context, int resId) {
        super(context, resId);
    }

    /**
     * With no avatars the avatar is cleared through `setAvatar(null, null)`, not hidden. With
     * exactly one, it is loaded and given the model's badge.
     */
    private void bindAvatar(MsgModel msgModel, AbsListView absListView) {
        List<SearchUserIconObject> avatarList = msgModel == null ? null : msgModel.getAvatar();
        if (avatarList == null || avatarList.size() <= 0) {
            this.mOneAvatarView.setAvatar(null, null);
        } else if (avatarList.size() == 1) {
            SearchUserIconObject iconObject = avatarList.get(0);
            SearchUtils.setAvatar(this.mOneAvatarView, iconObject, absListView);
            msgModel.fillAvatarRightBottomIconRes(this.mOneAvatarView);
        }
        // Avatar size and margins are set on every bind because recycled rows switch between
        // merged and unmerged models. Merged: 15 text size, 50dp square, 8dp top and bottom
        // margin. Unmerged: 13 text size, 32dp square, 20dp margins.
        this.mOneAvatarView.setTextSize(msgModel.isMerge() ? 15.0f : 13.0f);
        int avatarSize2 = AndTools.dp2px(this.mContext, msgModel.isMerge() ? 50.0f : 32.0f);
        int avatarMargin = AndTools.dp2px(this.mContext, msgModel.isMerge() ? 8.0f : 20.0f);
        // The cast requires the avatar's parent to give margin params (as RelativeLayout and
        // LinearLayout do). Null params keep the inflated size.
        ViewGroup.MarginLayoutParams oneAvatarViewParam = (ViewGroup.MarginLayoutParams) this.mOneAvatarView.getLayoutParams();
        if (oneAvatarViewParam != null) {
            oneAvatarViewParam.width = avatarSize2;
            oneAvatarViewParam.height = avatarSize2;
            oneAvatarViewParam.topMargin = avatarMargin;
            oneAvatarViewParam.bottomMargin = avatarMargin;
            this.mOneAvatarView.setLayoutParams(oneAvatarViewParam);
        }
    }

    /**
     * Fills whichever content view `initView` looked up for the current style. It then styles the
     * text inside it; for the expandable view that is its inner `TextView`. Merged rows get 13dp
     * text in the level-2 colour; unmerged rows get 17dp text in the level-1 colour. This is the
     * reverse of `bindTitle`.
     */
    private void bindContent(MsgModel msgModel) {
        TextView contentView;
        if (SearchInterface.getInterfaceImpl().isSearchMsgUseIMStyle(this.mContext)) {
            // The values 8 and 0 are `View.GONE` and `View.VISIBLE`: merged rows never show an
            // expand button. For unmerged rows the expand listener can still hide it afterwards.
            this.expandButton.setVisibility(msgModel.isMerge() ? 8 : 0);
            setText(this.mTvContent2, msgModel.getDesc(this.mContext));
            contentView = this.mTvContent2.getTextView();
        } else {
            setText(this.mTvContent, msgModel.getDesc(this.mContext));
            contentView = this.mTvContent;
        }
        contentView.setTextColor(msgModel.isMerge() ? this.mContext.getResources().getColor(R.color.ui_common_level2_text_color) : this.mContext.getResources().getColor(R.color.ui_common_level1_text_color));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, msgModel.isMerge() ? 13.0f : 17.0f);
    }

    /**
     * An empty or null create time removes the time view. Otherwise merged rows use
     * `uidic_global_color_6_7` at 12dp and unmerged rows use level-3 at 13dp.
     */
    private void bindCreateTime(MsgModel msgModel) {
        if (TextUtils.isEmpty(msgModel.getCreateTime())) {
            this.mTvCreateTime.setVisibility(View.GONE);
            return;
        }
        this.mTvCreateTime.setText(msgModel.getCreateTime());
        this.mTvCreateTime.setVisibility(View.VISIBLE);
        this.mTvCreateTime.setTextColor(msgModel.isMerge() ? this.mContext.getResources().getColor(R.color.uidic_global_color_6_7) : this.mContext.getResources().getColor(R.color.ui_common_level3_text_color));
        this.mTvCreateTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, msgModel.isMerge() ? 12.0f : 13.0f);
    }

    /**
     * `&&` binds tighter than `||`. So the merged tag shows for a mixed model with the
     * merged-local type, or for any model with the merged-server type. The unmerged tag follows
     * the same pattern with the unmerged types. Every other combination hides both tags. Both are
     * set on each bind so a recycled row never keeps a stale tag.
     */
    private void bindServerTag(MsgModel msgModel) {
        if (msgModel.isMixed() && SearchLogConsts.SearchTypeCode.MSG_MERGED_LOCAL.getValue().equals(msgModel.getLogSearchType()) || SearchLogConsts.SearchTypeCode.MSG_MERGED_SERVER.getValue().equals(msgModel.getLogSearchType())) {
            this.mIvMergedServerTag.setVisibility(View.VISIBLE);
            this.mIvUnmergedServerTag.setVisibility(View.GONE);
        } else if (msgModel.isMixed() && SearchLogConsts.SearchTypeCode.MSG_UNMERGED_LOCAL.getValue().equals(msgModel.getLogSearchType()) || SearchLogConsts.SearchTypeCode.MSG_UNMERGED_SERVER.getValue().equals(msgModel.getLogSearchType())) {
            this.mIvMergedServerTag.setVisibility(View.GONE);
            this.mIvUnmergedServerTag.setVisibility(View.VISIBLE);
        } else {
            this.mIvMergedServerTag.setVisibility(View.GONE);
            this.mIvUnmergedServerTag.setVisibility(View.GONE);
        }
    }

    /**
     * Merged rows get a 17dp title in the level-1 colour; unmerged rows get 13dp in level-2.
     */
    private void bindTitle(MsgModel msgModel) {
        setText(this.mTvTitle, msgModel.getName());
        this.mTvTitle.setTextColor(msgModel.isMerge() ? this.mContext.getResources().getColor(R.color.ui_common_level1_text_color) : this.mContext.getResources().getColor(R.color.ui_common_level2_text_color));
        this.mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, msgModel.isMerge() ? 17.0f : 13.0f);
    }

    protected void initView(View view) {
        if (view != null) {
            boolean useDingTalkStyle;
            this.mOneAvatarView = (AvatarImageView) view.findViewById(R.id.session_icon);
            this.mTvTitle = (TextView) view.findViewById(R.id.session_title);
            // `useDingTalkStyle` records the IM-style flag once so both branches below agree on
            // which content view and listener are set up.
            if (SearchInterface.getInterfaceImpl().isSearchMsgUseIMStyle(this.mContext)) {
                useDingTalkStyle = true;
            } else {
                useDingTalkStyle = false;
            }
            if (useDingTalkStyle) {
                this.mTvContent2 = (ExpandableTextView) view.findViewById(R.id.layout_session_content);
            } else {
                this.mTvContent = (TextView) view.findViewById(R.id.session_content_tv);
            }
            this.mTvCreateTime = (TextView) view.findViewById(R.id.tv_create_time);
            this.mDivider = view.findViewById(R.id.group_divider);
            this.mIvMergedServerTag = (ImageView) view.findViewById(R.id.iv_merged_msg_server_tag);
            this.mIvUnmergedServerTag = (ImageView) view.findViewById(R.id.iv_unmerged_msg_server_tag);
            if (useDingTalkStyle) {
                // Same button rules as the department holder. Collapsing, or a row that cannot
                // expand, hides and disables the button. Any other non-zero visibility becomes
                // `INVISIBLE` (4) and disabled.
                this.mTvContent2.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                    }

                    public void onExpandStart(TextView textView, boolean willExpand) {
                        MsgSearchViewHolder.this.expandButton.setEnabled(willExpand);
                        if (!willExpand) {
                            MsgSearchViewHolder.this.expandButton.setVisibility(View.INVISIBLE);
                            MsgSearchViewHolder.this.expandButton.setEnabled(false);
                        }
                    }

                    public void onExpandButtonVisibilityUpdate(boolean willExpand, int visibility) {
                        if (!willExpand) {
                            MsgSearchViewHolder.this.expandButton.setVisibility(View.INVISIBLE);
                            MsgSearchViewHolder.this.expandButton.setEnabled(false);
                            return;
                        }
                        int inVisibility = visibility;
                        if (visibility != 0) {
                            MsgSearchViewHolder.this.expandButton.setEnabled(false);
                            inVisibility = 4;
                        } else {
                            MsgSearchViewHolder.this.expandButton.setEnabled(true);
                        }
                        MsgSearchViewHolder.this.expandButton.setVisibility(inVisibility);
                    }
                });
                // The button is only found in IM style; in the plain layout `expandButton` stays
                // null.
                this.expandButton = view.findViewById(R.id.iv_expand);
                // Taps on the button are routed to the expandable view, which toggles itself.
                this.expandButton.setOnClickListener(this.mTvContent2);
            }
        }
    }

    /**
     * Models that are not `MsgModel` leave the row untouched. `processData()` runs before any
     * binder reads the model.
     */
    public void refresh(BaseModel baseModel, AbsListView absListView) {
        MsgModel msgModel = null;
        if (baseModel instanceof MsgModel) {
            msgModel = (MsgModel) baseModel;
        }
        if (msgModel != null) {
            msgModel.processData();
            bindAvatar(msgModel, absListView);
            bindTitle(msgModel);
            bindContent(msgModel);
            bindCreateTime(msgModel);
            bindServerTag(msgModel);
        }
    }
}
