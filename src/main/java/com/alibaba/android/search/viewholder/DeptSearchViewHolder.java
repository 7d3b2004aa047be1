/*
 * Renders a department search result row: an avatar, an expandable text block and a manager line.
 * `initView` must run first because it finds the child views and connects the expand button to the
 * expandable text. `refresh` then fills the row from a `BaseModel` in a fixed order: manager text,
 * avatar, then text block. Whether each department's text is collapsed is read from the inherited
 * `mCollapsedStatus` map, keyed by model id. That map lets a recycled row show the state a given
 * department had before.
 */
package com.alibaba.android.search.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.ExpandableTextView;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.utils.SearchUtils;

import java.util.List;

public class DeptSearchViewHolder extends AbsSearchViewHolder {
    private AvatarImageView avatarView;
    private ExpandableTextView descView;
    private View expandButton;
    private TextView managerView;

    public DeptSearchViewHolder(Activity activity, int resId) {
        super(activity, resId);
    }

    /**
     * Hides the avatar when the model is null or has no avatars. When it has exactly one, shows it
     * and adds the model's bottom-right badge, using the list view for image loading. Any other
     * count leaves the avatar view unchanged.
     */
    private void bindAvatar(BaseModel baseModel, AbsListView absListView) {
        List<SearchUserIconObject> avatarList = baseModel == null ? null : baseModel.getAvatar();
        if (avatarList == null || avatarList.size() <= 0) {
            this.avatarView.setVisibility(View.GONE);
        } else if (avatarList.size() == 1) {
            this.avatarView.setVisibility(View.VISIBLE);
            SearchUtils.setAvatar(this.avatarView, avatarList.get(0), absListView);
            baseModel.fillAvatarRightBottomIconRes(this.avatarView);
        }
    }

    /**
     * The text shown in the expandable block is the model's name, not its description. The expand
     * button is hidden (`INVISIBLE`) only when that text is non-empty and `mCollapsedStatus`
     * records the entry as expanded (`false`). With no recorded state the button is left as it is.
     * Empty text removes the button with `GONE`.
     */
    private void bindDesc(BaseModel baseModel) {
        String desc = baseModel.getName();
        setExpandableTextView(this.descView, desc, baseModel.getId());
        Boolean isCollapsed = this.mCollapsedStatus.get(baseModel.getId());
        if (!TextUtils.isEmpty(desc)) {
            if (isCollapsed != null && !isCollapsed.booleanValue()) {
                this.expandButton.setVisibility(View.INVISIBLE);
            }
            return;
        }
        this.expandButton.setVisibility(View.GONE);
    }

    protected void initView(View view) {
        if (view != null) {
            this.descView = (ExpandableTextView) view.findViewById(R.id.layout_friend_desc);
            this.expandButton = view.findViewById(R.id.iv_expand);
            // A tap on the button is handled by the expandable text view itself, acting as the
            // button's click listener, so the button toggles the text.
            this.expandButton.setOnClickListener(this.descView);
            this.descView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                }

                // The button's enabled state follows the direction of the animation. When
                // collapsing starts, the button is also hidden and disabled.
                public void onExpandStart(TextView textView, boolean willExpand) {
                    DeptSearchViewHolder.this.expandButton.setEnabled(willExpand);
                    if (!willExpand) {
                        DeptSearchViewHolder.this.expandButton.setVisibility(View.INVISIBLE);
                        DeptSearchViewHolder.this.expandButton.setEnabled(false);
                    }
                }

                // The widget passes in the visibility it wants for the button. When expanding is
                // not possible, the button is always hidden and disabled, whatever value is
                // passed.
                public void onExpandButtonVisibilityUpdate(boolean willExpand, int visibility) {
                    if (!willExpand) {
                        DeptSearchViewHolder.this.expandButton.setVisibility(View.INVISIBLE);
                        DeptSearchViewHolder.this.expandButton.setEnabled(false);
                        return;
                    }
                    // any non-visible state is shown as INVISIBLE and disabled
                    int inVisibility = visibility;
                    if (visibility != 0) {
                        DeptSearchViewHolder.this.expandButton.setEnabled(false);
                        inVisibility = 4;
                    } else {
                        DeptSearchViewHolder.this.expandButton.setEnabled(true);
                    }
                    DeptSearchViewHolder.this.expandButton.setVisibility(inVisibility);
                }
            });
            this.mDivider = view.findViewById(R.id.divider_line);
            this.avatarView = (AvatarImageView) view.findViewById(R.id.tv_avatar);
            this.managerView = (TextView) view.findViewById(R.id.tv_dept_manager);
        }
    }

    /**
     * `refresh` assumes a non-null model, because `getDesc` is called on it before `bindAvatar`
     * checks for null.
     */
    public void refresh(BaseModel baseModel, AbsListView absListView) {
        setText(this.managerView, baseModel.getDesc(this.mContext));
        bindAvatar(baseModel, absListView);
        bindDesc(baseModel);
    }
}
